package com.yuntongxun.ecdemo.ui;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the module's full-screen activities that set their own content view (the splash
 * screen).
 */
public class ECFragmentActivity extends FragmentActivity {
}
