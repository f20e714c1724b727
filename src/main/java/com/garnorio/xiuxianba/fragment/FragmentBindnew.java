/*
 * Binds a phone number to an account that arrives with WeChat or QQ login data, then logs the user
 * into the messaging SDK and opens the home screen. A background thread fetches the WeChat profile
 * into jsonInfo. The user can request an SMS code once an 11-digit mobile number is typed. On the
 * bind button the code and birthday are checked, an invite code is validated if one was entered,
 * and then the bind request is posted. Every server reply lands in onResponse and is read
 * according to sendType (0 code request, 1 bind, 2 invite check), so that field is set before each
 * enqueue. A successful bind stores the returned account in wq, and only then does the SDK connect
 * broadcast in handleReceiver save the account, set the push alias and open HomeActivity.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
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

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentBindnew extends FragmentXiuxianba implements View.OnClickListener {
    private static final String TAG = FragmentBindnew.class.getSimpleName();
    /**
     * QQ profile parsed from qqinfo while the bind parameters are built.
     */
    private QQInfoVo infovo;
    /**
     * WeChat login result parsed from wxLogin in initView; its openid and token drive the profile
     * fetch and the openid_wx parameter.
     */
    private WXLoginVo login;

    private Button obtainVerificationCodeBtn;
    private EditText invitationCodeEt;
    private EditText etInviteCode;
    private TextView etBirth;
    private Button btnOk;
    private ECProgressDialog mPostingdialog;


    private EditText telephoneNumEt;
    private EditText verificationCodeEt;
    /**
     * Code returned by the server for the last successful code request; the bind step requires the
     * typed code to equal it.
     */
    private String validateCode;
    /**
     * Non-null only while the resend countdown runs; the phone field's watcher keeps the code
     * button disabled until onFinish clears it.
     */
    private ObtainVerifyCodeCountDownTimer downTimer;

    /**
     * Account returned by a successful bind; handleReceiver ignores SDK broadcasts while it is
     * null.
     */
    private WxQqLoginVo wq;
    private String openId;
    private String access_token;


    public String getQqinfo() {
        return qqinfo;
    }

    /**
     * Read when the bind parameters are built; a non-empty value makes the bind send the QQ
     * profile instead of the WeChat one.
     */
    public void setQqinfo(String qqinfo) {
        this.qqinfo = qqinfo;
    }

    public String getWxLogin() {
        return wxLogin;
    }

    /**
     * initView reads wxLogin once, so it has to be set before the view is created.
     */
    public void setWxLogin(String wxLogin) {
        this.wxLogin = wxLogin;
    }

    /**
     * Selects the request kind: 0 code request, 1 bind, 2 invite check; onResponse and
     * getRequestURL both branch on it, so a reply is interpreted by the value current when it
     * arrives.
     */
    private int sendType;
    /**
     * Label passed to the analytics sign-in, set to login_qq or login_wx while the bind parameters
     * are built.
     */
    private String loginStr;
    private String qqinfo;
    private String wxLogin;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alligator_bind_new,null);
        // Subscribes to the SDK connect broadcast that handleReceiver consumes after a bind
        // succeeds.
        registerReceiver(
                new String[] { "com.yuntongxun.Intent_Action_SDK_CONNECT" });
        initView(layout);
        registerLister();
        return layout;
    }

    private void initView(View v) {
        // The literal string null is treated like a missing value, leaving openId and access_token
        // null.
        if(wxLogin!=null&& !wxLogin.equals("null")){
            login = JSONUtil.fromJson(wxLogin, WXLoginVo.class);
            openId = login.getOpenid();
            access_token = login.getAccess_token();
        }

        sendType=0;
        etInviteCode = v.findViewById(R.id.et_invite);
        etBirth = v.findViewById(R.id.et_birth);
        btnOk = v.findViewById(R.id.btn_bind);
        telephoneNumEt= v.findViewById(R.id.telephone_num_et);
        verificationCodeEt= v.findViewById(R.id.verification_code_et);
        obtainVerificationCodeBtn= v.findViewById(R.id.obtain_verification_code_btn);
        // Disabled until the phone watcher sees a valid 11-digit number.
        obtainVerificationCodeBtn.setEnabled(false);
        invitationCodeEt= v.findViewById(R.id.invitation_code_et);

        btnOk.setOnClickListener(this);
        etBirth.setOnClickListener(this);
        final String  url = "https://api.weixin.qq.com/sns/userinfo?access_token=" + access_token + "&openid=" + openId;
        // Network access is not allowed on the Android main thread, so the profile request runs on
        // its own thread and hands the body to myHandler instead of writing fields from the
        // worker.
        Thread t = new Thread() {
            @Override
            public void run() {

                HttpsURLConnection httpsConn = null;
                InputStreamReader insr = null;
                try {
                    URL myURL = new URL(url);
                    httpsConn = (HttpsURLConnection) myURL.openConnection();
                    insr = new InputStreamReader(httpsConn.getInputStream());
                    // Reads one character at a time with the platform default charset until end of
                    // stream, collecting the whole response body.
                    int respInt = insr.read();
                    StringBuffer stringBuffer = new StringBuffer();
                    while (respInt != -1) {
                        stringBuffer.append((char) respInt);
                        respInt = insr.read();
                    }
                    LogUtil.d("Xiuxianba", "---->result:" + stringBuffer.toString());
                    if (stringBuffer.toString() != null) {
                        // Message type 1 carries the body; myHandler stores it as jsonInfo for
                        // getParams.
                        Message msg = Message.obtain();
                        msg.obj = stringBuffer.toString();
                        msg.what =1;
                        myHandler.sendMessage(msg);
                    }

                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("EXCEPITION", e.toString());
                } finally {
                    // Closes the reader and disconnects whether or not the read succeeded.
                    if (insr != null) {
                        try {
                            insr.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (httpsConn != null) {
                        httpsConn.disconnect();
                    }
                }
            }
        };
        t.start();
        // The bind button starts disabled; the watcher created next is given this button along
        // with the phone and code fields.
        btnOk.setEnabled(false);
        new ButtonEnableWatcher(btnOk,telephoneNumEt,verificationCodeEt);
    }
    /**
     * Raw WeChat profile JSON, null until the background fetch delivers it; getParams refuses a
     * WeChat bind while it is null.
     */
    private String jsonInfo;
    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the fragment, and jsonInfo is assigned there rather than on the worker.
     */
    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    jsonInfo = (String) msg.obj;
                    break;
            }
            super.handleMessage(msg);
        }
    };
    private void registerLister() {
        obtainVerificationCodeBtn.setOnClickListener(this);

        telephoneNumEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNum = s.toString();
                int length = phoneNum.length();
                // Only a full 11-character entry is checked; any other length disables the code
                // button, and an invalid 11-character number also shows a format toast on each
                // change.
                if (11 == length) {
                    boolean isMobile = Util.isMobileNO(phoneNum);
                    if (isMobile) {
                        obtainVerificationCodeBtn.setClickable(true);
                        // Even a valid number leaves the button disabled while a countdown is
                        // running.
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
        switch (v.getId()){

            case R.id.obtain_verification_code_btn:// 获取验证码
                Util.hideSoftKeyboard(getActivity());
                // Set before enqueuing so onResponse reads the reply as a code request.
                sendType=0;
                xiuxiankaServiceManager.enqueue( xiuxiankaServiceManager.getXiuxianKaService()
                        .getVerCodeforGetpw(telephoneNumEt.getText().toString().trim()),true,this,getContext());
                obtainVerificationCodeBtn.setText(R.string.obtaining_verification_code);
                // Stays disabled until a failed or empty reply re-enables it, or until the
                // countdown started on success finishes.
                obtainVerificationCodeBtn.setEnabled(false);
                break;
            case R.id.et_birth:
                //时间选择器
                DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, hence the plus one; parts are not
                        // zero-padded, so single-digit months and days stay one digit.
                        etBirth.setText(year+"-"+(monthOfYear+1)+"-"+dayOfMonth);
                    }
                },1988,5,20);
                datePickerDialog.show();
                break;
            case R.id.btn_bind:
                    Util.hideSoftKeyboard(getActivity());
                    String input=verificationCodeEt.getText().toString().trim();
                    // Before any code has arrived, validateCode is null, equals returns false and
                    // the bind is refused with a toast.
                    if(!input.equals(validateCode)){
                        ToastUtils.toast(getActivity(),"验证码输入错误");
                        break;
                    }
                    // A field whose text still equals this literal counts as no date chosen.
                    if(etBirth.getText().toString().trim().equals("输入出生日期")){
                        ToastUtils.toast(getActivity(), "请输入出生日期");
                        break;
                    }
                    // A non-empty invite code is verified first with sendType 2; onResponse then
                    // switches to 1 and calls bindNewPhone itself, so no bind is sent from here.
                    if(!etInviteCode.getText().toString().trim().equals("")){
                        sendType=2;
                        //邀请码不为空 . 验证邀请码
                        int userId = (int) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
                        String inviteCode = etInviteCode.getText().toString().trim();
                        xiuxiankaServiceManager.enqueue( xiuxiankaServiceManager.getXiuxianKaService()
                                .checkInvitedCode(inviteCode,userId),true,this,getContext());
                        break;
                    }
                    //邀请码为空
                    sendType=1;
                    // With no invite code the bind goes out directly.
                    bindNewPhone();
                    break;
        }
    }

    /** Sends the bind request, unless the WeChat profile it needs could not be read. */
    private void bindNewPhone() {
        RequestObject bindParams = getParams(-1);
        if (bindParams == null) {
            ToastUtils.toast(getActivity(), "获取微信资料失败，请稍后重试");
            return;
        }
        xiuxiankaServiceManager.enqueue( xiuxiankaServiceManager.getXiuxianKaService()
                .bindNewPhone(bindParams),true,this,getContext());
    }
    /**
     * Builds a request only when sendType is 1 and returns null for any other value. The JSON
     * holds phone, invite code and birthday, plus QQ profile fields when qqinfo is non-empty,
     * otherwise WeChat fields taken from jsonInfo.
     */
    public RequestObject getParams(int type) {
        RequestObject object = null;

            if (sendType == 1) {
                JSONObject jb = new JSONObject();
                jb.put("phoneNumber", telephoneNumEt.getText().toString().trim());
                jb.put("invitedCode", etInviteCode.getText().toString().trim());
                jb.put("birthday", etBirth.getText().toString().trim());
                if(qqinfo!=null&&!qqinfo.equals("")) {
                    LogUtil.e("BIND_QQ", "bind_qq");
                    // The QQ openid comes from preferences, defaulting to an empty string, and
                    // unionid is sent empty.
                    String qq_openId = (String) FreebarSharedPreferences.getData(getActivity(), "qq_open_id", "");
                    infovo = JSONUtil.fromJson(qqinfo, QQInfoVo.class);
                    jb.put("openid_qq", qq_openId);
                    jb.put("unionid", "");
                    jb.put("nickname", infovo.getNickname());
                    jb.put("headimgurl", infovo.getFigureurl());
                    // A QQ gender of 男 sends sex 1; any other value sends 0.
                    if (infovo.getGender().equals("男")) {
                        jb.put("sex", 1);
                    } else {
                        jb.put("sex", 0);
                    }
                    loginStr ="login_qq";
                }else{
                    LogUtil.e("BIND_WX", "bind_wx");
                    LogUtil.e("QQINFO",""+qqinfo);
                    // Without the fetched profile there is nothing to send, so the caller shows a
                    // retry toast.
                    if (jsonInfo == null) {
                        return null;
                    }
                    try {
                        org.json.JSONObject jsonObj = new org.json.JSONObject(jsonInfo);
                        // When login is null no WeChat fields are added and loginStr keeps its
                        // previous value, yet the request is still built.
                        if(login!=null){
                        jb.put("openid_wx", login.getOpenid());
                        // getString and getInt throw JSONException when a key is missing, which
                        // also makes the method return null.
                        jb.put("nickname", jsonObj.getString("nickname"));
                        jb.put("headimgurl", jsonObj.getString("headimgurl"));
                        jb.put("unionid", jsonObj.getString("unionid"));
                        jb.put("sex", jsonObj.getInt("sex"));
                        loginStr ="login_wx";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return null;
                    }

                }
                // With sendType 1 this resolves to the bindNewPhone endpoint.
                object = new RequestObject(getRequestURL());
                object.setBusinessParam(JSONUtil.toJson(jb));

            }



        return object;
    }
    /**
     * Maps sendType to an endpoint: 2 embeds the invite code and userId in the path, 0 embeds the
     * phone number, 1 is the fixed bind path, and any other value gives null.
     */
    public String getRequestURL(){
        String s = null;
        if(sendType==2){
            int userId = (int) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
            String inviteCode = etInviteCode.getText().toString().trim();
            s = CommonConstants.SERVER_HOST_URL + "entrance/checkInvitedCode/" + inviteCode+"/"+userId;
        } else if(sendType==0){
             String number = telephoneNumEt.getText().toString().trim();
             s = CommonConstants.SERVER_HOST_URL + "entrance/getValidateCode/forGetpw/" + number+"/20160817";
        }else if (sendType==1){
            s = CommonConstants.SERVER_HOST_URL + "entrance/bindNewPhone" ;
        }

        return  s;
    }
    /**
     * Clears the reference after dismissing, so repeated calls do nothing.
     */
    private void dismissPostingDialog() {
        if (mPostingdialog != null && mPostingdialog.isShowing()) {
            mPostingdialog.dismiss();
            mPostingdialog = null;
        }
    }
    /**
     * Reports the push alias result: code 0 is logged as success, 6002 gets its own info message,
     * and any other code is logged as an error.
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
                    logs = "绑定错误码：6002";
                    Log.i(TAG, logs);
                    break;
                default:
                    logs = "Failed with errorCode = " + code;
                    Log.e(TAG, logs);
                    break;
            }
        }

    };

    /**
     * Persists the phone number and wq as the login account, then sets the push alias to the
     * account's xid and resumes push delivery; wq must be non-null here, which handleReceiver
     * checks first.
     */
    private void saveAccount() throws InvalidClassException {
          CommonUtil.saveLoginAccount(getActivity(),telephoneNumEt.getText().toString().trim(), wq, null);
          JPushInterface.setAlias(getActivity(), ""+wq.getXid(), mAliasCallback);
          JPushInterface.resumePush(getActivity());
    }

    @Override
    protected void handleReceiver(Context context, Intent intent) {
        // Broadcasts that arrive before a bind has produced wq are ignored.
        if(wq==null) return ;
        int error = intent.getIntExtra("error", -1);
        if("com.yuntongxun.Intent_Action_SDK_CONNECT".equals(intent.getAction())) {
            // Success needs both the SDK's connected state and error 200 in the intent.
            if (SDKCoreHelper.getConnectState() == ECDevice.ECConnectState.CONNECT_SUCCESS && error == 200) {
                dismissPostingDialog();
                try {
                    saveAccount();
                } catch (InvalidClassException e) {
                    e.printStackTrace();
                }
                // 广播通知登陆界面更新UI
                Intent intentSucess = new Intent("LOGIN_SUCESS");
                // Listeners get the phone number as userId; the number is then saved, and this
                // screen is replaced by HomeActivity.
                intentSucess.putExtra("userId", telephoneNumEt.getText().toString().trim());
                getActivity().sendBroadcast(intentSucess);
                FreebarSharedPreferences.saveData(getActivity(), "phonenumber", telephoneNumEt.getText().toString().trim());
                startActivity(new Intent(getActivity(), HomeActivity.class));
                getActivity().finish();
            } else {
                // Error 100 returns without dismissing, leaving the progress dialog up. An error
                // extra of -1 shows a parameter toast, while an intent without the extra also
                // reads as -1 but skips the toast. Every other path ends with the dialog
                // dismissed.
                if (intent.hasExtra("error") ) {
                    if (100 == error) {
                        return;
                    }
                    if (error == -1){
                        String toast = "请检查登陆参数是否正确["+ error + "]";
                        ToastUtil.showMessage(toast);
                    }else {
                        dismissPostingDialog();
                    }
                }
                dismissPostingDialog();
            }
        }
    }
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // A missing body only restores the code button for a code request; bind and invite replies
        // without a body are dropped silently.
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
        if(sendType==0){
            if(1==responseStatus){
                GetBusinessParam jsonParam = JSONUtil.fromJson(jsonParamStr, GetBusinessParam.class);
                // The returned code is kept locally for the comparison made when binding.
                validateCode = jsonParam.getValidateCode();
                obtainVerificationCodeBtn.setClickable(true);
                //验证码倒计时
                downTimer = new ObtainVerifyCodeCountDownTimer(60 * 1000, 1000);
                downTimer.start();
            }else{
                Toast.makeText(getActivity(),result.getResponseMsg(),Toast.LENGTH_LONG).show();
                LogUtil.e("Xiuxianba",result.getResponseMsg());
                obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                obtainVerificationCodeBtn.setClickable(true);
                obtainVerificationCodeBtn.setEnabled(true);
            }
        }else if(sendType==1){
            if(1==responseStatus){
                if (jsonParamStr != null) {
                    // Storing the returned account in wq arms handleReceiver for the SDK connect
                    // that follows.
                    wq = JSONUtil.fromJson(jsonParamStr, WxQqLoginVo.class);
                    LogUtil.e("Xiuxianba", "业务服务器登录成功, 开始登录IM服务器");
                    ClientUser clientUser = new ClientUser(telephoneNumEt.getText().toString().trim());
                    // 创建VoIP账号
                    clientUser.setAppKey("YOUR_APP_KEY");
                    clientUser.setUserName(wq.getNickname());
                    clientUser.setAppToken("YOUR_APP_TOKEN");
                    clientUser.setLoginAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);
                    // The client user is registered before SDKCoreHelper.init forces a login,
                    // whose outcome arrives later as the connect broadcast.
                    CCPAppManager.setClientUser(clientUser);
                    mPostingdialog = new ECProgressDialog(getActivity(), R.string.login_posting);
                    mPostingdialog.show();
                    SDKCoreHelper.init(getActivity(), ECInitParams.LoginMode.FORCE_LOGIN);
                    if (wq != null) {
                        // Analytics sign-in uses the label chosen in getParams and the account's
                        // xid.
                        MobclickAgent.onProfileSignIn(loginStr, "" + wq.getXid());
                    } else {
                        MobclickAgent.onProfileSignIn(loginStr, "0");
                    }
                }
            }else if(-1==responseStatus){
                ToastUtils.toast(getActivity(), result.getResponseMsg());
            }
        }else if(sendType==2){
            if(1==responseStatus){
              //可以绑定
                sendType=1;
                bindNewPhone();
            }else if(-1==responseStatus){
                ToastUtils.toast(getActivity(), result.getResponseMsg());
            }
        }

    }

    @Override
    public void onDestroy() {
        // Cancels the countdown so its callbacks stop touching the button once the fragment is
        // destroyed.
        if (downTimer != null) {
            downTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // Any transport failure resets the code button, whichever request was in flight.
        obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        obtainVerificationCodeBtn.setClickable(true);
        obtainVerificationCodeBtn.setEnabled(true);
    }


    /**
     * Shows the remaining seconds on the code button during the resend wait.
     */
    private class ObtainVerifyCodeCountDownTimer extends CountDownTimer {
        /**
         * Counts down by the interval on each tick instead of using millisUntilFinished.
         */
        private long validMillisInFuture;
        private long countDownInterval;
        public ObtainVerifyCodeCountDownTimer(long millisInFuture, long countDownInterval) {

            super(millisInFuture, countDownInterval);
            this.validMillisInFuture = millisInFuture;
            this.countDownInterval = countDownInterval;
        }

        @Override
        public void onFinish() {
            // Clearing downTimer lets the phone watcher enable the button again.
            downTimer = null;
            obtainVerificationCodeBtn.setClickable(true);
            obtainVerificationCodeBtn.setEnabled(true);
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Decrementing before display means that with 60 000 ms and a 1 000 ms interval the
            // first tick shows 59, then 58, and so on.
            validMillisInFuture -= countDownInterval;
            // Skipped when the fragment is detached, since getString needs an attached fragment.
            if(isAdded()){
                obtainVerificationCodeBtn.setText(String.format(getString(R.string.please_input_verification_code), validMillisInFuture/1000));
            }

        }
    }
}
