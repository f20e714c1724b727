// Stand-in for the screen-recording live screen built on the Tencent live SDK (com.tencent.rtmp), whose native pusher does not run here: the same as the camera publishing stand-in.
package com.garnorio.xiuxianba.ui;

/**
 * Screen-recording live (extra bitrate as well): shows the room like the camera publisher and
 * cannot go live either.
 */
public class TCScreenRecordActivity extends TCLivePublisherActivity {
}
