/*
 * Shows the splash layout for one second, then opens either the home screen or the license screen,
 * depending on a stored flag, and finishes itself. The wait is an RxJava timer that runs its
 * subscription on the io scheduler and delivers on the main thread. The subscription is kept in a
 * composite disposable, so onDestroy cancels it if the activity goes away before the second
 * passes.
 */
package com.dorsadex.portal.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorsadex.myonespan.R;
import com.dorsadex.portal.activities.home.HomeActivity;
import com.dorsadex.portal.utils.PortalSettings;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class SplashActivity extends AppCompatActivity {

    /**
     * Holds the timer subscription so onDestroy can dispose it.
     */
    private CompositeDisposable mDisposables;

    /**
     * Called on the main thread from both the timer's value callback and its error callback, so
     * navigation happens either way.
     */
    private final void onWaitComplete() {
        Bundle transition = null;

        // Shared element transitions need API 21; below that the bundle stays null and the next
        // activity starts without a scene animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final ImageView logo = findViewById(R.id.splash_logo);
            final LinearLayout background = findViewById(R.id.splash_background);

            logo.setTransitionName(getString(R.string.activity_transition_logo));
            background.setTransitionName(getString(R.string.activity_transition_background));

            Pair<View, String> p1 = Pair.create(logo, logo.getTransitionName());
            Pair<View, String> p2 = Pair.create(background, background.getTransitionName());

            // Pairs the logo and background with their names, so views with matching names on the
            // next screen animate from these.
            ActivityOptionsCompat options = ActivityOptionsCompat
                    .makeSceneTransitionAnimation(this, p1, p2);

            transition = options.toBundle();
        }

        Intent launchActivity;

        if(PortalSettings.Companion.getFlag(this, "IS_EULA_READ")) {
            launchActivity = new Intent(this, HomeActivity.class);
        } else {
            launchActivity = new Intent(this, EulaActivity.class);
        }

        startActivity(launchActivity, transition);
        // Finishing removes the splash from the back stack.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        mDisposables = new CompositeDisposable();

        Observable<Long> waitObs = Observable.timer(1L, TimeUnit.SECONDS);
        Disposable completeSub = waitObs
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public final void accept(Long value) {
                        onWaitComplete();
                    }
                }, new Consumer<Throwable>() {
                    // A timer error still moves on to the next screen rather than leaving the
                    // splash showing.
                    @Override
                    public final void accept(Throwable value) {
                        onWaitComplete();
                    }
                });
        mDisposables.add(completeSub);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing after the timer has fired has no effect; disposing earlier stops
        // onWaitComplete from running on a destroyed activity.
        mDisposables.dispose();
    }
}
