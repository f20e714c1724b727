// Stand-in for the Baidu map SDK's BitmapDescriptor, not served by any registry: a marker icon; nothing is drawn, so it keeps nothing.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
