package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 会员介绍：会员可以使用的功能（升级会员页进入）。
 */
public class HYProduction extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18f, getString(R.string.widgets_hy_production_title));
        TextView tvContent = (TextView) findViewById(R.id.info_text_content);
        tvContent.setText(R.string.widgets_hy_production_content);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_production;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
