/*
 * Shows a scaled-down preview of an image file whose path arrives in the intent, and reports
 * RESULT_OK when the user confirms. The bitmap is decoded in onResume and recycled in onDestroy.
 */
package com.garnorio.xiuxianba.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class CommonImagePreviewActivity extends ECSuperActivity{

	private ImageView mImageView;
	private String path;
	private Bitmap bitmap;
	private int isButton=0;

	protected void onCreate(Bundle savedInstanceState) {
		// This call comes before super.onCreate because Android accepts window features only
		// before content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		//初始化页面元素
		initViewUI();
		//初始化标题
		initTitle();
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff",18, "预览");
		TitleBarWrap.enableRightButton(this,R.string.btn_ok,"#ffffff",18, new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					// Confirming returns RESULT_OK with no data. The back arrow just finishes,
					// which leaves the default cancelled result.
					setResult(RESULT_OK);
					finish();
			}
		});
	}

	/**
	 * 初始化界面UI
	 */
	private void initViewUI(){
		path = getIntent().getStringExtra("imagePath");
		isButton=getIntent().getIntExtra("isImagePath",0);
		mImageView = (ImageView) findViewById(R.id.image);
	}

	@Override
	protected void onResume(){
		super.onResume();
		// Posting defers decoding until the view has been attached and laid out, on the UI thread.
		// Each resume decodes again and replaces the held reference.
		mImageView.post(new Runnable(){
			@Override
			public void run(){
				bitmap = ImageChuliUtil.lessenUriImage(path);
				mImageView.setImageBitmap(bitmap);
				mImageView.invalidate();
			}
		});
	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		// The guard skips a bitmap that was never decoded or is already recycled. Clearing the
		// field afterwards prevents a second recycle.
		if(bitmap != null&& !bitmap.isRecycled()){
			bitmap.recycle();
			bitmap = null;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_image_preview;
	}

	@Override
	public int getTitleLayout() {
			return -1;
	}
}
