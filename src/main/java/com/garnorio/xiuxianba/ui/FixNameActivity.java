/*
 * Edits a nickname received in the name extra and returns the trimmed text under nickname with
 * RESULT_OK. The confirm button rejects text that is empty after trimming, showing a toast and
 * keeping the screen open. The left title button finishes without setting a result.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class FixNameActivity extends ECSuperActivity {

	private EditText etName;
	private String name;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView, which pre-fills the field with it.
		name = getIntent().getStringExtra("name");
		initTitle();
		initView();
	}
	
	private void initTitle(){
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FixNameActivity.this.finish();
				FixNameActivity.this.hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 20f, "修改昵称");
		
		TitleBarWrap.enableRightButton(this, R.string.sure, "#FFFFFF", 18f, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// Input of only whitespace counts as empty; three spaces, for example, trim to an
				// empty string and are refused.
				if(TextUtils.isEmpty(etName.getText().toString().trim())){
					ToastUtils.toast(getApplicationContext(), "昵称不能为空");
				}else{
					Intent intent = new Intent();
					// The same trimmed text that passed the check is returned, so the caller never
					// receives leading or trailing spaces.
					intent.putExtra("nickname", etName.getText().toString().trim());
					setResult(RESULT_OK, intent);
					FixNameActivity.this.finish();
				}
			}
		});
	}

	private void initView(){
		etName = (EditText) findViewById(R.id.et_nickname);
		etName.setText(name);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_fix_nickname;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

}
