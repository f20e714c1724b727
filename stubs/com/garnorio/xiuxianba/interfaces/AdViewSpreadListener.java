// Stand-in for the bundled ad SDK's AdViewSpreadListener (missing from the first commit).
package com.garnorio.xiuxianba.interfaces;

/** Splash-ad events; each gets the ad key. */
public interface AdViewSpreadListener {
    void onAdClick(String key);

    void onAdDisplay(String key);

    void onAdClose(String key);

    void onAdFailed(String key);
}
