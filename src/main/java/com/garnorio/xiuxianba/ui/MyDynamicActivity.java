/*
 * Lists the current user's own dynamic posts in a pull-to-refresh list that pages by creation
 * time. onCreate fetches the first page when the network is available; otherwise it shows the copy
 * cached in shared preferences under "dynamic_mine". Pull-down and load-more both call
 * obtainJsDynamic with an anchor time taken from the first or last loaded item. refreshOrMore
 * tells onResponse whether to append the first page, put refreshed items in front, or append more
 * items. After each successful response at most 40 items are written back to the cache, and a
 * POST_DYNAMIC_SUCESS broadcast restarts the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.MyDynamicAdapter;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的动态
 */
public class MyDynamicActivity extends ECSuperActivity implements RefreshListview.IXListViewListener,UnBlockListener {
	private MyDynamicAdapter adpter;
	private RefreshListview listview;
	private XXBApplication application;
	/**
	 * Holds the last tapped item, kept only long enough to serialize it into the detail intent.
	 */
	private DynamicStateVo dyy;
	private long lasttime = 0;//最后更新的时间	
	/**
	 * Holds all loaded items in display order; the adapter is built over this list and every
	 * successful response adds to it.
	 */
	private List<DynamicStateVo> attentionDatas = new ArrayList<DynamicStateVo>();
	private List<DynamicStateVo> attff = new ArrayList<DynamicStateVo>();// 首次加载的数据
	private List<DynamicStateVo> attZhouDatas = new ArrayList<DynamicStateVo>();// 刷新或加载更多的数据
	private static final String REFRESH = "refresh";// 刷新标签
	private static final String MORE = "more";// 更多标签
	private int refreshOrMore = 0;// 刷新更多标签 0为首次加载 1为刷新 2为更多
	/**
	 * Sent with each request: 0 on the first load, then the first item's createtime on refresh or
	 * the last item's createtime on load more.
	 */
	private long  attentionTimeLine = 0;// 请求所用的时间线
	
	/**
	 * Read from preferences and only logged; the requests use the inherited userId.
	 */
	private int AttUserId;// 当前用户Id

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initTitle();
		initView();
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("POST_DYNAMIC_SUCESS");
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as the activity.
		registerReceiver(receiver, iFilter);
		//网络访问
		if(NetUtil.isNetworkAvailable(this)) {
			xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(userId, attentionTimeLine, REFRESH, userId,application.getLatitude(),application.getLongitude()), true, MyDynamicActivity.this, this);
		} else {
			// Offline path: shows what the last successful response cached; with nothing cached
			// the list stays empty.
			String jsonLocal = (String) FreebarSharedPreferences.getData(getApplicationContext(), "dynamic_mine", "");
			if(!jsonLocal.equals("")) {
				List<DynamicStateVo> list = JSONUtil.stringToArray(jsonLocal,DynamicStateVo[].class);
				// A cached but empty array gets a no-data view, added to the list's parent and set
				// as the list's empty view; the cast requires that parent to be a LinearLayout.
				if (list.size() == 0) {
					View  view=LayoutInflater.from(getApplicationContext()).inflate(R.layout.alligator_list_nodataview, null);
					((LinearLayout)listview.getParent()).addView(view);
					LinearLayout.LayoutParams ll=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
					view.setLayoutParams(ll);
					listview.setEmptyView(view);
				} else {
					attentionDatas.addAll(list);
					adpter.setSourceData(attentionDatas, true);
					adpter.notifyDataSetChanged();
				}
			}
		}
	}
	
	BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Finishing and then starting a fresh instance reloads the list from the first page,
			// so a newly posted item is fetched.
			if(intent.getAction().equals("POST_DYNAMIC_SUCESS")) {
				MyDynamicActivity.this.finish();
				Intent i = new Intent(MyDynamicActivity.this,MyDynamicActivity.class);
				MyDynamicActivity.this.startActivity(i);				
			}
		};
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);		
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(MyDynamicActivity.this, new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.my_dynamic);
		TitleBarWrap.enableRightButton(this, R.string.discovery_dynamic_state_release, "#FFFFFF", 18, new View.OnClickListener() {
			@Override
			public void onClick(View paramView) {
				Intent intent = new Intent(MyDynamicActivity.this,ReleaseDynamicState.class);
				intent.putExtra("from", "myDynamic");
				startActivity(intent);			
			}
		});
	}

	private void initView() {
		application = XXBApplication.getInstance();
		AttUserId = (Integer) FreebarSharedPreferences.getData(this, "userId", 0);
		LogUtil.e("userid", String.valueOf(AttUserId));
		listview = (RefreshListview) findViewById(R.id.discovery_dinamic_attention_lv);
		// Shows the previous visit's time. With nothing stored it defaults to now, and a stored 0
		// shows 刚刚 instead of a date; the current time is then stored for the next visit.
		lasttime = (Long) FreebarSharedPreferences.getData(getApplicationContext(), "my_dynamic_last_time", System.currentTimeMillis());
		if (lasttime == 0) {
			listview.setRefreshTime("刚刚");
		} else {
			listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
		}
		FreebarSharedPreferences.saveData(getApplicationContext(), "my_dynamic_last_time", System.currentTimeMillis());
		// 进入动态详情页
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> paramAdapterView,
					View paramView, int position, long paramLong) {
					// The data index is the row position minus one, so list row 1 maps to item 0;
					// the tapped item is passed to the detail screen as JSON.
					dyy = (DynamicStateVo) adpter.getmSourceData().get(position - 1);
					if (dyy!=null) {
						Intent intent = new Intent(
								MyDynamicActivity.this,
								SignalDynamicStateDetail.class);
						intent.putExtra("signal_dynamic", JSONUtil.toJson(dyy));
						startActivity(intent);
					}
			}
		});

		listview.setXListViewListener(this);
		adpter = new MyDynamicAdapter(this,this, attentionDatas);
		listview.setAdapter(adpter);
	}

	/**
	 * Builds the path from host, news/querybyuserId, the user id, the anchor time, the refresh or
	 * more tag, the user id again, then latitude and longitude. Modes 0 and 1 use the refresh tag
	 * and mode 2 the more tag.
	 */
	public String getRequestURL() {
		LogUtil.e("Urluserid", String.valueOf(AttUserId));
		String URL = "";
		if(refreshOrMore == 0 || refreshOrMore == 1) {
			URL = CommonConstants.SERVER_HOST_URL + "news/querybyuserId/" + userId + "/" + attentionTimeLine+ "/" + REFRESH+ "/"+ userId+"/"+application.getLatitude()+"/"+application.getLongitude();
		} else {
			URL = CommonConstants.SERVER_HOST_URL + "news/querybyuserId/" + userId + "/" + attentionTimeLine+ "/" + MORE + "/"+ userId+"/"+application.getLatitude()+"/"+application.getLongitude();					
		}
		return URL;
	}

	@Override
	public void onRefresh() {
		refreshOrMore = 1;
		// With items loaded, the anchor becomes the first item's createtime; with none it keeps
		// its current value, which is 0 on a fresh screen.
		if(attentionDatas.size()>0)
		attentionTimeLine = attentionDatas.get(0).getCreatetime();
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(userId, attentionTimeLine,
				REFRESH, userId,application.getLatitude(),application.getLongitude()), true, MyDynamicActivity.this, this);
		// Shows the time of the previous refresh, then stores the current time for the next one.
		lasttime = (Long) FreebarSharedPreferences.getData(getApplicationContext(), "my_dynamic_last_time", 0l);
		listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
		FreebarSharedPreferences.saveData(getApplicationContext(), "my_dynamic_last_time", System.currentTimeMillis());
	}

	@Override
	public void onLoadMore() {
		refreshOrMore = 2;
		// With nothing loaded there is no anchor, so the spinner stops without a request.
		if(attentionDatas.size()==0) {
			listview.stopLoadMore();
		}
		if(attentionDatas.size()>0) {
			long attZuiZao = attentionDatas.get(attentionDatas.size()-1).getCreatetime();
			// Equal values mean the last item's time was already sent as the anchor. Example: last
			// createtime 5000 with anchor 0 sends 5000; if nothing older arrives, the next attempt
			// sees 5000 equal to 5000 and shows the earliest-data toast instead of repeating the
			// request.
			if (attZuiZao !=  attentionTimeLine) {
				attentionTimeLine = attentionDatas.get(attentionDatas.size() - 1).getCreatetime();
				xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(userId,
						attentionTimeLine, MORE, userId, application.getLatitude(), application.getLongitude()), true, MyDynamicActivity.this, this);
			} else {
				listview.stopLoadMore();
				Toast.makeText(MyDynamicActivity.this, "已更新为最早数据", Toast.LENGTH_LONG).show();
			}
		}		
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_my_dynamic;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	/**
	 * Required by UnBlockListener; nothing happens here.
	 */
	@Override
	public void onUnBlock(DynamicStateVo dynamicStateVo) {
	}
	
	@Override
	public void onResponse(Call<ResponseObject> call,
			Response<ResponseObject> response) {
		super.onResponse(call, response);

		// A missing body still stops both spinners, so the list does not stay in a loading state.
		ResponseObject responseObject = response.body();
		if (responseObject == null) {
			listview.stopRefresh();
			listview.stopLoadMore();
			return;
		}

		//业务状态码
		int resultCode = responseObject.getResponseStatus();
		// Status 1 is success. Every mode adds the parsed items to attentionDatas (refresh at the front), and a null
		// parse counts as no items.
		if (1 == resultCode) {
			String jsData = responseObject.getBusinessParam();
			if (refreshOrMore == 0) {
				// The first load appends; a null parse is replaced by an empty list so that addAll
				// does not fail.
				attff = JSONUtil.stringToArray(jsData,DynamicStateVo[].class);
				if (attff == null) {
					attff = new ArrayList<DynamicStateVo>();
				}
				attentionDatas.addAll(attff);
				// Caches only the last 40 entries in list order: with 55 items, subList(15, 55) is
				// saved.
				if(attentionDatas.size()>40) {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas.subList(attentionDatas.size() - 40, attentionDatas.size())));
				} else {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas));
				}				
			} else if (refreshOrMore == 1) {
				listview.stopRefresh();
				attZhouDatas = JSONUtil.stringToArray(jsData,DynamicStateVo[].class);
				if (attZhouDatas == null) {
					attZhouDatas = new ArrayList<DynamicStateVo>();
				}
				// Refresh results go to the front, ahead of the items already shown.
				attentionDatas.addAll(0, attZhouDatas);
				if(attentionDatas.size()>40) {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas.subList(attentionDatas.size() - 40, attentionDatas.size())));
				} else {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas));
				}				
			} else {
				listview.stopLoadMore();
				attZhouDatas = JSONUtil.stringToArray(jsData,DynamicStateVo[].class);
				if (attZhouDatas == null) {
					attZhouDatas = new ArrayList<DynamicStateVo>();
				}
				// Load-more results go to the end of the list.
				attentionDatas.addAll(attZhouDatas);
				if(attentionDatas.size()>40) {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas.subList(attentionDatas.size() - 40, attentionDatas.size())));
				} else {
					FreebarSharedPreferences.saveData(getApplicationContext(), "dynamic_mine", JSONUtil.toJson(attentionDatas));
				}				
			}
			// All three modes share this adapter update.
			adpter.setSourceData(attentionDatas, true);
			adpter.notifyDataSetChanged();
		} else if (-1 == resultCode) {
			listview.stopRefresh();
			listview.stopLoadMore();
			Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
		} else {
			listview.stopRefresh();
			listview.stopLoadMore();
			Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		// A network failure stops both spinners, whichever mode was active.
		listview.stopRefresh();
		listview.stopLoadMore();
		Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();
	}
}
