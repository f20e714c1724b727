/*
 * Checks a phone number by SMS code before registration continues. The text watcher enables the
 * code button for a valid 11-digit number. A click requests a code, and on success a 60-second
 * countdown keeps the button disabled and marks the code usable. The next button validates
 * locally, optionally has the server check the invitation code, and then moves to RegisterStepTwo.
 * Both requests share one onResponse/onFailure, told apart by requestFlag, which names whichever
 * request was sent last.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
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

/**
 * First registration step: the phone number with its verification code, and an optional
 * invitation code. Passes phonenumber and invitationcode on to RegisterStepTwo.
 */
public class RegisterStepOne extends ECSuperActivity implements View.OnClickListener {

    /**
     * These are the values of requestFlag, naming which request the next answer belongs to.
     */
    private static final int FLAG_CODE = 0;
    private static final int FLAG_INVITE = 1;

    private ClearEditText telephoneNumEt;
    private EditText verificationCodeEt;
    private EditText invitationCodeEt;
    private Button obtainVerificationCodeBtn;
    private Button nextbu;

    /**
     * Holds the code as the server returned it; the next button compares the typed code with it.
     */
    private String validateCode;
    /**
     * Holds the number the code was requested for. It is compared at next, so a number edited
     * afterwards is rejected.
     */
    private String phoneNumToGetVerificationCode;
    /**
     * True only while the countdown runs, since it is set on each tick and cleared on finish, so a
     * code counts as valid for 60 seconds.
     */
    private boolean isNextButtonEnable;
    private int requestFlag;
    /**
     * Non-null while a countdown runs. The text watcher reads it to keep the code button disabled
     * until the countdown ends.
     */
    private CountDownTimer countDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        telephoneNumEt = (ClearEditText) findViewById(R.id.register_phone);
        verificationCodeEt = (EditText) findViewById(R.id.register_verification);
        invitationCodeEt = (EditText) findViewById(R.id.register_invitation_code);
        obtainVerificationCodeBtn = (Button) findViewById(R.id.register_obtain_verification_code_btn);
        nextbu = (Button) findViewById(R.id.register_btn_next);
        obtainVerificationCodeBtn.setEnabled(false);
        obtainVerificationCodeBtn.setOnClickListener(this);
        nextbu.setOnClickListener(this);
        telephoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String phoneNum = s.toString();
                // Only an 11-character string is tested. Any other length just disables the
                // button, so the format toast appears only once 11 characters are typed.
                if (11 == phoneNum.length()) {
                    if (CommonUtil.isMobileNO(phoneNum)) {
                        // A valid number enables the button only when no countdown is running, so
                        // editing the field cannot re-enable it early.
                        obtainVerificationCodeBtn.setEnabled(countDownTimer == null);
                    } else {
                        obtainVerificationCodeBtn.setEnabled(false);
                        ToastUtils.toast(RegisterStepOne.this, R.string.phone_illegal_format);
                    }
                } else {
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
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18.0f, R.string.register_step_one);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.register_obtain_verification_code_btn:
                hideSoftKeyboard();
                // The number is saved here and not read again at next, so the code stays tied to
                // this exact number.
                phoneNumToGetVerificationCode = telephoneNumEt.getText().toString();
                // The button is disabled at once, so a second tap cannot send another request
                // before the answer arrives.
                obtainVerificationCodeBtn.setText(R.string.obtaining_verification_code);
                obtainVerificationCodeBtn.setEnabled(false);
                requestFlag = FLAG_CODE;
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getCode(phoneNumToGetVerificationCode, userId), true, this, this);
                break;
            case R.id.register_btn_next:
                hideSoftKeyboard();
                // The checks run in order: countdown still live, number unchanged, code matching.
                // validateCode is always set when isNextButtonEnable is true, because the timer
                // starts only after the code is stored.
                if (!isNextButtonEnable) {
                    ToastUtils.toast(this, R.string.verification_code_is_invalid);
                } else if (!phoneNumToGetVerificationCode.equals(telephoneNumEt.getText().toString())) {
                    ToastUtils.toast(this, R.string.phone_num_changed);
                } else if (!validateCode.equals(verificationCodeEt.getText().toString())) {
                    ToastUtils.toast(this, R.string.verification_code_wrong);
                } else if (TextUtils.isEmpty(invitationCodeEt.getText().toString())) {
                    toStepTwo();
                } else {
                    requestFlag = FLAG_INVITE;
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().checkInvitedCode(invitationCodeEt.getText().toString(), userId), true, this, this);
                }
                break;
            default:
                break;
        }
    }

    private void toStepTwo() {
        Intent intent = new Intent(this, RegisterStepTwo.class);
        intent.putExtra("phonenumber", phoneNumToGetVerificationCode);
        intent.putExtra("invitationcode", invitationCodeEt.getText().toString());
        startActivity(intent);
        finish();
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        // With no body, a code request gets its button back. An invitation check just stops, and
        // the next button stays usable.
        if (result == null) {
            if (requestFlag == FLAG_CODE) {
                obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                obtainVerificationCodeBtn.setEnabled(true);
            }
            return;
        }
        if (1 == result.getResponseStatus()) {
            if (requestFlag == FLAG_CODE) {
                // The server sends the code itself. It is stored for the comparison at next and
                // also filled into the input.
                validateCode = JSONUtil.fromJson(result.getBusinessParam(), GetBusinessParam.class).getValidateCode();
                verificationCodeEt.setText(validateCode);
                // The countdown is 60 000 ms in 1 000 ms ticks, and the button shows the seconds
                // left; for example, millisUntilFinished 42 300 shows 42.
                countDownTimer = new CountDownTimer(60000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        isNextButtonEnable = true;
                        obtainVerificationCodeBtn.setText(String.format(getString(R.string.please_input_verification_code), millisUntilFinished / 1000));
                    }

                    @Override
                    public void onFinish() {
                        // Clearing the timer lets the text watcher enable the button again, and
                        // the next check then treats the code as expired.
                        countDownTimer = null;
                        isNextButtonEnable = false;
                        obtainVerificationCodeBtn.setEnabled(true);
                        obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                    }
                }.start();
            } else {
                // Here requestFlag is FLAG_INVITE, meaning the invitation code was accepted.
                toStepTwo();
            }
        } else {
            // Any status other than 1 shows the server's message, and only a code request gets its
            // button restored.
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
            if (requestFlag == FLAG_CODE) {
                obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
                obtainVerificationCodeBtn.setEnabled(true);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A transport failure gets the same recovery as a rejected request.
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
        if (requestFlag == FLAG_CODE) {
            obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
            obtainVerificationCodeBtn.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled, so a pending tick or finish cannot touch the views of a
        // destroyed activity.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_register_step_one;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
