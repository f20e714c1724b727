/*
 * Shows a city's list of entries on the home screen: cached database rows are displayed at once,
 * then a paged request fetches fresh data. The result is merged into the in-memory saveDatas list,
 * written back to the JSDisplayPo table, and redisplayed from that table. refreshOrMore records
 * which action started the pending request (first load, pull-to-refresh or load-more). getJSList
 * reads it to pick the time cursor and direction, and onResponse reads it to pick the merge. Each
 * display pass keeps only rows for currentCity with lingState 1, newest Updatetime first; when
 * there are more than three, the first three go into two list headers and the rest into the
 * adapter, otherwise the headers are removed.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.AllPlayerAdapter;
import com.garnorio.xiuxianba.gen.JSDisplayPoDao;
import com.garnorio.xiuxianba.manager.AdManager;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.po.JSDisplayPo;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.JSDetailActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.garnorio.xiuxianba.widget.StarNumLinearlayout;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 首页Fragment
 */
public class FragmentIndex extends FragmentTemplate implements RefreshListview.IXListViewListener {

    /**
     * Loading panel with an animated image; it stays up until getInitdata finds displayable cached
     * rows or a response or failure arrives.
     */
    private LinearLayout llLoading;

    /**
     * ll_index and ll_nodata are toggled at the end of a successful onResponse, so that exactly
     * one of them is visible.
     */
    private LinearLayout ll_index;
    private RefreshListview listview;
    private FrameLayout firstHeadView;
    private LinearLayout secondHeadView;
    private LinearLayout ll_nodata;
    /**
     * Created in initView over the empty jsList and later pointed at each new display list through
     * setSourceData.
     */
    private AllPlayerAdapter adapter;
    /**
     * City-filtered cache rows, rebuilt from the table on every getInitdata call.
     */
    private List<JSDisplayVo> list;
    /**
     * Previous refresh timestamp, read in onLoad only to label the list before the new time is
     * stored.
     */
    private long lasttime = 0;
    /**
     * Persisted under "currentCity"; it filters cached rows, is sent with every request, and tags
     * every row written to the table.
     */
    private String currentCity;
    /**
     * Up to the first three displayed entries; this is a subList view of the display list, not a
     * separate copy.
     */
    private List<JSDisplayVo> headDisplay = new ArrayList<>();
    private XXBApplication ecApplication;

    /**
     * Entries after the first three (or all of them when there are three or fewer); these are what
     * the adapter shows below the headers.
     */
    private List<JSDisplayVo> jsList = new ArrayList<>();
    /**
     * Direction strings sent with the request: REFRESH is paired with firstItemUpdateTime, MORE
     * with lastItemUpdateTime.
     */
    private static final String REFRESH = "refresh";
    private static final String MORE = "more";
    /**
     * Set before a request is sent and read only when its response arrives, so it always reflects
     * the most recently started action.
     */
    private int refreshOrMore = 0; //0:首次进入
    // 1:下拉刷新
    // 2:上拉加载更多
    private List<JSDisplayVo> saveDatas = new ArrayList<>();
    private List<JSDisplayVo> locaList;
    /**
     * Parsed server list, used only by the first-load branch of onResponse.
     */
    private List<JSDisplayVo> currentDatas = new ArrayList<>();
    /**
     * Parsed server list for refresh and load-more; replaced by an empty list when parsing gives
     * null or nothing.
     */
    private List<JSDisplayVo> attZhouDatas = new ArrayList<>();
    /**
     * Updatetime of the newest displayed entry, sent as the cursor for the first load and refresh;
     * 0 when nothing is displayed.
     */
    private long firstItemUpdateTime = 0;
    private int userId;
    /**
     * Updatetime of the oldest displayed entry; it falls back to the current time when nothing is
     * displayed.
     */
    private long lastItemUpdateTime = System.currentTimeMillis();
    private long attentionTimeLine;
    private AdManager mAdManager;
    /**
     * Cache table for displayed entries; first load and refresh clear it and rewrite it from
     * saveDatas, and every display pass is rebuilt from it.
     */
    private JSDisplayPoDao jsDisplayPoDao;
    /**
     * Written by the refreshCity receiver and compared with currentCity only in onResume.
     */
    private String changeCity;
    private ImageView loadImg;
    /**
     * Taken from loadImg's background, so that background must be an AnimationDrawable or the cast
     * in initView fails.
     */
    private AnimationDrawable loadingDrawable;

    /**
     * initView must run before getInitdata, because getInitdata uses the adapter, listview and
     * loadingDrawable that initView sets up.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alligator_layout_fragment_index, null);
        initView(view);
        getInitdata();

        return view;
    }

    /**
     * Fills the list from the local cache before any network data arrives, then starts a request
     * using whatever refreshOrMore currently holds.
     */
    public void getInitdata() {
        jsDisplayPoDao = XXBApplication.getInstance().getDaoSession().getJSDisplayPoDao();
        ecApplication = XXBApplication.getInstance();
        String defCity = getString(R.string.whole_country);
        list = new ArrayList<>();
        currentCity = (String) FreebarSharedPreferences.getData(getActivity(), "currentCity", defCity);
        // Newest Updatetime first, so the header slots get the three most recently updated
        // entries.
        List<JSDisplayPo> listCache = jsDisplayPoDao.queryBuilder().orderDesc(JSDisplayPoDao.Properties.Updatetime).build().list();
        for (JSDisplayPo po : listCache) {
            JSDisplayVo vo = TransPoToVo.transJsdisplayPoToVo(po);
            // Rows tagged with any other city are dropped; the table can hold rows for a city
            // other than the current one.
            if (vo.getCityName().equals(currentCity)) {
                list.add(vo);
            }
        }

        List<JSDisplayVo> newData = new ArrayList<>();
        for (JSDisplayVo vo : list) {
            // Only entries with lingState 1 are shown; onResponse applies the same filter when it
            // rebuilds the list.
            if (vo.getLingState() == 1) {
                newData.add(vo);
            }
        }
        // The spinner is stopped here only when the cache has something to show; otherwise it runs
        // until onResponse or onFailure.
        if (newData.size() > 0) {
            loadingDrawable.stop();
            llLoading.setVisibility(View.GONE);
        }

        // For example, with 5 entries, indices 0 to 2 fill the headers and 3 to 4 go to the
        // adapter; with exactly 3 entries, the headers are removed and all three go to the
        // adapter.
        if (3 < newData.size()) {
            headDisplay = newData
                    .subList(0, 3);
            addGameGodListViewHeaderView(headDisplay);

            jsList = newData.subList(3, newData.size());

            adapter.setSourceData(jsList, true);
            adapter.notifyDataSetChanged();
        } else {
            removeHeaders();
            jsList = newData;
            adapter.setSourceData(jsList, true);
            adapter.notifyDataSetChanged();
        }

        if (newData != null && newData.size() > 20) {
        }
        // On a fresh fragment refreshOrMore is 0, so this is the first-load request using
        // firstItemUpdateTime.
        getJSList();
    }

    /**
     * Removes both headers and resets their flags to 1, so a later list of more than three entries
     * adds them again.
     */
    private void removeHeaders() {
        // The header views are only detached, not nulled, so addGameGodListViewHeaderView reuses
        // the same inflated views next time.
        if (secondHeadView != null) {
            secondHeadView.setVisibility(View.GONE);
            listview.removeHeaderView(secondHeadView);
        }
        if (firstHeadView != null) {
            firstHeadView.setVisibility(View.GONE);
            listview.removeHeaderView(firstHeadView);
        }
        // Resetting both flags to 1 lets the next call with more than three entries attach the
        // headers again.
        FLAG_ADD_SECOND = 1;
        FLAG_ADD_FIRST = 1;
    }

    private void initView(View v) {
        ll_index = (LinearLayout) v.findViewById(R.id.ll_lvindex);
        ll_nodata = (LinearLayout) v.findViewById(R.id.ll_nodata);
        llLoading = (LinearLayout) v.findViewById(R.id.ll_loading);
        // The animated image is looked up inside the loading panel, not from the root view.
        loadImg = (ImageView) llLoading.findViewById(R.id.iv_loading_index);
        loadingDrawable = (AnimationDrawable) loadImg.getBackground();
        // The stored user id, defaulting to 0, is sent with every list request.
        userId = (int) FreebarSharedPreferences.getData(getActivity(), "userId", 0);
        listview = (RefreshListview) v.findViewById(R.id.lv);
        // A stored value of 0 means no refresh has been recorded, so a fixed "just now" label is
        // shown instead of a formatted date.
        long refeshtime = (long) FreebarSharedPreferences.getData(getActivity(), "last_time", 0L);
        if (refeshtime == 0) {
            listview.setRefreshTime("刚刚");
        } else {
            listview.setRefreshTime(DateUtil.getDateString(refeshtime, 1));
        }
        // The fragment itself receives the list's pull-to-refresh and load-more callbacks.
        listview.setXListViewListener(this);


        listview.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> adapterView, View convertView,
                                    int position, long id) {
                // For example, with three header views, a tap at position 5 maps to adapter index
                // 2; with one header view, position 0 is a header and no detail screen opens.
                Object item = null;
                // 有三个头部时跳过三项，否则跳过一项
                if (listview.getHeaderViewsCount() == 3) {
                    if (position - 3 >= 0) {
                        item = adapter.getmSourceData().get(position - 3);
                    }
                } else {
                    if (position - 1 >= 0) {
                        item = adapter.getmSourceData().get(position - 1);
                    }
                }
                if (item != null && item instanceof JSDisplayVo) {
                    JSDisplayVo jsVo = (JSDisplayVo) item;
                    Intent intentDetail = new Intent(getActivity(),
                            JSDetailActivity.class);
                    // The detail screen gets the entry's jsId and nickname plus a fixed "number"
                    // extra.
                    intentDetail.putExtra("jsId", jsVo.getJsId());
                    intentDetail.putExtra("userName", jsVo.getNickName());
                    intentDetail.putExtra("number", "0");
                    getActivity().startActivity(intentDetail);
                }
            }
        });
        adapter = new AllPlayerAdapter(getActivity(), jsList);
        listview.setAdapter(adapter);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with onPageStart in onResume so that analytics counts time spent on this page.
        MobclickAgent.onPageEnd(FragmentIndex.class.getSimpleName()); //统计页面
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(FragmentIndex.class.getSimpleName());
        // Stopping before starting makes the frame animation restart even if it is already
        // running, since start has no effect on a running AnimationDrawable.
        loadingDrawable.stop();
        loadingDrawable.start();
        IntentFilter intentFilter = new IntentFilter("CHANGE_CITY");
        // This registration is paired with unregisterReceiver in onDestroy.
        getActivity().registerReceiver(refreshCity, intentFilter);

        // A city broadcast takes effect only here; the cursors, refreshOrMore and saveDatas are
        // reset so entries from the old city are not merged into the new city's list.
        if (changeCity != null) {
            if (!changeCity.equals(currentCity)) {
                lastItemUpdateTime = System.currentTimeMillis();
                refreshOrMore = 0;
                firstItemUpdateTime = 0;
                saveDatas = new ArrayList<>();
                FreebarSharedPreferences.saveData(getActivity(), "currentCity", changeCity);
                currentCity = changeCity;
                getInitdata();
                getJSList();
            }
        }

    }


    // 防止重复添加头部
    private int FLAG_ADD_FIRST = 1;
    /**
     * Value 1 means the header is not attached; addGameGodListViewHeaderView raises it to 2 after
     * attaching, and removeHeaders sets it back to 1.
     */
    private int FLAG_ADD_SECOND = 1;

    /**
     * 添加头部
     */
    private void addGameGodListViewHeaderView(List<JSDisplayVo> headJSList) {
        // When the fragment is detached there is no activity, and nothing is filled or attached.
        Activity activity = getActivity();
        if (activity != null) {
            // Inflated once and reused; each call fills its views again with the current first
            // entry.
            if (firstHeadView == null) {
                firstHeadView = (FrameLayout) View.inflate(activity,
                        R.layout.alligator_js_list_head, null);
            }
            firstHeadView.setVisibility(View.VISIBLE);
            RelativeLayout firsHeaderLayout = ((RelativeLayout) firstHeadView
                    .findViewById(R.id.first_header_view));
            ImageView ivFirst = (ImageView) firstHeadView.findViewById(R.id.iv_first);
            if (headJSList.size() > 0) {
                TextView firstHeaderNameTv = ((TextView) firsHeaderLayout
                        .findViewById(R.id.first_header_name_tv));
                LinearLayout firstHeaderSexAgeLl = ((LinearLayout) firsHeaderLayout
                        .findViewById(R.id.first_header_sex_age_ll));
                ImageView firstHeaderSexMarkIv = ((ImageView) firsHeaderLayout
                        .findViewById(R.id.first_header_sex_mark_iv));
                TextView firstHeaderAgeTv = ((TextView) firsHeaderLayout
                        .findViewById(R.id.first_header_age_tv));
                StarNumLinearlayout firstHeaderSatisfiedDegreeLl = ((StarNumLinearlayout) firsHeaderLayout
                        .findViewById(R.id.first_header_satisfied_degree_ll));
                final JSDisplayVo firstPI = headJSList
                        .get(0);// 第一名的詹师数据
                if (firstPI != null) {
                    firstHeaderNameTv.setText(firstPI.getNickName());
                    /**
                     * 0:美女 1:帅哥
                     */
                    int sex = firstPI.getSex();
                    // Any sex value other than 1 gets the red background and female mark.
                    if (sex == 1) {
                        firstHeaderSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_blue_bg);
                        firstHeaderSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_male_white);
                    } else {
                        firstHeaderSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_red_bg);
                        firstHeaderSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_female_white);
                    }
                    firstHeaderAgeTv.setText(firstPI.getAge() + "");
                    // Shows the satisfaction value as stars; the second argument is the fixed size
                    // value 18 that every header slot uses.
                    firstHeaderSatisfiedDegreeLl.setSize(
                            firstPI.getSatisfaction(),
                            18);

                    String headpath = firstPI.getHeaderImgUrl();
                    // An empty image URL clears the image, so a reused header does not keep the
                    // previous entry's picture.
                    if (!TextUtils.isEmpty(headpath)) {
                        Phenix.instance().with(getActivity())
                                .load(headpath)
                                .placeholder(android.R.drawable.ic_menu_rotate)
                                .error(R.drawable.default_load_fail)
                                .into(ivFirst);
                    } else {
                        ivFirst.setImageDrawable(null);
                    }

                    // The listener captures this call's firstPI; a later call replaces it with a
                    // listener for the new first entry.
                    firsHeaderLayout.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent intentDetail = new Intent(getActivity(),
                                    JSDetailActivity.class);
                            intentDetail.putExtra("jsId", firstPI.getJsId());
                            intentDetail.putExtra("userName", firstPI.getNickName());
                            intentDetail.putExtra("number", 0);
                            startActivity(intentDetail);
                        }
                    });
                }
            }
            // Like the first header, this view holds two item slots, is inflated once and is
            // refilled on every call.
            if (secondHeadView == null) {
                secondHeadView = (LinearLayout) View.inflate(activity,
                        R.layout.alligator_js_list_second_header_view_item, null);
            }
            secondHeadView.setVisibility(View.VISIBLE);
            FrameLayout secondHeaderViewFirstItem = (FrameLayout) secondHeadView
                    .findViewById(R.id.second_header_view_first_item);
            FrameLayout secondHeaderViewSecondItem = (FrameLayout) secondHeadView
                    .findViewById(R.id.second_header_view_second_item);

            // The second slot is filled only when there are at least two entries and the third
            // slot only when there are three; the only caller passes exactly three.
            if (1 < headJSList.size()) {
                TextView secondHeaderFirstItemNameTv = (TextView) secondHeaderViewFirstItem
                        .findViewById(R.id.second_header_item_name_tv);
                LinearLayout secondHeaderFirstItemSexAgeLl = (LinearLayout) secondHeaderViewFirstItem
                        .findViewById(R.id.second_header_sex_age_ll);
                ImageView secondHeaderFirstItemSexMarkIv = (ImageView) secondHeaderViewFirstItem
                        .findViewById(R.id.second_header_item_sex_mark_iv);
                TextView secondHeaderFirstItemAgeTv = (TextView) secondHeaderViewFirstItem
                        .findViewById(R.id.second_header_item_age_tv);
                StarNumLinearlayout secondHeaderFirstItemSatisfiedDegreeLl = (StarNumLinearlayout) secondHeaderViewFirstItem
                        .findViewById(R.id.second_header_item_satisfied_degree_ll);
                ImageView ivSecondFirst = (ImageView) secondHeaderViewFirstItem.findViewById(R.id.iv_second);
                final JSDisplayVo secondPI = headJSList
                        .get(1);// 队列第二的詹师数据
                if (secondPI != null) {
                    secondHeaderFirstItemNameTv.setText(secondPI.getNickName());
                    int sex = secondPI.getSex();
                    if (sex == 1) {
                        secondHeaderFirstItemSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_blue_bg);
                        secondHeaderFirstItemSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_male_white);
                    } else {
                        secondHeaderFirstItemSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_red_bg);
                        secondHeaderFirstItemSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_female_white);
                    }
                    secondHeaderFirstItemAgeTv.setText(secondPI.getAge()
                            + "");
                    secondHeaderFirstItemSatisfiedDegreeLl.setSize(
                            secondPI.getSatisfaction(),
                            18);

                    String secondHead = secondPI.getHeaderImgUrl();
                    if (!TextUtils.isEmpty(secondHead)) {
                        Phenix.instance().with(getActivity())
                                .load(secondHead)
                                .placeholder(android.R.drawable.ic_menu_rotate)
                                .error(R.drawable.default_load_fail)
                                .into(ivSecondFirst);
                    } else {
                        ivSecondFirst.setImageDrawable(null);
                    }
                }
                secondHeaderViewFirstItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intentDetail = new Intent(getActivity(),
                                JSDetailActivity.class);
                        intentDetail.putExtra("jsId", secondPI.getJsId());
                        intentDetail.putExtra("userName", secondPI.getNickName());
                        intentDetail.putExtra("number", 0);
                        startActivity(intentDetail);
                    }
                });
            }
            // Besides filling its views, the third slot is made visible and gets the rank
            // background.
            if (2 < headJSList.size()) {
                ImageView ivSecondSecond = (ImageView) secondHeaderViewSecondItem.findViewById(R.id.iv_second);
                TextView secondHeaderSecondItemNameTv = (TextView) secondHeaderViewSecondItem
                        .findViewById(R.id.second_header_item_name_tv);
                LinearLayout secondHeaderSecondItemSexAgeLl = (LinearLayout) secondHeaderViewSecondItem
                        .findViewById(R.id.second_header_sex_age_ll);
                ImageView secondHeaderSecondItemSexMarkIv = (ImageView) secondHeaderViewSecondItem
                        .findViewById(R.id.second_header_item_sex_mark_iv);
                TextView secondHeaderSecondItemAgeTv = (TextView) secondHeaderViewSecondItem
                        .findViewById(R.id.second_header_item_age_tv);
                StarNumLinearlayout secondHeaderSecondItemSatisfiedDegreeLl = (StarNumLinearlayout) secondHeaderViewSecondItem
                        .findViewById(R.id.second_header_item_satisfied_degree_ll);
                final JSDisplayVo thirdPI = headJSList
                        .get(2);// 队列第三的詹师数据
                if (thirdPI != null) {
                    secondHeaderSecondItemNameTv.setText(thirdPI.getNickName());
                    int sex = thirdPI.getSex();
                    if (sex == 1) {
                        secondHeaderSecondItemSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_blue_bg);
                        secondHeaderSecondItemSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_male_white);
                    } else {
                        secondHeaderSecondItemSexAgeLl
                                .setBackgroundResource(R.drawable.alligator_red_bg);
                        secondHeaderSecondItemSexMarkIv
                                .setBackgroundResource(R.drawable.alligator_female_white);
                    }
                    secondHeaderSecondItemAgeTv.setText(thirdPI.getAge()
                            + "");
                    secondHeaderSecondItemSatisfiedDegreeLl.setSize(
                            thirdPI.getSatisfaction(),
                            18);
                    secondHeaderViewSecondItem.setVisibility(View.VISIBLE);
                    secondHeaderViewSecondItem.findViewById(R.id.rank_mark_img)
                            .setBackgroundResource(
                                    R.drawable.game_god_phot_top3_bg);

                    String headpathsecond = thirdPI.getHeaderImgUrl();
                    if (!TextUtils.isEmpty(headpathsecond)) {
                        Phenix.instance().with(getActivity())
                                .load(headpathsecond)
                                .placeholder(android.R.drawable.ic_menu_rotate)
                                .error(R.drawable.default_load_fail)
                                .into(ivSecondSecond);
                    } else {
                        ivSecondSecond.setImageDrawable(null);
                    }

                    secondHeaderViewSecondItem
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intentDetail = new Intent(getActivity(),
                                            JSDetailActivity.class);
                                    intentDetail.putExtra("jsId", thirdPI.getJsId());
                                    intentDetail.putExtra("userName", thirdPI.getNickName());
                                    intentDetail.putExtra("number", 0);
                                    startActivity(intentDetail);
                                }
                            });
                }
            }


            // The first call attaches both headers and raises both flags to 2; later calls only
            // refill the views already attached, until removeHeaders resets the flags.
            if (headJSList.size() > 0
                    && FLAG_ADD_FIRST == 1) {
                listview.addHeaderView(firstHeadView);
                FLAG_ADD_FIRST++;
            }

            if (1 < headJSList.size()
                    && FLAG_ADD_SECOND == 1) {
                listview.addHeaderView(secondHeadView);
                FLAG_ADD_SECOND++;
            }
        }
    }

    /**
     * 监听城市更新广播
     */
    BroadcastReceiver refreshCity = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only records the city; a missing extra leaves changeCity null, which onResume
            // ignores.
            changeCity = intent.getStringExtra("brCity");
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onResume.
        getActivity().unregisterReceiver(refreshCity);
    }

    @Override
    public void onRefresh() {
        // onLoad runs before the network check, so the indicators stop and the time label updates
        // even when offline.
        onLoad();
        // Mode 1 makes getJSList send firstItemUpdateTime with REFRESH and makes onResponse use
        // the refresh merge.
        refreshOrMore = 1;
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.toast(getActivity(), "网络异常");
            listview.stopRefresh();
            return;
        }
        getJSList();
    }

    @Override
    public void onLoadMore() {
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            listview.stopLoadMore();
            ToastUtils.toast(getActivity(), "请检查网络连接");
            return;
        }
        refreshOrMore = 2;
        // The paging cursor is the Updatetime of the last saveDatas entry; with nothing saved
        // there is no cursor, so the spinner is just stopped.
        if (saveDatas.size() > 0) {
            lastItemUpdateTime = saveDatas.get(saveDatas.size() - 1).getUpdatetime();
            if (NetUtil.isNetworkAvailable(getActivity())) {
                getJSList();
            } else {
                listview.stopLoadMore();
            }
        } else {
            listview.stopLoadMore();
        }
    }

    /**
     * The stored time is read and shown before the current time is saved, so the label shows the
     * previous refresh time, not the one now starting.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        lasttime = (long) FreebarSharedPreferences.getData(getActivity(), "last_time", 0L);
        listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
        FreebarSharedPreferences.saveData(getActivity(), "last_time", System.currentTimeMillis());
    }

    private void getJSList() {
        // First load and refresh both ask for entries relative to the newest displayed Updatetime;
        // load-more asks relative to lastItemUpdateTime.
        if (refreshOrMore == 0 || refreshOrMore == 1) {
            // 首次拉取数据和下拉刷新
            String cityName = currentCity;
            String descript;
            // When the application has no location description, a fixed default city string is
            // sent instead.
            if (XXBApplication.getInstance().getLocationdes() == null) {
                descript = "深圳";
            } else {
                descript = XXBApplication.getInstance().getLocationdes();
            }
            Log.e("cityName: ", cityName);
            Log.e("descript: ", descript);
            // The request carries the city, the application's stored coordinates, the location
            // text, the time cursor, the direction and the user id.
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getJSList(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                    descript, firstItemUpdateTime, REFRESH, userId);
            // The fragment itself is the callback, so the result comes back through onResponse or
            // onFailure below.
            call.enqueue(this);
        } else {
            // 上拉加载更多
            String cityName = currentCity;
            String descript;
            if (XXBApplication.getInstance().getLocationdes() == null) {
                descript = "深圳";
            } else {
                descript = XXBApplication.getInstance().getLocationdes();
            }
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getJSList(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                    descript, lastItemUpdateTime, MORE, userId);
            call.enqueue(this);
        }
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        // The panel is hidden on every response, including an empty body or a non-success status.
        super.onResponse(call, response);
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
        // Retrofit gives a null body for unsuccessful HTTP responses; the indicators are stopped
        // and the displayed list is left unchanged.
        ResponseObject responseObject = response.body();
        if (responseObject == null) {
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        String jsData = responseObject.getBusinessParam();
        // A non-success status only stops the load-more indicator; the display is not rebuilt.
        if (1 != resultCode) {
            listview.stopLoadMore();
        }
        if (1 == resultCode) {
            // First load: server entries are appended to saveDatas, older entries sharing a jsId
            // are dropped, and the table is rewritten.
            if (refreshOrMore == 0) {
                currentDatas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);
                if (currentDatas != null) {
                    // The table is emptied before being rewritten from saveDatas, so rows for
                    // earlier cities are removed as well.
                    jsDisplayPoDao.deleteAll();
                    List<JSDisplayVo> finalDatas = new ArrayList<>();
                    List<JSDisplayVo> tempList = new ArrayList<>();
                    // For example, saveDatas [A1,B1] and server data [B2,C2] give finalDatas [B1];
                    // after addAll and removeAll, saveDatas holds A1, B2, C2, with JSDisplayVo's
                    // equals deciding which objects removeAll drops.
                    for (JSDisplayVo vo : currentDatas) { // 服务器返回的数据
                        for (JSDisplayVo po : saveDatas) { // 上次缓存的数据
                            if (vo.getJsId() == po.getJsId()) {
                                finalDatas.add(po);
                            }
                        }
                        tempList.add(vo);
                    }
                    saveDatas.addAll(tempList);
                    saveDatas.removeAll(finalDatas);
                    // Only the first 40 entries are persisted; for example, 55 merged entries
                    // write entries 0 to 39, while saveDatas itself keeps all 55.
                    if (saveDatas.size() > 40) {
                        List<JSDisplayVo> dbDatas = saveDatas.subList(0, 40);
                        List<JSDisplayPo> pos = new ArrayList<>();
                        for (JSDisplayVo vo : dbDatas) {
                            JSDisplayPo po = TransPoToVo.transJsdisplayVoToPo(vo, currentCity);
                            pos.add(po);
                        }
                        jsDisplayPoDao.insertInTx(pos);
                    } else {
                        List<JSDisplayPo> pos = new ArrayList<>();
                        for (JSDisplayVo vo : saveDatas) {
                            JSDisplayPo po = TransPoToVo.transJsdisplayVoToPo(vo, currentCity);
                            pos.add(po);
                        }
                        LogUtil.e("已经存储的数据", pos + "====>" + JSONUtil.toJson(pos));
                        jsDisplayPoDao.insertInTx(pos);
                    }
                    // Recorded so that the next onLoad can show when data was last fetched.
                    FreebarSharedPreferences.saveData(getActivity(), "last_time", System.currentTimeMillis());
                }
            } else if (refreshOrMore == 1) {
                listview.stopRefresh();
                attZhouDatas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);
                // An empty refresh still clears and rewrites the table from saveDatas and rebuilds
                // the display below.
                if (attZhouDatas == null || attZhouDatas.isEmpty()) {
                    attZhouDatas = new ArrayList<>();
                    ToastUtils.toast(getActivity(), "已更新为最新数据");
                }
                // Older saveDatas entries whose jsId appears in the new data are removed before
                // the new entries are inserted.
                if (attZhouDatas.size() > 0) {
                    List<JSDisplayVo> deleteJSDisplayVo = new ArrayList<>();
                    for (int j = 0; j < attZhouDatas.size(); j++) {
                        JSDisplayVo newjsDisplayVo = attZhouDatas.get(j);
                        for (int h = 0; h < saveDatas.size(); h++) {
                            JSDisplayVo oldJsDisplayVo = saveDatas.get(h);
                            if(oldJsDisplayVo.getJsId()==newjsDisplayVo.getJsId()){
                                deleteJSDisplayVo.add(oldJsDisplayVo);
                            }
                        }
                    }
                    if(deleteJSDisplayVo.size()>0){
                        saveDatas.removeAll(deleteJSDisplayVo);
                    }
                }
                List<JSDisplayVo> sameDatas = new ArrayList<>();
                jsDisplayPoDao.deleteAll();
                List<JSDisplayVo> tempList = new ArrayList<>();
                // Adding each server entry at index 0 of tempList reverses it, and inserting each
                // tempList entry at index 0 of saveDatas reverses it back; for example, server
                // [X,Y,Z] ahead of [S] gives [X,Y,Z,S].
                for (JSDisplayVo vo : attZhouDatas) { // 服务器返回的数据
                    for (JSDisplayVo po : saveDatas) { // 上次缓存的数据
                        if (vo.getJsId() == po.getJsId()) {
                            sameDatas.add(po);
                        }
                    }
                    tempList.add(0, vo);
                }
                for (JSDisplayVo vo : tempList) {
                    saveDatas.add(0, vo);
                }
                saveDatas.removeAll(sameDatas);
                // The same 40-entry cap as the first load applies to what is written to the table.
                if (saveDatas.size() > 40) {
                    List<JSDisplayVo> dbDatas = saveDatas.subList(0, 40);
                    List<JSDisplayPo> pos = new ArrayList<>();
                    for (JSDisplayVo vo : dbDatas) {
                        JSDisplayPo po = TransPoToVo.transJsdisplayVoToPo(vo, currentCity);
                        pos.add(po);
                    }
                    jsDisplayPoDao.insertInTx(pos);
                } else {
                    List<JSDisplayPo> pos = new ArrayList<>();
                    for (JSDisplayVo vo : saveDatas) {
                        JSDisplayPo po = TransPoToVo.transJsdisplayVoToPo(vo, currentCity);
                        pos.add(po);
                    }
                    jsDisplayPoDao.insertInTx(pos);
                }
            } else {
                listview.stopLoadMore();
                attZhouDatas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);
                // An empty page returns before the rebuild, leaving the displayed list and cursors
                // as they were.
                if (attZhouDatas == null || attZhouDatas.isEmpty()) {
                    attZhouDatas = new ArrayList<>();
                    return;
                }
                // Load-more pages extend saveDatas and are added to the table, which the rebuild
                // below reads.
                for (int i = 0; i < attZhouDatas.size(); i++) {
                    saveDatas.add(attZhouDatas.get(i));
                    // Paged entries are added without the 40-entry cap, so the table can grow past
                    // 40 until the next first load or refresh rewrites it.
                    jsDisplayPoDao.insertOrReplace(TransPoToVo.transJsdisplayVoToPo(attZhouDatas.get(i), currentCity));
                }
            }


            // The display is rebuilt from the table in Updatetime order, not in saveDatas order.
            List<JSDisplayPo> dbListSaves = jsDisplayPoDao.queryBuilder().orderDesc(JSDisplayPoDao.Properties.Updatetime).build().list();
            LogUtil.e("初始拿到数据库中的数据", "====>" + JSONUtil.toJson(dbListSaves));
            List<JSDisplayVo> citySort = new ArrayList<>();
            for (JSDisplayPo po : dbListSaves) {
                JSDisplayVo sortVo = TransPoToVo.transJsdisplayPoToVo(po);
                if (sortVo.getCityName().equals(currentCity)) {
                    citySort.add(sortVo);
                }
            }
            LogUtil.e("过滤城市后的数据", "====>" + JSONUtil.toJson(citySort));

            // The same city and lingState 1 filters as getInitdata.
            List<JSDisplayVo> dbListSave = new ArrayList<>();
            for (JSDisplayVo vo : citySort) {
                if (vo.getLingState() == 1) {
                    dbListSave.add(vo);
                }
            }
            LogUtil.e("最终要展现的数据", "====>" + JSONUtil.toJson(dbListSave));
            // For example, displayed times [900,700,500] set firstItemUpdateTime to 900 and
            // lastItemUpdateTime to 500; an empty result resets them to 0 and the current time.
            if (dbListSave.size() > 0) {
                firstItemUpdateTime = dbListSave.get(0).getUpdatetime();
                lastItemUpdateTime = dbListSave.get(dbListSave.size() - 1).getUpdatetime();
            } else {
                firstItemUpdateTime = 0;
                lastItemUpdateTime = System.currentTimeMillis();
            }

            // The same split as getInitdata: more than three entries fill the headers with the
            // first three.
            if (3 < dbListSave.size()) {
                headDisplay = dbListSave
                        .subList(0, 3);
                addGameGodListViewHeaderView(headDisplay);

                jsList = dbListSave.subList(3, dbListSave.size());
                adapter.setSourceData(jsList, true);
                adapter.notifyDataSetChanged();
                ll_nodata.setVisibility(View.GONE);
                ll_index.setVisibility(View.VISIBLE);
            } else {
                // With three or fewer entries, both headers are removed.
                removeHeaders();
                jsList = dbListSave;
                adapter.setSourceData(jsList, true);
                adapter.notifyDataSetChanged();
                ll_nodata.setVisibility(View.GONE);
                // With no displayable entry, the list container is hidden and the no-data view is
                // shown.
                if (dbListSave.size() == 0) {
                    ll_index.setVisibility(View.GONE);
                    ll_nodata.setVisibility(View.VISIBLE);
                } else {
                    ll_index.setVisibility(View.VISIBLE);
                    ll_nodata.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // A failed call stops both indicators and hides the loading panel; the displayed list and
        // the cursors are left unchanged.
        super.onFailure(call, t);
        listview.stopRefresh();
        listview.stopLoadMore();
        llLoading.setVisibility(View.GONE);
    }

}
