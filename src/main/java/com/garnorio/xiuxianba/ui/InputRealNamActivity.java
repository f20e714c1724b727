/*
 * Configures InputFieldActivity for a real name: the title, hint and empty-message resources plus
 * the two extra keys.
 */
package com.garnorio.xiuxianba.ui;

import com.garnorio.xiuxianba.R;

/**
 * 输入真实姓名：预填 extra "name"（账号设置页会传），结果放在 "realName"。
 */
public class InputRealNamActivity extends InputFieldActivity {

    @Override
    protected int getTitleRes() {
        return R.string.widgets_input_real_name_title;
    }

    @Override
    protected int getHintRes() {
        return R.string.widgets_input_real_name_hint;
    }

    @Override
    protected int getEmptyRes() {
        return R.string.widgets_input_real_name_empty;
    }

    @Override
    protected String getInExtra() {
        return "name";
    }

    /**
     * The key differs from the input key, so a caller reads the entered name under "realName" even
     * though it sent the prefill as "name".
     */
    @Override
    protected String getResultExtra() {
        return "realName";
    }
}
