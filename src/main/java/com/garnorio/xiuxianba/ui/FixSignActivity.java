/*
 * Edits the personal signature. The text field is prefilled from the "sign" extra. The confirm
 * button returns the trimmed text under the same "sign" extra with RESULT_OK, while the back icon
 * just finishes without setting a result.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class FixSignActivity extends ECSuperActivity {
	private EditText etSign;
	private String sign;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sign = getIntent().getStringExtra("sign");
		initTitle();
		initView();
	}
	private void initView() {
		etSign = (EditText) findViewById(R.id.et_style_sign);
		etSign.setText(sign);
	}
	
	private void initTitle() {
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "修改个性签名");
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.enableRightButton(this, R.string.sure, "#FFFFFF", 15, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				Intent intent = new Intent();
				// Trimmed before returning, so leading or trailing spaces are never handed back to
				// the caller.
				intent.putExtra("sign",etSign.getText().toString().trim());
				setResult(RESULT_OK,intent);
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_fix_stylesign;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

}
