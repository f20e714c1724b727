// Stand-in for the bundled ad SDK's DownloadService (missing from the first commit): it would download the app an ad offers; the stand-in ad SDK shows no ad, so it downloads nothing and stops.
package com.garnorio.xiuxianba;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.garnorio.xiuxianba.util.AdViewUtil;

public class DownloadService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AdViewUtil.logInfo("no download: " + (intent == null ? null : intent.getStringExtra("adview_url")));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
