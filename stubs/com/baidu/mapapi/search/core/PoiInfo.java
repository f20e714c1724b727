// Stand-in for the Baidu search SDK's PoiInfo, not served by any registry.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/** One point of interest. */
public class PoiInfo {
    public String name;
    public String address;
    public String city;
    public LatLng location;
}
