/*
 * Supplies the SDK's RxJava schedulers from one place. scheduleWorker uses a single worker,
 * created from Schedulers.single() when this object is built. All runnables passed to one instance
 * therefore run one at a time, in the order they were scheduled.
 */
package com.zalnelia.sdk.ads.schedulers;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The SDK's threads: io for network work, the main thread for views, and one worker that runs
 * the game's callbacks in the order they were scheduled, off the main thread.
 */
public class ZalneliaAdsRxSchedulers {
    private final Scheduler.Worker worker = Schedulers.single().createWorker();

    public Scheduler io() {
        return Schedulers.io();
    }

    public Scheduler mainThread() {
        return AndroidSchedulers.mainThread();
    }

    public Disposable scheduleWorker(Runnable runnable) {
        // The returned Disposable cancels the runnable if it has not yet run.
        return worker.schedule(runnable);
    }
}
