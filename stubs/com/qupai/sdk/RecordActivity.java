// Stand-in for the Qupai recorder's record page, not served by any registry: there is no camera recorder, so it hands back the newest video on the device.
package com.qupai.sdk;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import com.garnorio.xiuxianba.vo.RecordResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Finishes at once, as a recording would: RESULT_OK with the newest .mp4/.3gp file of the Movies
 * or DCIM/Camera folder as the recorded video and a JPEG of its first frame as its thumbnail
 * (RecordResult's extras); with no video there, RESULT_CANCELED, as when the user cancels.
 */
public class RecordActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File video = newest(null, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        video = newest(video, new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera"));
        if (video == null) {
            setResult(RESULT_CANCELED);
        } else {
            try {
                setResult(RESULT_OK, new Intent()
                        .putExtra(RecordResult.EXTRA_PATH, video.getAbsolutePath())
                        .putExtra(RecordResult.EXTRA_THUMBNAIL, new String[]{thumbnail(video)}));
            } catch (IOException e) {
                setResult(RESULT_CANCELED);
            }
        }
        finish();
    }

    private static File newest(File found, File dir) {
        File[] files = dir.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String name = f.getName().toLowerCase();
            if ((name.endsWith(".mp4") || name.endsWith(".3gp"))
                    && (found == null || f.lastModified() > found.lastModified())) {
                found = f;
            }
        }
        return found;
    }

    /** The video's first frame as a JPEG in the cache; a frame that can't be decoded is plain grey. */
    private String thumbnail(File video) throws IOException {
        Bitmap frame = ThumbnailUtils.createVideoThumbnail(video.getAbsolutePath(), MediaStore.Video.Thumbnails.MINI_KIND);
        if (frame == null) {
            frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
            frame.eraseColor(Color.GRAY);
        }
        File file = new File(getCacheDir(), video.getName() + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return file.getAbsolutePath();
    }
}
