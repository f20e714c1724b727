/*
 * Shows nearby stores as markers on a Baidu map and, when a marker is tapped, a popup grid of the
 * technicians at that store. Once the map has loaded it sends the store request, and loadData and
 * onResponse share sendFlag to tell the two kinds of request apart: 1 adds one marker per store
 * and records it in marks, and 2 fills the popup grid. A marker tap finds its store through marks,
 * sets sendFlag to 2, fills the popup header and sends the technician request, keeping that call
 * in storeCall. Separately, a location client centers the map on the first usable position fix and
 * then stops.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.NearXiuxiankaAdapter;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.garnorio.xiuxianba.vo.NearXiuxianbaVo;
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
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 附近休闲咖地图新版
 */
public class NearXiuxianbaNewActivity extends ECSuperActivity {
    // 地图相关
    private MapView mMapView = null;
    /**
     * Stores from the latest store-list response; it stays null until then, and markers, and so
     * marker taps, only exist after it is set.
     */
    private List<NearXiuxianbaVo> listJs;
    private BaiduMap bdMap;
    /**
     * Maps each store to the marker drawn for it; a marker tap is matched by reference against
     * these values.
     */
    private Map<NearXiuxianbaVo, Marker> marks = new HashMap<NearXiuxianbaVo, Marker>();
    private Map<NearXiuxianbaVo, View> marksVos = new HashMap<NearXiuxianbaVo, View>();
    private PopupWindow popupWindow;
    // 显示休闲咖技师信息
    private GridView gridView;
    private NearXiuxiankaAdapter adapter;
    /**
     * Read when a response arrives, not when it was sent: a marker tap before the store list
     * returns switches it to 2, and the store-list response then fails the storeCall check and is
     * dropped.
     */
    private int sendFlag; // 标注：1.加载休闲咖，2.加载休闲咖技师
    private String storeName, address;
    private double lat, lon; // 休闲咖纬度和经度
    private TextView tvName, tvAddress, tvNodata;
    private XXBApplication ecApplication;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ecApplication = XXBApplication.getInstance();
        inititle();
        initWidget();
    }

    private void inititle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "附近的休闲咖");
        TitleBarWrap.enableRightButton(this, R.string.list, "#FFFFFF", 18, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(NearXiuxianbaNewActivity.this, NearXiuxianbaActivity.class);
                startActivity(intent);
            }
        });
    }

    private void initWidget() {
        // 显示休闲咖中的技师
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.pop_near_xiuxianba, null);
        gridView = (GridView) view.findViewById(R.id.gv_xiuxianba);
        tvAddress = (TextView) view.findViewById(R.id.tv_storeAddress);
        tvNodata = (TextView) view.findViewById(R.id.tv_no_data);
        // This loading text stays until a technician response replaces it.
        tvNodata.setText("数据加载中...");
        tvName = (TextView) view.findViewById(R.id.tv_storeName);
        // The popup has a fixed size of 800 by 600 pixels; it is focusable and given a background
        // drawable, which PopupWindow needs on older Android versions to close on an outside tap
        // or the back key.
        popupWindow = new PopupWindow(view, 800, 600);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 获取地图控件引用
        mMapView = (MapView) findViewById(R.id.bmapView);
        // Starts at zoom 16, the same level used later when the map is recentered on the user.
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(16.0f);
        bdMap = mMapView.getMap();
        bdMap.setMapStatus(msu);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //休闲咖技师详情
                Intent intentDetail = new Intent(NearXiuxianbaNewActivity.this, JSDetailActivity.class);
                // The technician's id and nickname come from the adapter built by the latest
                // technician response.
                intentDetail.putExtra("jsId", adapter.getJsIdf(position));
                intentDetail.putExtra("userName", adapter.getJsNickname(position));
                intentDetail.putExtra("number", "0");
                startActivity(intentDetail);
            }
        });
        // 点击某个marker做的事
        bdMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(final Marker marker) {
                // Scans every loaded store; each store whose marker matches refreshes the popup,
                // sends a request and shows the popup centered over the map.
                for (NearXiuxianbaVo xxbVo : listJs) {
                    if (marker == marks.get(xxbVo)) { // 点击xxbVo对应的marker
                        sendFlag = 2;
                        storeName = xxbVo.getName();
                        address = xxbVo.getLocationdes();
                        tvAddress.setText("位置 :" + address);
                        tvName.setText("店名 :" + storeName);
                        lat = xxbVo.getLat();
                        lon = xxbVo.getLon();
                        // Resets the popup to its loading state so the previous store's grid is
                        // not shown while the new request is pending.
                        tvNodata.setVisibility(View.VISIBLE);
                        gridView.setVisibility(View.GONE);
                        tvNodata.setText("数据加载中...");
                        loadData();
                        popupWindow.showAtLocation(mMapView, Gravity.CENTER, 0, 0);
                    }
                }
                // Returning false means this listener does not mark the tap as consumed.
                return false;
            }
        });
        // 地图加载完毕后，请求附近的休闲咖
        bdMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                // Set before loadData so that both loadData and onResponse take the store-list
                // branch.
                sendFlag = 1;
                loadData();
            }
        });
        bdMap.setMyLocationEnabled(true);
        locClient = new LocationClient(this);
        locClient.registerLocationListener(locListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        // bd09ll asks for coordinates in Baidu's own latitude and longitude system, the one the
        // map uses.
        option.setCoorType("bd09ll");
        option.setAddrType("all");
        // Asks for a fix every 3000 ms, but the listener stops the client after the first usable
        // fix, so the map is recentered only once.
        option.setScanSpan(3000);
        locClient.setLocOption(option);
        locClient.start();
    }

    private LocationClient locClient;
    private Call<ResponseObject> storeCall;
    BDLocationListener locListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location or a missing map is skipped, and the client keeps running until a
            // usable fix arrives.
            if (location != null && null != bdMap) {
                MyLocationData locData = new MyLocationData.Builder()
                        .accuracy(location.getRadius())
                        .direction(100)
                        .latitude(location.getLatitude())
                        .longitude(location.getLongitude()).build();
                bdMap.setMyLocationData(locData);
                // 将地图中心设置为自己当前位置。
                LatLng cenpt = new LatLng(location.getLatitude(), location.getLongitude());
                MapStatus mMapStatus = new MapStatus.Builder()
                        .target(cenpt).zoom(16)
                        .build();
                MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
                mMapView.getMap().setMapStatus(mMapStatusUpdate);
                // 停止定位
                locClient.stop();
            }
        }
    };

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
        // The listener is removed and the client stopped before the map view and the activity are
        // torn down.
        if (locClient != null) {
            locClient.unRegisterLocationListener(locListener);
            locClient.stop();
        }
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // A response without a body is ignored with no message, so an open popup keeps its loading
        // text.
        if (responseObject == null) {
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        if (1 == resultCode) {
            String jsData = responseObject.getBusinessParam();
            // Chooses the branch by the current value of sendFlag.
            if (sendFlag == 1) {  //附近的休闲咖
                listJs = JSONUtil.stringToArray(jsData, NearXiuxianbaVo[].class);
                if (listJs != null && listJs.size() > 0) {
                    for (NearXiuxianbaVo vo : listJs) {
                        // Each store gets a marker with the store icon at its coordinates; entries
                        // are added to marks on each response and never removed.
                        BitmapDescriptor bitmap = BitmapDescriptorFactory.fromResource(R.drawable.xiuxianba);
                        LatLng jsLocation = new LatLng(Double.valueOf(vo.getLat()), Double.valueOf(vo.getLon()));
                        OverlayOptions optionJs = new MarkerOptions().position(jsLocation).icon(bitmap);
                        Marker marker = (Marker) bdMap.addOverlay(optionJs);
                        marks.put(vo, marker);
                    }
                }
            } else if (sendFlag == 2 && call == storeCall) {
                List<JSDisplayVo> datas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);
                if (datas.size() > 0) {
                    // A new adapter is built for each store, replacing whatever the grid showed
                    // before.
                    adapter = new NearXiuxiankaAdapter(datas, this);
                    gridView.setAdapter(adapter);
                    gridView.setVisibility(View.VISIBLE);
                    tvNodata.setVisibility(View.GONE);
                } else {
                    gridView.setVisibility(View.GONE);
                    tvNodata.setVisibility(View.VISIBLE);
                    tvNodata.setText("暂无技师入驻");
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // A failure goes only to the superclass, so after a failed technician request the popup
        // keeps showing its loading text.
        super.onFailure(call, t);
    }

    private void loadData() {
        // The store-list search uses the coordinates stored on the application object, not the
        // position the map was centered on.
        if (sendFlag == 1) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService()
                    .searchNearXiuXianKaNew(application.getLatitude(), application.getLongitude()
                            , "0", userId);
            call.enqueue(this);
        } else if (sendFlag == 2 && storeName != null) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService()
                    .searchJSWithStore(storeName, application.getLatitude(), application.getLongitude(), userId);
            // Kept so that onResponse can tell this call is the latest technician request.
            storeCall = call;
            call.enqueue(this);
        }
    }
}
