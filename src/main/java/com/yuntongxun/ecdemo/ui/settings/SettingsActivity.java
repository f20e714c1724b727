/*
 * Runs the settings screen: toggles for new-message sound and vibration, a link to change the
 * password, an online-state switch for technicians, a logout entry and a banner ad. onCreate
 * builds the views and reads isJs from the first stored login record. When isJs is 1, it asks the
 * server for the online state, and onResponse applies the answer to the switch and the local
 * preference. The field sendFlag controls which request getParams and getRequestURL build, and
 * whether onResponse applies the result. Logout clears sessions, preferences and login records;
 * the logout broadcast then sends the user to the launcher.
 */
package com.yuntongxun.ecdemo.ui.settings;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.manager.DataCleanManager;
import com.garnorio.xiuxianba.po.LoginPo;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.FixPasswordActivity;
import com.garnorio.xiuxianba.ui.LauncherActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ECPreferenceSettings;
import com.yuntongxun.ecdemo.common.utils.ECPreferences;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.common.view.SettingItem;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.storage.ContactSqlManager;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import java.io.InvalidClassException;
import java.util.Set;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

/**
 * <p/>
 * 功能特色设置主界面
 */
public class SettingsActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Log tag shared by every log call in this class, including the push alias callback.
     */
    private static final String TAG = "ECDemo.SettingsActivity";

    /**
     * 配置类型服务器地址
     */
    public static final int CONFIG_TYPE_SERVERIP = 1;
    /**
     * 配置类型AppKey
     */
    public static final int CONFIG_TYPE_APPKEY = 2;
    /**
     * 配置类型Token
     */
    public static final int CONFIG_TYPE_TOKEN = 3;

    /**
     * 配置类型群组名称
     */
    public static final int CONFIG_TYPE_GROUP_NAME = 4;
    /**
     * 配置群组公告
     */
    public static final int CONFIG_TYPE_GROUP_NOTICE = 5;

    private SettingItem mSettingSound;
    private SettingItem mSettingShake;
    private SettingItem mSettingOnline;
    private SettingItem mSettingPwd;
    private SettingItem mSettingSwitch;
    private TextView mNumber;
    private ECProgressDialog mPostingdialog;
    /**
     * Login record store; initView reads its first record, and handleLogout looks up its own copy
     * to delete every record.
     */
    LoginPoDao loginDao;
    /**
     * Technician flag from the stored login record; only the value 1 shows the online switch and
     * lets it be toggled.
     */
    private int isJs;

    private Tencent mTencent;
    /**
     * 0 means the read request (query online state, apply the reply); 1 means the write request
     * (modify online state). It is set to 0 in initView and to 1 on each online toggle, and
     * nothing shown sets it back to 0.
     */
    private int sendFlag;

    private ViewGroup bannerContainer;

    @Override
    protected int getLayoutId() {
        return R.layout.settings_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        initTitle();

        // This client is needed later by handleLogout to end the QQ session.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        // Subscribes to the logout action so that handleReceiver can close this screen and open
        // the launcher.
        registerReceiver(new String[]{"com.yuntongxun.ECDemo_logout"});
        {

            try {
                // A failing banner ad is caught here so that it cannot abort onCreate after the
                // views are set up.
                AdShowManager.getInstances().showBannerAD(this,bannerContainer);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }



    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingsActivity.this.finish();
            }
        });

        TitleBarWrap.setTitleBarText(this,"#ffffff",18f,"设置");
    }

    @Override
    public int getTitleLayout() {
        // Returns -1 in place of a title layout; the title bar is set up by TitleBarWrap in
        // initTitle.
        return -1;
    }

    private void initView() {

        loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        // Throws IndexOutOfBoundsException when no login record is stored, so this screen needs a
        // logged-in user.
        isJs = loginDao.loadAll().get(0).getIsJs();

        bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_settings);
        mSettingPwd = (SettingItem) findViewById(R.id.setting_password);
        mSettingPwd.setOnClickListener(this);

        mNumber = (TextView) findViewById(R.id.contact_numer);


        mSettingSound = (SettingItem) findViewById(R.id.settings_new_msg_sound);
        // Each listener sits on the item's checked text view and passes a tag to
        // updateNewMsgNotification: 0 for sound, 1 for vibration, 2 for online.
        mSettingSound.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNewMsgNotification(0);
            }
        });

        mSettingShake = (SettingItem) findViewById(R.id.settings_new_msg_shake);
        mSettingShake.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateNewMsgNotification(1);
            }
        });

        mSettingOnline = (SettingItem) findViewById(R.id.settings_online);
        mSettingOnline.getCheckedTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateNewMsgNotification(2);
            }
        });

        mSettingSwitch = (SettingItem) findViewById(R.id.setting_switch);


        // Shows the cached online state at once, defaulting to true if it was never saved; a
        // server reply may overwrite it later.
        boolean isOnline = (Boolean) FreebarSharedPreferences.getData(getApplicationContext(), "com.yuntongxun.ecdemo_whether_online",true);
        if(isOnline){
            mSettingOnline.setChecked(true);
        }else{
            mSettingOnline.setChecked(false);
        }
        mSettingSwitch.setOnClickListener(mSettingSwitchClickListener);
        // Must be 0 before the query so that onResponse takes the branch that applies lineState.
        sendFlag = 0;
        if(isJs ==1 ){
            // The reply arrives in onResponse.
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getjslinestate(userId, userId), false, this, this);
        }else{
            mSettingOnline.setVisibility(View.GONE);
        }

    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        super.handleReceiver(context, intent);
        if ("com.yuntongxun.ECDemo_logout".equals(intent.getAction())) {
            Intent out = new Intent(this, LauncherActivity.class);

            // Shared preferences are cleared before the launcher opens; CLEAR_TOP closes any
            // activities above an existing launcher instance.
            DataCleanManager.cleanSharedPreference(context);
            dismissPostingDialog();
            out.putExtra("fromActivity", SettingsActivity.class.getSimpleName());
            out.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(out);
            finish();
        }
    }

    private void dismissPostingDialog() {
        // Makes the call harmless when no dialog was created or it is already hidden.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        // Dropping the reference lets a later logout create a fresh dialog.
        mPostingdialog = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                hideSoftKeyboard();
                finish();
                break;

            case R.id.setting_password:
                Intent intent = new Intent(SettingsActivity.this,FixPasswordActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Handles a tapped toggle by tag (0 sound, 1 vibration, 2 online). Any other tag does nothing,
     * and a null item returns early.
     */
    protected void updateNewMsgNotification(int tag) {

        try {

            if (0 == tag) {
                if (mSettingSound == null) {
                    return;
                }
                // The item is toggled first and its new checked state is then saved, so the stored
                // value always matches what is shown.
                mSettingSound.toggle();

                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND, mSettingSound.isChecked(), true);
                LogUtil.d(TAG, "com.yuntongxun.ecdemo_new_msg_sound "
                        + mSettingSound.isChecked());
            } else if (1 == tag) {
                if (mSettingShake == null) {
                    return;
                }
                mSettingShake.toggle();
                ECPreferences.savePreference(ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE, mSettingShake.isChecked(), true);
                LogUtil.d(TAG, "com.yuntongxun.ecdemo_new_msg_sound "
                        + mSettingSound.isChecked());
            } else if (2 == tag) {
                if (mSettingOnline == null) {
                    return;
                }
                // For non-technicians the switch is left unchanged and a toast explains why.
                if(!(isJs == 1)){
                    ToastUtil.showMessage("您不是技师,没有此项功能");
                    return;
                }
                mSettingOnline.toggle();//修改后的状态
                // This must be saved before the request is built, because getParams reads
                // lineState from this preference and not from the switch.
                FreebarSharedPreferences.saveData(getApplicationContext(), "com.yuntongxun.ecdemo_whether_online", mSettingOnline.isChecked());

                // Without this, getParams would return null and no lineState would be sent.
                sendFlag = 1;
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().modifyJsLineState( getParams(-1)), false, this, this);
            }

        } catch (InvalidClassException e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reads the sound and vibration preferences on every resume, so values changed
        // elsewhere are shown.
        initSettings();
        initActivityState();
    }

    private void initSettings() {
        initNewMsgNotificationSound();
        initNewMsgNotificationShake();
    }

    private void initActivityState() {
        ClientUser clientUser = CCPAppManager.getClientUser();
        if (clientUser != null) {
            ContactSqlManager.getContact(clientUser.getUserId());
        }
    }

    private final View.OnClickListener mSettingSwitchClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Only the confirm button starts logout, with reconnect set to false; the other button
            // is passed null.
            ECAlertDialog buildAlert = ECAlertDialog
                    .buildAlert(SettingsActivity.this,
                            R.string.settings_logout_warning_tip, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    handleLogout(false);
                                }
                            });
            buildAlert.setTitle(R.string.settings_logout);
            buildAlert.show();
        }
    };
    /**
     * Shows a progress dialog that stays up until handleReceiver dismisses it. It then signs out
     * of QQ and push, empties two preference files, deletes all login records, ends the analytics
     * profile, logs out of the SDK, clears the client user and finally logs out of the live SDK.
     */
    private void handleLogout(boolean reconnect) {

        mPostingdialog = new ECProgressDialog(this, R.string.posting_logout);
        mPostingdialog.show();

        if (mTencent.isSessionValid())

        {
            mTencent.logout(getApplicationContext());
        }

        mTencent.logout(getApplicationContext());
        JPushInterface.stopPush(getApplicationContext());


        SharedPreferences sp = getSharedPreferences("save_file_name",Context.MODE_PRIVATE);
        FreebarSharedPreferences.removeAll(sp);
        SharedPreferences spUser = getSharedPreferences("com.yuntongxun.ecdemo_preferences",Context.MODE_PRIVATE);
        FreebarSharedPreferences.removeAll(spUser);
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        // Once this runs, initView's get(0) would fail until a new login record is stored.
        if(loginDao !=null){
            loginDao.deleteAll();
        }

        MobclickAgent.onProfileSignOff();

        SDKCoreHelper.logout(reconnect);
        CCPAppManager.setClientUser(null);
        //清除sp
        DataCleanManager.cleanSharedPreference(this);

        InKeSdkPluginAPI.logout();
    }
    private void initNewMsgNotificationSound() {
        if (mSettingSound == null) {
            return;
        }
        mSettingSound.setVisibility(View.VISIBLE);
        // When the key is unset, the setting's declared default is used.
        boolean shakeSetting = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SOUND.getDefaultValue());
        mSettingSound.setChecked(shakeSetting);
    }


    private void initNewMsgNotificationShake() {
        if (mSettingShake == null) {
            return;
        }
        mSettingShake.setVisibility(View.VISIBLE);
        // Same pattern as the sound item, using the vibration key.
        boolean shakeSetting = ECPreferences.getSharedPreferences().getBoolean(
                ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getId(),
                (Boolean) ECPreferenceSettings.SETTINGS_NEW_MSG_SHAKE.getDefaultValue());
        mSettingShake.setChecked(shakeSetting);
    }


    /**
     * Logs the push tag/alias result: code 0 as success and 6002 at info level, with any other
     * code logged as an error.
     */
    private TagAliasCallback mAliasCallback = new TagAliasCallback() {

        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            String logs;
            switch (code) {
                case 0:
                    logs = "Set tag and alias success";
                    Log.i(TAG, logs);
                    break;
                case 6002:
                    Log.i(TAG,"绑定错误码：6002");
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }

        }

    };


    /**
     * Returns null while sendFlag is 0. Otherwise it sends lineState 1 or 0 from the saved
     * preference (default false) plus jsId. For example, a saved true with userId 16 gives
     * lineState 1 and jsId 16.
     */
    public RequestObject getParams(int type) {
        if(sendFlag == 0){
            return null;
        }
        //        lineState 1在线  0 离线
        RequestObject requestObject = null;
        JSONObject params = new JSONObject();
        boolean settings =  (Boolean) FreebarSharedPreferences.getData(getApplicationContext(), "com.yuntongxun.ecdemo_whether_online",false);

        if(settings){
            params.put("lineState",1);
        }else {
            params.put("lineState",0);
        }
        params.put("jsId",userId);

        // With sendFlag 1, getRequestURL picks the modifyJsLineState path.
        requestObject = new RequestObject(getRequestURL());
        requestObject.setBusinessParam(params.toString());

        return requestObject;
    }

    /**
     * The choice depends only on sendFlag: 0 gives the query path with userId appended twice, and
     * any other value gives the modify path.
     */
    public String getRequestURL() {
        if(sendFlag == 0){
            return CommonConstants.SERVER_HOST_URL + "applymanager/getjslinestate/{userId}/{jsId}" + userId+"/"+userId;
        }
        return CommonConstants.SERVER_HOST_URL + "applymanager/modifyJsLineState";
    }
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);

        // An empty body returns quietly, with no toast.
        ResponseObject responseOrder = response.body();
        if (responseOrder == null) {
            return;
        }
        int resultCode = responseOrder.getResponseStatus();
        if (resultCode == 1) {
            // Only the query reply is applied; a modify reply is only checked for status 1.
            if(sendFlag==0){
                    String jsonStr = responseOrder.getBusinessParam();
//                {"jsId":16,"lineState":0}
                try {
                    // For example, {"jsId":16,"lineState":0} unchecks the switch. Values other
                    // than 0 or 1 leave it as is, but it is still saved below.
                    org.json.JSONObject json = new org.json.JSONObject(jsonStr);
                    int online = json.getInt("lineState");
                    if(online == 1){
                        mSettingOnline.setChecked(true);
                    }else if(online == 0){
                        mSettingOnline.setChecked(false);
                    }

                    // Caches the server state, so the next initView shows it before any reply
                    // arrives.
                    FreebarSharedPreferences.saveData(getApplicationContext(), "com.yuntongxun.ecdemo_whether_online", mSettingOnline.isChecked());
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }else{
            // Any status other than 1 shows this failure toast, whichever request was sent.
            ToastUtil.showMessage("获取网络请求失败");
        }
    }
}
