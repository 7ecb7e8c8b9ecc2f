/*
 * Base activity that wraps every attached context with ViewPump, so the library can intercept view
 * inflation for subclasses.
 */
package com.dorsadex.portal.activities;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
