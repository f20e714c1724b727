package com.garnorio.xiuxianba.util;

/**
 * 直播定位：the callback of a location lookup for a live room.
 */
public class TCLocationHelper {

    public interface OnLocationListener {
        /**
         * status 0: found, location is its address; any other status: the lookup failed.
         */
        void onLocationChanged(int status, double latitude, double longitude, String location);
    }
}
