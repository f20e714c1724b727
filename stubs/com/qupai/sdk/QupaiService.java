// Stand-in for the Qupai short-video recorder service, not served by any registry: the recorder is a device, so its record page hands back a video already on the device.
package com.qupai.sdk;

import android.app.Activity;
import android.content.Intent;

/** Short-video recording: the record page (RecordActivity) answers the caller's request code. */
public class QupaiService {

    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
        activity.startActivityForResult(new Intent(activity, RecordActivity.class), requestCode);
    }
}
