/*
 * Sets up the shared one-field input screen for a bank card number, using a numeric keyboard. It
 * is prefilled from "curnum" and returns its result under "carnum".
 */
package com.garnorio.xiuxianba.ui;

import android.text.InputType;

import com.garnorio.xiuxianba.R;

/**
 * 输入银行卡号：预填 extra "curnum"，结果放在 "carnum"。
 */
public class InputCarNumActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_car_num_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_car_num_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_car_num_empty;
    }

    @Override
    protected String getInExtra() {
        // Prefilled only when the value is non-empty and does not start with the "输入" placeholder
        // prefix.
        return "curnum";
    }

    @Override
    protected String getResultExtra() {
        // The caller reads the trimmed, non-empty card number here after RESULT_OK.
        return "carnum";
    }

    @Override
    protected int getInputType() {
        // Overrides the base's plain-text default, so the field opens with a number keyboard.
        return InputType.TYPE_CLASS_NUMBER;
    }
}
