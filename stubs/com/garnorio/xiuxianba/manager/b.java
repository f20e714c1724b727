// Stand-in for the bundled ad SDK's manager.b (missing from the first commit): runs a manager's handle on the main looper.
package com.garnorio.xiuxianba.manager;

import android.content.Context;

/** Posted to the manager's handler: handles the ad key (with its suffix). */
class b implements Runnable {
    private final Context context;
    private final AdViewManager manager;
    private final String adKey;

    b(Context context, AdViewManager manager, String adKey) {
        this.context = context;
        this.manager = manager;
        this.adKey = adKey;
    }

    @Override
    public void run() {
        manager.handle(context, adKey);
    }
}
