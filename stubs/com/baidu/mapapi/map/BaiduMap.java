// Stand-in for the Baidu map SDK's BaiduMap, not served by any registry: keeps the map state in memory, draws nothing.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * The map behind a MapView: the location layer, the centre point and the markers. There are no
 * tiles to load, so the map counts as loaded as soon as a loaded-callback is set; nothing is drawn,
 * so the app never sees a tap on a marker — only tests tap one, through tap(), finding it by markers().
 */
public class BaiduMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private boolean myLocationEnabled;
    private MyLocationData myLocationData;
    private LatLng target;
    private final List<Marker> markers = new ArrayList<Marker>();
    private OnMarkerClickListener markerClickListener;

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

    /** Adds a marker; callers may add from any thread. */
    public synchronized Marker addOverlay(OverlayOptions options) {
        Marker marker = new Marker(options instanceof MarkerOptions ? ((MarkerOptions) options).position : null);
        markers.add(marker);
        return marker;
    }

    /** The callback runs once, on the main looper. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.markerClickListener = listener;
    }

    /** Stand-in only: the markers on the map, in the order they were added. */
    public synchronized List<Marker> markers() {
        return new ArrayList<Marker>(markers);
    }

    /** Stand-in only: a tap on a marker, which goes to the marker-click listener. */
    public void tap(Marker marker) {
        if (markerClickListener != null) {
            markerClickListener.onMarkerClick(marker);
        }
    }
}
