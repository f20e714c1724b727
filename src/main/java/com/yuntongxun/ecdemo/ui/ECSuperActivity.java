package com.yuntongxun.ecdemo.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.fragment.FragmentTemplate;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.Util;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the app's screens. onCreate reads the logged-in user's data from the preferences and
 * sets the content view from getLayoutId(). As the Retrofit callback of its screens it answers
 * through FragmentTemplate.onResponse, as the fragments do: dismisses the progress dialog, forces
 * a logout on responseStatus -200 and otherwise stores the account and ad flags the server sends
 * with every answer. Subclasses calling super.onResponse/onFailure get that.
 */
public abstract class ECSuperActivity extends FragmentActivity implements Callback<ResponseObject> {

    /** The logged-in user's id (pref "userId"), 0 when nobody is logged in. */
    protected int userId;
    protected String nickname;
    protected String headerImages;
    protected int sex;
    /** The customer-service user id (pref "comtumeerId"). */
    protected int customerId;
    protected XXBApplication application;
    protected XiuxiankaServiceManager xiuxiankaServiceManager;

    /** Receives the actions given to registerReceiver(String[]) and hands them to handleReceiver. */
    private BroadcastReceiver mInternalReceiver;

    /** The layout set as content view in onCreate; 0 or less sets none. */
    protected abstract int getLayoutId();

    /** -1: no title layout; the screens build their title bar from their own layout. */
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = XXBApplication.getInstance();
        xiuxiankaServiceManager = XiuxiankaServiceManager.getInstances();
        userId = (Integer) FreebarSharedPreferences.getData(this, "userId", 0);
        nickname = (String) FreebarSharedPreferences.getData(this, "nickname", "");
        headerImages = (String) FreebarSharedPreferences.getData(this, "headerImages", "");
        sex = (Integer) FreebarSharedPreferences.getData(this, "sex", 0);
        customerId = (Integer) FreebarSharedPreferences.getData(this, "comtumeerId", 0);

        int layoutId = getLayoutId();
        if (layoutId > 0) {
            setContentView(layoutId);
        }
    }

    @Override
    protected void onDestroy() {
        if (mInternalReceiver != null) {
            unregisterReceiver(mInternalReceiver);
            mInternalReceiver = null;
        }
        super.onDestroy();
    }

    /**
     * Registers for the given broadcast actions; each one received goes to handleReceiver. A
     * second call replaces the first. Unregistered in onDestroy.
     */
    protected void registerReceiver(String[] actions) {
        if (actions == null) {
            return;
        }
        if (mInternalReceiver != null) {
            unregisterReceiver(mInternalReceiver);
        }
        mInternalReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    handleReceiver(context, intent);
                }
            }
        };
        registerForActions(this, mInternalReceiver, actions);
    }

    /**
     * Registers receiver on context for the given actions, the app's own broadcasts only (as newer
     * target SDKs require). Also used by FragmentXiuxianba.
     */
    public static void registerForActions(Context context, BroadcastReceiver receiver, String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        if (Build.VERSION.SDK_INT >= 33) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    /** Called for every broadcast registered with registerReceiver(String[]). */
    protected void handleReceiver(Context context, Intent intent) {
    }

    /** Hides the soft keyboard of this window. */
    public void hideSoftKeyboard() {
        Util.hideSoftKeyboard(this);
    }

    public Activity getActionBarActivityContext() {
        return this;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        // FragmentTemplate's answer handling uses no fragment state, so a bare instance serves.
        new FragmentTemplate().onResponse(call, response);
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        RetrofitProgressDialog.dismissProgressDialog();
        Log.e(getClass().getSimpleName(), "request failed: " + t);
    }
}
