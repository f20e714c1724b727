// Stand-in for the bundled ad SDK's sub.video.AdViewVideoManager (missing from the first commit): there is no ad service, so every video ad reports "no ad".
package com.garnorio.xiuxianba.sub.video;

import android.content.Context;

public class AdViewVideoManager {
    private final AdViewVideoInterface listener;

    public AdViewVideoManager(Context context, String appKey, String posId, AdViewVideoInterface listener, boolean test) {
        this.listener = listener;
        listener.onFailedReceivedVideo("no ad");
    }

    public void playVideo(Context context) {
        listener.onPlayedError("no ad");
    }
}
