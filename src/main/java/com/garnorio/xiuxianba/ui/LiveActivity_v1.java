/*
 * Hosts three FragmentXxbZhiBo list pages, built with zhiBoType 1, 2 and 3, in a single container
 * and switches between them with three tab buttons. initView reuses fragments the FragmentManager
 * already holds under the tags "zhiBoType1" to "zhiBoType3", creates any that are missing, and
 * shows type 2 first. onClick hides the other two pages, adds the chosen one under its tag on
 * first use, and shows it. The order of the fragments array (type 3, type 2, type 1) has to match
 * the index each button uses.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentXxbZhiBo;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * 直播列表
 */
public class LiveActivity_v1 extends ECSuperActivity  implements View.OnClickListener {

    private FragmentManager fragmentManager;
    /**
     * Index 0 is type 3 (follow tab), 1 is type 2 (hottest tab), and 2 is type 1.
     */
    private Fragment[] fragments;
    private FragmentXxbZhiBo xiuxiankaZhibo;
    private FragmentXxbZhiBo hotestZhibo;
    private FragmentXxbZhiBo attationZhibo;
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inititle();
        initView();
        // Preloads the plugin SDK once when the activity is created.
        InKeSdkPluginAPI.preload(this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(LiveActivity_v1.class.getSimpleName());
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(LiveActivity_v1.class.getSimpleName());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_v1;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    private void inititle(){
        TitleBarWrap. enableLeftImaegView(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                        hideSoftKeyboard();
                    }
                });
        TitleBarWrap.setTitleBarText(LiveActivity_v1. this, "#FFFFFF",
                18.0F, R.string.zhibo);
        TitleBarWrap.enableRightButton(LiveActivity_v1. this,
                R.string.discovery_dynamic_woyaozhibo, "#FFFFFF",
                18.0F, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!TransPoToVo.isLogin()) {
                            startActivity(new Intent(LiveActivity_v1.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(LiveActivity_v1.this, TCPublishSettingActivity.class));
                        }
                    }
                });
    }

    private void initView() {
        Bundle bundle1 = new Bundle();
        bundle1.clear();
        bundle1.putInt("zhiBoType", 1);

        Bundle bundle2 = new Bundle();
        bundle2.clear();
        bundle2.putInt("zhiBoType", 2);

        Bundle bundle3 = new Bundle();
        bundle3.clear();
        bundle3.putInt("zhiBoType", 3);

        // These tags must equal the tags used when the fragments are added, so that after the
        // activity is recreated the existing fragments are found instead of duplicated.
        xiuxiankaZhibo = findOrCreateZhiBo("zhiBoType1", bundle1);
        hotestZhibo = findOrCreateZhiBo("zhiBoType2", bundle2);
        attationZhibo = findOrCreateZhiBo("zhiBoType3", bundle3);

        fragments = new Fragment[]{attationZhibo, hotestZhibo, xiuxiankaZhibo};

        fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Only the type 2 page is added at start; the other two are added on their first tab
        // click.
        if (!hotestZhibo.isAdded()) {
            fragmentTransaction.add(R.id.zhibo_container, hotestZhibo, "zhiBoType2");
        }
        // Fragments restored by the manager may already be attached, so they are hidden to keep
        // type 2 as the only visible page.
        if (attationZhibo.isAdded()) {
            fragmentTransaction.hide(attationZhibo);
        }
        if (xiuxiankaZhibo.isAdded()) {
            fragmentTransaction.hide(xiuxiankaZhibo);
        }
        fragmentTransaction.show(hotestZhibo).commit();
        findViewById(R.id.zhibo_guanzhu).setOnClickListener(this);
        findViewById(R.id.zhibo_hotest).setOnClickListener(this);
        findViewById(R.id.zhibo_xiuxianka).setOnClickListener(this);
    }

    /**
     * Returns the fragment the manager already holds under this tag if there is one; otherwise it
     * creates a new fragment with the given arguments but does not add it.
     */
    private FragmentXxbZhiBo findOrCreateZhiBo(String tag, Bundle args) {
        Fragment existing = getSupportFragmentManager().findFragmentByTag(tag);
        if (existing instanceof FragmentXxbZhiBo) {
            return (FragmentXxbZhiBo) existing;
        }
        FragmentXxbZhiBo created = new FragmentXxbZhiBo();
        created.setArguments(args);
        return created;
    }


    @Override
    public void onClick(View view) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        switch (view.getId()) {
            case R.id.zhibo_guanzhu:
                // The selection indicator images mark only the chosen tab.
                findViewById(R.id.hottest_selected_img).setVisibility(View.INVISIBLE);
                findViewById(R.id.guanzhu_selected_img).setVisibility(View.VISIBLE);
                findViewById(R.id.xiuxianka_selected_img).setVisibility(View.INVISIBLE);

                transaction.hide(fragments[1]);
                transaction.hide(fragments[2]);
                if (!fragments[0].isAdded()){
                    // Added on first use under "zhiBoType3", matching the tag findOrCreateZhiBo
                    // looks up for this page.
                    transaction.add(R.id.zhibo_container,fragments[0], "zhiBoType3");
                }
                transaction.show(fragments[0]).commit();
                break;

            case R.id.zhibo_hotest:
                findViewById(R.id.hottest_selected_img).setVisibility(View.VISIBLE);
                findViewById(R.id.guanzhu_selected_img).setVisibility(View.INVISIBLE);
                findViewById(R.id.xiuxianka_selected_img).setVisibility(View.INVISIBLE);

                transaction.hide(fragments[0]);
                transaction.hide(fragments[2]);
                if (!fragments[1].isAdded()){
                    // Tag "zhiBoType2" matches the lookup in initView.
                    transaction.add(R.id.zhibo_container,fragments[1], "zhiBoType2");
                }
                transaction.show(fragments[1]).commit();
                break;
            case R.id.zhibo_xiuxianka:
                findViewById(R.id.hottest_selected_img).setVisibility(View.INVISIBLE);
                findViewById(R.id.guanzhu_selected_img).setVisibility(View.INVISIBLE);
                findViewById(R.id.xiuxianka_selected_img).setVisibility(View.VISIBLE);

                transaction.hide(fragments[0]);
                transaction.hide(fragments[1]);
                if (!fragments[2].isAdded()){
                    // Tag "zhiBoType1" matches the lookup in initView.
                    transaction.add(R.id.zhibo_container,fragments[2], "zhiBoType1");
                }
                transaction.show(fragments[2]).commit();
                break;
        }
    }
}
