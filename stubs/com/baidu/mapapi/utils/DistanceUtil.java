// Stand-in for the Baidu map SDK's DistanceUtil (com.baidu.mapapi.utils), not served by any registry.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

/** Distances between map points. */
public class DistanceUtil {

    /** Great-circle distance in metres. */
    public static double getDistance(LatLng from, LatLng to) {
        double dLat = Math.toRadians(to.latitude - from.latitude);
        double dLon = Math.toRadians(to.longitude - from.longitude);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(from.latitude))
                * Math.cos(Math.toRadians(to.latitude)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000d * Math.asin(Math.min(1d, Math.sqrt(a)));
    }
}
