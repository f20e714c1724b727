/*
 * Opens a Baidu MapView centred on a point taken from the intent and marks that point with the app
 * logo. onCreate sets the camera and adds the marker once. The lifecycle overrides forward resume,
 * pause and destroy to the MapView, which needs these calls to manage its rendering and resources.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;

import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 在地图上显示一个位置（店铺、技师）：地图以 extra "lat"/"lon"（double）为中心，并在该处放一个标记。
 */
public class LocationActivity extends ECSuperActivity {

    private MapView mMapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18f, getString(R.string.widgets_location_title));

        // A missing extra reads as 0, so without both extras the map centres on latitude 0,
        // longitude 0.
        double lat = getIntent().getDoubleExtra("lat", 0);
        double lon = getIntent().getDoubleExtra("lon", 0);
        LatLng point = new LatLng(lat, lon);
        mMapView = (MapView) findViewById(R.id.location_map);
        // The camera and the marker use the same LatLng, so the marker sits at the centre of the
        // view when the screen opens.
        MapStatus mapStatus = new MapStatus.Builder().target(point).zoom(18).build();
        mMapView.getMap().setMapStatus(MapStatusUpdateFactory.newMapStatus(mapStatus));
        mMapView.getMap().addOverlay(new MarkerOptions().position(point)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_app_logo)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        // The MapView is released first, before the base class tears the activity down.
        mMapView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
