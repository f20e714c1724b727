// Stand-in for the in-house form helper com.wekin.focus.ButtonEnableWatcher, not served by any registry.
package com.wekin.focus;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

/** Keeps the button enabled only while every field has text. */
public class ButtonEnableWatcher implements TextWatcher {
    private final View button;
    private final EditText[] fields;

    public ButtonEnableWatcher(View button, EditText... fields) {
        this.button = button;
        this.fields = fields;
        for (EditText field : fields) {
            field.addTextChangedListener(this);
        }
        update();
    }

    private void update() {
        boolean allFilled = true;
        for (EditText field : fields) {
            if (TextUtils.isEmpty(field.getText())) {
                allFilled = false;
                break;
            }
        }
        button.setEnabled(allFilled);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        update();
    }
}
