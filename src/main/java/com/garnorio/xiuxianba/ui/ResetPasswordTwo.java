/*
 * Runs the second step of password recovery. It takes the phone number passed as the "phonenumber"
 * extra, checks that the two typed passwords match and have at least six characters, and sends
 * them through the inherited service manager. getParams wraps the number and the new password as a
 * JSON business parameter with the changePassword URL. On status 1, onResponse opens LoginActivity
 * with the number and password as extras and closes this screen; other outcomes leave the user
 * here.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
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
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class ResetPasswordTwo extends ECSuperActivity implements View.OnClickListener{

    private EditText passwordEt;

    private EditText repeatPasswordEt;

    private Button resetpasswordButton;

    private final String TAG=ResetPasswordTwo.class.getSimpleName();

    /**
     * Password accepted by onClick; it is set just before the request, so getParams sends the same
     * value that onResponse later forwards.
     */
    private String resetpassword;

    /**
     * Number received from the previous step; it stays null if the extra is absent.
     */
    private String phonenumber;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initView();

    }

    private void initView() {

        passwordEt = (EditText) findViewById(R.id.reset_password);
        repeatPasswordEt = (EditText) findViewById(R.id.again_reset_password);
        resetpasswordButton = (Button) findViewById(R.id.resetPW_btn_sure);
        resetpasswordButton.setOnClickListener(this);

        phonenumber=getIntent().getStringExtra("phonenumber");
    }

    private void initTitle() {

        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });

        TitleBarWrap.setTitleBarText(this,"#FFFFFF",18.0f,R.string.reset_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.resetPW_btn_sure:
                String password=passwordEt.getText().toString();
                String repeatPassword=repeatPasswordEt.getText().toString();

                //判断两个输入的密码是否为空
                if(TextUtils.isEmpty(password)&&TextUtils.isEmpty(repeatPassword)){
                    ToastUtils.toast(this, R.string.password_cannot_be_null);
                    return;
                }

                if(password.equals(repeatPassword)){
                    //两次密码是一致的 同时进行长度的判断
                    if(6<= password.length()){
                        resetpassword=password;
                        Call<ResponseObject> call= xiuxiankaServiceManager.getXiuxianKaService().changePassword(getParams(-1));
                        xiuxiankaServiceManager.enqueue(call,true,this,this);

                    }else{
                        //密码过短
                        ToastUtils.toast(this,R.string.password_is_too_short);
                        return;
                    }
                }else{
                    ToastUtils.toast(this,R.string.password_is_not_same);
                    return;
                }
                break;
            default:
                break;
        }
    }



    public RequestObject getParams(int type) {

        // The JSON body holds two keys, "phonenumber" and "password"; a JSONException is only
        // logged, and the request object is still built from whatever was put before the failure.
        JSONObject jsonObject = new JSONObject();
        try {
            // 手机号码
            jsonObject.put("phonenumber", phonenumber);
            // 用户密码
            jsonObject.put("password", resetpassword);


        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }

        RequestObject requestParam = new RequestObject(getRequestURL());


        requestParam.setUrl(getRequestURL());
        requestParam.setBusinessParam(jsonObject.toString());

        return requestParam;
    }

    public String getRequestURL() {

        return CommonConstants.SERVER_HOST_URL + "entrance/changePassword";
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
        super.onResponse(call,response);

        ResponseObject result=response.body();
        // A null body ends handling silently and leaves the user on this screen to try again.
        if(result==null){
            return;
        }
        int responseStatus=result.getResponseStatus();

        if(1==responseStatus){
            // Success hands the number and new password to the login screen and finishes this one.
            Intent intent=new Intent(this,LoginActivity.class);
            intent.putExtra("phonenumber",phonenumber);
            intent.putExtra("password",resetpassword);
            startActivity(intent);
            finish();
        }else{
            Toast.makeText(this,result.getResponseMsg(),Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        Toast.makeText(this,t.getMessage(),Toast.LENGTH_LONG).show();
    }

}
