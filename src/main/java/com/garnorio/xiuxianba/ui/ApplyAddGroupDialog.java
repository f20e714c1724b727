/*
 * Shows a themed dialog with a title, a text box and cancel/confirm buttons, sized from the
 * screen, and reports the choice through a ConfirmDialog.onClickCallBack. The views are built in
 * init, which onCreate calls, so they exist only once the dialog is first shown. Confirm copies
 * the typed text into content before calling onConfirm, so the callback can read it with
 * getContent().
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;

/**
 * 
 * 申请加入群聊前的信息输入提示框
 * 
 * 
 */
public class ApplyAddGroupDialog extends Dialog {
	private Context context;
	private String title;
	private String cacelButtonText;
	private String confirmButtonText;
	private ConfirmDialog.onClickCallBack clickCallBack;
	private EditText textString;
	/**
	 * Null until confirm is pressed or setContent is called; cancel leaves the earlier value in
	 * place.
	 */
	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public ApplyAddGroupDialog(Context context, String title,
			String cacelButtonText, String confirmButtonText,
			ConfirmDialog.onClickCallBack clickCallBack) {
		super(context, R.style.Theme_dialog);
		this.context = context;
		this.title = title;
		this.confirmButtonText = confirmButtonText;
		this.cacelButtonText = cacelButtonText;
		this.clickCallBack = clickCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void init() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.alligator_apply_near_group_dailoag, null);
		setContentView(view);
		textString = (EditText) view.findViewById(R.id.near_group_dailog_text);

		TextView tvTitle = (TextView) view
				.findViewById(R.id.near_group_dailog_title);
		TextView tvCancel = (TextView) view
				.findViewById(R.id.near_group_dailog_cancel);
		TextView tvConfirm = (TextView) view
				.findViewById(R.id.near_group_dailog_confirm);
		tvTitle.setText(title);
		tvTitle.setTextSize(12);
		tvCancel.setText(cacelButtonText);
		tvCancel.setTextSize(12);
		tvConfirm.setText(confirmButtonText);
		tvConfirm.setTextSize(12);
		tvCancel.setOnClickListener(onClickListener);
		tvConfirm.setOnClickListener(onClickListener);

		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸

		// 60% of the screen width and 22% of its height, truncated to int: a 1080 × 1920 screen
		// gives 648 × 422 pixels.
		lp.width = (int) (d.widthPixels * 0.6); // 宽度
		lp.height = (int) (d.heightPixels * 0.22);
		dialogWindow.setAttributes(lp);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			// Either button closes the dialog first and then runs the callback, which must be
			// non-null.
			dismiss();
			switch (v.getId()) {
			case R.id.near_group_dailog_confirm:
				content = textString.getText().toString();
				clickCallBack.onConfirm();
				break;
			case R.id.near_group_dailog_cancel:
				clickCallBack.onCancel();
				break;
			}

		}
	};
}
