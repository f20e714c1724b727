/*
 * Sets up the shared one-field input screen to return an ID card number under "authNum". No value
 * is sent in, so the field always starts empty.
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 输入身份证号码（实名认证页），结果放在 "authNum"。
 */
public class InputAuthNumActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_auth_num_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_auth_num_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_auth_num_empty;
    }

    @Override
    protected String getInExtra() {
        // With null, the base class reads no extra, and only the hint is shown.
        return null;
    }

    @Override
    protected String getResultExtra() {
        // The caller reads the trimmed, non-empty number from this extra after RESULT_OK.
        return "authNum";
    }
}
