/*
 * Fetches a list of live rooms from the server and shows it in a pull-to-refresh list, or swaps in
 * a placeholder view when the result is empty or the call fails. The initial view creation,
 * onRefresh and onLoadMore each enqueue the same request with the stored userId, the current time,
 * the flag field and the type field. The fragment is passed to that call, and the result arrives
 * at onResponse or onFailure. Those handlers stop both list spinners, then either attach a fresh
 * adapter with a debounced click listener or replace the previous placeholder tracked in
 * mEmptyView.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.TCLiveListAdapter;
import com.garnorio.xiuxianba.entity.TCLiveInfo;
import com.garnorio.xiuxianba.fragment.FragmentTemplate;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.widget.RefreshListview;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 视频列表界面
 */
public class TCLiveListFragment extends FragmentTemplate implements RefreshListview.IXListViewListener{

    private static final String  TAG = "TCLiveListFragment";
    public static final  int     START_LIVE_PLAY = 100;

    private RefreshListview   mVideoListView;
    private TCLiveListAdapter mVideoListViewAdapter;

    /**
     * Replaced wholesale by each successful parse, and may become null, which the empty check in
     * onResponse covers.
     */
    private List<TCLiveInfo>      mLiveInfoList = new ArrayList<>();
    /**
     * Time in milliseconds of the last item tap; 0 means no tap yet, which lets the first tap
     * through the one-second debounce.
     */
    private long                    mLastClickTime = 0;
    /**
     * Sent as the flag segment of the request; set by onRefresh and onLoadMore just before each
     * call, so the initial load sends "refresh".
     */
    private String                  flag="refresh";
    /**
     * The placeholder currently attached to the list's parent, kept so the next placeholder can
     * remove it and only one stays visible.
     */
    private View                    mEmptyView;


    String type="live";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_videolist, container, false);
        mVideoListView  = (RefreshListview) view.findViewById(R.id.live_list);

       // Falls back to 0 when no userId is stored; the Integer cast expects the stored value to be
       // an int.
       int userId=(Integer)FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        long updatetime=System.currentTimeMillis();
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                .getCopyLiveHomeList(userId,""+updatetime,flag,type),true,this,getContext());
        return view;
    }



    @Override
    public void onRefresh() {
        flag="refresh";

        int userId=(Integer)FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        long updatetime=System.currentTimeMillis();
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                .getCopyLiveHomeList(userId,""+updatetime,flag,type),true,this,getContext());
    }

    @Override
    public void onLoadMore() {
        // Load-more sends the same request as refresh but with flag "more".
        flag="more";
        int userId=(Integer)FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        long updatetime=System.currentTimeMillis();
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                .getCopyLiveHomeList(userId,""+updatetime,flag,type),true,this,getContext());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startLivePlay(TCLiveInfo videoInfo){

    }

    public String getRequestURL() {
       int userId=(Integer)FreebarSharedPreferences.getData(XXBApplication.getInstance(),"userId",0);
        long updatetime=System.currentTimeMillis();
        // With userId 7, time 1000 and flag "refresh" this returns
        // "live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}/7/1000/refresh".
        return "live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}/"+userId+"/"+updatetime+"/"+flag;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        // The same handler serves both refresh and load-more, so both indicators are stopped
        // whichever one started the call.
        mVideoListView.stopLoadMore();
        mVideoListView.stopRefresh();
        ResponseObject object = response.body();
        // A missing body maps to -1, so only status 1 leads to parsing; any other status leaves
        // mLiveInfoList as it was.
        int resultCode = object == null ? -1 : object.getResponseStatus();
        if (1 == resultCode) {
            String dataJson = object.getBusinessParam();
            Log.e(TAG,"dataJson="+dataJson);
           mLiveInfoList = JSONUtil.stringToArray(dataJson,TCLiveInfo[].class);
            Log.e(TAG,"dataJson="+dataJson);
            if(mLiveInfoList!=null){
                Toast.makeText(XXBApplication.getInstance(),""+mLiveInfoList.size(),Toast.LENGTH_SHORT).show();
            }

        }
        if (mLiveInfoList == null || mLiveInfoList.size() == 0)
        {
            // Removing the old placeholder first stops repeated empty responses from stacking
            // views in the parent.
            if (mEmptyView != null) {
                ((LinearLayout) mVideoListView.getParent()).removeView(mEmptyView);
            }
            View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_list_nodataview, null);
            mEmptyView = noDataView;
            //添加到父控件中
            ((LinearLayout) mVideoListView.getParent()).addView(noDataView);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
            noDataView.setLayoutParams(layoutParams);
            // The list shows this view whenever its adapter has no items.
            mVideoListView.setEmptyView(noDataView);
        }
        else
        {
            // A new adapter is built from the parsed list on every non-empty response.
            mVideoListViewAdapter = new TCLiveListAdapter(getActivity(), (ArrayList<TCLiveInfo>) mLiveInfoList);
            mVideoListView.setAdapter(mVideoListViewAdapter);
            //注册列表内容点击事件
            mVideoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    //判断点击间隔
                    if (0 == mLastClickTime || System.currentTimeMillis() - mLastClickTime > 1000) {
                        TCLiveInfo liveInfo = mVideoListViewAdapter.getItem(i);
                        if (null == liveInfo) {
                            Log.e(TAG, "live list item is null at position:" + i);
                            return;
                        }
                        startLivePlay(liveInfo);
                    }
                    mLastClickTime = System.currentTimeMillis();
                }
            });
        }

    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        mVideoListView.stopLoadMore();
        mVideoListView.stopRefresh();

        if (mEmptyView != null) {
            ((LinearLayout) mVideoListView.getParent()).removeView(mEmptyView);
        }
        // A network failure shows the exception layout in place of any current placeholder,
        // attached the same way as the no-data view.
        View noDataView = LayoutInflater.from(getActivity()).inflate(R.layout.alligator_net_exception, null);
        mEmptyView = noDataView;
        //添加到父控件中
        ((LinearLayout) mVideoListView.getParent()).addView(noDataView);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
        noDataView.setLayoutParams(layoutParams);
        mVideoListView.setEmptyView(noDataView);

    }
}
