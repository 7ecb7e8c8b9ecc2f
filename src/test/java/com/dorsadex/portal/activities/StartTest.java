package com.dorsadex.portal.activities;

import android.content.Intent;
import android.os.Looper;

import app.activation.fragments.RegistrationFragment;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.AppClock;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.utils.PortalSettings;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, the licence agreement on the first run, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final AppClock clock = new AppClock();

    /** Lets the splash wait its second and returns the screen it opens. */
    private Intent afterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        clock.advance(999, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        clock.advance(1, TimeUnit.MILLISECONDS);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheAgreementAndAcceptingOpensHomeWithTheRegistrationPrompt() {
        Intent agreement = afterSplash();
        assertEquals(EulaActivity.class.getName(), agreement.getComponent().getClassName());

        EulaActivity eula = Robolectric.buildActivity(EulaActivity.class, agreement).setup().get();
        eula.findViewById(R.id.fab).performClick();
        assertTrue(eula.isFinishing());
        Intent home = shadowOf(eula).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(homeActivity.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container)
                instanceof RegistrationFragment);
    }

    @Test
    public void laterStartGoesStraightHome() {
        PortalSettings.Companion.setFlag(RuntimeEnvironment.getApplication(), "IS_EULA_READ", true);
        assertEquals(HomeActivity.class.getName(), afterSplash().getComponent().getClassName());
    }
}
