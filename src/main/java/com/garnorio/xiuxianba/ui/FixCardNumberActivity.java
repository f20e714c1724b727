/*
 * Lets the user edit a number passed in as the number extra, and returns the trimmed text to the
 * caller under the same key with RESULT_OK. Any text is accepted, even empty, and leaving through
 * the left title button finishes without setting a result.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class FixCardNumberActivity extends ECSuperActivity {
	
	private EditText etSign;
	private String number;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read before initView so that the field can be pre-filled with it.
		number = this.getIntent().getStringExtra("number");
		
		initView();
		initTitle();
	}
	
	private void initView(){
		etSign = (EditText) findViewById(R.id.et_style_sign);
		etSign.setText(number);
	}
	
	private void initTitle(){
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18f, "修改工号");
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FixCardNumberActivity.this.finish();
				FixCardNumberActivity.this.hideSoftKeyboard();
			}
		});
		
		TitleBarWrap.enableRightButton(this, R.string.sure, "#FFFFFF", 18f, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hides the keyboard before finishing; the result carries the text with
				// surrounding whitespace removed.
				hideSoftKeyboard();
				Intent intent = new Intent();
				intent.putExtra("number", etSign.getText().toString().trim());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_fix_carnum;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

}
