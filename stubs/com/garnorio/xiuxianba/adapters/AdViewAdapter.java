// Stand-in for the bundled ad SDK's AdViewAdapter (missing from the first commit); the stand-in ad SDK has no ad-network adapters.
package com.garnorio.xiuxianba.adapters;

import android.content.Context;

import com.garnorio.xiuxianba.manager.AdViewManager;
import com.garnorio.xiuxianba.manager.d;
import com.garnorio.xiuxianba.util.obj.Ration;

/** Base of the ad-network adapters that show one ration's ad. */
public abstract class AdViewAdapter {
    protected d adapterCallback;

    /** The adapter for the ration's network; none exists here, so null. */
    public static AdViewAdapter handleAd(Context context, AdViewManager manager, Ration ration) {
        return null;
    }

    public void setAdapterCallback(d callback) {
        this.adapterCallback = callback;
    }

    public abstract void clean();

    public abstract void showInstl(Context context);
}
