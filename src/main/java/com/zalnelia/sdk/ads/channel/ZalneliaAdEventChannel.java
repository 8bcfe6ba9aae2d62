/*
 * A thin wrapper over an RxJava subject. The showing screen calls send, the ad subscribes through
 * toObservable, and close completes the stream for every subscriber.
 */
package com.zalnelia.sdk.ads.channel;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * The events of one full-screen ad, from the screen that shows it to the ad that listens.
 */
public class ZalneliaAdEventChannel {
    /**
     * A PublishSubject replays nothing, so a subscriber sees only events sent after it subscribes;
     * toSerialized lets send be called from several threads.
     */
    private final Subject<ZalneliaAdEvent> events = PublishSubject.<ZalneliaAdEvent>create().toSerialized();

    public void send(ZalneliaAdEvent zalneliaAdEvent) {
        events.onNext(zalneliaAdEvent);
    }

    public Observable<ZalneliaAdEvent> toObservable() {
        return events;
    }

    /**
     * RxJava drops events sent after onComplete, so a send after close reaches no one.
     */
    public void close() {
        events.onComplete();
    }
}
