// Stand-in for the Tencent live SDK's player (com.tencent.rtmp), a native video engine that can't be had: it decodes and shows nothing.
package com.tencent.rtmp;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.rtmp.ui.TXCloudVideoView;

/** Plays a live stream or a recorded video into a TXCloudVideoView; here nothing is decoded. */
public class TXLivePlayer {

    public static final int PLAY_TYPE_LIVE_RTMP = 0;
    public static final int PLAY_TYPE_VOD_MP4 = 4;

    public TXLivePlayer(Context context) {
    }

    public void setPlayerView(TXCloudVideoView view) {
    }

    /** 0 when playing starts, -1 for an empty address. */
    public int startPlay(String playUrl, int playType) {
        return TextUtils.isEmpty(playUrl) ? -1 : 0;
    }

    public int stopPlay(boolean clearLastFrame) {
        return 0;
    }
}
