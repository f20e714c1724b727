/*
 * Lets a user, identified by the phone number passed in the intent, set a new password, then
 * clears the local login state once the server accepts it. onClick validates the two fields,
 * stores the accepted password in resetpassword and sends changePassword with the body built by
 * getParams. On status 1, onResponse logs out of the Tencent session, empties two
 * SharedPreferences files, logs out through SDKCoreHelper and signs off the analytics profile. Any
 * other status shows the server's message. getParams reads resetpassword, so it is only meaningful
 * after onClick has set it.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.SDKCoreHelper;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ComfirmFixActivity extends ECSuperActivity implements View.OnClickListener{
    private final String TAG = ResetPasswordTwo.class.getSimpleName();
    private EditText passwordEt;
    private EditText repeatPasswordEt;
    private Button resetpasswordButton;

    /**
     * This value may be null if the intent lacked "phonenumber". org.json's put with a null value
     * removes the key, so the request would then carry no phone number.
     */
    private String phonenumber;
    /**
     * This field holds the validated password between onClick and getParams.
     */
    private String resetpassword;
    private Tencent mTencent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        passwordEt = (EditText) findViewById(R.id.reset_password);
        repeatPasswordEt = (EditText) findViewById(R.id.again_reset_password);
        resetpasswordButton = (Button) findViewById(R.id.resetPW_btn_sure);
        resetpasswordButton.setOnClickListener(this);
        phonenumber=getIntent().getStringExtra("phonenumber");
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ComfirmFixActivity.this.finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF",18, "修改密码");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.resetPW_btn_sure:
                hideSoftKeyboard();
                String password = passwordEt.getText().toString();
                String repeatPassword =repeatPasswordEt.getText().toString();
                // The empty-password toast appears only when both fields are empty. If just one is
                // empty, for example "" and "abc123", the equality test below fails and the
                // mismatch toast appears instead.
                if(TextUtils.isEmpty(password)&&TextUtils.isEmpty(repeatPassword)){
                    ToastUtils.toast(this,R.string.password_cannot_be_null);
                    return;
                }else{
                    if(password.equals(repeatPassword)){
                        // Length is checked only after both fields match. For example, "12345" is
                        // rejected as too short and "123456" is sent.
                        if(6<=password.length()){
                            resetpassword=password;
                            // The request is asynchronous, and its outcome arrives in onResponse
                            // or onFailure below.
                            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().changePassword(getParams(-1)),true,this,this);
                        }else{
                            ToastUtils.toast(this,R.string.password_is_too_short);
                            return;
                        }
                    }else{
                        ToastUtils.toast(this,R.string.password_is_not_same);
                        return;
                    }
                }
                break;
        }
    }

    public RequestObject getParams(int type){
        // The body carries two keys, "phonenumber" and "password". The catch only logs, so a
        // request is still built with whatever keys were set.
        JSONObject jsonObject=new JSONObject();
        try {
            jsonObject.put("phonenumber",phonenumber);
            jsonObject.put("password",resetpassword);
        } catch (JSONException e) {
            LogUtil.e(TAG,e.getMessage());
        }
        RequestObject requestParam=new RequestObject(getRequestURL());
        requestParam.setUrl(getRequestURL());
        requestParam.setBusinessParam(jsonObject.toString());
        return  requestParam;
    }
    public String getRequestURL(){
        // The endpoint is the shared server host constant followed by "entrance/changePassword".
        return CommonConstants.SERVER_HOST_URL+"entrance/changePassword";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_reset_password;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // A null body, such as from a non-success HTTP code, ends handling without any message to
        // the user.
        if (result == null) {
            return;
        }
        int responseStatus = result.getResponseStatus();
        if(1 == responseStatus){
            if (mTencent.isSessionValid()) {
                    mTencent.logout(getApplicationContext());
            }
            mTencent.logout(getApplicationContext());
            // The file names must match the ones the login flow writes to, or stale data remains.
            SharedPreferences sharedPreferences=getSharedPreferences("save_file_name", Context.MODE_PRIVATE);
            FreebarSharedPreferences.removeAll(sharedPreferences);
            //容联注销
            SharedPreferences preferences = getSharedPreferences("com.yuntongxun.ecdemo_preferences", Context.MODE_PRIVATE);
            FreebarSharedPreferences.removeAll(preferences);
            // The user is told to log in again because the saved login data was just removed.
            ToastUtils.toast(getApplicationContext(),"密码修改成功，请重新登录");
            SDKCoreHelper.logout(false);
            // This ends the signed-in account profile in the Umeng analytics SDK.
            MobclickAgent.onProfileSignOff();
        }else{
            // For any status other than 1, the server's own message is shown as a long toast.
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A transport failure shows the exception's localized message.
        Toast.makeText(this, t.getLocalizedMessage(), Toast.LENGTH_LONG).show();
    }
}
