// Stand-in for the Tencent live SDK's push settings (com.tencent.rtmp): the pusher stand-in encodes nothing, so the settings are only kept.
package com.tencent.rtmp;

/** Push settings; the video bitrate in kbps. */
public class TXLivePushConfig {

    int videoBitrate;

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }
}
