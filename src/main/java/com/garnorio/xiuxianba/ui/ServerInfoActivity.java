/*
 * Displays service details passed as two JSON extras: timeInfo, a string array shown in a grid,
 * and serverInfo, a serverContentsVo array shown in a list. Both sections start collapsed.
 * initView parses the extras, attaches ShowTimeAdapter and ServerTypeAdapter, and registers this
 * activity as the click listener on the two header rows. onClick toggles each section on its own,
 * with isTime and isType recording whether it is expanded and the paired arrow images swapped to
 * match.
 */
package com.garnorio.xiuxianba.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ServerTypeAdapter;
import com.garnorio.xiuxianba.adapter.ShowTimeAdapter;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.serverContentsVo;
import com.garnorio.xiuxianba.widget.NoScrollGridView;
import com.garnorio.xiuxianba.widget.NoScrollListView;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

/**
 * 服务信息
 * 
 * 
 */
public class ServerInfoActivity extends ECSuperActivity implements
		View.OnClickListener {
	private RelativeLayout tvTime;
	private RelativeLayout tvStype;
	private NoScrollGridView gvTime;
	private NoScrollListView lvStype;
	/**
	 * True while gvTime is expanded. It changes only in onClick and has to stay in step with the
	 * visibility of gvTime, ivXia1 and ivZuo1.
	 */
	private boolean isTime;
	/**
	 * Same role as isTime, for lvStype, ivXia2 and ivZuo2.
	 */
	private boolean isType;

	private String jsonserverTimes;
	private String jsonserverContents;
	private List<String> serverTimes;
	private List<serverContentsVo> serverContents;

	private ShowTimeAdapter timeAdapter;
	private ServerTypeAdapter typeAdapter;
	private ServerTypeAdapter sTypeAdapter;

	private ImageView ivZuo1;
	private ImageView ivZuo2;
	private ImageView ivXia1;
	private ImageView ivXia2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		ivZuo1 = (ImageView) findViewById(R.id.iv_zuo1);
		ivZuo2 = (ImageView) findViewById(R.id.iv_zuo2);
		ivXia1 = (ImageView) findViewById(R.id.iv_xia1);
		ivXia2 = (ImageView) findViewById(R.id.iv_xia2);

		// This starting state matches isTime and isType being false: the ivXia images show for the
		// collapsed sections and the ivZuo images are hidden.
		ivXia1.setVisibility(View.VISIBLE);
		ivXia2.setVisibility(View.VISIBLE);
		ivZuo1.setVisibility(View.GONE);
		ivZuo2.setVisibility(View.GONE);

		jsonserverTimes = getIntent().getStringExtra("timeInfo");
		jsonserverContents = getIntent().getStringExtra("serverInfo");

		tvTime = (RelativeLayout) findViewById(R.id.tvTime);
		tvStype = (RelativeLayout) findViewById(R.id.tvStype);

		gvTime = (NoScrollGridView) findViewById(R.id.gv_time);
		// A transparent selector stops the grid from drawing the default highlight on touched
		// cells.
		gvTime.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvTime.setVisibility(View.GONE);
		
		lvStype = (NoScrollListView) findViewById(R.id.lv_stype);
		lvStype.setVisibility(View.GONE);

		if (jsonserverTimes != null) {
			serverTimes = JSONUtil.stringToArray(jsonserverTimes, String[].class);
		}
		
		if (jsonserverContents != null) {
			serverContents = JSONUtil.stringToArray(jsonserverContents,
					serverContentsVo[].class);
		}

		isTime = false;
		isType = false;

		// If timeInfo was missing, the grid gets no adapter, and expanding it shows an empty area.
		if (serverTimes != null) {
			timeAdapter = new ShowTimeAdapter(this, serverTimes);
			gvTime.setAdapter(timeAdapter);
		}

		// This checks the raw JSON string, not the parsed list, so an adapter is created whenever
		// the serverInfo extra was present.
		if (jsonserverContents != null) {
			typeAdapter = new ServerTypeAdapter(getApplicationContext(),
					serverContents);
			lvStype.setAdapter(typeAdapter);
		}

		tvTime.setOnClickListener(this);
		tvStype.setOnClickListener(this);
	}

	public void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});

		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "服务信息");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_server_info;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tvTime:

			// Going from collapsed to expanded shows the grid, hides ivXia1 and shows ivZuo1; the
			// other branch restores the starting state, so a second tap on the same row undoes the
			// first.
			if (isTime) {
				gvTime.setVisibility(View.GONE);
				isTime = false;
				ivXia1.setVisibility(View.VISIBLE);
				ivZuo1.setVisibility(View.GONE);
			} else {
				gvTime.setVisibility(View.VISIBLE);
				isTime = true;
				ivXia1.setVisibility(View.GONE);
				ivZuo1.setVisibility(View.VISIBLE);
			}

			break;

		case R.id.tvStype:

			// Same toggle as for tvTime, applied to the list and its own pair of images.
			if (isType) {
				lvStype.setVisibility(View.GONE);
				isType = false;
				ivXia2.setVisibility(View.VISIBLE);
				ivZuo2.setVisibility(View.GONE);
			} else {
				lvStype.setVisibility(View.VISIBLE);
				isType = true;
				ivXia2.setVisibility(View.GONE);
				ivZuo2.setVisibility(View.VISIBLE);
			}

			break;
		}
	}
}
