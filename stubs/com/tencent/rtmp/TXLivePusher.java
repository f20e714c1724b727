// Stand-in for the Tencent live SDK's pusher (com.tencent.rtmp), a native camera and screen encoder that can't be had: it takes and sends no video.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Sends the camera (with a preview view) or the screen to a push address; here no video is taken or sent. */
public class TXLivePusher {

    public TXLivePusher(Context context) {
    }

    public void setConfig(TXLivePushConfig config) {
    }

    /** 0 when pushing starts, -1 for an empty address. */
    public int startPusher(String pushUrl) {
        return TextUtils.isEmpty(pushUrl) ? -1 : 0;
    }

    public void stopPusher() {
    }

    public void startCameraPreview(TXCloudVideoView view) {
    }

    public void stopCameraPreview(boolean clearLastFrame) {
    }

    public void startScreenCapture() {
    }

    public void stopScreenCapture() {
    }
}
