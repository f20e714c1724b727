package com.garnorio.xiuxianba.ui;

/**
 * 录屏直播页: the same room as the camera publisher, but it pushes the screen, at the bitrate chosen
 * on the live setting screen (extra bitrate, kbps).
 */
public class TCScreenRecordActivity extends TCLivePublisherActivity {

    @Override
    protected void startPush(String pushUrl) {
        mLivePushConfig.setVideoBitrate(getIntent().getIntExtra("bitrate", 1200));
        mLivePusher.setConfig(mLivePushConfig);
        mLivePusher.startScreenCapture();
        mLivePusher.startPusher(pushUrl);
    }

    @Override
    protected void stopPush() {
        mLivePusher.stopScreenCapture();
        mLivePusher.stopPusher();
    }
}
