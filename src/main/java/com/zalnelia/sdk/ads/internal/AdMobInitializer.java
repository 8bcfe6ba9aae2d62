/*
 * Initializes the AdMob mediation adapter as a cold Observable of AdNetworkStatus values. Each
 * subscription loads the adapter class by name through reflection, so a missing class ends in the
 * error path rather than a link failure. When the adapter calls back, it is registered with
 * SDKDependencyProvider under this network's id, and every status it reported is emitted before
 * completion. If loading or starting initialization throws, a single NOT_READY status with the
 * exception message is emitted instead.
 */
package com.zalnelia.sdk.ads.internal;

import android.content.Context;

import com.zalnelia.sdk.ads.config.models.AdNetwork;
import com.zalnelia.sdk.ads.initialization.AdNetworkStatus;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;
import com.zalnelia.sdk.ads.mediation.MediationInitializationCompletedCallback;
import com.zalnelia.sdk.ads.utils.logging.LoggingUtilAds;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

public class AdMobInitializer implements AdNetworkInitializer
{
    public AdNetwork adNetwork;
    public LoggingUtilAds loggingUtilAds;

    public AdMobInitializer(AdNetwork adNetwork, LoggingUtilAds loggingUtilAds)
    {
        this.adNetwork = adNetwork;
        this.loggingUtilAds = loggingUtilAds;
    }

    @Override
    public Observable<AdNetworkStatus> initialize(Context context)
    {
        return Observable.create(new ObservableOnSubscribe<AdNetworkStatus>()
        {
            @Override
            public void subscribe(ObservableEmitter<AdNetworkStatus> observableEmitter) throws Exception
            {
                try {
                    // If the adapter class is absent, Class.forName throws, and the catch below
                    // reports a NOT_READY status.
                    Class clazz = Class.forName("com.zalnelia.sdk.ads.mediation.admob.AdMobMediationAdapter");
                    MediationAdapter mediationAdapter = (MediationAdapter) clazz.getConstructor().newInstance();
                    mediationAdapter.initialize(context, new MediationInitializationCompletedCallback() {
                        @Override
                        public void onInitializationCompleted(List<AdNetworkStatus> adNetworkStatuses) {
                            // Registered before any status is emitted, so a subscriber reacting to
                            // a status can already look up the adapter.
                            SDKDependencyProvider.setMediationAdapter(adNetwork.getId(), mediationAdapter);

                            for(AdNetworkStatus adNetworkStatus : adNetworkStatuses){
                                observableEmitter.onNext(adNetworkStatus);
                            }

                            // The stream completes only here or in the catch block, so it stays
                            // open until the adapter answers.
                            observableEmitter.onComplete();
                        }
                    });
                } catch (Exception e) {
                    loggingUtilAds.error(AdMobInitializer.class.getName() + e.getMessage());
                    // Failure is reported under the MobileAds class name, carrying the exception
                    // message.
                    observableEmitter.onNext(new AdNetworkStatus("com.google.android.gms.ads.MobileAds", e.getMessage(), AdNetworkStatus.State.NOT_READY));
                    observableEmitter.onComplete();
                }
            }
        });
    }
}
