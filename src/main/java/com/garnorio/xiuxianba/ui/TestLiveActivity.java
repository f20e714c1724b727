/*
 * Pushes a live stream from the device camera to the address passed in the "liveVideoAddress"
 * extra. Pushing starts when the screen is created, and both the preview and the push stop when it
 * is destroyed.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.tencent.rtmp.TXLivePushConfig;
import com.tencent.rtmp.TXLivePusher;
import com.tencent.rtmp.ui.TXCloudVideoView;

public class TestLiveActivity extends Activity {

	private TXLivePushConfig mLivePushConfig;
	private TXLivePusher mLivePusher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_test_live);

		String rtmpUrl = getIntent().getStringExtra("liveVideoAddress");

		mLivePusher = new TXLivePusher(this);
		mLivePushConfig = new TXLivePushConfig();
		mLivePusher.setConfig(mLivePushConfig);

		// 开始直播
		TXCloudVideoView mCaptureView = (TXCloudVideoView) findViewById(R.id.video_view);
		mCaptureView.setVisibility(View.VISIBLE);
		// Pushing begins first, then the camera preview is drawn into the view that was just made
		// visible.
		mLivePusher.startPusher(rtmpUrl);
		mLivePusher.startCameraPreview(mCaptureView);
	}

	@Override
	protected void onDestroy() {
		// Teardown runs in reverse order of startup, preview first and then the push, before the
		// base class finishes destroying.
		mLivePusher.stopCameraPreview(true);
		mLivePusher.stopPusher();
		super.onDestroy();
	}
}
