/*
 * Shows a static screen from layout_invite_sucess whose title bar gets a white, size-18 fixed
 * caption and a left image that closes the activity when tapped; initTitle runs only after
 * super.onCreate has returned.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class InviteSucessActivity extends ECSuperActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.layout_invite_sucess;
    }

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initTitle();

    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    private void initTitle() {
        // The left image's listener only finishes this activity, so the back image pops this
        // screen off the task.
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                finish();
            }

        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "邀请成功");
    }
}
