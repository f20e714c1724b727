// Stand-in for the Tencent live SDK's push settings (com.tencent.rtmp): the pusher stand-in encodes nothing, so nothing reads them.
package com.tencent.rtmp;

/** Push settings: the video bitrate in kbps. */
public class TXLivePushConfig {

    public void setVideoBitrate(int videoBitrate) {
    }
}
