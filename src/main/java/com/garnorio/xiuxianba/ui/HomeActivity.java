/*
 * Builds the home screen from three fragments, created once and switched by hiding and showing
 * them. The tab bar and the title bar share the same state: the city selector appears only on the
 * first tab, and the mine tab and contacts are open only when TransPoToVo.isLogin() is true,
 * otherwise the login screen opens. onResume falls back to the first tab after a logout, and the
 * city list's result updates the title.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentDiscovey;
import com.garnorio.xiuxianba.fragment.FragmentIndex;
import com.garnorio.xiuxianba.fragment.FragmentMine;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * Main screen: three tabs, the technician list, discover and mine. The title bar shows the current
 * city, which opens the city list, a search icon and the contacts (通讯录, after a login).
 */
public class HomeActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Request code for the city list; onActivityResult only acts on this code.
     */
    public static final int REQUEST_CITY = 1;

    private TextView tabIndex;
    private TextView tabDiscovery;
    private TextView tabMine;
    private TextView[] tabs;
    private Fragment[] fragments;
    /**
     * -1 means no tab has been shown yet, so the first showTab has nothing to hide.
     */
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature can only be requested before content is added, so this comes ahead of
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        tabIndex = (TextView) findViewById(R.id.home_tab_index);
        tabDiscovery = (TextView) findViewById(R.id.home_tab_discovery);
        tabMine = (TextView) findViewById(R.id.home_tab_mine);
        // The tabs and fragments arrays share indexes: 0 is the list, 1 is discover and 2 is mine.
        tabs = new TextView[]{tabIndex, tabDiscovery, tabMine};
        fragments = new Fragment[]{new FragmentIndex(), new FragmentDiscovey(), new FragmentMine()};
        tabIndex.setOnClickListener(this);
        tabDiscovery.setOnClickListener(this);
        tabMine.setOnClickListener(this);
        initTitle();
        // Opens on the list tab, which also shows the city selector.
        showTab(0);
    }

    private void initTitle() {
        TitleBarWrap.setTitleBarText(this, R.string.app_name);
        // The left item shows the stored city and opens the city list for a result.
        TitleBarWrap.enableLeftLl(this, currentCity(), "#FFFFFF", 16, -1, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(HomeActivity.this, CityListActivity.class), REQUEST_CITY);
            }
        });
        TitleBarWrap.enableRightImageView1(this, R.drawable.ic_search, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, SearchJSActivity.class));
            }
        });
        TitleBarWrap.enableRightButton(this, R.string.home_contacts, "#FFFFFF", 16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 通讯录需要登录
                startActivity(new Intent(HomeActivity.this, TransPoToVo.isLogin() ? ContactsActivity.class : LoginActivity.class));
            }
        });
    }

    private String currentCity() {
        // Falls back to the whole_country string when no city has been stored.
        return (String) FreebarSharedPreferences.getData(this, "currentCity", getString(R.string.whole_country));
    }

    private void showTab(int index) {
        // Tapping the tab that is already shown does nothing, which also avoids committing an
        // empty transaction.
        if (index == currentTab) {
            return;
        }
        FragmentTransaction trx = getSupportFragmentManager().beginTransaction();
        if (currentTab >= 0) {
            trx.hide(fragments[currentTab]);
            tabs[currentTab].setSelected(false);
        }
        // Each fragment is added only the first time it is shown; after that it is only hidden and
        // shown, so its views and state are kept.
        if (!fragments[index].isAdded()) {
            trx.add(R.id.home_container, fragments[index]);
        }
        trx.show(fragments[index]).commit();
        tabs[index].setSelected(true);
        currentTab = index;
        // The city selector belongs to the list tab only: choosing discover hides it, and coming
        // back to tab 0 shows it again.
        if (index == 0) {
            TitleBarWrap.showLeftLl(this);
        } else {
            TitleBarWrap.hideLeftLl(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_index:
                showTab(0);
                break;
            case R.id.home_tab_discovery:
                showTab(1);
                break;
            case R.id.home_tab_mine:
                // 我的页面需要登录
                if (TransPoToVo.isLogin()) {
                    showTab(2);
                } else {
                    startActivity(new Intent(this, LoginActivity.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 退出登录后回到首页
        if (currentTab == 2 && !TransPoToVo.isLogin()) {
            showTab(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks or results without data leave the title alone. Only the title text
        // changes here; the currentCity pref is not written by this method.
        if (requestCode == REQUEST_CITY && resultCode == RESULT_OK && data != null) {
            TitleBarWrap.enableLeftLl(this, data.getStringExtra("CityName"), "#FFFFFF", 16, -1, null);
        }
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain the three tab views and home_container, since onCreate and
        // showTab use them.
        return R.layout.home_activity;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
