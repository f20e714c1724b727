/*
 * Second registration screen: takes a password typed twice and forwards it, with the phone number
 * and invitation code it received, to RegisterStepThree.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class RegisterStepTwo extends ECSuperActivity{
    private final String TAG = RegisterStepTwo.class.getSimpleName();
    private EditText passwordEt;
    private EditText repeatPasswordEt;
    private String phonenumber;
    private String invitationcode;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        passwordEt = (EditText) findViewById(R.id.password_et);
        repeatPasswordEt = (EditText) findViewById(R.id.repeat_password_et);
        Intent intent = getIntent();
        // Extras from the previous step, kept only to pass on to the next screen.
        phonenumber = intent.getStringExtra("phonenumber");
        invitationcode = intent.getStringExtra("invitationcode");
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }
        });

        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.register_step_two);
        TitleBarWrap.enableRightButton(this, R.string.next, "#FFFFFF", 18, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String password = passwordEt.getText().toString();
                String repeatPassword = repeatPasswordEt.getText().toString();
                // The match is checked first, so "abc" against "abd" reports a mismatch rather
                // than a short password. A matching password still needs at least 6 characters.
                if (password.equals(repeatPassword)) {
                    if (6 <= password.length()) {
                        // RegisterStepThree reads these three extras under the same keys. Calling
                        // finish takes this step off the back stack, so Back on step three does
                        // not return here.
                        Intent intent = new Intent(RegisterStepTwo.this, RegisterStepThree.class);
                        intent.putExtra("phonenumber", phonenumber);
                        intent.putExtra("invitationcode", invitationcode);
                        intent.putExtra("password", password);
                        startActivity(intent);
                        finish();
                    } else {
                        ToastUtils.toast(RegisterStepTwo.this, R.string.password_is_too_short);
                    }

                } else {
                    ToastUtils.toast(RegisterStepTwo.this, R.string.password_is_not_same);
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_register_step_two;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }



}
