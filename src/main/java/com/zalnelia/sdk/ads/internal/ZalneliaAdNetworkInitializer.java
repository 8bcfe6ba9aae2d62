/*
 * Initializes the built-in Zalnelia mediation adapter and exposes the result as a cold Observable
 * of AdNetworkStatus values. The adapter is constructed directly rather than by reflection. Once
 * it calls back, it is registered with SDKDependencyProvider under this network's id, then each
 * reported status is emitted and the stream completes. An exception thrown while starting
 * initialization becomes one NOT_READY status carrying its message.
 */
package com.zalnelia.sdk.ads.internal;

import android.content.Context;

import com.zalnelia.sdk.ads.config.models.AdNetwork;
import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;
import com.zalnelia.sdk.ads.mediation.MediationInitializationCompletedCallback;
import com.zalnelia.sdk.ads.mediation.adapter.ZalneliaMediationAdapter;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class ZalneliaAdNetworkInitializer implements AdNetworkInitializer {
    public AdNetwork adNetwork;
    public LoggingUtilAds loggingUtilAds;

    public ZalneliaAdNetworkInitializer(AdNetwork adNetwork, LoggingUtilAds loggingUtilAds)
    {
        this.adNetwork = adNetwork;
        this.loggingUtilAds = loggingUtilAds;
    }

    @Override
    public Observable<AdNetworkStatus> initialize(Context context) {
        return Observable.create(new ObservableOnSubscribe<AdNetworkStatus>() {
            @Override
            public void subscribe(ObservableEmitter<AdNetworkStatus> e) throws Exception {
                try {
                    // A new adapter instance is built on every subscription, so subscribing twice
                    // initializes and registers twice.
                    ZalneliaMediationAdapter zalneliaMediationAdapter = new ZalneliaMediationAdapter();

                    zalneliaMediationAdapter.initialize(context, new MediationInitializationCompletedCallback() {
                        @Override
                        public void onInitializationCompleted(List<AdNetworkStatus> adNetworkStatuses) {
                            // Registration comes before the statuses are emitted, so subscribers
                            // can find the adapter as soon as they see one.
                            SDKDependencyProvider.setMediationAdapter(adNetwork.getId(), zalneliaMediationAdapter);

                            for(AdNetworkStatus adNetworkStatus : adNetworkStatuses){
                                e.onNext(adNetworkStatus);
                            }

                            e.onComplete();
                        }
                    });
                } catch (Exception ex) {
                    loggingUtilAds.error(ZalneliaAdNetworkInitializer.class.getName() + ex.getMessage());
                    // The failure status is named after the ZalneliaAds class, and the stream
                    // completes right away, so subscribers receive exactly one item.
                    e.onNext(new AdNetworkStatus("com.zalnelia.sdk.ads.ZalneliaAds", ex.getMessage(), AdNetworkStatus.State.NOT_READY));
                    e.onComplete();
                }
            }
        });
    }
}
