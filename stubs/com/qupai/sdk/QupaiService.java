// Stand-in for the Qupai short-video recorder service, not served by any registry: there is no recorder, the record page says so.
package com.qupai.sdk;

import android.app.Activity;
import android.widget.Toast;

/** Short-video recording: no camera recorder here, showRecordPage only shows a toast and starts nothing. */
public class QupaiService {

    public void showRecordPage(Activity activity, int requestCode, boolean showGuide) {
        Toast.makeText(activity, "录制不可用", Toast.LENGTH_SHORT).show();
    }
}
