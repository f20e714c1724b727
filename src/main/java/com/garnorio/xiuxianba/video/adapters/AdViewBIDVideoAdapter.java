/*
 * Bridges a video manager's callbacks to the base adapter's lifecycle reports. load registers the
 * class under "998_video" when the video interface class can be loaded. initAdapter stores the
 * context and the ration's suffixKey. handle builds the video manager from the ration's parentKey
 * and key2, and showInstl then plays through it. Most callbacks forward to the matching base
 * method with the stored context, key and ration before logging.
 */
package com.garnorio.xiuxianba.video.adapters;

import android.content.Context;

import com.garnorio.xiuxianba.AdAdapterRegistry;
import com.garnorio.xiuxianba.adapters.AdViewAdapter;
import com.garnorio.xiuxianba.manager.AdViewManager;
import com.garnorio.xiuxianba.sub.video.AdViewVideoInterface;
import com.garnorio.xiuxianba.sub.video.AdViewVideoManager;
import com.garnorio.xiuxianba.util.AdViewUtil;
import com.garnorio.xiuxianba.util.obj.Ration;

public class AdViewBIDVideoAdapter extends AdViewAdapter implements
        AdViewVideoInterface {
    private Context activity;
    private String key;
    AdViewVideoManager videoMgr;

    /**
     * Class.forName throws instead of returning null, so registration happens exactly when the
     * interface class loads. A missing class is caught and registration is silently skipped.
     */
    public static void load(AdAdapterRegistry adViewFactory) {
        try {
            if (Class
                    .forName("com.garnorio.xiuxianba.sub.video.AdViewVideoInterface") != null) {
                adViewFactory.register(networkType() + "_video",
                        AdViewBIDVideoAdapter.class);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    /**
     * Supplies the number prefixed to "_video" in the registry key.
     */
    private static int networkType() {
        return 998;
    }

    @Override
    public void clean() {
    }

    @Override
    public void handle() {
        AdViewUtil.logInfo("");
        AdViewManager adViewMgr = (AdViewManager) adViewManagerReference.get();
        // If the manager reference has been cleared, handle returns without creating videoMgr.
        // showInstl relies on videoMgr, so handle must have built it first.
        if (adViewMgr == null)
            return;
        videoMgr = new AdViewVideoManager(activity, ration.parentKey, ration.key2, this,
                false);
    }

    @Override
    public void initAdapter(Context context, AdViewManager adViewManager,
                            Ration ration) {
        super.initAdapter(context, adViewManager, ration);
        // This suffixKey, not ration.key, is the key passed with every lifecycle report below.
        this.key = ration.suffixKey;
        activity = context;
    }

    @Override
    public void onFailedReceivedVideo(String message) {
        super.onAdFailed(activity, key, ration);
        AdViewUtil.logInfo("onFailedReceivedVideo");
    }

    /**
     * Only logs the error; no lifecycle report reaches the base adapter.
     */
    @Override
    public void onPlayedError(String error) {
        AdViewUtil.logInfo("onPlayedError:" + error);
    }

    @Override
    public void onReceivedVideo(String message) {
        super.onAdRecieved(activity, key, ration);
        AdViewUtil.logInfo("onReceivedVideo");
    }

    @Override
    public void onVideoClosed() {
        super.onAdClosed(activity, key, ration);
        AdViewUtil.logInfo("onVideoClosed");
    }

    @Override
    public void onVideoFinished() {
        super.onAdEndPlay(activity, key, ration, true);
        AdViewUtil.logInfo("onVideoFinished");
    }

    @Override
    public void onVideoReady() {
        // Only logs; the base adapter first hears from this ad at onReceivedVideo or a later
        // callback.
        AdViewUtil.logInfo("onVideoReady");
    }

    @Override
    public void onVideoStartPlayed() {
        super.onAdStartPlay(activity, key, ration);
        AdViewUtil.logInfo("onVideoStartPlayed");
    }

    @Override
    public void showInstl(Context activity) {
        super.showInstl(activity);
        // Plays with the context stored at initAdapter, not the parameter, which shadows the
        // field.
        videoMgr.playVideo(this.activity);
    }
}
