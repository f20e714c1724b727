// Stand-in for the BQMM emoji SDK's message text view (com.melink.bqmmsdk), which no registry
// serves: a plain TextView; emoji codes in the text are shown as they are written.
package com.melink.bqmmsdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class BQMMMessageText extends TextView {

    public BQMMMessageText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
