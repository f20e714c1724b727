/*
 * Configures InputFieldActivity for an Alipay account: the title, hint and empty-message resources
 * plus the two extra keys.
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 输入支付宝账号：预填 extra "zfb"，结果放在 "zfb"。
 */
public class InputZfbActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_zfb_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_zfb_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_zfb_empty;
    }

    @Override
    protected String getInExtra() {
        return "zfb";
    }

    /**
     * This is the same key as getInExtra, so the result comes back under the key the caller used
     * for the prefill.
     */
    @Override
    protected String getResultExtra() {
        return "zfb";
    }
}
