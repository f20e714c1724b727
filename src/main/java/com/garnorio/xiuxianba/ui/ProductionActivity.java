/*
 * Shows a fixed title and a block of text from string resources, under a title bar with a back
 * button. onCreate resolves both through getTitleRes and getContentRes, so a subclass can reuse
 * the screen with other text.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 产品介绍：应用各项功能的说明（帮助页进入）。
 */
public class ProductionActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18f, getString(getTitleRes()));
        TextView tvContent = (TextView) findViewById(R.id.info_text_content);
        tvContent.setText(getContentRes());
    }

    /**
     * This is called from onCreate. Overriding it together with getContentRes is enough to show
     * different text in the same layout.
     */
    protected int getTitleRes() {
        return R.string.widgets_production_title;
    }

    protected int getContentRes() {
        return R.string.widgets_production_content;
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
