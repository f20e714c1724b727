/*
 * Shows a pull-to-refresh list of nearby technicians, starting from rows cached in a local DAO
 * table and then merging pages fetched from the service by location. Each request runs in one of
 * three modes held in refreshOrMore: 0 for the initial load, 1 for refresh and 2 for load more.
 * searchNearJS builds the query from that mode, and onResponse reads the same field to decide
 * whether rows are appended, merged to the front or added at the end. saveDatas is the list the
 * adapter shows after each successful reply, and its first 40 rows replace the cache on the
 * initial load and on refresh.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.NearJSAdapter;
import com.garnorio.xiuxianba.gen.NearJSVoDao;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.NearJSVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 附近技师界面
 */
public class NearJSActivity extends ECSuperActivity implements RefreshListview.IXListViewListener {
	/**
	 * Mode strings sent to the service: REFRESH goes with updateLine for the initial and pull-down
	 * queries, and MORE goes with loadTimeline for paging.
	 */
	private static final String REFRESH = "refresh";//刷新
	private static final String MORE = "more";//更多

	private RefreshListview lv;
	private NearJSAdapter adapter;
	/**
	 * Update time of the first row in the latest initial or refresh reply; it stays 0 until such a
	 * reply has rows, so the first query goes out with a timeline of 0.
	 */
	private long updateLine = 0;
	/**
	 * Set in onLoadMore from the last row of saveDatas just before a MORE query.
	 */
	private long loadTimeline;//加载更多时间
	/**
	 * Rows parsed from the most recent successful reply, replaced on each one.
	 */
	private List<NearJSVo> datas;
	/**
	 * Holds the stored "near_js_last_time" read in onLoad, used only for the label.
	 */
	private long lasttime = 0;
	/**
	 * Rows accumulated across replies; its last row's update time drives paging.
	 */
	private List<NearJSVo> saveDatas = new ArrayList<>();
	/**
	 * Set before searchNearJS and read again in onResponse, so a reply is handled by whatever mode
	 * is current when it arrives.
	 */
	private int refreshOrMore = 0;
	/**
	 * True until the first reply or failure, so a pull-down during the initial load does not start
	 * a second query.
	 */
	private boolean initialPending = true;
	private ViewGroup bannerContainer;//广告栏

	private XXBApplication ecApplication;
	private NearJSVoDao nearJSVoDao;
	/**
	 * Cached rows read once in onCreate.
	 */
	private List<NearJSVo> dbList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initView();
		nearJSVoDao = XXBApplication.getInstance().getDaoSession().getNearJSVoDao();
		ecApplication = XXBApplication.getInstance();
		// Only cached rows with lingState 1 are shown before the reply; a cache of 5 rows with 3
		// at state 1 shows 3.
		dbList = nearJSVoDao.loadAll();
		List<NearJSVo> sortList = new ArrayList<NearJSVo>();
		for (NearJSVo vo : dbList) {
			if (vo.getLingState() == 1) {
				sortList.add(vo);
			}
		}
		adapter = new NearJSAdapter(this, sortList);
		lv.setAdapter(adapter);
		// Both branches query with refreshOrMore still 0; the progress dialog appears only when
		// there is no cached row to show in the meantime.
		if (dbList != null && !dbList.isEmpty()) {
			searchNearJS();
		} else {
			RetrofitProgressDialog.showProgressDialog(this);
			searchNearJS();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(NearJSActivity.class.getSimpleName());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(NearJSActivity.class.getSimpleName());

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initView() {
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_nearjs);
		lv = (RefreshListview) this.findViewById(R.id.lv);
		//表示上次刷新的时间
		long refeshtime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "near_js_last_time", 0L);


		// A stored time of 0 means no earlier visit, so a fixed label is used; the current time is
		// then saved for the next label.
		if (refeshtime == 0) {
			lv.setRefreshTime("刚刚");
		} else {
			lv.setRefreshTime(DateUtil.getDateString(refeshtime, 1));
		}
		FreebarSharedPreferences.saveData(getApplicationContext(),
				"near_js_last_time", System.currentTimeMillis());
		lv.setXListViewListener(this);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// List data starts at position 1, so position 1 reads index 0 of the adapter's
				// source data; entries that are not NearJSVo are ignored.
				Object js = adapter.getmSourceData().get(position - 1);
				if (js instanceof NearJSVo) {
					Intent intentDetail = new Intent(getApplicationContext(), JSDetailActivity.class);
					intentDetail.putExtra("jsId", ((NearJSVo) js).getJsId());
					intentDetail.putExtra("userName", ((NearJSVo) js).getNickName());
					startActivity(intentDetail);
				}
			}
		});
	}

	private void initTitlebar() {
		//左边图标
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		//标题
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 20F, R.string.near_people);

	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_near_people;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}


	@Override
	public void onRefresh() {
		// onLoad stops the spinner at once, before any reply; while the initial request is pending
		// the pull is dropped so it does not run alongside that request.
		onLoad();// 刷新当前界面
		if (initialPending) {
			return;
		}
		refreshOrMore = 1;
		if (!NetUtil.isNetworkAvailable(getApplicationContext())) {
			ToastUtils.toast(getApplicationContext(), "网络异常");
			lv.stopRefresh();// 停止旋转
		} else {
			// 请求网络 必须是非阻塞式请求
			searchNearJS();
		}

	}

	/**
	 * Shows the previously stored time as the label and then stores now, so each label shows the
	 * time of the pull before it.
	 */
	private void onLoad() {
		lv.stopRefresh();
		lv.stopLoadMore();
		// 显示上次刷新的时间
		lasttime = (long) FreebarSharedPreferences.getData(
				getApplicationContext(), "near_js_last_time", 0L);
		lv.setRefreshTime(DateUtil.getDateString(lasttime, 1));
		FreebarSharedPreferences.saveData(getApplicationContext(),
				"near_js_last_time", System.currentTimeMillis());

	}


	@Override
	public void onLoadMore() {
		// With no rows there is nothing to page after, so only the footer is stopped; otherwise,
		// for rows with times 900, 800 and 700, the query asks for rows after 700.
		if (saveDatas.size() > 0) {
			refreshOrMore = 2;
			long timeLength = saveDatas.get(saveDatas.size() - 1).getUpdatetime();
			//保存最后一条数据的时间
			loadTimeline = timeLength;
			searchNearJS();
		} else {
			lv.stopLoadMore();
		}

	}

	/**
	 * 搜索附近技师
	 */
	private void searchNearJS() {

		// Modes 0 and 1 share the REFRESH query keyed on updateLine, mode 2 pages with MORE from
		// loadTimeline, and any other value sends nothing.
		if (refreshOrMore == 0 || refreshOrMore == 1) {//初始化,刷新
			Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().searchNearJS(ecApplication.getLatitude(), ecApplication.getLongitude(), updateLine, REFRESH, userId);
			call.enqueue(this);
		} else if (refreshOrMore == 2) {//加载更多
			Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().searchNearJS(ecApplication.getLatitude(), ecApplication.getLongitude(), loadTimeline, MORE, userId);
			call.enqueue(this);
		}

	}


	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		// Any reply ends the initial phase and stops the footer; a null body or a status other
		// than 1 leaves the list and the cache unchanged.
		initialPending = false;
		lv.stopLoadMore();
		ResponseObject responseObject = response.body();
		if (responseObject == null) {
			return;
		}
		int resultCode = responseObject.getResponseStatus();
		if (1 == resultCode) {
			try {
				// Banner errors are caught so they cannot stop the list update below.
				AdShowManager.getInstances().showBannerAD(this, bannerContainer);
			} catch (Exception e) {
				e.printStackTrace();
			}
			String jsData = responseObject.getBusinessParam();
			datas = JSONUtil.stringToArray(jsData, NearJSVo[].class);
			// Initial load appends rows in server order, and the first row's update time becomes
			// the refresh cursor.
			if (refreshOrMore == 0) {
				if (datas != null) {
					if (datas.size() > 0) {
						updateLine = datas.get(0).getUpdatetime();
					}
					saveDatas.addAll(datas);
					// With no rows at all, the list's empty view is swapped for the no-data
					// layout, stretched to fill the list's parent, which must be a RelativeLayout
					// for these casts to hold.
					if (saveDatas.size() == 0) {
						View emptyView = LayoutInflater.from(this)
								.inflate(R.layout.alligator_list_nodataview,
										null);
						((RelativeLayout) lv.getParent()).removeView(lv.getEmptyView());
						((RelativeLayout) lv.getParent()).addView(emptyView);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
								RelativeLayout.LayoutParams.MATCH_PARENT,
								RelativeLayout.LayoutParams.MATCH_PARENT);
						emptyView.setLayoutParams(params);
						lv.setEmptyView(emptyView);
					}
				}
				// The cache is cleared and refilled with at most the first 40 rows; 55 rows in
				// saveDatas store rows 0 to 39.
				List<NearJSVo> dbList = nearJSVoDao.loadAll();
				if (dbList.size() > 0) {
					nearJSVoDao.deleteAll();
				}
				if (saveDatas.size() > 40) {
					List<NearJSVo> dbDatas = saveDatas.subList(0, 40);
					nearJSVoDao.insertInTx(dbDatas);

				} else {
					nearJSVoDao.insertInTx(saveDatas);
				}
				FreebarSharedPreferences.saveData(getApplicationContext(), "near_js_last_time", System.currentTimeMillis());
			} else if (refreshOrMore == 1) {
				lv.stopRefresh();
				List<NearJSVo> sortList = new ArrayList<>();
				if (datas != null) {
					// Each fresh row replaces any shown row with the same jsId and is put at the
					// front only when its lingState is 1; because each goes to index 0, a reply A,
					// B ends as B, A, then the older rows.
					for (NearJSVo vo : datas) {
						for (NearJSVo vox : saveDatas) {
							if (vo.getJsId() == vox.getJsId()) {
								sortList.add(vox);
							}
						}
						saveDatas.removeAll(sortList);
						if (vo.getLingState() == 1) {
							saveDatas.add(0, vo);
						}
					}
					// The count in the toast includes every row in the reply, even those not put
					// back because of lingState.
					if (datas.size() > 0) {
						updateLine = datas.get(0).getUpdatetime();
						ToastUtils.toast(getApplicationContext(), "刷新了" + datas.size() + "条数据");
					} else {
						ToastUtils.toast(getApplicationContext(), "已是最新数据");
					}
					if (saveDatas.size() == 0) {
						View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview, null);
						((RelativeLayout) lv.getParent()).removeView(lv.getEmptyView());
						((RelativeLayout) lv.getParent()).addView(emptyView);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						emptyView.setLayoutParams(params);
						lv.setEmptyView(emptyView);
					}
					// On refresh, cached rows are deleted one at a time, and the first 40 of the
					// merged list are then stored as in the initial load.
					List<NearJSVo> dbList = nearJSVoDao.loadAll();
					if (dbList.size() > 0) {
						for (NearJSVo vo : dbList) {
							nearJSVoDao.delete(vo);
						}
					}

					if (saveDatas.size() > 40) {
						List<NearJSVo> dbDatas = saveDatas.subList(0, 40);
						nearJSVoDao.insertInTx(dbDatas);

					} else {
						nearJSVoDao.insertInTx(saveDatas);
					}
					FreebarSharedPreferences.saveData(getApplicationContext(), "near_js_last_time", System.currentTimeMillis());
				}
			} else if (refreshOrMore == 2) {
				lv.stopLoadMore();

				// Load more appends the page to the end without the jsId merge used by refresh.
				if (datas != null) {
					for (NearJSVo vo : datas) {
						saveDatas.add(vo);
					}
					if (saveDatas.size() == 0) {
						View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview, null);
						((RelativeLayout) lv.getParent()).removeView(lv.getEmptyView());
						((RelativeLayout) lv.getParent()).addView(emptyView);
						RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
						emptyView.setLayoutParams(params);
						lv.setEmptyView(emptyView);
					}

				}
			}
			// The cache is re-read and its lingState 1 rows gathered in reverse order; that list
			// is used only to build an adapter if none exists, since setSourceData below then
			// shows saveDatas.
			List<NearJSVo> dbListSaves = nearJSVoDao.loadAll();
			LogUtil.e("数据库集合", JSONUtil.toJson(dbListSaves));

			List<NearJSVo> dbListSave = new ArrayList<NearJSVo>();
			for (NearJSVo vo : dbListSaves) {
				if (vo.getLingState() == 1) {
					dbListSave.add(0, vo);
				}
			}
			LogUtil.e("数据库集合2", JSONUtil.toJson(dbListSave));
			if (adapter == null) {
				adapter = new NearJSAdapter(this, dbListSave);
				lv.setAdapter(adapter);
			}
			// After every successful reply the adapter shows saveDatas, whatever the mode.
			adapter.setSourceData(saveDatas, true);
			adapter.notifyDataSetChanged();
			Log.e("adapter最终数据: ", saveDatas.size() + "");
		}

	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		// A failure also ends the initial phase and stops both indicators, then puts the
		// network-error layout in place of the empty view, which the list shows while it has no
		// rows.
		initialPending = false;
		lv.stopLoadMore();
		lv.stopRefresh();
		View errorView = LayoutInflater.from(this)
				.inflate(R.layout.alligator_net_exception,
						null);
		((RelativeLayout) lv.getParent()).removeView(lv.getEmptyView());
		((RelativeLayout) lv.getParent()).addView(errorView);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		errorView.setLayoutParams(params);
		lv.setEmptyView(errorView);
	}


}
