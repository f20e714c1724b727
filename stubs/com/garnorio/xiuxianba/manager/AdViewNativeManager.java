// Stand-in for the bundled ad SDK's AdViewNativeManager (missing from the first commit): there is no ad service, every request ends in onAdFailed.
package com.garnorio.xiuxianba.manager;

import android.content.Context;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.natives.NativeAdInfo;

import java.util.List;

/** In-feed (native) ads. */
public class AdViewNativeManager extends AdViewManager {
    private static AdViewNativeManager instance;

    /** In-feed ad events; both run on the main looper. */
    public interface NativeAdListener {
        void onAdRecieved(List<NativeAdInfo> ads);

        void onAdFailed(String key);
    }

    private AdViewNativeManager(Context context) {
        super(context);
    }

    public static AdViewNativeManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewNativeManager(context);
        }
        return instance;
    }

    public void init(InitConfiguration configuration, String[] adKeys) {
        super.init(configuration, adKeys, "_native");
    }

    /** Requests up to count in-feed ads for the key. */
    public void requestAd(Context context, String adKey, int count, NativeAdListener listener) {
        setAdListener(adKey, "_native", listener);
        getScheduler().execute(new c(context, this, adKey, "_native"));
    }

    @Override
    protected void handle(Context context, String adKey) {
        NativeAdListener listener = (NativeAdListener) getAdInteface(adKey, "_native");
        if (getAcitveRation(adKey) == null && listener != null) {
            listener.onAdFailed(adKey.replace("_native", ""));
        }
    }

    @Override
    protected void rotateAd(Context context, String adKey) {
    }

    @Override
    protected void rotatePriAd(Context context, String adKey) {
    }

    @Override
    protected void rotateThreadedDelayed(Context context, String adKey) {
    }

    @Override
    protected void rotateThreadedPri(Context context, String adKey, int seconds) {
    }
}
