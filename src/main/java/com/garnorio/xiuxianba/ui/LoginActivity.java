/*
 * Signs a user in by phone and password, QQ or WeChat, then logs the same identity into the IM SDK
 * and saves the account. Every path ends in a server request whose callback is onResponse.
 * sendType (1 for phone, 2 for QQ/WeChat) picks both the body built by getRequestParams and how
 * the reply is read. A successful reply fills logvo or wq and starts the IM SDK; the SDK connect
 * broadcast, handled in handleReceiver, then saves the account, sets the push alias and closes the
 * screen. QQ results come back through onActivityResult into the Tencent listeners, while WeChat
 * results arrive as a local broadcast.
 */
package com.garnorio.xiuxianba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.PersonVo;
import com.garnorio.xiuxianba.vo.WXLoginVo;
import com.garnorio.xiuxianba.vo.WxQqLoginVo;
import com.garnorio.xiuxianba.widget.CanSeeEditText;
import com.garnorio.xiuxianba.widget.ClearEditText;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.wekin.focus.ButtonEnableWatcher;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LoginActivity extends ECSuperActivity implements View.OnClickListener {
    private static final String TAG = LoginActivity.class.getSimpleName();
    /**
     * While 0, onResume dismisses the posting dialog; the QQ and WeChat paths set it to 1 so that
     * coming back from those apps keeps the dialog up, and nothing here sets it back to 0.
     */
    private int dialogShow;
    private ClearEditText etPhone;
    private Button tvLogin;
    private String mobile;
    private String pass;
    /**
     * 0 until a login starts, then 1 for phone or 2 for QQ/WeChat; getRequestParams and onResponse
     * both read it, so it must be set before the request is built.
     */
    private int sendType = 0;
    private ECProgressDialog mPostingdialog;
    private TextView tv_forget;
    private CanSeeEditText etPwd;
    private LinearLayout ll_qq;
    private LinearLayout ll_wx;
    private LinearLayout LL_phone;
    private PersonVo logvo;
    private IWXAPI iwxapi;
    private UserInfo qqInfo;
    /**
     * Filled by a successful QQ/WeChat reply, as logvo is by a phone reply; saveAccount saves
     * whichever is non-null.
     */
    private WxQqLoginVo wq;
    /**
     * Raw QQ profile JSON, forwarded to the binding screen when the server answers status 2.
     */
    private String qqLoginInfo;
    private WXLoginVo wxLoginVo;
    /**
     * Static, so the open ids, the Tencent instance and the QQ token outlive a single instance of
     * this activity; each third-party path clears the other provider's id before its request is
     * built.
     */
    private static String qq_openId;
    private static String wx_openId;
    private static Tencent mTencent;
    private static String expires;
    private static String token;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitlebar();
        initView();
        initReceiver();
    }

    /**
     * 广播注册
     */
    private void initReceiver() {
        // Two channels: the SDK connect action, which handleReceiver checks for, and a local
        // broadcast carrying the WeChat auth result to wxLoginReceiver.
        registerReceiver(new String[]{"com.yuntongxun.Intent_Action_SDK_CONNECT"});
        LocalBroadcastManager.getInstance(this).registerReceiver(wxLoginReceiver, new IntentFilter("WX_BORDCAST_RECEIVER"));

    }


    private void initTitlebar() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.login);
    }

    /**
     * 初始化视图
     */
    private void initView() {
        dialogShow = 0;
        // Both SDK clients are set up here, before any click can use them; WeChat must be
        // registered before sendReq.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", true);
        iwxapi.registerApp("YOUR_WX_APP_ID");
        tvLogin = (Button) findViewById(R.id.btn_login);
        ll_qq = (LinearLayout) findViewById(R.id.login_qq);
        ll_wx = (LinearLayout) findViewById(R.id.login_wx);
        LL_phone = (LinearLayout) findViewById(R.id.login_phone);
        tv_forget = (TextView) findViewById(R.id.forget_password);

        etPhone = (ClearEditText) findViewById(R.id.et_phone);
        etPwd = (CanSeeEditText) findViewById(R.id.et_password);
        tvLogin.setOnClickListener(this);
        ll_qq.setOnClickListener(this);
        ll_wx.setOnClickListener(this);
        LL_phone.setOnClickListener(this);
        tv_forget.setOnClickListener(this);

        new ButtonEnableWatcher(tvLogin, etPhone, etPwd);
        mPostingdialog = new ECProgressDialog(this, R.string.login_posting);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skipped once a third-party login has started, so the dialog shown for it survives the
        // return to this screen.
        if (dialogShow == 0) {
            dismissPostingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the local registration in initReceiver.
        if (wxLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(wxLoginReceiver);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_login: {
                hideSoftKeyboard();
                // Set before getRequestParams runs, so the phone/password body is built.
                sendType = 1;
                RetrofitProgressDialog.showProgressDialog(this);
                Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().login(getRequestParams());
                // The reply is handled in onResponse under the phone branch.
                call.enqueue(this);
                break;
            }
            case R.id.forget_password:
                Intent intent = new Intent(this, ResetPasswordOne.class);
                startActivity(intent);
                break;
            case R.id.login_qq: {
                Log.e(TAG, "onClick:login_qq ");
                // Clearing the WeChat id means getRequestParams sends only the QQ id.
                wx_openId = null;
                sendType = 2;
                // An existing session is logged out first, so each tap runs a fresh QQ login whose
                // result reaches qqListener through onActivityResult.
                if (!mTencent.isSessionValid()) {
                    mTencent.login(this, "all", qqListener);
                } else {
                    mTencent.logout(getApplicationContext());
                    mTencent.login(this, "all", qqListener);
                }
                ToastUtil.showMessage("正在启动QQ,请稍后.");
                break;
            }
            case R.id.login_wx:
                // Rebuilt only if missing; an absent WeChat app ends the click with a toast.
                if (iwxapi == null) {
                    iwxapi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
                }
                if (!iwxapi.isWXAppInstalled()) {
                    Toast.makeText(this, "请先安装微信应用", Toast.LENGTH_SHORT).show();
                    return;
                }
                SendAuth.Req req = new SendAuth.Req();
                req.scope = "snsapi_userinfo";
                req.state = "wechat_sdk_demo_test";
                // No reply comes back here; the auth result arrives later through wxLoginReceiver,
                // which sets sendType itself.
                iwxapi.sendReq(req);
                ToastUtil.showMessage("正在启动微信,请稍后.");
                break;
            case R.id.login_phone:
                startActivity(new Intent(this, RegisterStepOne.class));
                break;

            default:
                break;
        }

    }

    /**
     * 登陆参数
     */
    public RequestObject getRequestParams() {
        // Returns null when sendType is neither 1 nor 2. For QQ/WeChat only non-empty ids are
        // added, e.g. after a WeChat broadcast with openid "abc" the body is {"openid_wx":"abc"}.
        RequestObject rq = null;
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        if (sendType == 1) {
            mobile = etPhone.getText().toString().trim();
            pass = etPwd.getText().toString().trim();
            jsonObject.put("phonenumber", mobile);
            jsonObject.put("password", pass);
            rq = new RequestObject("entrance/login");
            rq.setBusinessParam(jsonObject.toString());
        } else if (sendType == 2) {
            if (!CommonUtil.isEmpty(qq_openId)) {
                jsonObject.put("openid_qq", qq_openId);
            }
            if (!CommonUtil.isEmpty(wx_openId)) {
                jsonObject.put("openid_wx", wx_openId);
            }
            rq = new RequestObject("entrance/weiXinOrQqLogin");
            rq.setBusinessParam(JSONUtil.toJson(jsonObject));
        }
        return rq;
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {
        //get error code
        int error = intent.getIntExtra("error", -1);
        // The error extra defaults to -1 when absent.
        String action = intent.getAction();
        //连接到底SDK通知
        if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(action)) {

            // Success needs both CONNECT_SUCCESS and error 200; -1 shows a toast; any other code
            // leaves the dialog as it is.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                dismissPostingDialog();
                try {
                    // The account is saved before finish so the stored login exists once this
                    // screen closes.
                    saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                finish();
            } else if (error == -1) {
                ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
                dismissPostingDialog();
            }
        }
    }

    private void saveAccount() throws InvalidClassException {
        // If both logvo and wq are set, both branches run in this order.
        if (logvo != null) {
            CommonUtil.saveLoginAccount(getApplicationContext(), mobile, null, logvo);
            JPushInterface.resumePush(getApplicationContext());
            // The alias is the xid as text; the outcome is only logged by mAliasCallback.
            JPushInterface.setAlias(getApplicationContext(), logvo.getXid() + "", mAliasCallback);
        }
        if (wq != null) {
            CommonUtil.saveLoginAccount(getApplicationContext(), mobile, wq, null);
            JPushInterface.resumePush(getApplicationContext());
            JPushInterface.setAlias(getApplicationContext(), wq.getXid() + "", mAliasCallback);
        }
    }

    /** Shows the posting dialog, made again if a dismiss released it. */
    private void showPostingDialog() {
        if (mPostingdialog == null) {
            mPostingdialog = new ECProgressDialog(this, R.string.login_posting);
        }
        mPostingdialog.show();
    }

    private void dismissPostingDialog() {
        // Returns early when there is nothing showing; afterwards the reference is dropped, so
        // showPostingDialog builds a new dialog.
        if (mPostingdialog == null || !mPostingdialog.isShowing()) {
            return;
        }
        mPostingdialog.dismiss();
        mPostingdialog = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ SDK request codes
        if (requestCode == 11101
                || requestCode == 10102) {
            // Hands QQ login results to qqListener, which leads to initLoginID.
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // Request code 1 is the binding screen started from onResponse.
        if (requestCode == 1) {
            dismissPostingDialog();
        }
    }

    /**
     * Runs only after BaseUiListener has rejected null and empty responses; shows the dialog and
     * marks dialogShow before reading the token.
     */
    private IUiListener qqListener = new BaseUiListener() {
        @Override
        protected void doComplete(JSONObject values) {
            showPostingDialog();
            dialogShow = 1;
            Log.e(TAG, "doComplete: 111");
            initLoginID(values);
        }
    };

    private void initLoginID(JSONObject values) {
        Log.e(TAG, "initLoginID: ");
        try {
            // Only ret 0 counts as success; a missing key throws JSONException and shows the error
            // toast.
            if (values.getInt("ret") == 0) {
                token = values.getString("access_token");
                expires = values.getString("expires_in");
                qq_openId = values.getString("openid");
                FreebarSharedPreferences.saveData(getApplicationContext(), "qq_open_id", qq_openId);
                // Open id and token go onto mTencent before getuserInfo, because UserInfo is built
                // from mTencent.getQQToken().
                mTencent.setOpenId(qq_openId);
                mTencent.setAccessToken(token, expires);
                getuserInfo();
            } else {
                ToastUtils.toast(getApplicationContext(), "QQ登录失败，请重新尝试登录");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.toast(getApplicationContext(), "QQ登录异常，请重新尝试登录");
        }
    }

    private IUiListener getQQinfoListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "onComplete: xxxxxxxxxxxxxx");
            try {
                JSONObject jsonObject = (JSONObject) response;
                Log.e("qq用户信息", jsonObject.toString());
                // Kept so a status 2 reply can pass the profile to the binding screen.
                qqLoginInfo = response.toString();
                if (qqLoginInfo == null) {
                    ToastUtils.toast(getApplicationContext(), "登录失败");
                } else {
                    //检测第三方登录信息
                    Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().loginWithQQWX(getRequestParams());
                    // sendType is already 2 from the QQ click, so getRequestParams sends the QQ
                    // open id.
                    call.enqueue(LoginActivity.this);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onError(UiError uiError) {
            Log.e(TAG, "onError: ");
            // Dismissing here lets a failed or cancelled profile fetch close the dialog opened in
            // doComplete.
            dismissPostingDialog();
        }

        @Override
        public void onCancel() {
            dismissPostingDialog();
        }
    };

    /**
     * 获取用户信息
     */
    private void getuserInfo() {
        Log.e(TAG, "getuserInfo: ");
        // Built from the token set in initLoginID; the profile arrives in getQQinfoListener.
        qqInfo = new UserInfo(this, mTencent.getQQToken());
        qqInfo.getUserInfo(getQQinfoListener);
    }

    /**
     * Base for QQ login results: onComplete filters out null and empty JSON with a toast and
     * passes the rest to doComplete, which subclasses override.
     */
    private class BaseUiListener implements IUiListener {
        protected void doComplete(JSONObject values) {
            Log.e(TAG, "doComplete: 222");
        }

        @Override
        public void onComplete(Object response) {
            Log.e(TAG, "onComplete: ");
            if (null == response) {
                ToastUtils.toast(LoginActivity.this, "登录失败");
                return;
            }
            JSONObject jsonResponse = (JSONObject) response;
            if (null != jsonResponse && jsonResponse.length() == 0) {
                ToastUtils.toast(LoginActivity.this, "登录失败");
                return;
            }
            doComplete((JSONObject) response);
        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {
            // A valid session is ended on cancel, so the next QQ tap starts clean.
            if (mTencent.isSessionValid()) {
                mTencent.logout(getApplicationContext());
            }
        }
    }

    /**
     * Receives the WeChat auth result; a non-empty openid becomes the only id sent, and sendType
     * is set to 2 here because the WeChat click does not set it.
     */
    public BroadcastReceiver wxLoginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The extra is read without a null check, so the broadcast must carry a WXLoginVo
            // under "wxloginVo".
            wxLoginVo = (WXLoginVo) intent.getSerializableExtra("wxloginVo");
            String openId = wxLoginVo.getOpenid();
            if (!TextUtils.isEmpty(openId)) {
                wx_openId = openId;
                qq_openId = null;
                sendType = 2;
                showPostingDialog();
                dialogShow = 1;
                Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().loginWithQQWX(getRequestParams());
                call.enqueue(LoginActivity.this);
            } else {
                ToastUtil.showMessage("微信登录失败,请重新尝试.", Toast.LENGTH_LONG);
            }
        }
    };
    /**
     * Code 0 logs success, 6002 is logged at info level, and any other code is logged as an error.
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
                    Log.i(TAG, "绑定错误码：6002");
                    break;

                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
            }
        }

    };

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_login;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * 返回数据
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        // A null body dismisses the posting dialog and stops; otherwise sendType decides how
        // responseStatus is read.
        super.onResponse(call, response);
        ResponseObject result = response.body();
        if (result == null) {
            dismissPostingDialog();
            return;
        }
        int responseStatus = result.getResponseStatus();
        if (sendType == 1) {
            //登陆成功
            if (1 == responseStatus) {
                // On status 1 the reply becomes logvo, which saveAccount later stores.
                logvo = JSONUtil.fromJson(result.getBusinessParam(), PersonVo.class);
                LogUtil.e(TAG, "登陆者信息" + logvo.toString());
                LogUtil.e(TAG, logvo.toString());
                LogUtil.e(TAG, "业务服务器登录成功, 开始登录IM服务器");
                // The IM user is keyed by the phone number typed for this login.
                ClientUser clientUser = new ClientUser(mobile);
                clientUser.setAppKey("YOUR_IM_APP_KEY");
                nickname = logvo.getNickname();
                clientUser.setUserName(logvo.getNickname());
                clientUser.setAppToken("YOUR_IM_APP_TOKEN");
                clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
                CCPAppManager.setClientUser(clientUser);
                // The IM connect result comes back as the SDK connect broadcast handled in
                // handleReceiver.
                SDKCoreHelper.init(getApplicationContext(), ECInitParams.LoginMode.FORCE_LOGIN);
                if (logvo != null) {
                    MobclickAgent.onProfileSignIn(logvo.getXid() + "");
                } else {
                    MobclickAgent.onProfileSignIn("-0");
                }
            } else {
                // Any status other than 1 shows the server's message.
                Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
            }
        } else if (sendType == 2) {
            if (1 == responseStatus) {
                String jsonParamStr = result.getBusinessParam();
                if (jsonParamStr != null) {
                    wq = JSONUtil.fromJson(jsonParamStr, WxQqLoginVo.class);
                    LogUtil.e("Xiuxianba", "业务服务器登录成功, 开始登录IM服务器");
                    // mobile is taken from the reply so saveAccount stores the bound phone number
                    // for QQ/WeChat logins too.
                    mobile = wq.getPhonenumber();
                    showPostingDialog();
                    ClientUser clientUser = new ClientUser(wq.getPhonenumber());
                    clientUser.setAppKey("YOUR_IM_APP_KEY");
                    nickname = wq.getNickname();
                    clientUser.setUserName(wq.getNickname());
                    clientUser.setAppToken("YOUR_IM_APP_TOKEN");
                    clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
                    CCPAppManager.setClientUser(clientUser);
                    SDKCoreHelper.init(LoginActivity.this, ECInitParams.LoginMode.FORCE_LOGIN);
                    if (wq != null) {
                        MobclickAgent.onProfileSignIn("login_qq", wq.getXid() + "");
                    } else {
                        MobclickAgent.onProfileSignIn("login_qq", "-0");
                    }
                }
            } else if (2 == responseStatus) {
                //还未绑定
                Intent intent = new Intent(getApplicationContext(), BindLoginAccountActivity.class);
                // Status 2 opens the binding screen with the WeChat result and the QQ profile; its
                // request code 1 dismisses the dialog in onActivityResult.
                intent.putExtra("wx_login", wxLoginVo);
                intent.putExtra("qqinfo", qqLoginInfo);
                startActivityForResult(intent, 1);
            } else if (-1 == responseStatus) {
                ToastUtils.toast(getApplicationContext(), "登录失败");
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
