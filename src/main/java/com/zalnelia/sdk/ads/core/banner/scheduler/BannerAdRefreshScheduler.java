/*
 * Runs the given action over and over on the main-thread scheduler, every refreshRate seconds,
 * using an RxJava interval. The subscription is kept in timerDisposable. start() does nothing
 * while a live subscription exists. stop() disposes it and clears the field, so the next start()
 * builds a new timer.
 */
package com.zalnelia.sdk.ads.core.banner.scheduler;

import com.zalnelia.sdk.ads.schedulers.ZalneliaAdsRxSchedulers;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

/**
 * This class wraps and manages timer functionalities
 * of banner ad refresh with the help of Observable timer.
 */
public class BannerAdRefreshScheduler {

    public Runnable action;
    public ZalneliaAdsRxSchedulers zalneliaAdsRxSchedulers;
    public Disposable timerDisposable;
    /**
     * This value is read only when start() builds the timer, so a change made while the timer runs
     * takes effect after stop() and start().
     */
    public int refreshRate = 30;

    public BannerAdRefreshScheduler(ZalneliaAdsRxSchedulers schedulers, Runnable action) {
        this.zalneliaAdsRxSchedulers = schedulers;
        this.action = action;
    }

    public void setRefreshRate(int refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void start() {
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            // already started countdown timer
            return;
        }

        // The interval waits one full period before its first tick, so the action first runs
        // refreshRate seconds after start(), not at once.
        timerDisposable = Observable.interval(refreshRate, TimeUnit.SECONDS, zalneliaAdsRxSchedulers.mainThread())
                .subscribe(ms -> {
                    action.run();
                });
    }

    public void stop() {
        if (timerDisposable != null) {
            timerDisposable.dispose();
            timerDisposable = null;
        }
    }
}
