/*
 * Shows a paged list of comments for the item whose id arrives in the "comment_jsId" intent extra.
 * initView issues the first fetch, and onRefresh and onLoadMore, called back by RefreshListview,
 * issue later fetches using timeline values taken from the two ends of datas. Each request sets
 * refreshOrMore first, and onResponse reads it to decide whether to replace, prepend or append the
 * parsed PinglunVo list, so only one request should be in flight at a time. datas is the one list
 * handed to PinglunAdapter, and llNodata is shown when a short fetch leaves it empty.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.PinglunAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.PinglunVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 评论详情 界面
 */
public class PinglunDetailActivity extends ECSuperActivity implements RefreshListview.IXListViewListener {
	/**
	 * Defaults to 0 when the intent carries no "comment_jsId" extra; it is sent with every fetch.
	 */
	private int jsId;
	private ViewGroup bannerContainer;
	private LinearLayout llNodata ;
	//刷新，加载的时间线
	private long commentTimeLine=0 ,moreTimeLine=0,lasttime=0;
	//刷新或加载 更多遍历
	private int refreshOrMore=0;
	//数据list
	private List<PinglunVo> datas = new ArrayList<PinglunVo>();
	private RefreshListview lv ;
	private PinglunAdapter adapter ;
	//刷新或者加载更多时候 list
	private List<PinglunVo> zhoudatas = new ArrayList<>();
	private List<PinglunVo> rcommentDatas  = new ArrayList<>();
	private List<PinglunVo> mcommentDatas = new ArrayList<>();
	/**
	 * Flag segments passed to getjscomment: REFRESH goes with commentTimeLine and MORE goes with
	 * moreTimeLine.
	 */
	private static final String REFRESH = "/refresh";
	private static final String MORE = "/more";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initView();
	}
	private void initView() {
		llNodata = (LinearLayout) findViewById(R.id.ll_nodata);
		bannerContainer = (ViewGroup) findViewById(R.id.bannerContainer_pinglun);
		jsId = getIntent().getIntExtra("comment_jsId",0);
		lv = (RefreshListview) findViewById(R.id.lv);
		lv.setXListViewListener(this);
		// Falls back to the current time when no refresh time has been saved yet, so the first
		// label shows now.
		lasttime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "pl_last_time", System.currentTimeMillis());
		lv.setRefreshTime(DateUtil.getDateString(lasttime,1));
		// The first fetch runs with refreshOrMore still 0 and commentTimeLine 0, so onResponse
		// takes the clear-and-fill branch.
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getjscomment(jsId, commentTimeLine, REFRESH, userId), true, this, this);
	}

	private void initTitlebar() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();

			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, "评论详情");
	}

	@Override
	protected void onResume() {
		super.onResume();
		//ad
		try {
			AdShowManager.getInstances().showBannerAD(this, bannerContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		MobclickAgent.onPageStart(PinglunDetailActivity.class.getSimpleName());
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PinglunDetailActivity.class.getSimpleName());
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_activity_pinglun;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onRefresh() {
		refreshOrMore = 1 ;
		if (!datas.isEmpty()){
			// Uses the first item's updatetime as the timeline; on an empty list the previous
			// value is kept, which is 0 at first.
			commentTimeLine = datas.get(0).getUpdatetime();
		}
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getjscomment(jsId, commentTimeLine, REFRESH, userId), false, this, this);
		// Reads the stored time before the save below overwrites it, so the label shows the
		// previous refresh rather than this one.
		lasttime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "pl_last_time", System.currentTimeMillis());
		lv.setRefreshTime(DateUtil.getDateString(lasttime,1));

		FreebarSharedPreferences.saveData(getApplicationContext(), "pl_last_time", System.currentTimeMillis());
	}

	public String getRequestURL() {
		String url = null;
		if (refreshOrMore == 0 || refreshOrMore == 1){
			url = CommonConstants.SERVER_HOST_URL + "jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId}" + jsId + "/" + commentTimeLine + REFRESH + "/" + userId;
		}else if (refreshOrMore == 2){
			url = CommonConstants.SERVER_HOST_URL + "jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId}" + jsId + "/" + moreTimeLine + MORE + "/" + userId;
		}
		return url ;
	}

	@Override
	public void onLoadMore() {
		refreshOrMore = 2 ;
		if (!datas.isEmpty()){
			moreTimeLine = datas.get(datas.size()-1).getUpdatetime();//取datas最后一个元素的time
		}
		// With an empty list moreTimeLine keeps its last value, which is 0 initially.
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getjscomment( jsId, moreTimeLine, MORE, userId), false, this, this);
	}


	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject responseObject = response.body() ;
		// A missing body still ends the spinner for a pending refresh or load-more.
		if (responseObject == null) {
			stopListLoading();
			return;
		}
		int resultCode = responseObject.getResponseStatus();
		if (1 == resultCode){
			String jsData = responseObject.getBusinessParam() ;
			// Clearing first means a repeated flag-0 response never duplicates items.
			if (refreshOrMore == 0){//进activity正常获取数据
				datas.clear();
				zhoudatas = JSONUtil.stringToArray(jsData, PinglunVo[].class);
				// A null or empty parse becomes an empty list, so the loop below needs no null
				// check.
				if((zhoudatas==null || zhoudatas.size() <= 0)){
					zhoudatas = new ArrayList<>();
				}
				for (int z = 0; z < zhoudatas.size(); z++) {
					datas.add(zhoudatas.get(z));
				}
			}else if (refreshOrMore == 1 ){//下拉刷新
				lv.stopRefresh();
				rcommentDatas = JSONUtil.stringToArray(jsData, PinglunVo[].class);
				if((rcommentDatas==null || rcommentDatas.size() <= 0)){
					rcommentDatas = new ArrayList<>();
					ToastUtils.toast(getApplicationContext(), "已是最新数据");
				}
				if (rcommentDatas.size()>0){
					if (datas.size()>0){
						// Only the updatetime of the first items is compared; if they match, the
						// whole batch is dropped as already shown.
						if (datas.get(0).getUpdatetime() != rcommentDatas.get(0).getUpdatetime()) {
							// Inserting at index 0 from the last element backward keeps server
							// order: batch [A,B,C] onto [X] gives C,X then B,C,X then A,B,C,X.
							for (int i = rcommentDatas.size()-1; i >= 0; i--) {
								datas.add(0,rcommentDatas.get(i));
							}
						}
					}else{
						for (int i = 0; i < rcommentDatas.size(); i++) {
							datas.add(rcommentDatas.get(i));
						}
					}
				}
			}else if (refreshOrMore ==2){//加载更多
				lv.stopLoadMore();
				mcommentDatas = JSONUtil.stringToArray(jsData,PinglunVo[].class);
				if((mcommentDatas==null || mcommentDatas.size() <= 0)){
					mcommentDatas = new ArrayList<>();
					ToastUtils.toast(getApplicationContext(), "没有更多数据了");
				}
				for (int i = 0; i < mcommentDatas.size(); i++) {
					datas.add(mcommentDatas.get(i));
				}
			}

			// Hidden first, then shown again only when the merged list is empty.
			llNodata.setVisibility(View.GONE);
			// Lists of 20 or more always reach the adapter; below 20 an empty list shows llNodata
			// instead. The adapter is built once and afterwards receives datas through setInfos.
			if (datas == null || datas.size()<20){
				if (datas.size()>0){
					if (adapter == null) {
						adapter = new PinglunAdapter(datas, this);
						lv.setAdapter(adapter);
					} else {
						adapter.setInfos(datas);
						adapter.notifyDataSetChanged();
					}
				}else{
					llNodata.setVisibility(View.VISIBLE);
				}
			}else{
				if (adapter == null) {
					adapter = new PinglunAdapter(datas, this);
					lv.setAdapter(adapter);
				} else {
					adapter.setInfos(datas);
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			// A status other than 1 ends the spinner without touching the list.
			stopListLoading();
		}
	}




	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		stopListLoading();
	}

	/**
	 * Flag 0, the first load, has no spinner, so nothing is stopped.
	 */
	private void stopListLoading() {
		if (refreshOrMore == 1) {
			lv.stopRefresh();
		} else if (refreshOrMore == 2) {
			lv.stopLoadMore();
		}
	}
}
