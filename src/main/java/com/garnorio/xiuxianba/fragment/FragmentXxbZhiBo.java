/*
 * Shows a pull-to-refresh list of live streams and replays, picks one of three feeds by the
 * "zhiBoType" argument, and fetches it over Retrofit with this fragment as the callback.
 * liveRequest picks and sends the call. onResponse or onFailure then hides the loading animation;
 * onResponse merges the page into mLiveTotalList through handleXiuxiankaResult and redraws the
 * adapter that shares that list. flag and refreshOrMore must be set before liveRequest, because
 * they decide whether the page replaces or extends the list and which updatetime cursor is sent. A
 * tapped entry opens TCLivePlayerActivity for feed type 1 and goes to InKeSdkPluginAPI for the
 * others.
 */
package com.garnorio.xiuxianba.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.TCLiveListAdapter_v1;
import com.garnorio.xiuxianba.entity.TCLiveInfo;
import com.garnorio.xiuxianba.manager.AdManager;
import com.garnorio.xiuxianba.manager.AdViewVideoManager;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.TCLivePlayerActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.meelive.ingkee.sdk.plugin.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentXxbZhiBo extends FragmentTemplate implements RefreshListview.IXListViewListener {

    private static final String TAG = "FragmentXxbZhiBo";
    /**
     * Not used by any shown method.
     */
    private AdManager mAdManager;
    private RefreshListview mVideoListView;
    private TCLiveListAdapter_v1 mVideoListViewAdapter;

    private LinearLayout llLoading;
    private AnimationDrawable loadingDrawable;

    /**
     * Paging cursor sent with each type 1 request: "0" on refresh, otherwise the updatetime of the
     * last item in mLiveTotalList, copied in onResponse.
     */
    private String updatetime;
    /**
     * Read once when the view is created; onItemClick compares it with an item's user id so a
     * user's own replays are never treated as paid.
     */
    private int userId;
    /**
     * Price handed to the player as the "jfmoney" extra; onItemClick sets it just before each
     * startLivePlay call, so the call order matters.
     */
    private int money;

    /**
     * The same list object is passed to the adapter in initView, so it is changed in place and
     * never reassigned.
     */
    private List<TCLiveInfo> mLiveTotalList = new ArrayList<>(); // 直播模块列表信息列表
    /**
     * Tells handleXiuxiankaResult how to merge a page: 0 for the first load (append), 1 for
     * refresh (replace), 2 for load more (append, or mark the end when empty).
     */
    private int refreshOrMore; // 刷新或者加载更多
    private String key_android;

    private boolean flag_videoAd = false;
    private long mLastClickTime = 0;

    // 刷新或者获取更多标志
    private String flag = "refresh";
    /**
     * Set when a load-more page comes back empty, which stops onLoadMore from sending requests; a
     * refresh request clears it.
     */
    private boolean hasNoMoreData = false;

    /**
     * Holds only the most recently parsed page; handleXiuxiankaResult reassigns it on each
     * response.
     */
    private List<TCLiveInfo> mLiveInfoList = new ArrayList<>();
    /**
     * 1 selects the paged feed played in the in-app player, 2 the hot list, 3 the followed list;
     * any other value sends no request.
     */
    private int zhiBoType = 0;
    private List datas2 = new ArrayList();
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // 0 is the default when no user id has been stored.
        userId = (int) FreebarSharedPreferences.getData(getActivity(),"userId",0);
        // The stored key is passed to AdViewVideoManager when a list item is tapped; the third
        // argument is the default when nothing is stored.
        key_android = (String) FreebarSharedPreferences.getData(XXBApplication.getInstance(),"Android_AD_SDK","YOUR_AD_SDK_KEY");
        View layout = inflater.inflate(R.layout.activity_live_xxb, null);
        initView(layout);
        refreshOrMore = 0;
        // Needs an arguments bundle; with no "zhiBoType" key the value is 0, so liveRequest sends
        // nothing and the loading animation keeps running.
        zhiBoType = getArguments().getInt("zhiBoType");
        // First load: flag is still "refresh" and refreshOrMore is 0, so the request starts from
        // updatetime "0" and the page is appended to the empty list.
        liveRequest();
        return layout;
    }

    private void initView(View layout) {

        llLoading = (LinearLayout) layout.findViewById(R.id.ll_loading);
        ImageView loadImg = (ImageView) llLoading.findViewById(R.id.iv_loading_index);
        // The loading image's background must be an AnimationDrawable or this cast throws.
        loadingDrawable = (AnimationDrawable) loadImg.getBackground();
        loadingDrawable.start();

        mVideoListView = (RefreshListview) layout.findViewById(R.id.live_list);
        long refeshtime = (long) FreebarSharedPreferences.getData(getActivity(),"last_time",0l);
        // 0 means no refresh time has been saved yet, so the label reads "just now" instead of a
        // formatted date.
        if(refeshtime == 0l){
            mVideoListView.setRefreshTime("刚刚");
        }else{
            mVideoListView.setRefreshTime(DateUtil.getDateString(refeshtime,1));
        }
        mVideoListView.setXListViewListener(this);
        // Passing mLiveTotalList lets later in-place changes reach the list once
        // notifyDataSetChanged is called.
        mVideoListViewAdapter = new TCLiveListAdapter_v1(getActivity(), mLiveTotalList);
        mVideoListView.setAdapter(mVideoListViewAdapter);

        mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Log.e("onItemClick", "i=" + i);
                // flag_videoAd starts false and no shown code sets it, so the video only plays if
                // something else sets the flag.
                if (flag_videoAd) {
                    // 播放video
                    AdViewVideoManager.getInstance(getActivity()).playVideo(getActivity(), key_android);
                }

                // 非快速点击时进行逻辑处理
                if (0 == mLastClickTime
                        || (System.currentTimeMillis() - mLastClickTime) > 1000L) {
                    // i - 1 skips the list's first row, so position 1 maps to the first data item.
                    Object itemObj = mVideoListViewAdapter.getmSourceData().get(i - 1);
                    if (!(itemObj instanceof TCLiveInfo)) {
                        return;
                    }
                    LogUtil.d("FragmentXxbZhiBo", "-----------------------> Fragment_Xxb_zhibo");

                    TCLiveInfo item = (TCLiveInfo) itemObj;
                    if (null == item) {
                        Log.e(TAG, "live list item is null at position:" + i);
                        return;
                    }
                    //非回放状态，正在直播
                    if ("Y".equals(item.getLiveorreturn())) {
                        // In feed type 1 a live stream is always free, so the price is reset
                        // before the player opens.
                        if (zhiBoType == 1) {
                            money = 0;
                            startLivePlay(item);
                        }else
                        {
                            playInkeZhibo(item);
                        }
                    } else {
                        if (zhiBoType == 1) {
                            //判断是否收费
                            try {
                                // backvedio holds a JSON object; if it fails to parse, or a key
                                // below is missing, the exception is caught and nothing opens.
                                JSONObject object = new JSONObject(item.getBackvedio());
                                //收费金额
                                int jfmoney = object.getInt("jfmoney");
                                String jfbackvedio = object.getString("jfbackvedio");
                                Log.e(TAG, "onItemClick: ");
                                // jfmoney大于0、jfbackvedio不等于Y且不是自己的回放时按收费点播处理
                                if (jfmoney > 0 && !jfbackvedio.equals("Y") && userId != item.getUserid()) {
                                    money = jfmoney;
                                    // 观看收费点播
                                    startLivePlay(item);
                                } else {
                                    // 观看免费点播
                                    money = 0;
                                    startLivePlay(item);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else
                        {
                            playInkeZhibo(item);
                        }
                    }
                }
                // Updated on every click, including those ignored above, so each tap inside one
                // second of the last one restarts the one-second window.
                mLastClickTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Builds the viewer's profile from stored preferences (empty name and portrait, id 0 and sex 0
     * when absent) and hands it to InKeSdkPluginAPI with the room's id.
     */
    private void playInkeZhibo(TCLiveInfo item) {
        String nickname = (String) FreebarSharedPreferences.getData(getActivity(),"nickname","");
        // Re-read from preferences here; it shadows the field.
        int  userId = (int) FreebarSharedPreferences.getData(getActivity(),"userId",0);
        String headerImages = (String) FreebarSharedPreferences.getData(getActivity(),"headerImages","");
        int sex = (int) FreebarSharedPreferences.getData(getActivity(),"sex",0);
        UserInfo  userInfo = new UserInfo();
        userInfo.uId=""+userId;
        userInfo.nickname = nickname;
        userInfo.portrait = headerImages;
        userInfo.sex = sex;
        InKeSdkPluginAPI.start(getActivity(), userInfo, item.getId());
    }

    @Override
    public void onRefresh() {
        // Indicators are stopped and the time stored before the request; onResponse only stops
        // the load-more one.
        onLoad();
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            ToastUtils.toast(getActivity(), "网络异常");
            mVideoListView.stopRefresh();
        } else {
            flag = "refresh";
            refreshOrMore = 1;
            liveRequest();
        }
    }

    @Override
    public void onLoadMore() {
        // Once an empty page has set hasNoMoreData, further load-more gestures do nothing until a
        // refresh clears it.
        if (!hasNoMoreData) {
            // Feeds 2 and 3 are fetched as a single list with no cursor, so they are never asked
            // for a next page.
            if(zhiBoType!=2&&zhiBoType!=3) {
                flag = "more";
                refreshOrMore = 2;
                liveRequest();
            }
        }
    }

    /**
     * Replays ("N") also carry their video URLs, parsed from backvedio; "play_type" is true only
     * for live entries. If backvedio fails to parse, no activity starts.
     */
    private void startLivePlay(TCLiveInfo item) {
        Intent intent = new Intent(getActivity(), TCLivePlayerActivity.class);
        try {
            if (item.getLiveorreturn().equals("N")) {
                JSONObject object = new JSONObject(item.getBackvedio());
                String jsr = object.getString("vediourl");
                // "vediourl" is itself a JSON array in string form, so it is decoded a second time
                // into a String array.
                String[] vediourl = JSONUtil.fromJson(jsr, String[].class);
                intent.putExtra("vediourl", vediourl);
            }
            intent.putExtra("pusher_id", item.userid);
            intent.putExtra("play_url", item.playurl);
            // Falls back to the user id when the stream has no nickname.
            intent.putExtra("pusher_name", item.nickName == null ? item.userid : item.nickName);
            intent.putExtra("pusher_avatar", item.headerImg);
            intent.putExtra("heart_count", "" + item.praisecount);
            intent.putExtra("member_count", "" + item.watchcount);
            intent.putExtra("group_id",item.groupid);
            intent.putExtra("id", item.id);
            intent.putExtra("play_type", item.getLiveorreturn().equals("Y") ? true : false);
            intent.putExtra("cover_pic", item.frontcover);
            intent.putExtra("jfmoney", money);
            startActivity(intent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 关闭刷新界面
     */
    private void onLoad() {
        mVideoListView.stopRefresh();
        mVideoListView.stopLoadMore();
        // The label shows the time saved by the previous refresh, then the current time is saved
        // for the next one; on the first refresh a stored 0 is formatted.
        long lasttime= (long) FreebarSharedPreferences.getData(getActivity(),"last_time",0l);
        mVideoListView.setRefreshTime(DateUtil.getDateString(lasttime,1));
        FreebarSharedPreferences.saveData(getActivity(),"last_time",System.currentTimeMillis());
    }

    /**
     * 修仙卡直播回调
     */
    private void handleXiuxiankaResult(String dataJson) {
        // Replaces mLiveInfoList with the freshly parsed page; the merge below copies its items
        // into mLiveTotalList.
        mLiveInfoList = JSONUtil.stringToArray(dataJson, TCLiveInfo[].class);
        if (refreshOrMore == 0) {
            mLiveTotalList.addAll(mLiveInfoList);
        } else if (refreshOrMore == 1) {
            mLiveTotalList.clear();
            // The list was just cleared, so inserting at 0 gives the same result as appending.
            mLiveTotalList.addAll(0, mLiveInfoList);
        } else if (refreshOrMore == 2) {
            // An empty load-more page marks the end of the data and leaves the list unchanged.
            if (mLiveInfoList.size() == 0) {
                hasNoMoreData = true;
            } else {
                // 加载更多
                mLiveTotalList.addAll(mLiveInfoList);
            }
        }
        Log.e(TAG, "dataJson=" + dataJson);
    }

    /**
     * 修仙卡直播列表URL
     */
    private String xiuxiankaRequestUrl() {
        // Builds the same path that liveRequest sends through the Retrofit service: a template
        // followed by userId, updatetime, flag and type.
        int userId = (int) FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        String type = "live";
        String RequestUrl = "";

        // Refresh resets the cursor to "0" and clears the end-of-data mark, as liveRequest does.
        if (flag.equals("refresh")) {
            updatetime = "0";
            hasNoMoreData = false;
            RequestUrl = "live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}/" + userId + "/" + updatetime + "/" + flag + "/"
                    + type;
        } else {
            if (mLiveTotalList.size() > 0) {
                // When the last loaded item is a replay, the next page asks for "backvedio"
                // instead of "live".
                if (mLiveTotalList.get(mLiveTotalList.size() - 1).getLiveorreturn().equals("N")) {
                    type = "backvedio";
                }
            }
            RequestUrl = "live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}/" + userId + "/" + updatetime + "/" + flag + "/"
                    + type;
        }

        return RequestUrl;
    }

    /**
     *最热直播列表URL
     */
    private String hotestRequestUrl (){
        // Fixed path with no parameters.
        String hotUrl = "obtain/inke_room_data";
        return hotUrl;
    }


    /**
     * 我的关注列表URL
     */
    private String attationsRequestUrl (){
        int user_id = (int) FreebarSharedPreferences.getData(getActivity(),"userId",0);
        // Example: user id 42 gives "obtain/inke_attaions/42/1".
        String attationsUrl = "obtain/inke_attaions/"+user_id+"/1";
        return attationsUrl;
    }

    /**
     * 服务器返回结果
     */
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        // The first-load animation is stopped on every response, even when the body is null.
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
        // A refresh stopped its indicator before asking (onLoad); a next page stops it here.
        mVideoListView.stopLoadMore();
        ResponseObject responseObject = response.body();
        // A missing body leaves the list, cursor and empty view as they were.
        if (responseObject == null) {
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        // Only status 1 carries a page; other statuses leave the list unchanged but still redraw
        // it below.
        if(1 == resultCode) {
            String dataJson = responseObject.getBusinessParam();
            Log.e(TAG, "dataJson=" + dataJson);
            handleXiuxiankaResult(dataJson);
        }
        // An empty list replaces any earlier empty view in the list's parent LinearLayout with a
        // fresh "no data" view sized to fill it.
        if (mLiveTotalList.size() == 0) {
            mVideoListViewAdapter.setSourceData(mLiveTotalList, true);
            mVideoListViewAdapter.notifyDataSetChanged();
            // Removing the previous empty view first keeps repeated empty responses from stacking
            // views in the parent.
            if (mVideoListView.getEmptyView() != null) {
                ((LinearLayout) mVideoListView.getParent()).removeView(mVideoListView.getEmptyView());
            }
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_list_nodataview, null);
            ((LinearLayout) mVideoListView.getParent()).addView(view);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setLayoutParams(params);
            mVideoListView.setEmptyView(view);
        } else {
            // The last item's updatetime becomes the cursor for the next load-more request.
            updatetime = mLiveTotalList.get(mLiveTotalList.size() - 1).getUpdatetime();
            mVideoListViewAdapter.setSourceData(mLiveTotalList, true);
            mVideoListViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Any failed request, first load or paging, swaps the parent's empty view for a network-error
     * view; the list keeps whatever rows it already had.
     */
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
        mVideoListView.stopLoadMore();
        mVideoListView.stopRefresh();
        if (mVideoListView.getEmptyView() != null) {
            ((LinearLayout) mVideoListView.getParent()).removeView(mVideoListView.getEmptyView());
        }
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_net_exception, null);
        ((LinearLayout) mVideoListView.getParent()).addView(view);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        mVideoListView.setEmptyView(view);
    }

    /**
     * 直播请求入口
     */
    private void liveRequest(){
        // Type 1 sets the cursor and section the same way xiuxiankaRequestUrl does, then sends
        // userId, updatetime, flag and type through the service.
        if(zhiBoType == 1) {
            int userId = (int) FreebarSharedPreferences.getData(XXBApplication.getInstance(), "userId", 0);
            String type = "live";

            // Refresh starts again from cursor "0" and lets load more run again.
            if (flag.equals("refresh")) {
                updatetime = "0";
                hasNoMoreData = false;
            } else {
                if (mLiveTotalList.size() > 0) {
                    // A replay at the end of the list makes the next page ask for "backvedio".
                    if (mLiveTotalList.get(mLiveTotalList.size() - 1).getLiveorreturn().equals("N")) {
                        type = "backvedio";
                    }
                }
            }
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().xiuxiankaRequest(userId, updatetime, flag, type);
            // Retrofit calls this fragment's onResponse or onFailure when the request completes.
            call.enqueue(this);
        }else if (zhiBoType == 2){
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().hotestRequest();
            call.enqueue(this);
        }else if(zhiBoType == 3){
            int user_id = (int) FreebarSharedPreferences.getData(getActivity(),"userId",0);
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().attationsRequest(user_id,"1");
            call.enqueue(this);
        }
    }
}
