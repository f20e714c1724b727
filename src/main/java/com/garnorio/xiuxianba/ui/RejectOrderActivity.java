/*
 * Screen that asks for a rejection or complaint reason and returns it to the activity that started
 * it.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class RejectOrderActivity extends ECSuperActivity {
    private EditText etReject;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        etReject = (EditText) findViewById(R.id.et_reject);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_input_reject_reason;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }
        });

        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "拒绝或投诉");

        TitleBarWrap.enableRightButton(this, R.string.btn_ok, "#ffffff", 18, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                // The text is trimmed, so a reason made only of spaces counts as empty. In that
                // case a toast is shown and the screen stays open.
                String rejectContent = etReject.getText().toString().trim();
                if (rejectContent.equals("")) {
                    ToastUtils.toast(getApplicationContext(), "必须填写拒绝或投诉的原因");
                } else {
                    hideSoftKeyboard();
                    // The reason goes back under the "reject" extra with RESULT_OK. The back
                    // button finishes without setting a result, so the caller receives
                    // RESULT_CANCELED.
                    Intent intent = new Intent();
                    intent.putExtra("reject", rejectContent);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }
}
