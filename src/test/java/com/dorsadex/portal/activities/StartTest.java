package com.dorsadex.portal.activities;

import android.content.Intent;
import android.os.Looper;

import app.activation.fragments.RegistrationFragment;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.utils.PortalSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's start: splash, the licence agreement on the first run, then home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private final TestScheduler clock = new TestScheduler();

    @Before
    public void takeClock() {
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> clock);
    }

    @After
    public void giveClockBack() {
        RxJavaPlugins.reset();
    }

    /** Lets the splash wait its second and returns the screen it opens. */
    private Intent afterSplash() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        clock.advanceTimeBy(999, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
        clock.advanceTimeBy(1, TimeUnit.MILLISECONDS);
        shadowOf(Looper.getMainLooper()).idle();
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
