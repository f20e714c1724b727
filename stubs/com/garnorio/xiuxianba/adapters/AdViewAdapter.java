// Stand-in for the bundled ad SDK's AdViewAdapter (missing from the first commit); the stand-in ad SDK has no ad-network adapters.
package com.garnorio.xiuxianba.adapters;

import android.content.Context;

import com.garnorio.xiuxianba.manager.AdViewManager;
import com.garnorio.xiuxianba.manager.d;
import com.garnorio.xiuxianba.util.AdViewUtil;
import com.garnorio.xiuxianba.util.obj.Ration;

import java.lang.ref.WeakReference;

/** Base of the ad-network adapters that show one ration's ad. */
public abstract class AdViewAdapter {
    protected d adapterCallback;
    protected WeakReference<AdViewManager> adViewManagerReference;
    protected Ration ration;

    /** The adapter for the ration's network; none exists here, so null. */
    public static AdViewAdapter handleAd(Context context, AdViewManager manager, Ration ration) {
        return null;
    }

    public void setAdapterCallback(d callback) {
        this.adapterCallback = callback;
    }

    public void initAdapter(Context context, AdViewManager manager, Ration ration) {
        this.adViewManagerReference = new WeakReference<AdViewManager>(manager);
        this.ration = ration;
    }

    /** Requests the ration's ad from its network. */
    public abstract void handle();

    public abstract void clean();

    public void showInstl(Context context) {
        AdViewUtil.logInfo("show " + ration.name);
    }

    protected void onAdRecieved(Context context, String key, Ration ration) {
        AdViewUtil.logInfo("received " + key);
    }

    protected void onAdFailed(Context context, String key, Ration ration) {
        AdViewUtil.logInfo("failed " + key);
    }

    protected void onAdStartPlay(Context context, String key, Ration ration) {
        AdViewUtil.logInfo("play start " + key);
    }

    protected void onAdEndPlay(Context context, String key, Ration ration, boolean finished) {
        AdViewUtil.logInfo("play end " + key + " " + finished);
    }

    protected void onAdClosed(Context context, String key, Ration ration) {
        AdViewUtil.logInfo("closed " + key);
    }
}
