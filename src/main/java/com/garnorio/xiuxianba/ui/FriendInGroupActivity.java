/*
 * Shows either the users being followed (intent "type" 1) or the user's fans (any other type) in a
 * list with a banner ad. onCreate reads the type, sets the title, and enqueues getFrindList with
 * userId, the flag string "attation" or "fensi", and the application's latitude and longitude.
 * onResponse turns the businessParam JSON array into MyFansOrFriendVo items for the adapter. An
 * empty result or a failed request places an overlay view over the list. The back key is
 * redirected to ContactsActivity.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.MyFriendorFansAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.MyFansOrFriendVo;
import com.yuntongxun.ecdemo.common.utils.LogUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class FriendInGroupActivity extends ECSuperActivity {
	private final String TAG = FriendInGroupActivity.class.getSimpleName();
	/**
	 * Holds 1 for the followed list and 2 for fans; -1 means the "type" extra was absent.
	 */
	private int flagForActivity;
	private ListView listView;
	private MyFriendorFansAdapter adapter;
	private ViewGroup bannerContainer;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alligator_friend_in_group_activity_layout);
		initData();
		initView();
		// Only 1 selects "attation"; every other value, including 2, requests the fans list with
		// "fensi".
		if (flagForActivity==1) {
			xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
					.getFrindList(userId, "attation", application.getLatitude(), application.getLongitude()), true, this, this);
		} else {
			xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
					.getFrindList(userId, "fensi", application.getLatitude(), application.getLongitude()), true, this, this);
		}
	}
	private void initData() {
		flagForActivity = getIntent().getIntExtra("type",-1);
		if (-1 == flagForActivity) {
			// no list type given
			finish();
		}	
	}
	private void initView() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		listView  = (ListView) findViewById(R.id.friend_in_group_list);
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_ingroup);
		// A title is set only for types 1 and 2; any other value leaves the title bar text unset.
		switch (flagForActivity) {
		case 1:
			TitleBarWrap.setTitleBarText(this, "#FFFFFF", 20, "关注");
			break;
		case 2:
			TitleBarWrap.setTitleBarText(this, "#FFFFFF", 20, "粉丝");
			break;
		default:
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
    	try {
			// Runs on every resume; any exception is caught and printed so that ad problems do not
			// stop the screen.
			AdShowManager.getInstances().showBannerAD(this, bannerContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
	public String getRequestURL() {
		// Builds both URLs by concatenating the template text with userId, flag and coordinates,
		// then returns the followed URL only when the type is 1.
		String urlFans = CommonConstants.SERVER_HOST_URL + "pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}"
				+ userId + "/" + "fensi" + "/"+ application.getLatitude() +"/"+ application.getLongitude();
		String urlAttention = CommonConstants.SERVER_HOST_URL + "pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}"
				+ userId + "/" + "attation" + "/"+ application.getLatitude() +"/"+ application.getLongitude();
		String url = urlFans;
		if (flagForActivity == 1) {
			url = urlAttention;
		}
		return url;
	}
	@Override
	protected int getLayoutId() {
		return R.layout.alligator_friend_in_group_activity_layout;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here and opens ContactsActivity with fromCode 2 instead of simply
		// popping this screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			Intent inte = new Intent(this,ContactsActivity.class);
			inte.putExtra("fromCode",2);
			startActivity(inte);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	public void onResponse(Call<ResponseObject> call,
			Response<ResponseObject> response) {
		super.onResponse(call, response);
		LogUtil.i(TAG, "onResponse() response = " + response);
		ResponseObject result = response.body();
		if (result == null) {
			return;
		}
		int responseStatus = result.getResponseStatus();
		if (1 == responseStatus) {
			String jsonData = result.getBusinessParam();
			// The businessParam string must be a JSON array of MyFansOrFriendVo.
			List<MyFansOrFriendVo> infos = JSONUtil.stringToArray(jsonData, MyFansOrFriendVo[].class);
			// A null list leaves the ListView without an adapter, while an empty list still gets
			// one.
			if (null != infos) {
				adapter = new MyFriendorFansAdapter(this,infos);
				listView.setAdapter(adapter);
			} 
			// The empty view is added to the ListView's parent, which must be a RelativeLayout for
			// the cast to succeed. With MATCH_PARENT it covers the area, and setEmptyView lets the
			// ListView show it only while the adapter is empty.
			if (null == infos || infos.size() == 0) {
				View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview, null);
				((RelativeLayout) listView.getParent()).addView(emptyView);
		        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
		                RelativeLayout.LayoutParams.MATCH_PARENT,
		                RelativeLayout.LayoutParams.MATCH_PARENT);
		        emptyView.setLayoutParams(l);
		        listView.setEmptyView(emptyView);
			}
		}
	
	}
	
	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		// A failed request shows the network-exception layout in the same way as the empty-data
		// view.
		View errorView = LayoutInflater.from(this).inflate(R.layout.alligator_net_exception, null);
		((RelativeLayout) listView.getParent()).addView(errorView);
		RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
		        RelativeLayout.LayoutParams.MATCH_PARENT,
		        RelativeLayout.LayoutParams.MATCH_PARENT);
		errorView.setLayoutParams(l);
		listView.setEmptyView(errorView);
	}

}
