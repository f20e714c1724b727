/*
 * Binds a phone number to a WeChat or QQ login by confirming an SMS verification code, then signs
 * the user in. The shared field sendType selects the step: 0 requests a code and 1 binds.
 * getRequestURL, getParams and onResponse all branch on it, so it must be set before each enqueue.
 * The code returned by the server is kept and compared locally with what the user types before the
 * bind call is sent. A successful bind starts the IM SDK login. The SDK connect broadcast then
 * reaches handleReceiver, which saves the account, sets the push alias and opens HomeActivity. A
 * 60-second countdown keeps the code button disabled between requests.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.HomeActivity;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.Util;
import com.garnorio.xiuxianba.vo.GetBusinessParam;
import com.garnorio.xiuxianba.vo.QQInfoVo;
import com.garnorio.xiuxianba.vo.WXLoginVo;
import com.garnorio.xiuxianba.vo.WxQqLoginVo;
import com.umeng.analytics.MobclickAgent;
import com.wekin.focus.ButtonEnableWatcher;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.dialog.ECProgressDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.core.ClientUser;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECInitParams;

import java.io.InvalidClassException;
import java.util.Set;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentBindOld extends FragmentXiuxianba implements View.OnClickListener {
    private static final String TAG = FragmentBindOld.class.getSimpleName();
    private Button btnOk;
    private Button obtainVerificationCodeBtn;
    private EditText telephoneNumEt, verificationCodeEt;

    /**
     * Set true on every countdown tick and false when the countdown finishes.
     */
    private boolean isNextButtonEnable;
    /**
     * Verification code from the last successful code response; stays null until one arrives, so
     * any input fails the comparison in onClick.
     */
    private String validateCode;
    /**
     * 0 means the request in flight is for a verification code, 1 means it is the bind call;
     * onResponse branches on this value.
     */
    private int sendType = 0;
    /**
     * Login result of the bind call; handleReceiver ignores every broadcast while this is null.
     */
    private WxQqLoginVo logvo;
    private ECProgressDialog mPostingdialog;
    private String loginStr;
    private String wxLogin;
    private String qqinfo;
    private QQInfoVo infovo;
    private WXLoginVo login;
    /**
     * Non-null only while a countdown runs; the phone watcher keeps the code button disabled while
     * it exists.
     */
    private ObtainVerifyCodeCountDownTimer downTimer;

    public String getWxLogin() {
        return wxLogin;
    }

    /**
     * Must be called before the view is created, because initView parses this string into login.
     */
    public void setWxLogin(String wxLogin) {
        this.wxLogin = wxLogin;
    }

    public String getQqinfo() {
        return qqinfo;
    }

    /**
     * A value that is neither empty nor the literal "null" makes getParams send QQ identifiers
     * instead of WeChat ones.
     */
    public void setQqinfo(String qqinfo) {
        this.qqinfo = qqinfo;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alligator_bind_old, null);
        // 注册广播监听
        registerReceiver(new String[]{
                "com.yuntongxun.Intent_Action_SDK_CONNECT"
        });
        initView(layout);
        registerLister();
        return layout;
    }

    private void initView(View v) {
        // Parsed before the views exist; login stays null when no WeChat data was set, and
        // getParams then sends no WeChat identifiers.
        login = JSONUtil.fromJson(wxLogin, WXLoginVo.class);
        btnOk = (Button) v.findViewById(R.id.btn_bind);
        telephoneNumEt = (EditText) v.findViewById(R.id.telephone_num_et);
        verificationCodeEt = (EditText) v.findViewById(R.id.verification_code_et);
        obtainVerificationCodeBtn = (Button) v.findViewById(R.id.obtain_verification_code_btn);
        // Stays disabled until the phone watcher sees a valid 11-digit number.
        obtainVerificationCodeBtn.setEnabled(false);
        btnOk.setOnClickListener(this);
        btnOk.setEnabled(false);
        new ButtonEnableWatcher(btnOk, telephoneNumEt, verificationCodeEt);
    }

    private void registerLister() {
        obtainVerificationCodeBtn.setOnClickListener(this);
        telephoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNum = s.toString();
                int length = phoneNum.length();
                // Validation runs only at exactly 11 characters. With 10 characters the button is
                // simply disabled; 11 characters that fail isMobileNO also show a format toast.
                if (11 == length) {
                    boolean isMobile = Util.isMobileNO(phoneNum);
                    if (isMobile) {
                        obtainVerificationCodeBtn.setClickable(true);
                        // Retyping the number during a countdown does not re-enable the button,
                        // because downTimer is still set.
                        obtainVerificationCodeBtn.setEnabled(downTimer == null);
                    } else {
                        obtainVerificationCodeBtn.setEnabled(false);
                        ToastUtils.toast(getActivity(), R.string.phone_illegal_format);
                    }
                } else {
                    obtainVerificationCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.obtain_verification_code_btn:
                Util.hideSoftKeyboard(getActivity());
                // Set before enqueue so the callback handles the response as a code request.
                sendType = 0;
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getVerCodeforGetpw(telephoneNumEt.getText().toString().trim()), true, this, getContext());
                obtainVerificationCodeBtn.setText(R.string.obtaining_verification_code);
                // Stays disabled until onResponse or onFailure restores it, or until the countdown
                // ends.
                obtainVerificationCodeBtn.setEnabled(false);
                break;
            case R.id.btn_bind:
                Util.hideSoftKeyboard(getActivity());
                String input = verificationCodeEt.getText().toString().trim();
                // The code is checked only against the value the server returned; a mismatch shows
                // an error and no bind request is sent.
                if (!input.equals(validateCode)) {
                    ToastUtils.toast(getActivity(),"验证码输入错误");
                } else {
                    sendType = 1;
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().bindOldPhone(getParams(-1)), true, this, getContext());

                }
        }
    }

    /**
     * Builds a body only for the bind step (sendType 1); for any other value it returns null. The
     * QQ branch takes precedence and reads the QQ openid from shared preferences with an empty
     * unionid. Otherwise the WeChat openid and unionid are sent if login was parsed. loginStr
     * records which login type is used, for the sign-in analytics in onResponse.
     */
    public RequestObject getParams(int type) {
        RequestObject object = null;
        if (sendType == 1) {
            loginStr = "login_wx";
            JSONObject jb = new JSONObject();
            jb.put("phoneNumber", telephoneNumEt.getText().toString().trim());
            if (qqinfo != null && !qqinfo.equals("") && !qqinfo.equals("null")) {
                loginStr = "login_qq";
                String qq_openid = (String) FreebarSharedPreferences.getData(getActivity().getApplicationContext(), "qq_open_id", "");
                jb.put("openid_qq", qq_openid);
                jb.put("unionid", "");
            } else {
                if (login != null) {
                    jb.put("openid_wx", login.getOpenid());
                    jb.put("unionid", login.getUnionid());
                }
            }
            object = new RequestObject(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(jb));
        }

        return object;
    }

    /**
     * sendType 0 puts the trimmed phone number into the code-request path; sendType 1 returns the
     * bind endpoint; any other value yields null.
     */
    public String getRequestURL() {
        String url = null;
        if (sendType == 0) {
            String number = telephoneNumEt.getText().toString().trim();
            url = CommonConstants.SERVER_HOST_URL + "entrance/getValidateCode/forGetpw/" + number + "/20160817";
        } else if (sendType == 1) {
            url = CommonConstants.SERVER_HOST_URL + "entrance/bindOldPhone";
        }


        return url;
    }

    private void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            // Clearing the reference after dismissing makes repeated calls no-ops.
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }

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

    /**
     * Persists the account under the phone number, then sets the push alias to the user's xid and
     * resumes push. It needs logvo, which is set only by a successful bind response.
     */
    private void saveAccount() throws InvalidClassException {
        CommonUtil.saveLoginAccount(getActivity(), telephoneNumEt.getText().toString().trim(), logvo, null);
        JPushInterface.setAlias(getActivity(), "" + logvo.getXid(), mAliasCallback);
        JPushInterface.resumePush(getActivity());
    }


    @Override
    protected void handleReceiver(Context context, Intent intent) {


        if (logvo != null) {
            int error = intent.getIntExtra("error", -1);
            if ("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
                // Success needs both the SDK reporting CONNECT_SUCCESS and an error extra of 200.
                if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                    // 登陆成功，保存账号
                    dismissPostingDialog();
                    try {
                        saveAccount();
                    } catch (InvalidClassException e) {
                        e.printStackTrace();
                    }
                    Intent intentSucess = new Intent("LOGIN_SUCESS");
                    intentSucess.putExtra("userId", telephoneNumEt.getText().toString().trim());
                    getActivity().sendBroadcast(intentSucess);
                    FreebarSharedPreferences.saveData(getActivity(), "phonenumber", telephoneNumEt.getText().toString().trim());
                    startActivity(new Intent(getActivity(), HomeActivity.class));
                    // Finishing the host activity leaves HomeActivity as the destination after
                    // login.
                    getActivity().finish();

                } else {
                    // 登陆失败
                    if (intent.hasExtra("error")) {
                        // For error 100 it returns without dismissing, so the progress dialog
                        // stays up until a later broadcast.
                        if (100 == error) {
                            return;
                        }

                        // The -1 default applies only when the extra is present with that value,
                        // because of the hasExtra check above.
                        if (error == -1) {

                            ToastUtil.showMessage("请检查登陆参数是否正确[" + error + "]");
                        } else {
                            dismissPostingDialog();
                        }
                    }
                    // Every failure path other than error 100 ends with the dialog dismissed.
                    dismissPostingDialog();
                }
            }
        }

    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // With no body, a code request puts the button back to its idle text and state; a bind
        // request just returns.
        if (result == null) {
            if (sendType == 0) {
                obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                obtainVerificationCodeBtn.setClickable(true);
                obtainVerificationCodeBtn.setEnabled(true);
            }
            return;
        }
        int responseStatus = result.getResponseStatus();
        String jsonParamStr = result.getBusinessParam();
        if (sendType == 0) {
            // On success the code is stored for the comparison in onClick, and a 60000 ms
            // countdown ticking every 1000 ms starts.
            if (1 == responseStatus) {
                GetBusinessParam jsonParam = JSONUtil.fromJson(jsonParamStr, GetBusinessParam.class);
                validateCode = jsonParam.getValidateCode();
                obtainVerificationCodeBtn.setClickable(true);
                downTimer = new ObtainVerifyCodeCountDownTimer(60 * 1000, 1000);
                downTimer.start();
            } else {
                Toast.makeText(getActivity(), result.getResponseMsg(), Toast.LENGTH_LONG).show();
                LogUtil.e("Xiuxianba", result.getResponseMsg());
                obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                obtainVerificationCodeBtn.setClickable(true);
                obtainVerificationCodeBtn.setEnabled(true);
            }
        } else if (sendType == 1) {
            if (1 == responseStatus) {
                // Bind success: the user data is parsed, an IM client user is built, the progress
                // dialog is shown and the SDK is started with FORCE_LOGIN. The result comes back
                // later as a broadcast to handleReceiver.
                if (jsonParamStr != null) {
                    logvo = JSONUtil.fromJson(jsonParamStr, WxQqLoginVo.class);
                    LogUtil.e("Xiuxianba", "业务服务器登录成功, 开始登录IM服务器");
                    ClientUser clientUser = new ClientUser(telephoneNumEt.getText().toString().trim());
                    clientUser.setAppKey("YOUR_APP_KEY");
                    clientUser.setUserName(logvo.getNickname());
                    clientUser.setAppToken("YOUR_APP_TOKEN");
                    clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
                    CCPAppManager.setClientUser(clientUser);
                    mPostingdialog = new ECProgressDialog(getActivity(), R.string.login_posting);
                    mPostingdialog.show();
                    SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
                    if (logvo != null) {
                        // Analytics sign-in uses the loginStr chosen in getParams and the user's
                        // xid.
                        MobclickAgent.onProfileSignIn(loginStr, logvo.getXid() + "");
                    } else {
                        MobclickAgent.onProfileSignIn(loginStr, "0");
                    }
                } else if (-1 == responseStatus) {
                    Toast.makeText(getActivity(), result.getResponseMsg(), Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(getActivity(), result.getResponseMsg(), Toast.LENGTH_LONG).show();
                }

            } else {
                // For a failed bind, a toast appears only when the status is -1.
                if (-1 == responseStatus) {
                    ToastUtils.toast(getActivity(), result.getResponseMsg());
                }
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cancelling keeps onTick and onFinish from touching the views after the fragment is gone.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A network failure for either step restores the code button.
        obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        obtainVerificationCodeBtn.setClickable(true);
        obtainVerificationCodeBtn.setEnabled(true);
    }

    /**
     * Keeps its own remaining time by subtracting the interval on each tick instead of using
     * millisUntilFinished. With 60000 and 1000, the first tick leaves 59000 and shows 59.
     */
    private class ObtainVerifyCodeCountDownTimer extends CountDownTimer {
        private long countDownInterval;
        private long validMillisInFuture;

        public ObtainVerifyCodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            this.validMillisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Clearing downTimer lets the phone watcher enable the button again.
            downTimer = null;
            isNextButtonEnable = false;
            obtainVerificationCodeBtn.setClickable(true);
            obtainVerificationCodeBtn.setEnabled(true);
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            isNextButtonEnable = true;
            validMillisInFuture = validMillisInFuture - countDownInterval;
            // getString needs an attached fragment, so the label is updated only while isAdded()
            // is true.
            if (isAdded())
                obtainVerificationCodeBtn.setText(String.format(getString(R.string.please_input_verification_code), (validMillisInFuture / 1000)));
        }
    }
}
