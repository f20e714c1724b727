/*
 * Gates and requests three kinds of ads through one shared instance, and each request uses the SDK
 * key read from the Android_AD_SDK pref. Feed ads arrive in batches and are appended to a list
 * that adapters read. The splash ad sends the user to HomeActivity when it closes or fails; the
 * isjumped flag makes later callbacks do nothing once the jump has happened. The banner is
 * requested only when SHOW_H_AD is true.
 */
package com.garnorio.xiuxianba.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.garnorio.xiuxianba.interfaces.AdViewSpreadListener;
import com.garnorio.xiuxianba.natives.NativeAdInfo;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告展示管理：开屏、横幅和信息流广告。The switches come from the server through the SHOW_AD,
 * SHOW_H_AD and FLOW_AD_STEP prefs.
 */
public class AdShowManager {

    /**
     * Created lazily by getInstances, so every caller shares one adContainer and one isjumped
     * flag.
     */
    private static AdShowManager instances;

    /**
     * 信息流广告，AdAdapter从这里取广告插入列表
     */
    private List<NativeAdInfo> adContainer = new ArrayList<NativeAdInfo>();
    /**
     * True once the home screen has been opened for the current splash ad, or when set from
     * outside through setIsjumped; jumpHome checks it so a second callback does nothing.
     */
    private boolean isjumped;

    public static AdShowManager getInstances() {
        if (instances == null) {
            instances = new AdShowManager();
        }
        return instances;
    }

    /**
     * Gives the key used by all three ad managers; when the pref is missing, the default string is
     * returned unchanged.
     */
    private String adKey(Context context) {
        return (String) FreebarSharedPreferences.getData(context, "Android_AD_SDK", "YOUR_ADVIEW_SDK_KEY");
    }

    /**
     * 信息流广告开关
     */
    public boolean isShowAd(Context context) {
        // Both conditions must hold: SHOW_AD true with FLOW_AD_STEP 0 gives false, and
        // FLOW_AD_STEP 3 with SHOW_AD false also gives false.
        return (Boolean) FreebarSharedPreferences.getData(context, "SHOW_AD", false)
                && (Integer) FreebarSharedPreferences.getData(context, "FLOW_AD_STEP", 0) > 0;
    }

    /**
     * 请求count条信息流广告放入容器
     */
    public void initAdContanier(Context context, int count) {
        if (!isShowAd(context)) {
            return;
        }
        // The request is asynchronous, so the container is still unchanged when this method
        // returns. Each success appends its ads, so repeated calls add up, and nothing in this
        // class removes entries; a failure leaves the container as it was.
        AdViewNativeManager.getInstance(context).requestAd(context, adKey(context), count, new AdViewNativeManager.NativeAdListener() {
            @Override
            public void onAdRecieved(List<NativeAdInfo> ads) {
                adContainer.addAll(ads);
            }

            @Override
            public void onAdFailed(String key) {
            }
        });
    }

    public List<NativeAdInfo> getAdContainer() {
        // Returns the list itself, not a copy, so callers see ads that arrive later, and any
        // change a caller makes alters the shared list.
        return adContainer;
    }

    public void setIsjumped(boolean isjumped) {
        this.isjumped = isjumped;
    }

    /**
     * 开屏广告：广告结束、失败或关闭后进入首页，除非已经点击logo跳过
     */
    public void showSpreadAD(final Activity activity, ViewGroup container, final String fromActivity) {
        // Cleared at every new splash request so that this ad can send the user home once.
        isjumped = false;
        AdViewSpreadManager.getInstance(activity).request(activity, adKey(activity), new AdViewSpreadListener() {
            @Override
            public void onAdClick(String key) {
            }

            @Override
            public void onAdDisplay(String key) {
            }

            @Override
            public void onAdClose(String key) {
                jumpHome(activity, fromActivity);
            }

            @Override
            public void onAdFailed(String key) {
                jumpHome(activity, fromActivity);
            }
        }, container);
    }

    private void jumpHome(final Activity activity, final String fromActivity) {
        // 广告回调可能在广告线程上，跳转放到主线程
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (isjumped || activity.isFinishing()) {
                    return;
                }
                // Set before the activity starts so that a second posted jump, such as a close
                // after a failure, finds it set and returns.
                isjumped = true;
                Intent intent = new Intent(activity, HomeActivity.class);
                intent.putExtra("logout", fromActivity);
                activity.startActivity(intent);
                activity.finish();
            }
        });
    }

    /**
     * 横幅广告
     */
    public void showBannerAD(Activity activity, ViewGroup container) {
        // A missing SHOW_H_AD pref counts as false, so no banner is requested until it is stored
        // as true.
        if (!(Boolean) FreebarSharedPreferences.getData(activity, "SHOW_H_AD", false)) {
            return;
        }
        AdViewBannerManager.getInstance(activity).requestAd(activity, adKey(activity), container);
    }
}
