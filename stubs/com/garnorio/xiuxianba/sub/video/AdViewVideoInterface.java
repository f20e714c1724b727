// Stand-in for the bundled ad SDK's sub.video.AdViewVideoInterface (missing from the first commit): a video ad's events.
package com.garnorio.xiuxianba.sub.video;

public interface AdViewVideoInterface {
    void onReceivedVideo(String message);

    void onFailedReceivedVideo(String message);

    void onVideoReady();

    void onVideoStartPlayed();

    void onPlayedError(String error);

    void onVideoFinished();

    void onVideoClosed();
}
