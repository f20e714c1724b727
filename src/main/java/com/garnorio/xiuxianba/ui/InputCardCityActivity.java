/*
 * Sets up the shared one-field input screen for the city where the account was opened. It is
 * prefilled from "city" and returns its result under "cardcity".
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 输入开户城市：预填 extra "city"，结果放在 "cardcity"。
 */
public class InputCardCityActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_card_city_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_card_city_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_card_city_empty;
    }

    @Override
    protected String getInExtra() {
        // A label such as "输入…" sent here is treated as unset, so the field starts empty instead
        // of showing it.
        return "city";
    }

    @Override
    protected String getResultExtra() {
        // The caller reads the trimmed, non-empty city here after RESULT_OK.
        return "cardcity";
    }
}
