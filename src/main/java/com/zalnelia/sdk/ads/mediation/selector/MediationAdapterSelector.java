/*
 * Iterates an ad unit's sources for the waterfall. getNextMediationAdapter advances a shared index
 * past sources that have no adapter, and the getCurrent methods read the source at that same
 * index. The getCurrent methods are therefore meaningful only after a call that returned an
 * adapter.
 */
package com.zalnelia.sdk.ads.mediation.selector;

import com.zalnelia.sdk.ads.config.models.AdSource;
import com.zalnelia.sdk.ads.internal.SDKDependencyProvider;
import com.zalnelia.sdk.ads.mediation.MediationAdapter;

import java.util.List;

/**
 * Walks an ad unit's sources in order and gives the adapter of each source's network; sources
 * whose network has no started adapter are passed over.
 */
public class MediationAdapterSelector {
    private final List<AdSource> adSources;
    /**
     * -1 means before the first source; the pre-increment in the loop moves it to 0 on the first
     * call.
     */
    private int index = -1;

    public MediationAdapterSelector(List<AdSource> adSources) {
        this.adSources = adSources;
    }

    /**
     * The adapter of the next source, or null once every source was tried.
     */
    public MediationAdapter getNextMediationAdapter() {
        // For networks [1, 2, 3] where only 3 has an adapter, the first call returns network 3's
        // adapter with index 2, and the next call returns null.
        while (++index < adSources.size()) {
            MediationAdapter mediationAdapter =
                    SDKDependencyProvider.getMediationAdapter(adSources.get(index).getNetworkId());
            if (mediationAdapter != null) {
                return mediationAdapter;
            }
        }
        // The index is left at the list size, so every later call returns null until reset.
        return null;
    }

    public int getCurrentNetworkId() {
        return adSources.get(index).getNetworkId();
    }

    public AdSource getCurrentAdSource() {
        return adSources.get(index);
    }

    /**
     * Starts again from the first source.
     */
    public void reset() {
        index = -1;
    }
}
