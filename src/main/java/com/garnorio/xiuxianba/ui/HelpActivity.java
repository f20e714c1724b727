/*
 * Help screen showing the app version, with rows that open the product page, customer service or
 * feedback. initView reads the customer service number from the "comtume_number" preference and
 * the versionName from PackageManager. Only the product, customer service and feedback rows get
 * click listeners, and onClick routes them by view id. A banner ad is shown once, in onCreate.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class HelpActivity extends ECSuperActivity implements View.OnClickListener{

	private RelativeLayout rlProduction;
	private ViewGroup bannerContainer;
	private String coustmeNumber;
	private RelativeLayout rlCoustme;
	private RelativeLayout rlVersion;
	private RelativeLayout rlFeedback;
	private TextView tvVersion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		try {
			// Must follow initView, which assigns bannerContainer; ad exceptions are caught and
			// printed.
			AdShowManager.getInstances().showBannerAD(this, bannerContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initView() {
		rlProduction = (RelativeLayout) findViewById(R.id.rl_production);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_help);
		// Read once at creation; later preference changes are not picked up until the screen is
		// reopened.
		coustmeNumber = (String) FreebarSharedPreferences.getData(
				getApplicationContext(), "comtume_number", "");
		rlCoustme = (RelativeLayout) findViewById(R.id.rl_coustme);
		rlVersion = (RelativeLayout) findViewById(R.id.rl_version);
		rlFeedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		tvVersion = (TextView) findViewById(R.id.tv_version);
		rlCoustme.setOnClickListener(this);
		rlFeedback.setOnClickListener(this);
		rlProduction.setOnClickListener(this);
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		// 读取当前应用的版本信息
		try {
			// Looks up this app's own package with no extra flags, only to read versionName for
			// display.
			info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String version = info.versionName;
		tvVersion.setText(version);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_help;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "帮助");
	}

	@Override
	public void onClick(View v) {
		// There is no default case, so clicks on any other view id are ignored.
		switch(v.getId()) {
		case R.id.rl_production:
			startActivity(new Intent(this, ProductionActivity.class));
			break;
		case R.id.rl_coustme:
			// Passes the number read in initView, which is an empty string when the preference was
			// never stored.
			CCPAppManager.startCustomerServiceAction(this, coustmeNumber);
			break;
		case R.id.rl_feedback:
			startActivity( new Intent(this, FeedbackActivity.class));
			break;
		}
	}
}
