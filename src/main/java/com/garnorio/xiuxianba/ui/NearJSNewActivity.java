/*
 * Shows nearby technicians as avatar markers on a Baidu map and opens a technician's detail screen
 * when a marker is tapped. Once the map finishes loading, one request fetches technicians around
 * the latitude and longitude held by the application object. Meanwhile a location client centres
 * the map on the device's first usable fix and then stops. Each returned item gets its own marker,
 * recorded in marks, so the click listener can map a tapped marker back to its item; the title
 * bar's right button opens the list screen.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.NearJSNewVo;
import com.garnorio.xiuxianba.widget.CircleImageView;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Call;
import retrofit2.Response;

public class NearJSNewActivity extends ECSuperActivity {
	private XXBApplication ecApplication;
	/**
	 * The MapView's lifecycle calls are forwarded from onPause, onResume and onDestroy.
	 */
	private MapView mMapView = null;
	private BaiduMap bdMap;
	private LocationClient locClient;
	private boolean isFirstLoc = true;
	/**
	 * Items from the latest successful reply, searched by the marker click listener.
	 */
	private List<NearJSNewVo> listJs;
	/**
	 * Filled on the UI thread as each marker is added; a tap on a marker whose entry is not yet
	 * recorded finds no match.
	 */
	private Map<NearJSNewVo, Marker> marks = new ConcurrentHashMap<>();
	private Map<NearJSNewVo, View> marksVos = new HashMap<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ecApplication = XXBApplication.getInstance();
		initTitlebar();
		initWidget();

	}

	/**
	 * 初始化布局
	 */
	private void initWidget() {
		mMapView = (MapView) findViewById(R.id.bmapView);
		// Zoom starts at 21 and is set to 21 again when the location fix arrives.
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(21.0f);
		bdMap = mMapView.getMap();
		bdMap.setMapStatus(msu);
		// The search starts only after the map reports it has loaded, so its markers go onto a
		// loaded map.
		bdMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
			@Override
			public void onMapLoaded() {
				searchNearJSNew();
			}
		});
		bdMap.setMyLocationEnabled(true);
		locClient = new LocationClient(this);
		locClient.registerLocationListener(locListener);
		// GPS is on, coordinates are BD-09 latitude/longitude, full address info is requested, and
		// a fix is asked for every 3000 ms until the listener stops the client.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		option.setAddrType("all");
		option.setScanSpan(3000);
		locClient.setLocOption(option);
		locClient.start();
	}

	/**
	 * 定位
	 */
	BDLocationListener locListener = new BDLocationListener() {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix, or one arriving when there is no map, is ignored, and the client keeps
			// scanning.
			if (location != null && bdMap != null) {
				// The location dot uses the fix's radius as its accuracy and a fixed heading of
				// 100.
				MyLocationData locData = new MyLocationData.Builder()
						.accuracy(location.getRadius())
						// 方向信息，顺时针0-360
						.direction(100).latitude(location.getLatitude())
						.longitude(location.getLongitude()).build();
				bdMap.setMyLocationData(locData);
				// The map is centred on the new fix.
				LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
				// 定义地图状态
				MapStatus mMapStatus = new MapStatus.Builder().target(cenpt).zoom(21).build();
				// 定义MapStatusUpdate对象，以便描述地图状态将要发生的变化
				MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
				mMapView.getMap().setMapStatus(mMapStatusUpdate);
				// Stopping here makes the centring happen once; later moves of the device do not
				// recentre the map.
				locClient.stop();
			}
		}
	};

	/**
	 * 初始化标题栏
	 */
	private void initTitlebar() {
		//左边图标
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		//标题
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 20F, R.string.near_people);

		//点击列表按钮
		TitleBarWrap.enableRightButton(this, R.string.list, "#FFFFFF", 18F, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the list form of the same nearby search.
				Intent intent = new Intent(NearJSNewActivity.this, NearJSActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_near_js_new;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Location updates and the map view are released together with the screen.
		locClient.unRegisterLocationListener(locListener);
		locClient.stop();
		mMapView.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	/**
	 * 搜索附近技师
	 */
	private void searchNearJSNew() {
		// Sends a fixed timeline of 0 and no mode string, so a single page is fetched, using the
		// application's stored coordinates rather than the fix from locListener.
		Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().searchNearJSNew(ecApplication.getLatitude(), ecApplication.getLongitude(), 0L, userId);
		call.enqueue(this);
	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject responseObject = response.body();
		// A null body, a status other than 1 or an empty list adds no markers.
		if (responseObject == null) {
			return;
		}
		int resultCode = responseObject.getResponseStatus();
		if (1 == resultCode) {
			String jsData = responseObject.getBusinessParam();
			listJs = JSONUtil.stringToArray(jsData, NearJSNewVo[].class);


			if (listJs != null && listJs.size() > 0) {
				for (final NearJSNewVo vo : listJs) {
					// One thread runs per item. It inflates the marker view, starts the avatar
					// load and waits 500 ms so the image can land, then the UI thread turns the
					// view into a bitmap and adds the marker, unless the screen is destroyed by
					// then (asked of its fragment manager, as isDestroyed() needs API 17). If the
					// thread is interrupted, that item gets no marker.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								final View v = LayoutInflater.from(NearJSNewActivity.this).inflate(R.layout.layout_baidu_marker, null);
								CircleImageView ivHead = (CircleImageView) v.findViewById(R.id.mark_head);
								Phenix.instance().with(NearJSNewActivity.this).load(vo.getHeaderImgUrl()).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(ivHead);
								Thread.sleep(500);
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										if (getSupportFragmentManager().isDestroyed()) {
											return;
										}
										BitmapDescriptor bitmap = BitmapDescriptorFactory
												.fromView(v);
										LatLng jsLocation = new LatLng(Double.valueOf(vo.getLat()), Double.valueOf(vo.getLon()));
										OverlayOptions optionJs = new MarkerOptions().position(jsLocation).icon(bitmap);
										Marker marker = (Marker) bdMap.addOverlay(optionJs);
										marks.put(vo, marker);
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
							}

						}
					}).start();
					// The same listener is set again for each item, and each set replaces the
					// last; a tap scans listJs for the item whose recorded marker is this one and
					// opens its detail with number "0".
					bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
						@Override
						public boolean onMarkerClick(Marker marker) {
							for (NearJSNewVo jsvo : listJs) {
								if (marker == marks.get(jsvo)) {
									Intent intentDetail = new Intent(NearJSNewActivity.this, JSDetailActivity.class);
									intentDetail.putExtra("jsId", jsvo.getJsId());
									intentDetail.putExtra("userName", jsvo.getNickName());
									intentDetail.putExtra("number", "0");
									startActivity(intentDetail);
								}
							}
							return false;
						}
					});
				}
			}
		}
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		// A failed request does nothing beyond what the base class does.
		super.onFailure(call, t);
	}
}
