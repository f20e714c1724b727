// Stand-in for the bundled ad SDK's manager.f (missing from the first commit): the delayed retry task.
package com.garnorio.xiuxianba.manager;

import android.content.Context;

/** Scheduled by rotateThreadedPri: handles the key again on the main looper. */
class f implements Runnable {
    private final Context context;
    private final AdViewManager manager;
    private final String adKey;

    f(Context context, AdViewManager manager, String adKey) {
        this.context = context;
        this.manager = manager;
        this.adKey = adKey;
    }

    @Override
    public void run() {
        manager.handler.post(new b(context, manager, adKey));
    }
}
