/*
 * Shows a user's attention feed of DynamicStateVo items. On open it fills the list from a JSON
 * copy stored under "dynamic_attention", then pages the network feed by createtime:
 * pull-to-refresh sends the newest item's time and puts the result at the front, and load-more
 * sends the oldest item's time and puts the result at the end. After each feed response the first
 * 40 items are written back to the stored copy. The tip and unblock dialogs write the chosen
 * amount, target item and mode into shared fields, which getParams reads to build the order
 * request. onResponse uses those same fields to update the item's totals after a successful
 * payment.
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
import com.garnorio.xiuxianba.adapter.DynamicAttentionAdapter;
import com.garnorio.xiuxianba.adapter.SelectMoneyAdapter;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.ui.XXBAccountActivity;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Shows the attention feed: a cached copy first, then the network list, with pull-to-refresh,
 * load-more, and tip or unblock payments. Every request is enqueued with this fragment as its
 * callback, and onResponse tells them apart by the type recorded for each call.
 */
public class FragmentDynamicAttention extends FragmentTemplate implements
		RefreshListview.IXListViewListener, DynamicAttentionAdapter.IDashangListener,UnBlockListener{
	/**
	 * Read from the "userId" preference in initView (default 0) and sent with every feed request.
	 */
	private int AttUserId;
	private long lasttime = 0;
	private RefreshListview listview;
	private DynamicAttentionAdapter adpter;
	private XXBApplication ecApplication;
	/**
	 * The list the adapter shows, newest first: refresh inserts at index 0 and load-more appends.
	 * Its head is the refresh cursor and its tail the load-more cursor.
	 */
	private List<DynamicStateVo> attentionDatas = new ArrayList<DynamicStateVo>();
	/**
	 * Parsed result of the initial load (type 0). It becomes an empty list when parsing gives null
	 * or nothing.
	 */
	private List<DynamicStateVo> attff = new ArrayList<DynamicStateVo>();
	/**
	 * Parsed page from the last refresh or load-more response.
	 */
	private List<DynamicStateVo> attZhouDatas = new ArrayList<DynamicStateVo>();
	/**
	 * Tells onResponse which request it is answering: 0 initial load, 1 pull refresh, 2 load more,
	 * 3 tip, 4 unblock. Each request sets it just before it is sent and records it for its call,
	 * and onResponse restores the value recorded for the call it answers.
	 */
	private int refreshOrMore = 0;
	/**
	 * Ties each enqueued call to its request type. onResponse and onFailure remove the entry, so
	 * the map only holds calls still in flight.
	 */
	private final Map<Call<ResponseObject>, Integer> callTypes = new HashMap<Call<ResponseObject>, Integer>();
	private static final String REFRESH = "refresh";
	private static final String MORE = "more";
	/**
	 * Createtime of the newest item, sent with refresh requests. It stays 0 until a refresh runs
	 * with a non-empty list.
	 */
	private long attentionTimeLine = 0;
	/**
	 * Createtime of the oldest item, sent with load-more requests.
	 */
	private long moreTimeLine = 0;
	private DynamicStateVo dyy;
	/**
	 * Amount text picked in a dialog. Each dialog resets it to "1". Focusing the edit box empties
	 * it, typing copies the box text into it, and picking a grid cell sets it to that cell's
	 * amount.
	 */
	private String dsMoney = "1";
	private int newsId;
	/**
	 * getParams turns this into the request "type": 1 gives "DS" and 2 gives "JF".
	 */
	private int dsOrjs = 0; // 打赏为1，解封为2
	/**
	 * The item whose tip or unblock dialog was opened last. A successful payment response adds to
	 * this item's totals.
	 */
	private DynamicStateVo mDynamicStateVo;
	/**
	 * Whole amount parsed from dsMoney. It is sent and added to totals as money * 100.
	 */
	private int money;

	/**
	 * The layout is inflated with no parent, and initView must run before the cache is read
	 * because it sets up listview and AttUserId.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View layout = inflater.inflate(
				R.layout.alligator_fragment_dynamic_attention, null);
		initView(layout);
		// The empty-string default means "no stored copy". Only a non-blank value is parsed.
		String jsonLocal = (String) FreebarSharedPreferences.getData(
				getActivity(), "dynamic_attention", "");
		if (!jsonLocal.trim().equals("")) {
			List<DynamicStateVo> list = JSONUtil.stringToArray(jsonLocal,
					DynamicStateVo[].class);
			// A cache that parses to null or empty creates no adapter here; onResponse creates it
			// later.
			if (list != null && !list.isEmpty()) {
				attentionDatas.addAll(list);
				adpter = new DynamicAttentionAdapter(getActivity(),
						attentionDatas, this, this);
				listview.setAdapter(adpter);
				adpter.setSourceData(attentionDatas, true);
				adpter.notifyDataSetChanged();
			}
		}
		// //////获取网络数据
		if (NetUtil.isNetworkAvailable(getActivity())) {
			ecApplication = XXBApplication.getInstance();
			// Both branches send the same type-0 request with attentionTimeLine still 0. Only the
			// branch with stored data also shows a progress dialog.
			if (jsonLocal.trim().equals("")) {
				Call<ResponseObject> call = XiuxiankaServiceManager
						.getInstances()
						.getXiuxianKaService()
						.getNewsInDynamicAttention(AttUserId,
								ecApplication.getLatitude(),
								ecApplication.getLongitude(), attentionTimeLine,
								"refresh");
				callTypes.put(call, 0);
				call.enqueue(this);
			} else {
				Call<ResponseObject> call = XiuxiankaServiceManager
						.getInstances()
						.getXiuxianKaService()
						.getNewsInDynamicAttention(AttUserId,
								ecApplication.getLatitude(),
								ecApplication.getLongitude(), attentionTimeLine,
								"refresh");
				callTypes.put(call, 0);
				call.enqueue(this);
				RetrofitProgressDialog.showProgressDialog(getContext());
			}

		}
		return layout;
	}

	/**
	 * Reads the user id and builds the list. It also sets the refresh label from the last stored
	 * time, then stores the current time.
	 */
	private void initView(View v) {
		// 获取userid
		AttUserId = (Integer) FreebarSharedPreferences.getData(getActivity(),
				"userId", 0);
		ecApplication = XXBApplication.getInstance();
		LogUtil.e("userid", String.valueOf(AttUserId));

		listview = (RefreshListview) v
				.findViewById(R.id.discovery_dinamic_attention_lv);
		long refeshtime = (Long) FreebarSharedPreferences.getData(
				getActivity(), "attention_last_time", (long) 0);
		// A stored time of 0 means no earlier visit, so the label shows a fixed text in place of a
		// date.
		if (refeshtime == 0) {
			listview.setRefreshTime("刚刚");
		} else {
			listview.setRefreshTime(DateUtil.getDateString(refeshtime, 1));
		}
		// Saving now means the next label, here or in onLoad, shows the time of this visit.
		FreebarSharedPreferences.saveData(getActivity(),
				"attention_last_time", System.currentTimeMillis());
		listview.setXListViewListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
				// Clicked positions are one ahead of the adapter's data: position 1 opens item 0.
				Object item = adpter.getmSourceData().get(position - 1);
				if (item instanceof DynamicStateVo) {
					dyy = (DynamicStateVo) item;
					if (dyy != null) {
						Intent intent = new Intent(getActivity(),
								SignalDynamicStateDetail.class);
						// The clicked item is passed to the detail screen as JSON under
						// "signal_dynamic".
						intent.putExtra("signal_dynamic", JSONUtil.toJson(dyy));
						getActivity().startActivity(intent);
					}
				}
			}
		});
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

	// 设置参数
	public RequestObject getParams(int type) {
		// Builds the ds_jf order request from the shared fields, so mDynamicStateVo, dsOrjs and
		// money must be set before the call. For example, money 5 with dsOrjs 1 gives money 500,
		// the item's newsId and type "DS". If mDynamicStateVo is null, newsId is left out; if
		// dsOrjs is neither 1 nor 2, type is left out.
		JSONObject json = new JSONObject();
		json.put("money", money * 100);
		if (mDynamicStateVo != null) {
			json.put("newsId", mDynamicStateVo.getNewId());
		}
		if (dsOrjs == 1) {
			json.put("type", "DS");
		} else if (dsOrjs == 2) {
			json.put("type", "JF");
		}
		RequestObject rObject = new RequestObject("ordermanager/ds_jf");

		rObject.setBusinessParam(JSONUtil.toJson(json));
		return rObject;
	}

	// 下拉刷新
	@Override
	public void onRefresh() {
		// The indicator stops and the time label updates before the request is sent. With an empty
		// list the request goes out with a timeline of 0.
		onLoad();
		// The type is set even when no request is sent for lack of a network.
		refreshOrMore = 1;
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			ToastUtils.toast(getActivity(), "网络异常");
		} else {
			if (attentionDatas.size() > 0) {
				// Index 0 holds the newest item because refresh results are inserted at the front.
				attentionTimeLine = attentionDatas.get(0).getCreatetime();
			}
			Call<ResponseObject> call = XiuxiankaServiceManager
					.getInstances().getXiuxianKaService()
					.getNewsInDynamicAttention(AttUserId,
							ecApplication.getLatitude(),
							ecApplication.getLongitude(), attentionTimeLine,
							"refresh");
			callTypes.put(call, refreshOrMore);
			call.enqueue(this);
		}
	}

	// 上拉加载
	@Override
	public void onLoadMore() {
		// Load-more pages backward from the oldest item shown.
		refreshOrMore = 2;
		if (!NetUtil.isNetworkAvailable(getActivity())) {
			listview.stopLoadMore();
			ToastUtils.toast(getActivity(), "网络异常");
		} else if (attentionDatas.isEmpty()) {
			// With an empty list there is no oldest createtime to page from, so the indicator only
			// stops.
			listview.stopLoadMore();
		} else {
			moreTimeLine = attentionDatas.get(attentionDatas.size() - 1)
					.getCreatetime();
			Call<ResponseObject> call = XiuxiankaServiceManager.getInstances()
					.getXiuxianKaService()
					.getNewsInDynamicAttention(AttUserId,
							ecApplication.getLatitude(),
							ecApplication.getLongitude(), moreTimeLine,
							"more");
			callTypes.put(call, refreshOrMore);
			call.enqueue(this);
		}
	}

	/**
	 * Stops both indicators and labels the list with the previously stored refresh time, then
	 * stores the current time. For example, after a visit at 10:00 and a refresh at 10:05, the
	 * label shows 10:00 and 10:05 is stored.
	 */
	private void onLoad() {
		listview.stopRefresh();
		listview.stopLoadMore();
		// 保存最新刷新时间
		lasttime = (Long) FreebarSharedPreferences.getData(getActivity(),
				"last_time", (long) 0);
		// This local lasttime, not the field, feeds the label.
		long lasttime = (Long) FreebarSharedPreferences.getData(getActivity(),
				"attention_last_time", (long) 0);
		listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
		FreebarSharedPreferences.saveData(getActivity(),
				"attention_last_time", System.currentTimeMillis());
	}

	/**
	 * 打赏
	 */
	@Override
	public void onDashang(DynamicStateVo dynamicStateVo) {
		// Records the target item and tip mode before the dialog opens, because getParams and
		// onResponse read them later.
		mDynamicStateVo = dynamicStateVo;
		dsOrjs = 1;
		dsMoney = "1";
		final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
		LayoutInflater infInflater = LayoutInflater.from(getActivity());
		View layout = infInflater.inflate(R.layout.alligator_dialog_dashang,
				null);
		NoScrollGridView gv = (NoScrollGridView) layout
				.findViewById(R.id.gv_shang);
		TextView tvShang = (TextView) layout.findViewById(R.id.tv_shang);
		final EditText etShang = (EditText) layout.findViewById(R.id.et_shang);
		// The grid shows the six preset amounts from getData. getDs(position) supplies the amount
		// for a cell.
		final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(),
				getActivity());
		final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan);
		gv.setAdapter(shangAdapter);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus clears the grid choice and empties dsMoney, so only typed text
				// counts. Losing focus clears the box, which through the watcher also sets dsMoney
				// to "".
				if (hasFocus) {
					shangAdapter.clearState();
					dsMoney = "";
					tvYuan.setVisibility(View.VISIBLE);
				} else {
					tvYuan.setVisibility(View.GONE);
					etShang.setText("");
					etShang.setHint("手动输入打赏金额");
				}
			}
		});
		etShang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				dsMoney = s.toString().trim();
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// clearFocus runs before dsMoney is set because clearing focus empties the box
				// and, through the watcher, blanks dsMoney. In the other order the picked amount
				// would be lost. An unselected cell is first marked selected through changMoney.
				if (shangAdapter.isSelected(position)) {
					etShang.clearFocus();
					dsMoney = shangAdapter.getDs(position);
				} else {
					etShang.clearFocus();
					shangAdapter.changMoney(position, true);
					dsMoney = shangAdapter.getDs(position);
				}
			}
		});

		tvShang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An amount for which Util.formartMoney returns "" is refused with the zero-amount
				// message; an empty dsMoney is refused next.
				if (Util.formartMoney(dsMoney).equals("")) {
					ToastUtils.toast(getActivity(), "打赏金额不能为0元");
				} else {
					if (TextUtils.isEmpty(dsMoney)) {
						ToastUtils.toast(getActivity(), "请选择打赏金额");
					} else {
						// The type is set before parsing. On a parse failure nothing is sent, and
						// the dialog stays open.
						refreshOrMore = 3;
						try {
							// Integer.valueOf accepts only whole numbers within int range; text
							// such as "1.5" goes to the catch.
							money = Integer.valueOf(dsMoney);
						} catch (NumberFormatException e) {
							ToastUtils.toast(getActivity(), "请选择打赏金额");
							return;
						}

						// The dialog closes and the keyboard hides whether or not a request was
						// sent.
						if (NetUtil.isNetworkAvailable(getActivity())) {
							RetrofitProgressDialog
									.showProgressDialog(getContext());
							Call<ResponseObject> call = XiuxiankaServiceManager
									.getInstances().getXiuxianKaService()
									.daShang(getParams(-1));
							callTypes.put(call, refreshOrMore);
							// The outer fragment instance is named because this code runs inside
							// an anonymous listener.
							call.enqueue(FragmentDynamicAttention.this);
						} else {
							ToastUtils.toast(getActivity(), "请检查网络连接");
						}
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				}
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Preset amounts in grid order; the list position is the grid cell position.
	 */
	private List<String> getData() {
		List<String> listMoney = new ArrayList<String>();
		listMoney.add("1");
		listMoney.add("5");
		listMoney.add("10");
		listMoney.add("20");
		listMoney.add("50");
		listMoney.add("99");
		return listMoney;
	}

	/**
	 * 解封
	 */
	@Override
	public void onUnBlock(DynamicStateVo dynamicStateVo) {
		// Same flow as onDashang, with mode 2, request type 4, the unblock layout and its own
		// messages. The grid, focus and watcher rules match that method step for step.
		mDynamicStateVo = dynamicStateVo;
		dsOrjs = 2;
		dsMoney = "1";
		final Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
		LayoutInflater infInflater = LayoutInflater.from(getActivity());
		View layout = infInflater.inflate(R.layout.alligator_dialog_jf, null);
		NoScrollGridView gv = (NoScrollGridView) layout
				.findViewById(R.id.gv_jf);
		TextView tvShang = (TextView) layout.findViewById(R.id.tv_jf);
		final EditText etShang = (EditText) layout.findViewById(R.id.et_jf);
		final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(),
				getActivity());
		final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan_jf);
		gv.setAdapter(shangAdapter);
		gv.setSelector(new ColorDrawable(Color.TRANSPARENT));

		etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					shangAdapter.clearState();
					dsMoney = "";
					tvYuan.setVisibility(View.VISIBLE);
				} else {
					tvYuan.setVisibility(View.GONE);
					etShang.setText("");
					etShang.setHint("手动输入解封金额");
				}
			}
		});
		etShang.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				dsMoney = s.toString().trim();
			}
		});

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// As in the tip dialog, focus is cleared before dsMoney is set so the watcher's
				// blanking does not overwrite the pick.
				if (shangAdapter.isSelected(position)) {
					etShang.clearFocus();
					dsMoney = shangAdapter.getDs(position);
				} else {
					etShang.clearFocus();
					shangAdapter.changMoney(position, true);
					dsMoney = shangAdapter.getDs(position);
				}
			}
		});

		tvShang.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (Util.formartMoney(dsMoney).equals("")) {
					ToastUtils.toast(getActivity(), "解封金额不能为0元");
				} else {
					if (TextUtils.isEmpty(dsMoney)) {
						ToastUtils.toast(getActivity(), "请选择解封金额");
					} else {
						// Type 4 routes the response to the unblock branch in onResponse.
						refreshOrMore = 4;
						try {
							money = (Integer.valueOf(dsMoney));
						} catch (NumberFormatException e) {
							ToastUtils.toast(getActivity(), "请选择解封金额");
							return;
						}

						if (NetUtil.isNetworkAvailable(getActivity())) {
							RetrofitProgressDialog
									.showProgressDialog(getContext());
							Call<ResponseObject> call = XiuxiankaServiceManager
									.getInstances().getXiuxianKaService()
									.daShang(getParams(-1));
							callTypes.put(call, refreshOrMore);
							call.enqueue(FragmentDynamicAttention.this);
						} else {
							ToastUtils.toast(getActivity(), "请检查网络连接");
						}
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				}
			}
		});
		dialog.setContentView(layout);
		dialog.show();
	}

	/**
	 * Null until the cache or a feed response first fills the list.
	 */
	public DynamicAttentionAdapter getAdpter() {
		return adpter;
	}

	/**
	 * Returns the field itself, so changes made by the caller affect what the adapter shows.
	 */
	public List<DynamicStateVo> getAttentionDatas() {
		return attentionDatas;
	}

	/**
	 * Restores the request type for this call, then handles the feed types (0, 1, 2) and the
	 * payment types (3, 4). Only the feed branch shows the server message on failure or sets an
	 * empty view.
	 */
	@Override
	public void onResponse(Call<ResponseObject> call,
			Response<ResponseObject> response) {
		super.onResponse(call, response);
		// A call with no recorded type leaves refreshOrMore as last set.
		Integer callType = callTypes.remove(call);
		if (callType != null) {
			refreshOrMore = callType;
		}
		ResponseObject responseObject = response.body();
		// When Retrofit returns no body, as it does for a non-2xx response, only the indicators
		// stop.
		if (responseObject == null) {
			listview.stopRefresh();
			listview.stopLoadMore();
			return;
		}
		int resultCode = responseObject.getResponseStatus();
		if (refreshOrMore == 0 || refreshOrMore == 1 || refreshOrMore == 2) {
			if (1 == resultCode) {
				String jsData = responseObject.getBusinessParam();

				// On the initial load a non-empty result replaces the cached items; an empty one
				// keeps them. The cache is written only when the list is non-empty.
				if (refreshOrMore == 0) {
					attff = JSONUtil.stringToArray(jsData,
							DynamicStateVo[].class);
					if (attff == null || attff.isEmpty()) {
						attff = new ArrayList<DynamicStateVo>();
					}
					if (!attff.isEmpty()) {
						attentionDatas.clear();
					}
					attentionDatas.addAll(attff);
					// Only the first 40 items are stored. For example, 55 items store indexes 0
					// through 39.
					if(attentionDatas.size()>40){ 
					FreebarSharedPreferences.saveData(getActivity(),
							"dynamic_attention",
							JSONUtil.toJson(attentionDatas.subList(0, 40)));
					}else if (!attentionDatas.isEmpty()){
						FreebarSharedPreferences.saveData(getActivity(),
								"dynamic_attention",
								JSONUtil.toJson(attentionDatas));
					}
					} else if (refreshOrMore == 1) {
					// New items go in front of the current ones. This branch writes the cache even
					// when nothing new arrived.
					listview.stopRefresh();
					attZhouDatas = JSONUtil.stringToArray(jsData,
							DynamicStateVo[].class);
					if (attZhouDatas.isEmpty()) {
						ToastUtil.showMessage("已是最新数据");
					}
					if (!attZhouDatas.isEmpty()) {
						Log.e("新数据个数: ", "" + attZhouDatas.size());
						attentionDatas.addAll(0, attZhouDatas);
					}
					if(attentionDatas.size()>40){
					FreebarSharedPreferences.saveData(getActivity(),
							"dynamic_attention",
							JSONUtil.toJson(attentionDatas.subList(0, 40)));
					}else{
						FreebarSharedPreferences.saveData(getActivity(),
								"dynamic_attention", JSONUtil.toJson(attentionDatas));
					}

				} else if (refreshOrMore == 2) {//加载跟多数据
					// Appended pages sit after the first 40 items once the list is long enough, so
					// they are not stored in the cache.
					listview.stopLoadMore();
					attZhouDatas = JSONUtil.stringToArray(jsData,
							DynamicStateVo[].class);
					if (attZhouDatas == null || attZhouDatas.isEmpty()) {
						attZhouDatas = new ArrayList<DynamicStateVo>();
						ToastUtil.showMessage("没有更多数据");
					} else {
						attentionDatas.addAll(attZhouDatas);
					}
					if(attentionDatas.size()>40){
					FreebarSharedPreferences.saveData(getActivity(),
							"dynamic_attention",
							JSONUtil.toJson(attentionDatas.subList(0, 40)));
					}else{
						FreebarSharedPreferences.saveData(getActivity(),
								"dynamic_attention", JSONUtil.toJson(attentionDatas));
					}
				}

				// Creates the adapter on the first successful feed response. The size checks below
				// then give it the data.
				if (adpter == null) {
					adpter = new DynamicAttentionAdapter(getActivity(),
							attentionDatas, this, this);
					listview.setAdapter(adpter);
				}

				// Both size branches call setSourceData and notify alike; the 20-or-more branch
				// also logs the count. An empty list skips both.
				if (attentionDatas.size() >= 20) {
					if (adpter == null) {
						adpter = new DynamicAttentionAdapter(getActivity(),
								attentionDatas, this, this);
						listview.setAdapter(adpter);
						adpter.setSourceData(attentionDatas, true);
						adpter.notifyDataSetChanged();
					} else {
						adpter.setSourceData(attentionDatas, true);
						adpter.notifyDataSetChanged();
						Log.e("adpter数据: ", "" + attentionDatas.size());
					}
				} else if (attentionDatas.size() > 0) {
					if (adpter == null) {
						adpter = new DynamicAttentionAdapter(getActivity(),
								attentionDatas, this, this);
						listview.setAdapter(adpter);
						adpter.setSourceData(attentionDatas, true);
						adpter.notifyDataSetChanged();
					} else {
						adpter.setSourceData(attentionDatas, true);
						adpter.notifyDataSetChanged();
					}
				}
			} else if (-1 == resultCode) {
				// Status -1 and any other non-1 status are handled the same way: stop both
				// indicators and show the server message.
				listview.stopRefresh();
				listview.stopLoadMore();
				Toast.makeText(
						getActivity(),
						responseObject.getResponseMsg(),
						Toast.LENGTH_LONG).show();				
			} else {
				listview.stopRefresh();
				listview.stopLoadMore();
				Toast.makeText(
						getActivity(),
						responseObject.getResponseMsg(),
						Toast.LENGTH_LONG).show();
			}
			// The empty view is set when there is no adapter or it has no rows, on success and on
			// error alike.
			if (listview.getAdapter() == null || listview.getAdapter().isEmpty()) {
			listview.setEmptyView(LayoutInflater.from(getActivity()).inflate(
					R.layout.alligator_list_nodataview, null));
		}
		} else if (refreshOrMore == 3) {
			// On a successful tip the amount is added to the item's tip total. For example, a
			// total of 12.0 plus 5 * 100 gives 512.0.
			if (1 == resultCode) {
				ToastUtils.toast(getActivity(), "打赏成功");
				if (mDynamicStateVo != null) {
					double mon = mDynamicStateVo.getDaShang() + money*100;
				    // Locale.US symbols make the formatter write '.' as the decimal mark, so
				    // Double.parseDouble can read the rounded text back in any locale.
				    DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
					double dou = Double.parseDouble(df.format(mon));
					mDynamicStateVo.setDaShang(dou);
				}
				adpter.notifyDataSetChanged();
			} else if (2 == resultCode) {// 修仙卡余额不足
				// Status 2 opens a dialog whose OK button starts XXBAccountActivity; both buttons
				// close it. Any other status gets no message.
				final Dialog dialog = new Dialog(getActivity(),
						R.style.coustomdialog);
				LayoutInflater infInflater = LayoutInflater
						.from(getActivity());
				View layout = infInflater.inflate(
						R.layout.alligator_dialog_no_money, null);
				dialog.setContentView(layout);
				TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
				TextView tvCancel = (TextView) layout
						.findViewById(R.id.tv_cancel);
				tvOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getActivity().startActivity(
								new Intent(getActivity(),
										XXBAccountActivity.class));
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				});
				dialog.show();
			}

		} else if (refreshOrMore == 4) {
			// A successful unblock marks every image of the item as paid and adds money * 100 to
			// its unblock count, rounded to one decimal the same way.
			if (1 == resultCode) {
				if (mDynamicStateVo != null) {
					for (NewsImageVo newsImageVo : mDynamicStateVo
							.getNewsImgInfos()) {
						newsImageVo.setHasPay(true);
					}
					double mon = mDynamicStateVo.getJfCount() + money*100;
					DecimalFormat df = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
					double dou = Double.parseDouble(df.format(mon));
					mDynamicStateVo.setJfCount(dou);
				}
				adpter.notifyDataSetChanged();
			} else if (2 == resultCode) {// 修仙卡余额不足
				// Same insufficient-balance dialog as in the tip branch.
				final Dialog dialog = new Dialog(getActivity(),
						R.style.coustomdialog);
				LayoutInflater infInflater = LayoutInflater
						.from(getActivity());
				View layout = infInflater.inflate(
						R.layout.alligator_dialog_no_money, null);
				dialog.setContentView(layout);
				TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
				TextView tvCancel = (TextView) layout
						.findViewById(R.id.tv_cancel);
				tvOk.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						getActivity().startActivity(
								new Intent(getActivity(),
										XXBAccountActivity.class));
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				});
				tvCancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dialog.dismiss();
						Util.hideSoftKeyboard(getActivity());
					}
				});
				dialog.show();
			}
		} 
	}

	/**
	 * Drops the call's type entry and stops both indicators. The message is shown only while the
	 * fragment is attached to an activity.
	 */
	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		callTypes.remove(call);
		listview.stopRefresh();
		listview.stopLoadMore();
		if(getActivity() != null){
			Toast.makeText(getActivity(), "请检查网络.", Toast.LENGTH_LONG).show();
		}	
		
	}
}
