/*
 * Sets up the shared one-field input screen for the bank name. It is prefilled from "type" and
 * returns its result under "cartype".
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 输入开户银行（账号的 bank 字段）：预填 extra "type"，结果放在 "cartype"。
 */
public class InputCardTypeActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_card_type_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_card_type_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_card_type_empty;
    }

    @Override
    protected String getInExtra() {
        // A value starting with the "输入" prefix is not copied into the field; only the hint shows.
        return "type";
    }

    @Override
    protected String getResultExtra() {
        // The caller reads the trimmed, non-empty bank name here after RESULT_OK.
        return "cartype";
    }
}
