// Stand-in for the bundled ad SDK's manager.c (missing from the first commit): the request task; with no ad service to ask, it goes straight to handle.
package com.garnorio.xiuxianba.manager;

import android.content.Context;

/** Run on the manager's scheduler for one request: posts b for the suffixed key to the main looper. */
class c implements Runnable {
    private final Context context;
    private final AdViewManager manager;
    private final String key;
    private final String suffix;

    c(Context context, AdViewManager manager, String key, String suffix) {
        this.context = context;
        this.manager = manager;
        this.key = key;
        this.suffix = suffix;
    }

    @Override
    public void run() {
        String adKey = key.endsWith(suffix) ? key : key + suffix;
        manager.handler.post(new b(context, manager, adKey));
    }
}
