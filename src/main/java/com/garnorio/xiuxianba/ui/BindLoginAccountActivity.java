/*
 * Shows a two-tab account binding screen after a social login, swapping two fragments inside one
 * container. onCreate reads a WeChat login object and a QQ string from the launching intent,
 * builds the title bar, adds FragmentBindOld as the first page and wires the two tab rows. A tab
 * click hides the other page, adds its own page the first time, gives it the same WeChat JSON and
 * QQ string, and shows it. The extras are read before initView because initView already passes
 * them to the first page.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentBindOld;
import com.garnorio.xiuxianba.fragment.FragmentBindnew;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.WXLoginVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * Class Name：BindLoginAccountActivity
 * 类说明：  微信登录后的绑定界面
 */

public class BindLoginAccountActivity extends ECSuperActivity implements View.OnClickListener{
	public static final int ZHICHU_ORDER_STATE = 1;
	private RelativeLayout shouruLl, zhichuLl;
	private TextView tvZhichu,tvShouru;
	private View lineZhichu,lineShouru;
	private FragmentBindOld zhichuFrag;
	private FragmentBindnew shouruFrag;
	/**
	 * Index 0 is zhichuFrag and index 1 is shouruFrag. onClick picks pages by these indexes, so
	 * the order must match the rl_zhichu and rl_shouru branches.
	 */
	private Fragment[] fragments;
	/**
	 * This is the support-library manager, which owns both pages. It is not the android.app
	 * manager held in fragmentManager.
	 */
	private FragmentManager fm;
	private FrameLayout fLayout;
	private TextView shouruText;
	private TextView zhichuText;
	//微信获取到的用户信息
	private WXLoginVo wxLoginVo;

	private String qqinfo;


	/**
	 * This is the platform (android.app) fragment manager. It is a different object from fm, and
	 * the shown pages are never added to it.
	 */
	private android.app.FragmentManager fragmentManager;
	private RelativeLayout rlZhichu,rlShouru;

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);

		// Both extras are read once and handed to the first page at start and to whichever fragment
		// the user switches to. Either is null if the launching intent did not supply it.
		wxLoginVo  = (WXLoginVo) getIntent().getSerializableExtra("wx_login");
		qqinfo=getIntent().getStringExtra("qqinfo");

		// initView must run before registerListeners. The listeners go on the rows that initView
		// looks up, and calling them in the other order would throw a NullPointerException.
		initTitle();
		initView();
		registerListeners();
		//得到fragmentManager
		fragmentManager = this.getFragmentManager();
	}

	private void initView() {
		rlZhichu = (RelativeLayout) findViewById(R.id.rl_zhichu);
		rlShouru = (RelativeLayout) findViewById(R.id.rl_shouru);
		fLayout = (FrameLayout) findViewById(R.id.fragment_container);

		tvZhichu = (TextView) findViewById(R.id.tv_zhichu);
		tvShouru = (TextView) findViewById(R.id.tv_shouru);
		// The zhichu tab starts selected because zhichuFrag is the page committed first below.
		tvZhichu.setSelected(true);
		lineZhichu = findViewById(R.id.line_zhichu);
		lineShouru = findViewById(R.id.line_shouru);

		zhichuFrag = new FragmentBindOld();
		shouruFrag = new FragmentBindnew();
		fragments = new Fragment[] {zhichuFrag, shouruFrag};
		fm = this.getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fm.beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, zhichuFrag);
		// The fragment receives the WeChat object as a JSON string built by JSONUtil, not as the
		// object itself.
		zhichuFrag.setWxLogin(JSONUtil.toJson(wxLoginVo));
		zhichuFrag.setQqinfo(qqinfo);
		fragmentTransaction.show(zhichuFrag).commit();
	}

	private void registerListeners() {
		rlZhichu.setOnClickListener(this);
		rlShouru.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Each click gets a fresh transaction. Only the two tab branches commit it, so any other
		// view id changes nothing.
		FragmentTransaction trx = fm.beginTransaction();
		switch(view.getId()){
			case R.id.rl_zhichu:
				lineZhichu.setVisibility(View.VISIBLE);
				lineShouru.setVisibility(View.INVISIBLE);
				trx.hide(fragments[1]);
				// A fragment may be added only once, and adding it twice throws
				// IllegalStateException. The first rl_zhichu or rl_shouru click after start-up
				// adds the page if needed, and later clicks only hide and show it.
				if(!fragments[0].isAdded()) {
					trx.add(R.id.fragment_container, fragments[0]);
				}
				// The setters run on every switch, so the page holds the current extras before it
				// is shown again.
				zhichuFrag.setWxLogin(JSONUtil.toJson(wxLoginVo));
				zhichuFrag.setQqinfo(qqinfo);
				trx.show(fragments[0]).commit();
				break;

			case R.id.rl_shouru:
				lineZhichu.setVisibility(View.INVISIBLE);
				lineShouru.setVisibility(View.VISIBLE);
				trx.hide(fragments[0]);
				if(!fragments[1].isAdded()) {
					trx.add(R.id.fragment_container, fragments[1]);
				}
				shouruFrag.setWxLogin(JSONUtil.toJson(wxLoginVo));
				shouruFrag.setQqinfo(qqinfo);
				trx.show(fragments[1]).commit();
				break;
			default:
				break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_bind_login;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BindLoginAccountActivity.this.finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this,"#FFFFFF", 18,"绑定账号");
	}

	@Override
	protected void onActivityResult(int reqeustCode,int resultCode,Intent data){
		super.onActivityResult(reqeustCode,resultCode,data);
		if(Activity.RESULT_OK == resultCode){
			switch (reqeustCode){
				default:
					break;
			}
		}
	}
}
