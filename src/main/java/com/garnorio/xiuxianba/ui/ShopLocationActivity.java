/*
 * Lets the user pick a shop location from places found near the stored position and returns the
 * chosen place to the caller. initView centres a Baidu map on the latitude and longitude kept in
 * XXBApplication and starts a nearby POI search with a default keyword; later searches come from
 * the Enter key or the search button. Every search goes through updateData, and PoiSearch delivers
 * the results asynchronously to onGetPoiResult, which rebuilds shopList with distances and
 * refreshes the list. Tapping a row returns its name, address and coordinates with RESULT_OK.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.ShopLocaionAdapter;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.ShopLocationVo;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * ClassName ShopLocationActivity
 * Description 进驻时选择商店位置
 */
public class ShopLocationActivity extends ECSuperActivity implements
		OnGetPoiSearchResultListener {
	private final String TAG = ShopLocationActivity.class.getSimpleName();
	public static final String ACTION_SELECT_ADDRESS_FINISH = "com.garnorio.xiuxianba.ui.ACTION_SELECT_ADDRESS_FINISH";
	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private XXBApplication ecApplication;
	private PoiSearch mPoiSearch = null;
	private String etContent;
	private EditText searCotent;
	private ImageButton searchButton;
	private ShopLocaionAdapter shopAdapter;
	/**
	 * Shared by onGetPoiResult, which clears and refills it, and the item click handler, which
	 * reads the tapped row by position; the same instance is handed to the adapter.
	 */
	private List<ShopLocationVo> shopList = new ArrayList<ShopLocationVo>();
	private ListView shopLv;
	/**
	 * Shown as soon as initView runs. Only a null, not-found or successful search result dismisses
	 * it.
	 */
	private AligatorProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		hideSoftKeyboard();
		initTitle();
		initView();
	}

	private void initView() {
		progressDialog = new AligatorProgressDialog(this,
				R.style.aligator_progressDialog);
		progressDialog.show();
		ecApplication = XXBApplication.getInstance();
		// 初始化搜索模块，注册事件监听
		mPoiSearch = PoiSearch.newInstance();
		// Registered before updateData runs below, so the first search already reports to
		// onGetPoiResult.
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		mMapView = (MapView) findViewById(R.id.bmapView);
		searCotent = (EditText) findViewById(R.id.search_shop_location_et);
		searCotent.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Returning false lets the key event carry on to its normal handling after the
				// search is started.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					/** 隐藏软键盘 **/
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					search();
				}
				return false;
			}
		});
		searchButton = (ImageButton) findViewById(R.id.shop_location_button_search);
		shopLv = (ListView) findViewById(R.id.poi_listview);
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// Both getMap and the default search read the position from XXBApplication, so that
		// position must be set before this screen opens.
		getMap();
		// Runs the first search with a default keyword and a 500 m radius, before the user types
		// anything.
		updateData("休闲", 500);
		searchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				final String keyWord = searCotent.getText().toString();
				Log.i("0803", "searchButton() keyWord=" + keyWord);
				// Unlike search(), the button passes the text untrimmed and without the empty
				// check.
				updateData(keyWord, 500);
			}
		});
		shopLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				final String usnameString = shopList.get(position)
						.getLocationname();
				final String locationAddress = shopList.get(position)
						.getLocationdes();
				// These extra keys must match exactly what the caller reads, including the
				// spelling locationAddres.
				final Intent intent = new Intent();
				intent.putExtra("locationName", usnameString);
				intent.putExtra("locationAddres", locationAddress);
				intent.putExtra("locationLat", shopList.get(position).getLat());
				intent.putExtra("locationLon", shopList.get(position).getLon());
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	private void search() {
		etContent = searCotent.getText().toString().trim();
		// Input that is empty or only whitespace shows a prompt instead of searching.
		if (TextUtils.isEmpty(etContent)) {
			ToastUtils.toast(getApplicationContext(), "请输入搜索关键字");
		} else {
			updateData(etContent, 500);
		}
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18,
				R.string.select_shop_location_string);
	}

	/**
	 * Builds the location marker from the app's stored accuracy radius and coordinates with a
	 * fixed direction of 100, then animates the map centre to the same point.
	 */
	private void getMap() {
		// 构造定位数据
		final MyLocationData locData = new MyLocationData.Builder()
				.accuracy(ecApplication.getGetRadis())
				.direction(100).latitude(Double.valueOf(ecApplication.getLatitude()))
				.longitude(Double.valueOf(ecApplication.getLongitude())).build();
		// 设置定位数据
		mBaiduMap.setMyLocationData(locData);
		final LatLng ll = new LatLng(Double.valueOf(ecApplication.getLatitude()),
				Double.valueOf(ecApplication.getLongitude()));
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.animateMapStatus(u);
	}

	/**
	 * Requests only the first page (pageNum 0) of up to 50 places matching poiKeyWord within
	 * radius metres of the stored position. The result arrives later in onGetPoiResult, not as a
	 * return value.
	 */
	public void updateData(String poiKeyWord, int radius) {
		final PoiNearbySearchOption potion = new PoiNearbySearchOption();
		potion.keyword(poiKeyWord);
		potion.location(new LatLng(Double.valueOf(ecApplication.getLatitude()),
				Double.valueOf(ecApplication.getLongitude())));
		potion.pageCapacity(50);
		potion.radius(radius);
		potion.pageNum(0);
		mPoiSearch.searchNearby(potion);
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result shows a toast, dismisses the dialog and returns, leaving the
		// previous list on screen.
		if (result == null
				|| result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(this, "未找到结果", Toast.LENGTH_LONG).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			final List<PoiInfo> poiList = result.getAllPoi();
			// Old rows are cleared only on success, so a failed search keeps the previous results.
			if (shopList.size() > 0) {
				shopList.clear();
			}
			for (PoiInfo info : poiList) {
				Log.i("0710", info.name + ", " + info.location);
				Log.i("0710", info.name + ", " + info.address);
				// Location.distanceBetween writes the distance in metres to element 0. The metres
				// are rounded half-up to two decimals, divided by 1000 and formatted to two
				// places: for example, 1234.567 m becomes 1234.57, then 1.23457, and is shown as
				// 1.23km.
				final float[] distanceResults = new float[1];
				Location.distanceBetween(Double.valueOf(ecApplication.getLatitude()),
						Double.valueOf(ecApplication.getLongitude()), info.location.latitude,
						info.location.longitude, distanceResults);
				final float dis = distanceResults[0];
				BigDecimal b = new BigDecimal(dis);
				float f1 = b.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				final float size = f1 / 1000;
				DecimalFormat df = new DecimalFormat("0.00");
				final String filesize = df.format(size);
				// info.city and info.address are joined with no separator.
				final ShopLocationVo slVo = new ShopLocationVo(info.name,
						filesize + "km", info.location.latitude,
						info.location.longitude, info.city + info.address);
				shopList.add(slVo);
			}
			// The adapter is created on the first successful result and reused afterwards,
			// receiving the same shopList instance each time.
			if (shopAdapter == null) {
				shopAdapter = new ShopLocaionAdapter(this, shopList);
				shopLv.setAdapter(shopAdapter);
			} else {
				shopAdapter.setList(shopList);
				shopAdapter.notifyDataSetChanged();
			}
		}
		// Checked separately from NO_ERROR. The message adds each suggested city followed by a
		// comma, so cities A and B give 在A,B,找到结果.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(
					this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onPause() {
		// The MapView follows the activity lifecycle: pause is forwarded before super.onPause and
		// resume after super.onResume.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The search is released first, then the location layer is turned off and the map view
		// destroyed, all before super.onDestroy.
		mPoiSearch.destroy();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_select_shop_location;
	}

	@Override
	public void onGetPoiIndoorResult(PoiIndoorResult result) {
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
}
