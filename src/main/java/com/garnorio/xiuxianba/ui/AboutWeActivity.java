/*
 * Shows the about screen: a title bar whose back arrow finishes the activity, and a version line
 * built from the installed package's versionName.
 */
package com.garnorio.xiuxianba.ui;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 关于我们：应用名、版本号和简介。
 */
public class AboutWeActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The title text is white at 18 and taken from widgets_about_title.
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18f, getString(R.string.widgets_about_title));
    }

    private void initView() {
        TextView tvVersion = (TextView) findViewById(R.id.about_we_version);
        // Starts empty so that the version string still gets a value when the package lookup
        // fails.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(LogUtil.getLogUtilsTag(AboutWeActivity.class), "no package info: " + e);
        }
        // The version goes into the widgets_about_version format string as its only argument.
        tvVersion.setText(getString(R.string.widgets_about_version, version));
    }

    @Override
    protected int getLayoutId() {
        // The screen's layout, which supplies the about_we_version view.
        return R.layout.activity_about_we;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
