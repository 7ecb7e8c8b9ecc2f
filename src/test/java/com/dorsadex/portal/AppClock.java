package com.dorsadex.portal;

import android.os.Looper;

import org.junit.rules.ExternalResource;

import java.util.concurrent.TimeUnit;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static org.robolectric.Shadows.shadowOf;

/** Holds the app's Rx clock for a test: the app's timers run when the test moves the clock on. */
public final class AppClock extends ExternalResource {
    private final TestScheduler scheduler = new TestScheduler();

    @Override
    protected void before() {
        RxJavaPlugins.setComputationSchedulerHandler(ignored -> scheduler);
        RxJavaPlugins.setIoSchedulerHandler(ignored -> scheduler);
    }

    @Override
    protected void after() {
        RxJavaPlugins.reset();
    }

    /** Moves the clock on, then runs what that left for the main thread. */
    public void advance(long time, TimeUnit unit) {
        scheduler.advanceTimeBy(time, unit);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
