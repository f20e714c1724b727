/*
 * Shows the waiting-for-verification screen that AuthActivity opens after a successful submission;
 * it only sets up the title bar, with the title "等待认证" and a back button that finishes the screen
 * and hides the keyboard.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class AuthingActivity extends ECSuperActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();

    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "等待认证");

    }
    @Override
    protected int getLayoutId() {
        return R.layout.alligator_authing;
    }
    @Override
    public int getTitleLayout() {
        return -1;
    }
}
