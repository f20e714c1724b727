// Stand-in for the Tencent live SDK's video view (com.tencent.rtmp), a native renderer that can't be had: a plain view that draws nothing.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Where the SDK would render the camera preview or the played stream; here an empty view. */
public class TXCloudVideoView extends View {

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
