/*
 * Shows a cancelable progress dialog whose content is an animated loading icon instead of the
 * stock progress layout. The constructors only keep the context, so setupDialog must run
 * afterwards to inflate the layout, install it as content and start the frame animation.
 */
package com.garnorio.xiuxianba.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.garnorio.xiuxianba.R;

public class AligatorProgressDialog extends ProgressDialog {
	private Context mContext;
	private View view;

	public AligatorProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public AligatorProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public void setupDialog() {
		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.view = inflater.inflate(
				R.layout.alligator_dialog_aligator_progress, null);
		// 获得动画背景
		ImageView load_icon = (ImageView) view
				.findViewById(R.id.mjet_progress_loading_icon);
		// The icon's background must be an AnimationDrawable, otherwise this cast throws.
		AnimationDrawable animationDrawable = (AnimationDrawable) load_icon
				.getBackground();
		this.setContentView(view);
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(false);
		animationDrawable.start();
	}

	@Override
	public void setView(View view) {
		// Only records the view for getView; the dialog's content is not replaced.
		this.view = view;
	}

	public View getView() {
		return view;
	}
}
