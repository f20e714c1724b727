package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * Base of the one-field input screens of the account and auth pages. The field starts with the
 * value the caller sends under {@link #getInExtra()} (the callers' labels read "输入…" while
 * nothing is set; such a label is not taken as a value). The title bar's "确定" returns the
 * trimmed text under {@link #getResultExtra()} with RESULT_OK; an empty value is refused with a
 * toast. Back returns nothing.
 */
public abstract class InputFieldActivity extends ECSuperActivity {

    /** Prefix of the callers' placeholder labels. */
    private static final String PLACEHOLDER_PREFIX = "输入";

    private EditText etInput;

    /** Title of the screen. */
    protected abstract int getTitleRes();

    /** Hint of the empty field. */
    protected abstract int getHintRes();

    /** Toast shown when confirming an empty field. */
    protected abstract int getEmptyRes();

    /** Extra the caller puts the current value in, or null when it sends none. */
    protected abstract String getInExtra();

    /** Extra the caller reads the result from. */
    protected abstract String getResultExtra();

    /** Input type of the field. */
    protected int getInputType() {
        return InputType.TYPE_CLASS_TEXT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
    }

    private void initView() {
        etInput = (EditText) findViewById(R.id.input_field_et);
        etInput.setInputType(getInputType());
        etInput.setHint(getHintRes());
        String value = getInExtra() != null ? getIntent().getStringExtra(getInExtra()) : null;
        if (!TextUtils.isEmpty(value) && !value.startsWith(PLACEHOLDER_PREFIX)) {
            etInput.setText(value);
            etInput.setSelection(value.length());
        }
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18f, getString(getTitleRes()));
        TitleBarWrap.enableRightButton(this, R.string.sure, "#FFFFFF", 18f, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                String value = etInput.getText().toString().trim();
                if (TextUtils.isEmpty(value)) {
                    ToastUtils.toast(getApplicationContext(), getEmptyRes());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra(getResultExtra(), value);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_input_field;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
