// Stand-in for the bundled ad SDK's AdViewVideoListener (missing from the first commit).
package com.garnorio.xiuxianba.interfaces;

/** Video-ad events; each gets the ad key. */
public interface AdViewVideoListener {
    void onAdPlayStart(String key);

    void onAdPlayEnd(String key, Boolean finished);

    void onAdFailed(String key);

    void onAdRecieved(String key);

    void onAdClose(String key);
}
