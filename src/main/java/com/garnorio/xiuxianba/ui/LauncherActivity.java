/*
 * Splash screen: on creation it sets up the ad SDK managers from stored keys and shows a
 * full-screen spread ad in the splash container through the shared AdShowManager. A tip appears
 * after five seconds. Tapping the logo skips to HomeActivity, and the Back key is swallowed, so
 * Back cannot dismiss the splash.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.manager.AdViewBannerManager;
import com.garnorio.xiuxianba.manager.AdViewNativeManager;
import com.garnorio.xiuxianba.manager.AdViewSpreadManager;
import com.garnorio.xiuxianba.manager.AdViewVideoManager;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.qq.e.ads.splash.SplashAD;
import com.yuntongxun.ecdemo.ui.ECFragmentActivity;

import java.util.Arrays;

public class LauncherActivity extends ECFragmentActivity {
    private ViewGroup container;
    private TextView tvShowTip;
    private SplashAD splashAD;
    private AdShowManager adShowManager;
    /**
     * Caller tag from the "fromActivity" extra; it goes to the spread ad and is forwarded to
     * HomeActivity as the "logout" extra.
     */
    private String fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_activity);
        fromActivity = getIntent().getStringExtra("fromActivity");
        initAD();
        AdShowManager.getInstances().initAdContanier(this, 10);
        container = (ViewGroup) this.findViewById(R.id.splash_container);
        tvShowTip = (TextView) this.findViewById(R.id.tv_tip);
        adShowManager = AdShowManager.getInstances();
        findViewById(R.id.app_logo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LauncherActivity.this, HomeActivity.class);
                intent.putExtra("logout", fromActivity);
                Log.e("onClickJump: ", "onClickJump");
                // Records the jump on the shared AdShowManager before HomeActivity starts and this
                // screen finishes.
                adShowManager.setIsjumped(true);
                startActivity(intent);
                finish();
            }
        });
        adShowManager.showSpreadAD(this, container, fromActivity);
        // The Handler is created on the main thread, so after 5000 ms the tip view is shown on the
        // UI thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tvShowTip.setVisibility(View.VISIBLE);

            }
        }, 5000);
    }

    private void initAD() {
        // One configuration (update every time, closable banners, normal run mode) is built and
        // given, with the same key list, to the banner, native, spread and video managers.
        InitConfiguration initConfiguration = new InitConfiguration
                .Builder(LauncherActivity.this)
                .setUpdateMode(InitConfiguration.UpdateMode.EVERYTIME)
                .setBannerCloseble(InitConfiguration.BannerSwitcher.CANCLOSED)
                .setRunMode(InitConfiguration.RunMode.NORMAL)
                .build();

        // Keys are stored in shared preferences as one semicolon-separated string; when none is
        // stored, the fixed default string splits into a single-element array.
        String[] keySet = ((String) FreebarSharedPreferences.getData(LauncherActivity.this, "Android_AD_SDK_ARRAY", "YOUR_ADVIEW_SDK_KEY")).split(";");
        Log.e("initAD: ", Arrays.toString(keySet));
        AdViewBannerManager.getInstance(LauncherActivity.this).init(initConfiguration, keySet);
        AdViewNativeManager.getInstance(LauncherActivity.this).init(initConfiguration, keySet);
        AdViewSpreadManager.getInstance(LauncherActivity.this).init(initConfiguration, keySet);
        AdViewVideoManager.getInstance(LauncherActivity.this).init(initConfiguration, keySet);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips Activity's default Back handling, so Back
        // does not close the splash; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//判断是否点击返回键
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.e("onDestroy: ", "onDestroy: ");
    }
}
