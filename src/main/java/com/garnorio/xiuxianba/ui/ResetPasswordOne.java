/*
 * Runs the first step of password recovery: the user types an 11-digit mobile number, asks the
 * server for a verification code, and may go on only while a 60-second countdown is running. The
 * text watcher enables the request button. onClick sends the request through the inherited service
 * manager. onResponse stores the returned code and starts ObtainVerifyCodeCountDownTimer. The
 * timer's ticks set isNextButtonEnable and its finish clears downTimer, so the watcher and the
 * next-step check both read state that the timer owns. A matching number and code open
 * ResetPasswordTwo with the number as the "phonenumber" extra.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.GetBusinessParam;
import com.garnorio.xiuxianba.widget.ClearEditText;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import retrofit2.Call;
import retrofit2.Response;

public class ResetPasswordOne extends ECSuperActivity implements View.OnClickListener {

    private ClearEditText telephoneNumEt;

    private EditText verificationCodeEt;

    private Button obtainVerificationCodeBtn;

    private Button nextbu;


    private final String TAG=ResetPasswordOne.class.getSimpleName();


    /**
     * Code returned by the server on a successful request; onClick compares it case-insensitively
     * with the typed code.
     */
    private String validateCode;

    /**
     * Number the last code was requested for; onClick rejects the next step if the field no longer
     * matches it.
     */
    private String phoneNumToGetVerificationCode;



    /**
     * True only between the first timer tick and the timer's finish. Ticks start only after a
     * successful response, so while this is true that response has already set validateCode and
     * the phone number.
     */
    private boolean isNextButtonEnable;

    /**
     * Non-null while a countdown is running; the text watcher reads it to keep the request button
     * disabled until onFinish sets it back to null.
     */
    private ObtainVerifyCodeCountDownTimer downTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        initView();
        registerLister();
    }



    private void initView() {
        telephoneNumEt = (ClearEditText) findViewById(R.id.forgetPW_phone);
        verificationCodeEt = (EditText) findViewById(R.id.forgetPW_verification);
        obtainVerificationCodeBtn = (Button) findViewById(R.id.forgetPW_obtain_verification_code_btn);
        nextbu=(Button)findViewById(R.id.forgetPW_btn_next);
        // The request button stays disabled until the watcher sees a valid 11-digit number.
        obtainVerificationCodeBtn.setEnabled(false);

    }

    private void registerLister() {
        obtainVerificationCodeBtn.setOnClickListener(this);
        nextbu.setOnClickListener(this);

        telephoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //读取输入的手机号码
                String phoneNum=s.toString();
                //获取手机号码的长度
                int length=phoneNum.length();

                // Only a full 11-character entry is checked, so no format toast appears while the
                // user is still typing; with 10 characters, for example, the button just stays
                // disabled.
                if(11==length){
                    boolean isMobile= CommonUtil.isMobileNO(phoneNum);

                    if(isMobile){
                        obtainVerificationCodeBtn.setClickable(true);
                        // Even a valid number leaves the button disabled while downTimer is
                        // non-null, so editing the field during a countdown cannot start a second
                        // request.
                        obtainVerificationCodeBtn.setEnabled(downTimer==null);
                    }else{
                        obtainVerificationCodeBtn.setEnabled(false);
                        ToastUtils.toast(ResetPasswordOne.this,R.string.phone_illegal_format);
                    }

                }else{
                    obtainVerificationCodeBtn.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });

        TitleBarWrap.setTitleBarText(this,"#FFFFFF",18.0f,R.string.forget_password);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.forgetPW_obtain_verification_code_btn :
                CommonUtil.hideSoftKeyboard(this);
                // Disabled here; the button comes back through onResponse on a null body or non-1
                // status, through onFailure or onFinish, or through the text watcher when a valid
                // number is typed while no countdown is running.
                obtainVerificationCodeBtn.setText(R.string.obtaining_verification_code);
                obtainVerificationCodeBtn.setEnabled(false);
                // The number is captured at request time so the next step can detect a later edit.
                phoneNumToGetVerificationCode=telephoneNumEt.getText().toString();
                Call<ResponseObject> responseObjectCall=xiuxiankaServiceManager.getXiuxianKaService().getValidateCode(phoneNumToGetVerificationCode,userId);
                xiuxiankaServiceManager.enqueue(responseObjectCall,true,this,this);
                break;

            case R.id.forgetPW_btn_next:

                CommonUtil.hideSoftKeyboard(this);
                //验证手机号码跟验证码是否一致
                if(isNextButtonEnable){
                    if(phoneNumToGetVerificationCode.equalsIgnoreCase(telephoneNumEt.getText().toString())){
                        //说明手机号符合规定
                        if(validateCode.equalsIgnoreCase(verificationCodeEt.getText().toString())){
                            //此时手机号和验证码都符合条件
                            //跳转到修改密码的界面
                            Intent intent=new Intent(this,ResetPasswordTwo.class);
                            //需要将用户的电话号码当做一个参数传进去
                            intent.putExtra("phonenumber",phoneNumToGetVerificationCode);
                            // finish removes this screen, so going back from the second step does
                            // not return here.
                            startActivity(intent);
                            finish();
                        }else{
                            ToastUtils.toast(this,R.string.verification_code_wrong);
                            return;
                        }
                    }else{
                        //验证码有效期内手机号被改动
                        ToastUtils.toast(this,R.string.phone_num_changed);
                    }
                }else{
                    //验证码已过期
                    ToastUtils.toast(this,R.string.verification_code_is_invalid);
                    return;
                }
                break;
            default:
                break;
        }
    }


    public String getRequestURL() {
        // Side effect: overwrites phoneNumToGetVerificationCode with the current field text.
        phoneNumToGetVerificationCode=telephoneNumEt.getText().toString();
        return CommonConstants.SERVER_HOST_URL+ "entrance/getValidateCode/forGetpw/{phonenum}/{userId}"+phoneNumToGetVerificationCode+"/20160817";
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_forget_password;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further onTick and onFinish calls that would touch this activity's
        // views after it is destroyed.
        if(downTimer!=null){
            downTimer.cancel();
            downTimer=null;
        }
        super.onDestroy();
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call,response);

        ResponseObject result=response.body();
        // With no body, the button is restored so the user can request again, and no countdown
        // starts.
        if(result==null){
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
            obtainVerificationCodeBtn.setClickable(true);
            obtainVerificationCodeBtn.setEnabled(true);
            return;
        }
        int responseStatus=result.getResponseStatus();
        // Status 1 marks success; the code is read from the JSON business parameter through
        // GetBusinessParam and also placed in the code field.
        if(1==responseStatus){
            String jsonParamStr=result.getBusinessParam();
            GetBusinessParam jsonParam= JSONUtil.fromJson(jsonParamStr,GetBusinessParam.class);

            validateCode=jsonParam.getValidateCode();
            if(verificationCodeEt!=null){
                verificationCodeEt.setText(validateCode);
            }
            // 60000 ms in total with a 1000 ms interval gives about one tick per second for a
            // minute.
            downTimer=new ObtainVerifyCodeCountDownTimer(60000, 1000);
            downTimer.start();

        }else{
            // Any other status shows the server's message and restores the button for another
            // attempt.
            Toast.makeText(this,result.getResponseMsg(),Toast.LENGTH_LONG).show();
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
            obtainVerificationCodeBtn.setClickable(true);
            obtainVerificationCodeBtn.setEnabled(true);
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        Toast.makeText(this,t.getMessage(),Toast.LENGTH_LONG).show();
        obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        obtainVerificationCodeBtn.setClickable(true);
        obtainVerificationCodeBtn.setEnabled(true);
    }

    /**
     * Counts down the code's validity and shows the seconds left on the request button; when it
     * finishes, it expires the code and re-enables the button.
     */
    private class ObtainVerifyCodeCountDownTimer extends CountDownTimer {
        /**
         * Own copy of the remaining time, lowered by one interval per tick rather than taken from
         * millisUntilFinished.
         */
        private long validMillisInFuture;
        private long countDownInterval;
        public ObtainVerifyCodeCountDownTimer(long millisInFuture, long countDownInterval){
            super(millisInFuture,countDownInterval);
            this.validMillisInFuture=millisInFuture;
            this.countDownInterval=countDownInterval;
        }
        @Override
        public void onFinish() {
            // Clearing downTimer lets the text watcher enable the request button again on the next
            // valid entry.
            downTimer=null;
            isNextButtonEnable=false;
            obtainVerificationCodeBtn.setClickable(true);
            obtainVerificationCodeBtn.setEnabled(true);
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
        }
        @Override
        public void onTick(long millisUntilFinished) {
            isNextButtonEnable=true;
            // Example: starting at 60000, the first tick subtracts 1000 and leaves 59000, so the
            // button shows 59 seconds; each later tick lowers the count by one.
            validMillisInFuture-=countDownInterval;

            obtainVerificationCodeBtn.setText(String.format(getString(R.string.please_input_verification_code),(validMillisInFuture/1000)));
            nextbu.setEnabled(true);
        }
    }

}
