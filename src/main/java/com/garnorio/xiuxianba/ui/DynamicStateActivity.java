/*
 * Shows a feed screen with two tabs, hottest and attention, each backed by a fragment that is
 * hidden or shown inside one shared container. onCreate registers a broadcast receiver, then
 * builds the views and title bar. The receiver writes comment counts and follow states from other
 * screens into the fragments' loaded lists while this screen lives, and onDestroy unregisters it.
 * The title bar's right icon opens a two-entry popup that leads to login, posting, or an about-me
 * screen. A successful post reloads the hottest list through onActivityResult.
 */
package com.garnorio.xiuxianba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentDynamicAttention;
import com.garnorio.xiuxianba.fragment.FragmentDynamicStateHottest;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.widget.PopMenuList;
import com.yuntongxun.ecdemo.common.CCPAppManager;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 动态
 */
public class DynamicStateActivity extends ECSuperActivity implements View.OnClickListener {
	private View attentionSelectedImg;
	private View hottestSelectedImg;
	private TextView tvHot;
	private TextView tvAttention;
	private RelativeLayout hottestLl;
	private RelativeLayout attentionLl;
	private FragmentDynamicStateHottest dyhottest;
	private FragmentDynamicAttention dynamicAttention;// 关注
	private PopMenuList menuList;

	/**
	 * Index 0 is the hottest fragment and index 1 is the attention fragment; onClick relies on
	 * this order.
	 */
	private Fragment[] fragments;
	private FragmentManager fm;

	private final String TAG = DynamicStateActivity.class.getSimpleName();
	
	private DyCommentReceiver dyReceiver;//评论广播
	/**
	 * Request code for the posting screen, matched again in onActivityResult.
	 */
	private int FLAG_RESULT = 110;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Android accepts window features only before content is added, so this must come before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		registerReceiver();
		initView();
		registerListeners();
		initTitle();
	}

	private void initView() {
		// 动态
		tvHot = (TextView) findViewById(R.id.tv_hot);
		tvAttention = (TextView) findViewById(R.id.tv_attention);

		hottestLl = (RelativeLayout) findViewById(R.id.discovery_dynamic_state_hottest_ll);
		attentionLl = (RelativeLayout) findViewById(R.id.discovery_dynamic_state_attention_ll);

		hottestSelectedImg = findViewById(R.id.hottest_selected_img);
		attentionSelectedImg = findViewById(R.id.attention_selected_img);

		fm = getSupportFragmentManager();
		// After recreation the fragment manager already holds the restored instances, so they are
		// reused instead of creating new ones.
		dyhottest = (FragmentDynamicStateHottest) fm.findFragmentByTag("hottest");
		if (dyhottest == null) {
			dyhottest = new FragmentDynamicStateHottest();
		}
		
		dynamicAttention = (FragmentDynamicAttention) fm.findFragmentByTag("attention");// 关注
		if (dynamicAttention == null) {
			dynamicAttention = new FragmentDynamicAttention();
		}

		fragments = new Fragment[] { dyhottest, dynamicAttention };
		// On a fresh start only the hottest tab is added here; the attention fragment is added on
		// its first tap. After recreation the restored hottest fragment is already added, so it is
		// not added twice.
		if (!dyhottest.isAdded()) {
			FragmentTransaction fragmentTransaction = fm.beginTransaction();
			fragmentTransaction.add(R.id.discovery_dynamic_state_container, dyhottest, "hottest");
			fragmentTransaction.show(dyhottest).commit();
		}
	}

	private void registerListeners() {
		hottestLl.setOnClickListener(this);
		attentionLl.setOnClickListener(this);
	}

	private void initTitle() {
		// 标题
		TitleBarWrap.enableLeftImaegView(DynamicStateActivity.this, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18.0F, R.string.discovery_dynamic_state);
		TitleBarWrap.enableRightImageView1(this, R.drawable.title_fabiao, new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// The popup is built on the first tap only and then reused on later taps.
				if (menuList == null) {
					menuList = new PopMenuList(getApplicationContext(), true);

					menuList.setListViewBackground(R.drawable.paopao);
					
					final List<CharSequence> menus = new ArrayList<CharSequence>(
							2);
					menus.add("发表动态");
					menus.add("与我相关");

					PopMenuList.ImageMenuAdapter menuAdapter = new PopMenuList.ImageMenuAdapter(
							getApplicationContext(), menus);
					// Images are given in the same order as the menu entries, so each image sits
					// beside its matching text.
					menuAdapter.setImages(R.drawable.fabiaodongtai,
							R.drawable.yuwoxiangguan);

					menuList.setAdapter(menuAdapter);

					menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> adapterView,
								View view, int i, long l) {
							menuList.dismiss();

							// Positions follow the order of the menus list: 0 is posting and 1 is
							// the about-me screen. When the user is not logged in, both open
							// LoginActivity without a request code, so coming back from login
							// triggers no reload.
							switch (i) {
							case 0:
								// 发表动态
								if (!TransPoToVo.isLogin()) {
									startActivity(new Intent(
											DynamicStateActivity.this,
											LoginActivity.class));
								} else {
									startActivityForResult(new Intent(DynamicStateActivity.this, ReleaseDynamicState.class),
											FLAG_RESULT);
								}
								break;
							case 1:
								// 与我相关
								if (!TransPoToVo.isLogin()) {
									startActivity(new Intent(
											DynamicStateActivity.this,
											LoginActivity.class));
								} else {
									startActivity(new Intent(DynamicStateActivity.this, DynamicAboutMeActivity.class));
								}
								break;
							default:
								break;
							}

						}
					});

				}
				menuList.showHorizontalWithAlpha(v);
			}
		});
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful return from the posting screen reloads the hottest list; any other
		// result or request is ignored.
		if(resultCode == RESULT_OK && requestCode == FLAG_RESULT){
			// 成功刷新最新动态
			dyhottest.getDynamicData();
		}
	}

	@Override
	public void onClick(View v) {
		// A transaction is begun on every click but committed only when a tab actually switches;
		// on a login redirect or an unknown view id it is dropped uncommitted.
		FragmentTransaction trx = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.discovery_dynamic_state_hottest_ll:
			hottestSelectedImg.setVisibility(View.VISIBLE);
			attentionSelectedImg.setVisibility(View.INVISIBLE);
			// The other tab is hidden first so that only one fragment stays visible in the shared
			// container.
			trx.hide(fragments[1]);
			if (!fragments[0].isAdded()) {
				trx.add(R.id.discovery_dynamic_state_container, fragments[0], "hottest");
			}
			trx.show(fragments[0]).commit();
			break;
		case R.id.discovery_dynamic_state_attention_ll:
			// 先判断登陆，之后判断绑定没
			int userId = (Integer) FreebarSharedPreferences.getData(this, "userId", 0);
			if(userId == 0 || CCPAppManager.getClientUser() == null){
				startActivity(new Intent(DynamicStateActivity.this, LoginActivity.class));
			}else{
				hottestSelectedImg.setVisibility(View.INVISIBLE);
				attentionSelectedImg.setVisibility(View.VISIBLE);
				trx.hide(fragments[0]);
				if (!fragments[1].isAdded()) {
					trx.add(R.id.discovery_dynamic_state_container, fragments[1], "attention");
				}
				trx.show(fragments[1]).commit();
			}
			break;
		
		default:
			break;
		}
		
	}
	
	
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_dynamic_state;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
	
	
	
	/**
	 * 注册广播
	 */
	protected void registerReceiver(){
		// 注册广播
		IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction("SignalDynamicState_Detail");
		intentfilter.addAction("SignalDynamicState_attentioned");
		// The receiver instance is reused if it already exists, so onDestroy unregisters the same
		// object that was registered.
		if(dyReceiver == null){
			dyReceiver = new DyCommentReceiver();
		}
		
		registerReceiver(dyReceiver, intentfilter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in onCreate.
		if(dyReceiver != null){
			unregisterReceiver(dyReceiver);
		}
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	
	
	/**
	 * 评论广播
	 */
	private class DyCommentReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Intents without an action are ignored, so the equals calls below never see a null
			// action.
			if (intent == null || TextUtils.isEmpty(intent.getAction())) {
				return;
			}
			LogUtil.d(TAG,"[onReceive] action:" + intent.getAction());
			if (intent.getAction().equals("SignalDynamicState_Detail")) {
				// Missing extras default to 0. dyIndex 1 targets the hottest list and 2 targets
				// the attention list; any other value changes nothing and only logs.
				int commentLength = intent.getIntExtra("commentLength", 0);
				int dyIndex = intent.getIntExtra("dy_hot_atten_index", 0);
				final int dyNews = intent.getIntExtra("dyNewId_signal", 0);
				if (dyIndex == 1) {
					// The adapter's comment-count view is set directly, then the model is updated
					// so later redraws show the same number. Every item whose newId matches is
					// changed, because the loop does not stop at the first match; for example,
					// commentLength 5 with dyNewId_signal 42 sets commentCount to 5 on each item
					// with newId 42.
					dyhottest.getAdpter().getCommentCount().setText(String.valueOf(commentLength));
					for (int i = 0; i < dyhottest.getDatas().size(); i++) {
						if (dyhottest.getDatas().get(i).getNewId() == dyNews) {
							dyhottest.getDatas().get(i).setCommentCount(commentLength);
							
						}
					}
				} else if (dyIndex == 2) {
					dynamicAttention.getAdpter().getCommentCount().setText(String.valueOf(commentLength));
					for (int i = 0; i < dynamicAttention.getAttentionDatas().size(); i++) {
						if (dynamicAttention.getAttentionDatas().get(i).getNewId() == dyNews) {
							dynamicAttention.getAttentionDatas().get(i)
									.setCommentCount(commentLength);
						}
					}
				}
				com.garnorio.xiuxianba.util.LogUtil.e("ok", String.valueOf(intent.getIntExtra("commentLength", 0)));
			} else if(intent.getAction().equals("SignalDynamicState_attentioned")) {
				// Value 1 marks a follow and 2 an unfollow; a user id of 0 is ignored. Only the
				// hottest list is updated: every item by that user gets the new flag, and then the
				// adapter is notified once.
				int attentioned = intent.getIntExtra("dyNewId_attationed", 0);
				int attentionedUserId = intent.getIntExtra("dyNewId_attationedUserid", 0);
				if(attentioned == 1 && attentionedUserId !=0){ // 关注
					for (int i = 0; i < dyhottest.getDatas().size(); i++) {
						if (dyhottest.getDatas().get(i).getUserId() == attentionedUserId) {
							dyhottest.getDatas().get(i).setIsAttationed(1);
						}
					}
					dyhottest.getAdpter().notifyDataSetChanged();
				} else if(attentioned == 2  && attentionedUserId !=0){ // 取消关注
					for (int i = 0; i < dyhottest.getDatas().size(); i++) {
						if (dyhottest.getDatas().get(i).getUserId() == attentionedUserId) {
							dyhottest.getDatas().get(i).setIsAttationed(0);
						}
					}
					dyhottest.getAdpter().notifyDataSetChanged();
				}
			}
			
		}
		
	}
	
	
	
	
}
