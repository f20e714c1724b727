// Stand-in for the Baidu location SDK (com.baidu.location), not served by any registry: reports one fixed position.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * There is no positioning service here: after start() every registered listener gets one fix, the
 * fixed position below, on the main looper.
 */
public class LocationClient {

    // 固定位置：深圳市福田区 (the one place the position is set)
    static final double FIXED_LATITUDE = 22.5431;
    static final double FIXED_LONGITUDE = 114.0579;
    static final float FIXED_RADIUS = 30f;
    static final String FIXED_CITY = "深圳市";
    static final String FIXED_ADDRESS = "广东省深圳市福田区";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
    }

    public void start() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                BDLocation location = new BDLocation(FIXED_LATITUDE, FIXED_LONGITUDE, FIXED_RADIUS,
                        FIXED_CITY, FIXED_ADDRESS);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    /** No fix is delivered after stop(). */
    public void stop() {
        mainHandler.removeCallbacksAndMessages(null);
    }
}
