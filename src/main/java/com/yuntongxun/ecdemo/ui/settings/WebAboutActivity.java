/*
 * Activity subclass whose only member returns 0 as its layout id.
 */
package com.yuntongxun.ecdemo.ui.settings;

import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class WebAboutActivity extends ECSuperActivity {
    @Override
    protected int getLayoutId() {
        return 0;
    }
}
