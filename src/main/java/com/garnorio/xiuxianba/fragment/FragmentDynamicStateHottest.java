/*
 * Shows a feed of posts for the user's current city, first from a local greenDAO cache and then
 * from the server, and lets the user tip a post or pay to unblock its hidden images.
 * getDynamicData fills the list from cached rows and starts the first request. Pull-to-refresh and
 * load-more send the same city query with the newest or oldest item's createtime, and the tip and
 * unblock dialogs post an amount to the order endpoint. Every request is enqueued with this
 * fragment as the Retrofit callback, and onResponse picks its branch from refreshOrMore, which
 * each caller sets before enqueueing. The shared datas list backs the adapter, and after a first
 * load or a refresh its first 40 items replace the whole cache table.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.DynamicStateAdapter;
import com.garnorio.xiuxianba.adapter.SelectMoneyAdapter;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.gen.DynamicStatePoDao;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.po.DynamicStatePo;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.XXBAccountActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.Util;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.NewsImageVo;
import com.garnorio.xiuxianba.widget.NoScrollGridView;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Serves as the list's refresh and load-more listener and as the adapter's tip and unblock
 * listener, and it receives every network reply in onResponse or onFailure.
 */
public class FragmentDynamicStateHottest extends FragmentTemplate implements RefreshListview.IXListViewListener,
    DynamicStateAdapter.IDashangListener, UnBlockListener {

    /**
     * Read from preferences in initView, with 0 when no user is stored, and sent with every feed
     * request.
     */
    private int DyuserId;

    private RefreshListview         listview;
    /**
     * Stays null until cached rows or a successful reply give datas at least one item, so code
     * that uses it must come after one of those.
     */
    private DynamicStateAdapter     adpter;

    /*
     * 最热最新 用hotTimeLine
     */
    private long hotTimeLine  = 0L; //加载最热动态的时间戳
    /**
     * Set in onLoadMore to the createtime of the last, oldest item in datas.
     */
    private long moreTimeLine = 0L; //加载更多动态的时间戳
    private static final String REFRESH = "refresh";
    private static final String MORE = "more";
    private String cityName;            //当前城市
    private XXBApplication ecApplication;

    /**
     * onResponse reads this when a reply arrives to choose which branch handles it, so each
     * request sets it before enqueue. A reply is read under whatever mode the field holds at that
     * moment.
     */
    private int refreshOrMore = 0;  // 0:首次加载, 1:刷新, 2:加载更多, 3:打赏, 4:解封
    /**
     * Set in getDynamicData and cleared by any reply or failure. While it is true, onRefresh does
     * nothing, so a refresh cannot overlap the first load.
     */
    private boolean firstLoading = false;  //首次加载请求是否未返回

    /**
     * Main list handed to the adapter, newest first. Cached rows, refreshes and load-more pages
     * are all merged into it.
     */
    private List<DynamicStateVo> datas = new ArrayList<DynamicStateVo>();
    private List<DynamicStateVo> fdyDatas = new ArrayList<>();
    private List<DynamicStateVo> refreshDatas = new ArrayList<DynamicStateVo>();
    /**
     * Rows read from the cache, ordered by createtime descending.
     */
    private List<DynamicStatePo> dbDataList;                //从数据库中取到的值
    /**
     * Amount as text from the grid or the edit box, in yuan. It is reset to "1" each time a dialog
     * opens and becomes "" while the edit box has focus.
     */
    private String dsMoney = "1";            //用户选择的打赏金额 默认为1元
    private int newsId;
    private List<DynamicStateVo> zy = new ArrayList<DynamicStateVo>();
    private DynamicStatePoDao dynamicStatePoDao;

    /**
     * Whole yuan parsed from dsMoney on confirm. getParams multiplies it by 100 before sending.
     */
    private int money;      //用户选择的金额 单位元

    /**
     * getParams reads this to choose the type sent to the server.
     */
    private int dsOrjs = 0;     // 0:无动作, 1:打赏, 2:解封
    /**
     * Post the open dialog acts on. On success, onResponse changes its totals in place.
     */
    private DynamicStateVo mDyna;
    private List<Integer> list_int = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view references set in initView below must be in place before getDynamicData touches
        // listview.
        View layout = inflater.inflate(R.layout.alligator_fragment_dynamic_state_listview, null);
         //通过Application拿到Dao，这个Dao属于DaoMaster，DaoSession集团管理
        dynamicStatePoDao = XXBApplication.getInstance().getDaoSession().getDynamicStatePoDao();
        initView(layout);
        listview.stopLoadMore();

        getDynamicData();

        return layout;
    }

    //获取数据
    public void getDynamicData() {
        Log.e("refreshormore: ", refreshOrMore + "");
        // Mode 0 makes the first reply replace datas rather than merge into it.
        refreshOrMore = 0;
        firstLoading = true;

        //读取本地数据库数据
        dbDataList = dynamicStatePoDao.queryBuilder().orderDesc(DynamicStatePoDao.Properties.Createtime).build().list();
        List<DynamicStateVo> list = TransPoToVo.transDynamicStatePoToVo(dbDataList);
        // An empty cache leaves adpter null. onResponse creates it later once data arrives.
        if(list != null && list.size() > 0) {
            Log.e("list.size: ", list.size() + "");
            datas.addAll(list);

            // Passing this twice gives the adapter the fragment as both its tip listener and its
            // unblock listener.
            adpter = new DynamicStateAdapter(this, this, getActivity(), datas);
            listview.setAdapter(adpter);
            adpter.setSourceData(datas, true);
            adpter.notifyDataSetChanged();
        }

        Log.e("getDynamicData: ", "getDynamicData");

        ecApplication= XXBApplication.getInstance();
        String defalutCity = "深圳";
        // Falls back to "深圳" when no city has been stored.
        cityName = (String) FreebarSharedPreferences.getData(getActivity(), "currentCity", defalutCity);


        // Every city except "全国" gets "市" appended before it is sent, so "深圳" becomes "深圳市".
        if(cityName.equals("全国")) {
            cityName = "全国";
        } else {
            cityName = cityName+"市";
        }

        // A timeline of 0 with "refresh" asks for the latest page, not items newer than a given
        // time.
        hotTimeLine = 0L;
        // Both branches send the same request. The progress dialog appears only when nothing was
        // cached, since cached rows already fill the list.
        if(datas.size() > 0) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                    .getXiuxianKaService()
                    .getNewsByCityName(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                            hotTimeLine, "refresh", DyuserId);
            call.enqueue(this);
        } else {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                    .getXiuxianKaService()
                    .getNewsByCityName(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                            hotTimeLine, "refresh", DyuserId);
            call.enqueue(this);

            //显示出加载进度条
            RetrofitProgressDialog.showProgressDialog(getContext());
        }
    }


    private void initView(View v) {

        // The user id is read here, so initView must run before any request is built.
        DyuserId = (int)FreebarSharedPreferences.getData(getActivity(), "userId", 0);
        listview = (RefreshListview) v.findViewById(R.id.discovery_dinamic_state_lv);

        // The label shows the previous refresh time, or "刚刚" when none is stored. The current time
        // is then saved for the next visit.
        long refeshtime = (long) FreebarSharedPreferences.getData(getActivity(), "hot_last_time", 0L);
        if(refeshtime == 0L) {
            listview.setRefreshTime("刚刚");
        } else {
            listview.setRefreshTime(DateUtil.getDateString(refeshtime, 1));
        }
        FreebarSharedPreferences.saveData(getActivity(), "hot_last_time", System.currentTimeMillis());
        listview.setXListViewListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     *  打赏 解封
     */
    public RequestObject getParams(int type) {

        // Builds the tip or unblock body for the ordermanager/ds_jf endpoint. The kind comes from
        // dsOrjs: 1 gives "DS" and 2 gives "JF", and any other value sends no type. With no post
        // selected, newsId is left out.
        JSONObject json = new JSONObject();
        // Yuan become fen, so picking 5 sends 500.
        json.put("money", money*100);   //这里是分为单位 传入给后台

        if(mDyna != null) {
            json.put("newsId", mDyna.getNewId());
        }
        if(dsOrjs == 1) {
            json.put("type", "DS");
        } else if(dsOrjs == 2) {
            json.put("type", "JF");
        }

        RequestObject rObject = new RequestObject("ordermanager/ds_jf");
        rObject.setBusinessParam(JSONUtil.toJson(json));
        return rObject;
    }

    @Override
    public void onRefresh() {
        // Ends the pull gesture at once while the first load is still pending.
        if(firstLoading) {
            listview.stopRefresh();
            return;
        }
        refreshOrMore = 1;

        if(datas.size() > 0) {
            // datas is newest first, so index 0 holds the newest createtime and the server is
            // asked for items after it. With an empty list the previous hotTimeLine is kept.
            hotTimeLine = datas.get(0).getCreatetime();
        }
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                .getXiuxianKaService()
                .getNewsByCityName(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                        hotTimeLine, REFRESH, DyuserId);
        call.enqueue(this);

        // The label shows the time saved at the previous refresh, then the current time is stored
        // for the next one.
        long lasttime = (long) FreebarSharedPreferences.getData(getActivity(), "hot_last_time", 0L);
        listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
        FreebarSharedPreferences.saveData(getActivity(), "hot_last_time", System.currentTimeMillis());
    }

    @Override
    public void onLoadMore() {
        refreshOrMore = 2;
        // Assumes datas holds at least one item. The oldest createtime tells the server where the
        // next page starts.
        moreTimeLine = datas.get(datas.size()-1).getCreatetime();
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                .getXiuxianKaService()
                .getNewsByCityName(cityName, ecApplication.getLatitude(), ecApplication.getLongitude(),
                        moreTimeLine, MORE, DyuserId);
        call.enqueue(this);
    }

    @Override
    public void onDashang(final DynamicStateVo dynamicStateVo) {
        // mDyna, dsOrjs and dsMoney are shared fields, so opening a dialog overwrites the state of
        // any earlier one. The default amount is 1 yuan.
        mDyna = dynamicStateVo;
        dsOrjs = 1;
        dsMoney = "1";
        final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_dialog_dashang, null);

        final NoScrollGridView gv = (NoScrollGridView) layout.findViewById(R.id.gv_shang);
        TextView tvShang = (TextView) layout.findViewById(R.id.tv_shang);
        final EditText etShang = (EditText) layout.findViewById(R.id.et_shang);
        // The grid offers the preset amounts from getData.
        final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(), getActivity());
        final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan);
        gv.setAdapter(shangAdapter);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Typing a custom amount clears the grid selection and empties dsMoney until text
                // arrives. Losing focus clears the box again.
                if(hasFocus == true){
                    shangAdapter.clearState();
                    dsMoney = "";
                    tvYuan.setVisibility(View.VISIBLE);
                }else{
                    tvYuan.setVisibility(View.GONE);
                    etShang.setText("");
                    etShang.setHint("手动输入打赏金额");
                }
            }
        });
        etShang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {  }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit copies the trimmed text into dsMoney, so a typed "20" sends 20 yuan.
                dsMoney = s.toString().trim();
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // clearFocus runs first because losing focus clears the text, and that change sets
                // dsMoney to "" through the watcher. Reading the grid value afterwards lets the
                // picked amount win.
                if(shangAdapter.isSelected(position)){
                    etShang.clearFocus();
                    dsMoney = shangAdapter.getDs(position);
                }else{
                    etShang.clearFocus();
                    shangAdapter.changMoney(position, true);
                    dsMoney = shangAdapter.getDs(position);
                }
            }
        });

        tvShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(getActivity());
                // Checked in order: a value formartMoney turns into "", then an empty string, then
                // a value that is not a whole number.
                if(Util.formartMoney(dsMoney).equals("")){
                    ToastUtils.toast(getActivity(), "打赏金额不能为0元");

                }else if (TextUtils.isEmpty(dsMoney)) {
                    ToastUtils.toast(getActivity(), "请选择打赏金额");
                } else {
                    try {
                        // Only whole yuan parse. Text like "1.5" throws, shows the toast and keeps
                        // the dialog open.
                        money = Integer.valueOf(dsMoney);
                    } catch (NumberFormatException e) {
                        ToastUtils.toast(getActivity(), "请选择打赏金额");
                        return;
                    }
                    // Set before enqueue so the reply goes to the tip branch of onResponse.
                    refreshOrMore = 3;
                    if(NetUtil.isNetworkAvailable(getActivity())) {
                        //显示加载进度条
                        RetrofitProgressDialog.showProgressDialog(getContext());

                        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                                .getXiuxianKaService()
                                .daShang(getParams(-1));
                        call.enqueue(FragmentDynamicStateHottest.this);
                    } else {
                        ToastUtils.toast(getActivity(), "请检查网络连接.");
                    }
                    // The dialog closes whether or not the request was sent.
                    dialog.dismiss();
                    Util.hideSoftKeyboard(getActivity());
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Preset amounts in yuan for both dialogs, shown in this order in the grid.
     */
    private List<String> getData() {
        List<String> listMoney = new ArrayList<>();
        listMoney.add("1");
        listMoney.add("5");
        listMoney.add("10");
        listMoney.add("20");
        listMoney.add("50");
        listMoney.add("99");

        return listMoney;
    }

    /**
     * 点击查看隐藏状态
     * @param dynamicStateVo    当前项
     */
    @Override
    public void onUnBlock(final DynamicStateVo dynamicStateVo) {
        // Mirrors onDashang with the unblock layout, dsOrjs 2 and reply mode 4.
        mDyna = dynamicStateVo;
        dsOrjs = 2;
        dsMoney = "1";
        final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_dialog_jf, null);

        final NoScrollGridView gv = (NoScrollGridView) layout.findViewById(R.id.gv_jf);
        TextView tvShang = (TextView) layout.findViewById(R.id.tv_jf);
        final EditText etShang = (EditText) layout.findViewById(R.id.et_jf);
        final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(), getActivity());
        final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan_jf);
        gv.setAdapter(shangAdapter);
        gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
        etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Same focus rule as the tip dialog: focusing the box drops the grid choice, and
                // leaving it clears the text.
                if(hasFocus == true){
                    shangAdapter.clearState();
                    dsMoney = "";
                    tvYuan.setVisibility(View.VISIBLE);
                }else{
                    tvYuan.setVisibility(View.GONE);
                    etShang.setText("");
                    etShang.setHint("手动输入解封金额");
                }
            }
        });
        etShang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {  }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dsMoney = s.toString().trim();
            }
        });

        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Focus is cleared before the read for the same reason as in the tip dialog: the
                // text reset must not overwrite the chosen amount.
                if(shangAdapter.isSelected(position)){
                    etShang.clearFocus();
                    dsMoney = shangAdapter.getDs(position);
                }else{
                    etShang.clearFocus();
                    shangAdapter.changMoney(position, true);
                    dsMoney = shangAdapter.getDs(position);
                }
            }
        });

        tvShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Util.hideSoftKeyboard(getActivity());
                // Same checks and parse as the tip confirm, with unblock wording in the messages.
                if(Util.formartMoney(dsMoney).equals("")){
                    ToastUtils.toast(getActivity(), "解封金额不能为0元");
                }else if (TextUtils.isEmpty(dsMoney)) {
                    ToastUtils.toast(getActivity(), "请选择解封金额");
                } else {
                    try {
                        money = Integer.valueOf(dsMoney);
                    } catch (NumberFormatException e) {
                        ToastUtils.toast(getActivity(), "请选择解封金额");
                        return;
                    }
                    // Set before enqueue so the reply goes to the unblock branch. Here the
                    // progress dialog is shown after the call is queued.
                    refreshOrMore = 4;
                    if(NetUtil.isNetworkAvailable(getActivity())) {
                        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
                                .getXiuxianKaService()
                                .daShang(getParams(-1));
                        call.enqueue(FragmentDynamicStateHottest.this);

                        //显示加载进度条
                        RetrofitProgressDialog.showProgressDialog(getContext());
                    } else {
                        ToastUtils.toast(getActivity(), "请检查网络连接.");
                    }
                    dialog.dismiss();
                    Util.hideSoftKeyboard(getActivity());
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Gives other code the adapter, which may still be null before any data has loaded.
     */
    public DynamicStateAdapter getAdpter() {
        return adpter;
    }

    public List<DynamicStateVo> getDatas() {
        return datas;
    }

    /**
     * Replaces the list reference only. An adapter that already exists keeps the list it was
     * given.
     */
    public void setDatas(List<DynamicStateVo> datas) {
        this.datas = datas;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        // The parent handling runs first. Any reply then ends the first-load guard, even an empty
        // one.
        super.onResponse(call, response);
        firstLoading = false;
        ResponseObject responseObject = response.body();
        // With no body, the spinners stop and the view is left as it was.
        if(responseObject == null) {
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }
        final int resultCode = responseObject.getResponseStatus();

        // Modes 0 to 2 are feed replies. Modes 3 and 4 are payment replies.
        if(refreshOrMore == 0 || refreshOrMore == 1 || refreshOrMore == 2) {
            if (1 == resultCode) {
                final String jsData = responseObject.getBusinessParam();
                if(refreshOrMore == 0) {
                    // Cached rows added in getDynamicData are dropped here, so the server page
                    // replaces them instead of doubling them.
                    datas.clear();
                    fdyDatas = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);

                    // An empty or unparsable body gives an empty list, so the code below never
                    // sees null.
                    if (fdyDatas == null || fdyDatas.isEmpty()) {
                        fdyDatas = new ArrayList<>();
                    }
                    Log.e("fdyDatas.size(): ", fdyDatas.size() + "");
                    datas.addAll(fdyDatas);

                    //存入本地数据库
                    List<DynamicStatePo> db = dynamicStatePoDao.loadAll();
                    if(db.size() > 0) {
                        // The table is emptied before the insert, so it only ever holds the latest
                        // snapshot.
                        dynamicStatePoDao.deleteAll();                  //把以前存入过的数据先删除
                    }
                    Log.e("datas.size: ", datas.size() + "");
                    // At most the first 40 items are cached. A reply of 55 items stores items 0 to
                    // 39.
                    if (datas.size() > 40) {
                        List<DynamicStatePo> dbList = TransPoToVo.transDynamicStateVoToPo(datas.subList(0, 40));
                        dynamicStatePoDao.insertInTx(dbList);//数据存入数据库
                    } else {
                        List<DynamicStatePo> dbList = TransPoToVo.transDynamicStateVoToPo(datas);
                        dynamicStatePoDao.insertInTx(dbList);//数据存入数据库
                    }
                } else if(refreshOrMore == 1) {         //刷新
                    listview.stopRefresh();
                    // The reply holds items newer than hotTimeLine.
                    refreshDatas = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);

                    if(refreshDatas == null || refreshDatas.isEmpty()) {
                        refreshDatas = new ArrayList<DynamicStateVo>();
                        ToastUtil.showMessage("已是最新数据");
                    }
                    // New items go to the front, which keeps datas newest first.
                    datas.addAll(0, refreshDatas);
                    //存入本地数据库
                    List<DynamicStatePo> db = dynamicStatePoDao.loadAll();
                    if(db.size() > 0) {
                        dynamicStatePoDao.deleteAll();                  //把以前存入过的数据先删除
                    }
                    if (datas.size() > 40) {
                        List<DynamicStatePo> dbList = TransPoToVo.transDynamicStateVoToPo(datas.subList(0, 40));
                        dynamicStatePoDao.insertInTx(dbList);//数据存入数据库
                    } else {
                        List<DynamicStatePo> dbList = TransPoToVo.transDynamicStateVoToPo(datas);
                        dynamicStatePoDao.insertInTx(dbList);//数据存入数据库
                    }
                } else {        //加载
                    listview.stopLoadMore();
                    refreshDatas = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);

                    // An empty page shows a toast and leaves datas as it is. A page with items is
                    // appended at the end. Load-more pages are not written to the cache.
                    if(refreshDatas == null || refreshDatas.isEmpty()) {
                        refreshDatas = new ArrayList<DynamicStateVo>();
                        ToastUtil.showMessage("没有更多数据了.");

                    } else {
                        datas.addAll(refreshDatas);
                    }
                }

                Log.e("AdViewNativeManager: ", "OK");
                // Both size branches do the same work: create and attach the adapter if there is
                // none yet, otherwise hand it the updated list.
                if (datas != null && datas.size() >= 20) {
                    if(adpter == null) {
                        adpter = new DynamicStateAdapter(this, this, getActivity(), datas);
                        listview.setAdapter(adpter);

                        adpter.setSourceData(datas, true);
                        adpter.notifyDataSetChanged();

                    } else {
                        Log.e("notifyDataSetChanged ", "notifyDataSetChanged");
                        adpter.setSourceData(datas, true);
                        adpter.notifyDataSetChanged();
                    }
                } else {
                    if (datas.size() > 0) {
                        if(adpter == null) {
                            adpter = new DynamicStateAdapter(this, this, getActivity(), datas);
                            listview.setAdapter(adpter);

                            adpter.setSourceData(datas, true);
                            adpter.notifyDataSetChanged();
                        } else {
                            adpter.setSourceData(datas, true);
                            adpter.notifyDataSetChanged();
                        }

                    }
                }
            } else if (-1 == resultCode) {
                listview.stopRefresh();
                listview.stopLoadMore();
                Toast.makeText(getActivity(), responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            }else {
                listview.stopRefresh();
                listview.stopLoadMore();
                Toast.makeText(getActivity(), responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            }

            // Also covers a first load that returned nothing and had no cache, where the adapter
            // was never created.
            if(listview.getAdapter() == null || listview.getAdapter().isEmpty()) {
                listview.setEmptyView(View.inflate(getActivity(), R.layout.alligator_list_nodataview, null));
            }
        } else if(refreshOrMore == 3) {
            if(1 == resultCode) {

                //成功后修改动态数据中的打赏金额
                if(mDyna != null) {
                    // Adds the fen value that was sent to the post's stored tip total. A total of
                    // 150.0 plus a 5-yuan tip gives 650.0.
                    double mon = mDyna.getDaShang() + money*100;

                    // Locale.US makes the decimal separator ".", so parseDouble can read the
                    // formatted text back whatever the device locale is.
                    NumberFormat nf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    double dou = Double.parseDouble(nf.format(mon));

                    mDyna.setDaShang(dou);
                }
                ToastUtils.toast(XXBApplication.getInstance(), "打赏成功");
                // The post object is edited in place, so a redraw is enough to show the new total.
                adpter.notifyDataSetChanged();
            } else if(2 == resultCode) {
                final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_dialog_no_money, null);
                dialog.setContentView(layout);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
                TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), XXBAccountActivity.class));
                        dialog.dismiss();
                        Util.hideSoftKeyboard(getActivity());
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Util.hideSoftKeyboard(getActivity());
                    }
                });
                dialog.show();
            }
        } else if(refreshOrMore == 4) {
            if(1 == resultCode) {

                //成功后修改动态数据中的解封金额
                if(mDyna != null) {
                    // Every image of the post is marked as paid, so the adapter can show them
                    // after the redraw.
                    List<NewsImageVo> imgList = mDyna.getNewsImgInfos();
                    for(NewsImageVo newsImageVo : imgList) {
                        newsImageVo.setHasPay(true);
                    }
                    // Same fen total and rounding as the tip branch, applied to the unblock count.
                    // Unlike a tip, no success toast is shown here.
                    double mon = mDyna.getJfCount() + money*100;

                    NumberFormat nf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    double dou = Double.parseDouble(nf.format(mon));

                    mDyna.setJfCount(dou);
                }
                adpter.notifyDataSetChanged();
            } else if(2 == resultCode) {
                final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
                View layout = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_dialog_no_money, null);
                dialog.setContentView(layout);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
                TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getActivity().startActivity(new Intent(getActivity(), XXBAccountActivity.class));
                        dialog.dismiss();
                        Util.hideSoftKeyboard(getActivity());
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Util.hideSoftKeyboard(getActivity());
                    }
                });
                dialog.show();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // Clearing the guard lets a later pull-to-refresh start after a failed first load.
        firstLoading = false;
        listview.stopRefresh();
        listview.stopLoadMore();
        // The toast only appears if the fragment is still attached to an activity.
        if(getActivity() != null) {
            ToastUtils.toast(getActivity(), "请检查网络连接.");
        }

    }
}
