/*
 * Shows the license agreement screen. When the floating button is pressed, it records that the
 * agreement was read, opens the home screen and finishes itself, so back navigation does not
 * return here. The splash screen reads the same stored flag to choose between this screen and
 * home.
 */
package com.dorsadex.portal.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.utils.ActivityUtils;
import com.dorsadex.portal.utils.PortalSettings;

public final class EulaActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.activity_eula);

        // Transition names exist only from API 21; the shared logo name lets the splash screen's
        // logo animate into this one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            View logo = findViewById(R.id.app_bar_logo);
            logo.setTransitionName(getString(R.string.activity_transition_logo));
        }

        ActivityUtils.INSTANCE.setupToolbar(this, getString(R.string.eula_title), null);

        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The key must match the one SplashActivity reads, or the license screen would
                // show on every launch.
                PortalSettings.Companion.setFlag(EulaActivity.this, "IS_EULA_READ", true);
                Intent intent = new Intent(EulaActivity.this, HomeActivity.class);
                EulaActivity.this.startActivity(intent);
                EulaActivity.this.finish();
            }
        });
    }
}
