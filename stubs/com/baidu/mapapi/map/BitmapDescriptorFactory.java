// Stand-in for the Baidu map SDK's BitmapDescriptorFactory, not served by any registry.
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor();
    }

    /** A marker icon drawn from a view. */
    public static BitmapDescriptor fromView(View view) {
        return new BitmapDescriptor();
    }
}
