/*
 * A FragmentActivity whose onCreate only calls the superclass.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

public class BaseActivity extends FragmentActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
