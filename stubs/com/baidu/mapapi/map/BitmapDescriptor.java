// Stand-in for the Baidu map SDK's BitmapDescriptor, not served by any registry: the resource id or the view of a marker icon.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
    final int resourceId;
    final View view;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
        this.view = null;
    }

    BitmapDescriptor(View view) {
        this.resourceId = 0;
        this.view = view;
    }
}
