// Stand-in for the bundled ad SDK's AdViewBannerManager (missing from the first commit): there is no ad service, no banner is ever shown.
package com.garnorio.xiuxianba.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.util.AdViewUtil;

/** Banner ads. */
public class AdViewBannerManager extends AdViewManager {
    private static AdViewBannerManager instance;

    private AdViewBannerManager(Context context) {
        super(context);
    }

    public static AdViewBannerManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdViewBannerManager(context);
        }
        return instance;
    }

    public void init(InitConfiguration configuration, String[] adKeys) {
        super.init(configuration, adKeys, "_banner");
    }

    /** Requests a banner into the container; it stays empty when no ad comes. */
    public void requestAd(Context context, String adKey, ViewGroup container) {
        getScheduler().execute(new c(context, this, adKey, "_banner"));
    }

    @Override
    protected void handle(Context context, String adKey) {
        if (getAcitveRation(adKey) == null) {
            AdViewUtil.logInfo("no banner ad for " + adKey);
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
