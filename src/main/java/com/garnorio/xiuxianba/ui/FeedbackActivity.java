/*
 * Takes free-text feedback and sends it through Bugtags. The post button starts disabled and is
 * handed to a ButtonEnableWatcher together with the input field. A tap hides the keyboard, sends
 * the trimmed text, shows a toast and closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.bugtags.library.Bugtags;
import com.wekin.focus.ButtonEnableWatcher;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class FeedbackActivity extends ECSuperActivity implements View.OnClickListener{

	private EditText mEditText;
	private Button btnPost;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}
	
	private void initTitle() {
		// 标题
		TitleBarWrap.enableLeftImaegView(FeedbackActivity.this, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0F, "问题反馈");
	}
	
	private void initView(){
		mEditText = (EditText)findViewById(R.id.inputText);
		btnPost = (Button)findViewById(R.id.postButton);
		btnPost.setOnClickListener(this);//注册监听 
		// The button stays disabled until the watcher created on the next line changes its state.
		btnPost.setEnabled(false);
		
		 new ButtonEnableWatcher(btnPost, mEditText);
		
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_feedback;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onClick(View arg0) {
		//问题提交
		hideSoftKeyboard();
		// The toast and finish follow right after this call, so no result from the send is checked
		// before the success message is shown.
		Bugtags.sendFeedback(mEditText.getText().toString().trim()); 
		ToastUtils.toast(getApplicationContext(),"反馈提交成功");
		finish();
	}

}
