// Stand-in for the Baidu map SDK's BaiduMap, not served by any registry: keeps the map state in memory, draws nothing.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/** The map behind a MapView: the location layer and the centre point. */
public class BaiduMap {
    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private LatLng target;
    private final List<Marker> markers = new ArrayList<Marker>();

    BaiduMap() {
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setMyLocationData(MyLocationData data) {
        this.myLocationData = data;
    }

    public void animateMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            this.target = update.target;
        }
    }

    public void setMapStatus(MapStatusUpdate update) {
        animateMapStatus(update);
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker();
        markers.add(marker);
        return marker;
    }
}
