/*
 * Plays one video ad from the AdView video manager as soon as this screen is created. onCreate
 * reads the SDK key from shared preferences and requests an ad. When the ad arrives, onAdRecieved
 * starts playback with the same key, and when the video ends or is closed, the video view is
 * destroyed by the id that the callback passes in. A failed request is only logged.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.interfaces.AdViewVideoListener;
import com.garnorio.xiuxianba.manager.AdViewVideoManager;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

public class VideoAD extends Activity {

    /**
     * Read once in onCreate and reused by onAdRecieved, so the request and the playback use the
     * same key.
     */
    private String key_android;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_ad);
        Log.e("AdInstlActivity", "onCreate");
        // The "Android_AD_SDK" entry is read with the literal string passed as the default value
        // to getData.
        key_android = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "Android_AD_SDK","YOUR_ADVIEW_SDK_KEY");
        //初始化播放器，加载视频
        AdViewVideoManager.getInstance(this)
                .requestAd(this, key_android, new AdViewVideoListener() {


                    @Override
                    public void onAdPlayStart(String s) {
                        Log.e("AdInstlActivity", "onAdPlayStart");
                    }

                    @Override
                    public void onAdPlayEnd(String s, Boolean aBoolean) {
                        Log.e("AdInstlActivity", "onAdPlayEnd");
                        //close is ok
                        AdViewVideoManager.getInstance(VideoAD.this).destoryVideoView(s);
                    }


                    @Override
                    public void onAdFailed(String s) {
                        Log.e("AdInstlActivity", "onAdFailed");
                    }


                    @Override
                    public void onAdRecieved(String s) {
                        // Playback is started only from this callback, so nothing plays unless the
                        // request succeeds.
                        Log.e("AdInstlActivity", "onReceivedAd");
                        //video have been loaded, you can call start video
                        AdViewVideoManager.getInstance(VideoAD.this).playVideo(VideoAD.this, key_android);
                    }

                    @Override
                    public void onAdClose(String s) {
                        Log.e("AdInstlActivity", "onAdClose");
                        //close is ok
                        AdViewVideoManager.getInstance(VideoAD.this).destoryVideoView(s);
                    }


                });

    }

    @Override
    protected void onDestroy() {
        Log.e("AdInstlActivity", "onDestroy");
        super.onDestroy();
    }
}
