/*
 * Shows a list of service types passed in as JSON and returns the one the user taps to the calling
 * activity. onCreate sets up the title bar, then initView reads the intent extras, parses the
 * listType JSON into serverContentsVo items for a ServerTypeAdapter, and wires the item click. A
 * tap turns the chosen item back into JSON and hands it to setResult before finishing, together
 * with the incoming selectPosition value and the tapped index.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.ServerTypeAdapter;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.serverContentsVo;
import com.garnorio.xiuxianba.widget.NoScrollListView;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

/**
 * 选择服务类型
 * 
 * 
 */
public class SelectTypeActivity extends ECSuperActivity {
	private NoScrollListView lvServerType;
	private List<serverContentsVo> serverContents;

	private ServerTypeAdapter typeAdapter;
	private String jsonData;// 服务类型
	/**
	 * Copied from the selectPosition extra (0 if absent) and returned unchanged in the result as
	 * yueyuePosition.
	 */
	private int yueyuePosition;
	private int fragmentFlag ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "选择消费类型");
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		lvServerType = (NoScrollListView) findViewById(R.id.lv_serverType);
		
		yueyuePosition = getIntent().getIntExtra("selectPosition", 0);
		fragmentFlag = getIntent().getIntExtra("fragmentFlag", 1);
		jsonData = getIntent().getStringExtra("listType");
		// Without the listType extra, or when parsing yields null, no adapter is set and the list
		// stays empty.
		if (jsonData != null) {
			serverContents = JSONUtil.stringToArray(jsonData,
					serverContentsVo[].class);
			if (serverContents != null) {
				typeAdapter = new ServerTypeAdapter(getApplicationContext(),
						serverContents);
				lvServerType.setAdapter(typeAdapter);
			}
		}

		lvServerType.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				serverContentsVo vo = serverContents.get(position);
				String jsonVo = JSONUtil.toJson(vo);
				// 传递数据
				Intent intent = new Intent();
				intent.putExtra("jsonVo", jsonVo);
				intent.putExtra("yueyuePosition", yueyuePosition);
				// typePosition is the row index in serverContents, which is also the order of the
				// parsed JSON array.
				intent.putExtra("typePosition", position);
				// Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK, so the caller
				// has to check for 1 to pick up this result.
				setResult(1, intent);
				finish();
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_select_type;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
}
