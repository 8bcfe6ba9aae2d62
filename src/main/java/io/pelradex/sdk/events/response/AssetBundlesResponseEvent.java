package io.pelradex.sdk.events.response;

import android.content.Context;

import com.google.gson.Gson;

import io.pelradex.sdk.assetbundles.AssetBundlesManager;
import io.pelradex.sdk.models.assetbundles.AssetBundle;
import io.pelradex.sdk.utils.logging.LoggingUtil;

import java.util.ArrayList;

import org.json.JSONArray;

public class AssetBundlesResponseEvent extends ResponseEvent {
    private ArrayList<AssetBundle> assetBundles = null;

    /**
     * Bundles are parsed only for the action "request", matched trimmed and lower-cased as
     * processData matches it. For any other action the list stays null. If parsing throws, the
     * lines after the failing one are skipped, so name, type, action, message and responseData
     * are not copied.
     */
    AssetBundlesResponseEvent(ResponseEvent event)
    {
        LoggingUtil.d("Received Asset Bundles Data: " + event.toJSONString(false));
        try
        {
            Gson gson = new Gson();
            if (event.getAction().toLowerCase().trim().equals("request")) {
                if (event.responseData.has("assetBundles")) {
                    assetBundles = new ArrayList<>();
                    JSONArray assetBundlesJSONArray = event.responseData.getJSONArray("assetBundles");

                    for (int i = 0; i < assetBundlesJSONArray.length(); i++) {
                        assetBundles.add(gson.fromJson(assetBundlesJSONArray.getJSONObject(i).toString(), AssetBundle.class));
                    }
                }
            }

            setName(event.getName());
            setType(event.getType());
            setAction(event.getAction());
            setMessage(event.getMessage());
            responseData = event.responseData;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public ArrayList<AssetBundle> getAssetBundles()
    {
        return assetBundles;
    }

    @Override
    public void processData(Context context)
    {
        LoggingUtil.d("Processing data for AssetBundlesResponseEvent");
        // The action is lower-cased and trimmed here, as in the constructor.
        if (getAction().toLowerCase().trim().equals("request")) {
            AssetBundlesManager.getInstance(context).processAssetBundles(assetBundles);
        }
    }
}
