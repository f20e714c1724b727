// Stand-in for the Baidu map SDK's Marker, not served by any registry: a marker kept by the map.
package com.baidu.mapapi.map;

public class Marker {
    Marker() {
    }
}
