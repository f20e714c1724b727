/*
 * Shows the order number from the "orderNumber" intent extra under the title 等待确认. It also sends a
 * broadcast with action "YUYUE_WAIT" each time the screen is created, recreation included.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class WaitSureActivity extends ECSuperActivity {
    private String orderNumber;
    private TextView tvOrderNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        orderNumber = getIntent().getStringExtra("orderNumber");
        tvOrderNum = (TextView) findViewById(R.id.tv_order_num);
        tvOrderNum.setText(orderNumber);
        Intent intent = new Intent("YUYUE_WAIT");
        // The broadcast carries no extras, so receivers learn only that this screen was opened,
        // not which order it shows.
        sendBroadcast(intent);
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0f, "等待确认");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_wait_sure;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

}
