/*
 * Lets the user pick a city from a list served by the backend, with a letter side bar and a search
 * box, and reports the choice. onCreate shows a progress dialog and enqueues getCities with this
 * activity as the callback. onResponse wraps each returned name in a CityVo, fills cityList and
 * only then creates the adapter, which the side bar and the filter wait for. A choice, whether a
 * list row or the country-wide entry, is set as the activity result under "CityName" and also
 * broadcast as "CHANGE_CITY" with "brCity" before the screen finishes.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.CityAdapter;
import com.garnorio.xiuxianba.entity.CharacterParser;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.CityVo;
import com.garnorio.xiuxianba.widget.SideBar;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 城市列表页
 */
public class CityListActivity extends ECSuperActivity {
	private LinearLayout llNodata;
	private SideBar sidebar;
	private ListView lvCity;
	private CityAdapter adapter;
	private TextView tvCountry;
	private TextView tvCity;
	private EditText searchCity;
	private List<String> citys;
	/**
	 * The list starts empty and only onResponse appends to it. Filtering before the response
	 * arrives therefore has nothing to show, and the null-adapter check skips the update anyway.
	 */
	private List<CityVo> cityList=new ArrayList<CityVo>() ;

	@Override
	protected  void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initTitlebar();
		RetrofitProgressDialog.showProgressDialog(this);
		Call<ResponseObject> call  = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getCities();
		// The call runs asynchronously and reports back through onResponse or onFailure on this
		// activity, which is why both are overridden below.
		call.enqueue(this);
	}
	private void initView() {
		tvCountry = (TextView) findViewById(R.id.tv_country);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCity.setText(XXBApplication.getInstance().getCityName());
		llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
		llNodata.setVisibility(View.GONE);
		lvCity = (ListView) findViewById(R.id.lv_city);
		sidebar = (SideBar) findViewById(R.id.sidebar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		sidebar.setTextView(dialog);

		// 设置字母导航触摸监听
		sidebar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				if (adapter == null) {
					return;
				}
				// The first character of the touched letter is looked up. For example, touching
				// "B" asks for the first row of section 'B'. A result of -1 means no row belongs
				// to that section, so the list does not scroll.
				int position = adapter.getPositionForSection(s.charAt(0));
				if (position != -1) {
					lvCity.setSelection(position);
				}
			}
		});
		tvCountry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The launching intent is reused as the result data, so any extras it arrived with
				// go back along with "CityName".
				Intent backIntent = getIntent();
				backIntent.putExtra("CityName", "全国");
				setResult(Activity.RESULT_OK, backIntent);
				// The broadcast lets receivers registered for CHANGE_CITY learn the new city even
				// if they did not start this screen for a result.
				Intent brIntent = new Intent("CHANGE_CITY");
				brIntent.putExtra("brCity", "全国");
				sendBroadcast(brIntent);
				finish();
			}
		});
		searchCity = (EditText) findViewById(R.id.et_search);
		searchCity.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				filterData(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		lvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent backIntent = getIntent();
				// The name comes from the adapter by row position, so it matches the tapped row
				// whatever list the adapter currently holds.
				backIntent.putExtra("CityName", adapter.getCityName(position));
				setResult(Activity.RESULT_OK, backIntent);
				Intent brIntent = new Intent("CHANGE_CITY");
				brIntent.putExtra("brCity",adapter.getCityName(position));
				sendBroadcast(brIntent);
				finish();
			}
		});
	}
	/**
	 * 根据输入框中的值来过滤数据并更新ListView
	 * 
	 * @param filterStr
	 */
	private void filterData(String filterStr) {
		List<CityVo> filterDateList = new ArrayList<CityVo>();
		// The input is lowercased once, so the contains test ignores case. The adapter also
		// receives this lowercased text.
		filterStr=filterStr.toLowerCase();
		if (TextUtils.isEmpty(filterStr)) {
			// Empty input hands back cityList itself rather than a filtered copy, which restores
			// the full list.
			filterDateList = cityList;
		} else {
			filterDateList.clear();
			for (CityVo sortModel : cityList) {
				String name = sortModel.getCityName().toLowerCase();
				// A city passes if its lowercased name contains the input anywhere, or if
				// CharacterParser's getSelling value for the name starts with it. For example,
				// input "be" keeps a name containing "be" and also a name whose getSelling value
				// begins with "be".
				if (name.indexOf(filterStr) != -1|| CharacterParser.getInstance().getSelling(name).startsWith(filterStr)) {
					filterDateList.add(sortModel);
				}
			}
		}
		if (adapter != null) {
			adapter.updateListView(filterDateList,filterStr);
		}
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitlebar() {
		TitleBarWrap.enableLeftImaegView(this,new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				CityListActivity.this.finish();
				CityListActivity.this.hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this,"#FFFFFF", 18,R.string.select_city);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_city_list;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject rObject = response.body();
		// Retrofit gives a null body for non-success HTTP codes. In that case handling stops
		// without showing the no-data panel.
		if (rObject == null) {
			return;
		}
		int result = rObject.getResponseStatus();
		// Only status 1 is handled. Any other status leaves the list empty and shows no tip.
		if (1 == result) {
			String json = rObject.getBusinessParam();
			// The business parameter is parsed as a JSON array of plain city-name strings.
			citys = JSONUtil.stringToArray(json, String[].class);
			if (citys.size() > 0) {
				for (String city : citys) {
					cityList.add(new CityVo(city));
				}
				llNodata.setVisibility(View.GONE);
				// The adapter is created only here, so the side bar and the search box do nothing
				// until a non-empty list has arrived.
				adapter = new CityAdapter(this, cityList);
				lvCity.setAdapter(adapter);
			}
			else {
				// An empty array shows the no-data panel instead of the list.
				TextView tvTip = (TextView) llNodata.findViewById(R.id.tv_tip);
				tvTip.setText("暂无数据");
				llNodata.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		// A network failure reuses the same panel with a different tip text.
		TextView tvTip = (TextView) llNodata.findViewById(R.id.tv_tip);
		tvTip.setText("网络异常");
		llNodata.setVisibility(View.VISIBLE);
	}
}
