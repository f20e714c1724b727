/*
 * Shows a pull-to-refresh list of live streams and replays fetched from the server, opens the
 * player when a row is tapped, and prepares a video ad alongside. onCreate and onResume each send
 * a list request. onRefresh restarts paging from updatetime "0", and onLoadMore continues from the
 * update time of the last loaded row. onResponse merges each page into mLiveTotalList according to
 * refreshOrMore. Paging state lives in flag, updatetime, type and hasNoMoreData: each request
 * reads these fields and each response updates them. The ad callbacks set flag_videoAd, which
 * decides whether a tap also plays the ad.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.TCLiveListAdapter;
import com.garnorio.xiuxianba.entity.TCLiveInfo;
import com.garnorio.xiuxianba.interfaces.AdViewVideoListener;
import com.garnorio.xiuxianba.manager.AdViewVideoManager;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class LiveActivity extends ECSuperActivity implements RefreshListview.IXListViewListener,AdViewVideoListener {

    private static final String TAG = "LiveActivity";

    private RefreshListview mVideoListView;

    private TCLiveListAdapter mVideoListViewAdapter;

    /**
     * Request code that onActivityResult answers with a full refresh.
     */
    public static final int START_LIVE_PLAY = 100;

    private long refresh_time = 0;

    private long loadmore_time = 0;

    /**
     * Tells onResponse how to merge the page it receives: 0 appends (first load from onCreate), 1
     * replaces the list (refresh), 2 appends or marks the end of data (load more).
     */
    private int refreshOrMore;

    private LinearLayout llLoading;

    private AnimationDrawable loadingDrawable;
    private int FLAG_RESULT = 110;
    private String liveStr;
    private String fromActivtiy;

    /**
     * 直播列表的数据，分页
     */
    private List<TCLiveInfo> mLiveInfoList = new ArrayList<>();

    /**
     * 直播列表总的数据
     */
    private List<TCLiveInfo> mLiveTotalList = new ArrayList<TCLiveInfo>();

    /**
     * Time of the previous row tap, used to ignore taps that come within 1000 ms of it.
     */
    private long mLastClickTime = 0;

    /**
     * Paging cursor sent with each request: "0" asks for the newest rows, and otherwise it holds
     * the update time of the last row in mLiveTotalList, set by onResponse.
     */
    private String updatetime;
    /**
     * Either "refresh" or "more", sent as a path segment of the list request.
     */
    private String flag = "refresh";
    /**
     * Once the last loaded item is a replay ("N"), type switches to "backvedio". A refresh
     * switches it back to "live".
     */
    private boolean hasbackvedio = false; //是否查询回看视频
    /**
     * Set when a load-more page comes back empty; onLoadMore then only shows a toast until
     * onRefresh clears the flag.
     */
    private boolean hasNoMoreData= false;
    /**
     * True after onAdRecieved and false after onAdFailed; while true, every row tap also plays the
     * video ad.
     */
    private boolean flag_videoAd = false;
    /**
     * The empty and error views are inflated once on first need and reused afterwards.
     */
    private View mEmptyView;
    private View mErrorView;

    private String key_android;

    /**
     * Either "live" or "backvedio", sent as the last path segment of the list request.
     */
    private String type = "live";
    private int money; //回看直播需要的金币

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The ad key comes from preferences, with a fallback default, and is reused for requestAd
        // here and in onResume and for playVideo on tap.
        key_android = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(),"Android_AD_SDK",
                "YOUR_ADVIEW_SDK_KEY");
        // Passes this activity as the listener, so the ad callbacks below receive the outcome.
        AdViewVideoManager.getInstance(this).requestAd(this, key_android, this);

        liveStr = getIntent().getStringExtra("liveActivity");
        fromActivtiy = getIntent().getStringExtra("fromActivity");
        inititle();
        initView();
        // 0 makes onResponse append this first page to the still-empty total list.
        refreshOrMore = 0;

        int userId = (int) FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        // The request below sends this local "live" rather than the type field.
        String type = "live";
        updatetime = "0";
        hasNoMoreData = false;
        // Requests the first page with updatetime "0"; the result is handled in this activity's
        // onResponse or onFailure.
        xiuxiankaServiceManager.
                enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                        .getCopyLiveHomeList(userId, updatetime, flag, type),true,this,this);
    }

    @Override
    protected void onResume(){
        super.onResume();
        // The ad is requested again on every resume, so flag_videoAd can change back to true after
        // a failure.
        AdViewVideoManager.getInstance(this).requestAd(this, key_android, this);
        MobclickAgent.onPageStart(LiveActivity.class.getSimpleName());
        // Stopping first makes the loading animation restart from its first frame, because start
        // has no effect on an AnimationDrawable that is already running.
        loadingDrawable.stop();
        loadingDrawable.start();
        // Every resume triggers a full refresh, including the first resume, which comes right
        // after the request sent in onCreate.
        onRefresh();
    }

    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(LiveActivity.class.getSimpleName());
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_live;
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
        TitleBarWrap.setTitleBarText(LiveActivity. this, "#FFFFFF",
                18.0F, R.string.zhibo);
        TitleBarWrap.enableRightButton(LiveActivity. this,
                R.string.discovery_dynamic_woyaozhibo, "#FFFFFF",
                18.0F, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Publishing requires a login; users who are not logged in are sent to
                        // LoginActivity.
                        if (!TransPoToVo.isLogin()) {
                            startActivity(new Intent(LiveActivity.this, LoginActivity.class));
                        } else {
                            startActivity(new Intent(LiveActivity.this, TCPublishSettingActivity.class));
                        }
                    }
                });
    }
    private void initView() {
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        ImageView loadImg = (ImageView) llLoading.findViewById(R.id.iv_loading_index);
        loadingDrawable = (AnimationDrawable) loadImg.getBackground();
        mVideoListView = (RefreshListview) findViewById(R.id.live_list);

        // The stored last refresh time is 0 when the list has never been refreshed; in that case
        // the header shows a fixed label instead of a formatted date.
        long refeshtime = (long) FreebarSharedPreferences.getData(this,"last_time",0l);
        if (refeshtime == 0){
            mVideoListView.setRefreshTime("刚刚");
        }else {
            mVideoListView.setRefreshTime(DateUtil.getDateString(refeshtime,1));
        }
        mVideoListView.setXListViewListener(LiveActivity.this);
        // The adapter is built on mLiveTotalList, so rows appear once that list is changed and
        // notifyDataSetChanged is called.
        mVideoListViewAdapter = new TCLiveListAdapter(this, mLiveTotalList);
        mVideoListView.setAdapter(mVideoListViewAdapter);
        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("onItemClick", "i=" + i);
                // The ad plays on any tap while one is ready, before the debounce check, so it
                // also plays on taps that are otherwise ignored.
                if (flag_videoAd){
                    AdViewVideoManager.getInstance(LiveActivity.this).playVideo(LiveActivity.this,key_android);
                }
                // mLastClickTime is updated on every tap, including ignored ones. With taps at 0,
                // 800 and 1600 ms, the gaps are 800 ms each, so both later taps are ignored.
                if (0l == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                    // List positions are offset by one from adapter positions, so the adapter row
                    // is i - 1.
                    TCLiveInfo item = mVideoListViewAdapter.getItem(i - 1);

                    if (null == item) {
                        Log.e(TAG, "live list item is null at position:" + i);
                        return;
                    } else {
                        // A live stream ("Y") is always opened with a price of 0.
                        if (item.getLiveorreturn().equals("Y")) {
                            money = 0;
                            startLivePlay(item);
                        } else {
                            try {
                                // A replay's backvedio JSON holds its price (jfmoney) and whether
                                // it is already paid for (jfbackvedio). Example: jfmoney 5,
                                // jfbackvedio "N" and a viewer other than the uploader gives money
                                // 5; any other combination gives 0.
                                JSONObject object = new JSONObject(item.getBackvedio());
                                int jfmoney = object.getInt("jfmoney");
                                String jfbackvedio = object.getString("jfbackvedio");
                                Log.e(TAG, "onItemClick: " );
                                if (jfmoney > 0 && !jfbackvedio.equals("Y") && userId != item.getUserid()) {
                                        money = jfmoney;
                                        startLivePlay(item);
                                } else {
                                    money = 0;
                                    startLivePlay(item);
                                }
                            } catch (JSONException e) {
                                // If the JSON cannot be parsed, no player is opened for this tap.
                                e.printStackTrace();
                            }

                        }
                    }
                }
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }
    @Override
    public void onRefresh() {
        // onLoad runs first, so the spinners stop and the refresh time is stored even when no
        // request is sent.
        onLoad();
        if (!NetUtil.isNetworkAvailable(this)){
            ToastUtils.toast(this,"网络异常");
            mVideoListView.stopRefresh();
        }else {
            // These fields reset paging to the first page of live streams.
            flag = "refresh";
            refreshOrMore = 1;
            updatetime = "0";
            hasNoMoreData = false;
            type = "live";

            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                    .getCopyLiveHomeList(userId, updatetime, flag, type),false,this,this);
        }

    }
    @Override
    public void onLoadMore() {
        if (hasNoMoreData){
            ToastUtil.showMessage("没有更多历史数据了");
        }else {
            flag = "more";
            refreshOrMore = 2;
            // updatetime keeps the cursor set by the previous response, so this request asks for
            // the rows after the last one shown.
            if (mLiveTotalList.size() > 0){
                if (mLiveTotalList.get(mLiveTotalList.size() - 1).getLiveorreturn().equals("N")){
                    type = "backvedio";
                }
            }
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                    .getCopyLiveHomeList(userId, updatetime, flag, type),false,this,this);

        }

    }

    /**
     * Builds a relative path of the template placeholders followed by the values. For example, a
     * refresh for userId 7 gives
     * "live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}/7/0/refresh/live". Like
     * onRefresh and onLoadMore, it also resets or advances updatetime, hasNoMoreData and type.
     */
    public String getRequestURL() {
        String requestUrl;
        int userId = (int) FreebarSharedPreferences.getData(XXBApplication.getInstance(),
                "userId",0);
        if (flag.equals("refresh")){
            updatetime = "0";
            hasNoMoreData = false;
            requestUrl = "live/getCopyLiveHomeList/{userId}/{updatetime}" +
                    "/{flag}/{type}/" + userId + "/" + updatetime + "/" + flag + "/" + type;
        }else {
            if (mLiveTotalList.size() > 0){
                if (mLiveTotalList.get(mLiveTotalList.size() - 1).getLiveorreturn().equals("N")){
                    type = "backvedio";
                }
            }
            requestUrl = "live/getCopyLiveHomeList/{userId}/{updatetime}" +
                    "/{flag}/{type}/" + userId + "/" + updatetime + "/" + flag + "/" + type;

        }
        return requestUrl;
    }

    private void startLivePlay(TCLiveInfo item) {
        Intent intent = new Intent(LiveActivity.this, TCLivePlayerActivity.class);
        try {
            // Replays also pass the array of video URLs, which is stored as a JSON string under
            // vediourl inside backvedio.
            if (item.getLiveorreturn().equals("N")){
                JSONObject object = new JSONObject(item.getBackvedio());
                String jsr = object.getString("vediourl");
                String[] vediourl = JSONUtil.fromJson(jsr, String[].class);
                intent.putExtra("vediourl",vediourl);
            }
            intent.putExtra("pusher_id", item.userid);
            intent.putExtra("play_url", item.playurl);
            // Falls back to the user id when the row has no nickname.
            intent.putExtra("pusher_name", item.nickName==null?item.userid:item.nickName);
            intent.putExtra("pusher_avatar", item.headerImg);
            intent.putExtra("heart_count", ""+item.praisecount);
            intent.putExtra("member_count", ""+item.watchcount);
            intent.putExtra("group_id",item.groupid);
            intent.putExtra("id",item.id);
            // play_type is true for live streams and false for replays; jfmoney carries the price
            // chosen in onItemClick.
            intent.putExtra("play_type",item.getLiveorreturn().equals("Y"));
            intent.putExtra("cover_pic",item.frontcover);
            intent.putExtra("jfmoney",money);
            startActivity(intent);
        } catch (JSONException e) {
            // If the replay JSON cannot be parsed, the player is not started.
            e.printStackTrace();
        }

    }

    private void onLoad() {
        mVideoListView.stopRefresh();
        mVideoListView.stopLoadMore();
        // The header shows the previously saved time, and the current time is then stored, so each
        // refresh displays when the one before it happened.
        long lasttime = (long) FreebarSharedPreferences.getData(this,"last_time",0l);
        mVideoListView.setRefreshTime(DateUtil.getDateString(lasttime,1));

        FreebarSharedPreferences.saveData(this,"last_time",System.currentTimeMillis());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case START_LIVE_PLAY:
                onRefresh();
                break;
        }
    }

    @Override
    public void onAdPlayStart(String adId) {
        Log.e("LiveActivity", "onAdPlayStart: " );
    }

    @Override
    public void onAdPlayEnd(String adId, Boolean isSuccess) {
        // The ad's own activity is held by the application object, and it is closed when playback
        // ends.
        Activity activity = XXBApplication.getInstance().getvASTAdActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onAdFailed(String adId) {
        Log.e("LiveActivity", "onAdFailed: " );
        flag_videoAd = false;
    }

    @Override
    public void onAdRecieved(String adId) {
        Log.e("LiveActivity", "onAdRecieved: " );
        flag_videoAd = true;
    }

    @Override
    public void onAdClose(String adId) {
        Log.e("LiveActivity", "onAdClose: " );
    }

    /**
     * Every response first hides the loading overlay and stops load-more, whatever the result.
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
        mVideoListView.stopLoadMore();
        ResponseObject object = response.body();
        // With no body, the method returns here and leaves the list, the empty view and the error
        // view as they were.
        if (object == null) {
            return;
        }
        int resultCode = object.getResponseStatus();
        // Only status 1 merges data; other statuses skip straight to the view updates below.
        if (1 == resultCode){
            String dataJson = object.getBusinessParam();
            Log.e(TAG, "dataJson="+ dataJson);
            mLiveInfoList = JSONUtil.stringToArray(dataJson,TCLiveInfo[].class);

            if (refreshOrMore == 0){
                mLiveTotalList.addAll(mLiveInfoList);
            }else if(refreshOrMore == 1){
                mLiveTotalList.clear();
                mLiveTotalList.addAll(mLiveInfoList);
            }else if (refreshOrMore == 2){
                // An empty load-more page marks the end of data, so onLoadMore stops sending
                // requests until the next refresh.
                if (mLiveInfoList.size() == 0){
                    hasNoMoreData = true;
                    ToastUtil.showMessage("没有更多历史数据了");
                }else {
                    mLiveTotalList.addAll(mLiveInfoList);
                }
            }
            Log.e(TAG, "dataJson="+ dataJson);
        }
        // Any response that has a body hides the network error view from an earlier failure.
        if (mErrorView != null) {
            mErrorView.setVisibility(View.GONE);
        }
        if (mLiveTotalList.size() == 0){
            mVideoListViewAdapter.setList_data(mLiveTotalList);
            mVideoListViewAdapter.notifyDataSetChanged();
            if (mEmptyView == null) {
                // Inflated once and added to the list's parent, which is cast to LinearLayout, so
                // the list must sit inside a LinearLayout.
                mEmptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview,null);
                ((LinearLayout)mVideoListView.getParent()).addView(mEmptyView);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
                mEmptyView.setLayoutParams(params);
            }
            mVideoListView.setEmptyView(mEmptyView);
        }else{
            // Advances the paging cursor. For example, if the last row's update time is T, the
            // next load-more request sends T.
            updatetime = mLiveTotalList.get(mLiveTotalList.size() - 1).getUpdatetime();
            mVideoListViewAdapter.setList_data(mLiveTotalList);
            mVideoListViewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
        mVideoListView.stopLoadMore();
        mVideoListView.stopRefresh();

        // The error view is inflated once and reused on later failures, then set as the list's
        // empty view.
        if (mErrorView == null) {
            mErrorView = LayoutInflater.from(this).inflate(R.layout.alligator_net_exception,null);
            ((LinearLayout)mVideoListView.getParent()).addView(mErrorView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.FILL_PARENT);
            mErrorView.setLayoutParams(params);
        }
        mVideoListView.setEmptyView(mErrorView);
    }
}
