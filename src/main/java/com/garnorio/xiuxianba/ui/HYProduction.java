/*
 * Fills the shared production screen with the member introduction title and its content text.
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 会员介绍：会员可以使用的功能（升级会员页进入）。
 */
public class HYProduction extends ProductionActivity {

    @Override
    protected int getTitleRes() {
        // Title string shown on the screen; the content comes from getContentRes below.
        return R.string.hy_inteduce;
    }

    @Override
    protected int getContentRes() {
        return R.string.widgets_hy_production_content;
    }
}
