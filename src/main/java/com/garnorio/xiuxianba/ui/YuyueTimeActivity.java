/*
 * Lets the user book time slots for one person, identified by the "jsId" extra, across three day
 * tabs (today, tomorrow, the day after), shows the running total and submits the order. onCreate
 * registers a receiver, shows the first tab and requests the schedule. The schedule response is
 * parsed and rebroadcast as "listToday". Broadcasts carrying a fragmentflag update one day's
 * selections and cost, and the total is re-summed each time. The shared sendFlag field decides
 * whether getRequestURL, getParams and onResponse act for loading the schedule (0) or for
 * submitting the order (1).
 */
package com.garnorio.xiuxianba.ui;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.entity.OrderState;
import com.garnorio.xiuxianba.fragment.FragmentAfterDay;
import com.garnorio.xiuxianba.fragment.FragmentToday;
import com.garnorio.xiuxianba.fragment.FragmentTomorrow;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.ContentsVo;
import com.garnorio.xiuxianba.vo.Resp_ScheduleTimeVo;
import com.garnorio.xiuxianba.vo.ServerTimeVo;
import com.garnorio.xiuxianba.vo.WorktimeItemVo;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class YuyueTimeActivity extends ECSuperActivity implements View.OnClickListener {

	private FragmentManager fragmentManager;

	private FragmentToday fToday;
	private FragmentTomorrow fTomorrow;
	private FragmentAfterDay fAfterday;

	private LinearLayout[] tabContainers;
	private TextView[] textviewsTitle;
	private TextView[] textviewsDatas;
	private Button btn_pay;
	private TextView tv_money;
	/**
	 * Starts at 0 for the schedule load and is set to 1 in the pay dialog just before the order
	 * request is queued, so the later response takes the submit branch.
	 */
	private int sendFlag = 0;
	/**
	 * Filled in onResponse with the prices of slots booked by the current user whose order state
	 * is PAY, SUBMIT, WAITPAY or CONFIRM, one list per day.
	 */
	private List<Double> alreadyYuyueToday = new ArrayList<Double>();
	private List<Double> alreadyYuyueTomo = new ArrayList<Double>();
	private List<Double> alreadyYuyueAfter = new ArrayList<Double>();

	private List<ServerTimeVo> today;
	private List<ServerTimeVo> tomorrow;
	private List<ServerTimeVo> after;

	/**
	 * Replaced from the JSON sent with each day's broadcast and null until that day's first one
	 * arrives; getParams puts them under the keys "today", "tomarrow" and "tomarrowafterday".
	 */
	private List<ContentsVo> commitToday;
	private List<ContentsVo> commitTomo;
	private List<ContentsVo> commitAfter;

	/**
	 * Read from the launching intent, defaulting to 0. It is used for the schedule request, as
	 * "touserid" in the order and in the "listToday" broadcast.
	 */
	private int jsId;

	/**
	 * Raw schedule payload, null until a successful schedule response; fragments created before
	 * that receive null.
	 */
	private String jsondata;

	/**
	 * Sum of the three per-day amounts in the currency shown as ¥; getParams sends it converted to
	 * fen.
	 */
	private double allCost = 0.0;

	private int allFens = 0;

	// fragmentflag 1=today;2:tomorrow;3:after
	double moneyToday = 0.0;
	/**
	 * Latest "listCost" received for each tab; each broadcast replaces its day's value instead of
	 * adding to it.
	 */
	double moneyTomo = 0.0;
	double moneyAfter = 0.0;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		initTitlebar();
		initView();
		// Registered before any request is made so day updates and the wait reset are caught from
		// the start; onDestroy unregisters it.
		IntentFilter intent = new IntentFilter("SERVER_TYPE_CHANGE");
		intent.addAction("YUYUE_WAIT");
		registerReceiver(serverReceiver, intent);
		jsId = getIntent().getIntExtra("jsId", 0);
		fragmentManager = getFragmentManager();
		// Needs fragmentManager and the arrays filled by initView, so it must stay after both.
		setTabSelection(0);
		// sendFlag is still 0 here, so the response is handled as the schedule load.
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getScheduleTime(jsId, userId), true, this, this);
	}

	/**
	 * All three arrays use index 0 for today, 1 for tomorrow and 2 for the day after;
	 * setTabSelection and clearSelection depend on that order.
	 */
	private void initView() {
		btn_pay = (Button) findViewById(R.id.btn_pay);
		btn_pay.setOnClickListener(this);
		tv_money = (TextView) findViewById(R.id.tv_money);

		// 标题
		textviewsTitle = new TextView[3];
		textviewsTitle[0] = (TextView) findViewById(R.id.tv_today);
		textviewsTitle[1] = (TextView) findViewById(R.id.tv_tomorrow);
		textviewsTitle[2] = (TextView) findViewById(R.id.tv_after);
		// 时间
		textviewsDatas = new TextView[3];
		textviewsDatas[0] = (TextView) findViewById(R.id.tv_time_today);
		textviewsDatas[1] = (TextView) findViewById(R.id.tv_time_tomorrow);
		textviewsDatas[2] = (TextView) findViewById(R.id.tv_time_after);
		textviewsDatas[0].setText(DateUtil.getTodayData());
		// The argument is a day offset from today: 1 for tomorrow, 2 for the day after.
		textviewsDatas[1].setText(DateUtil.getTomoData(1));
		textviewsDatas[2].setText(DateUtil.getTomoData(2));
		// 容器
		tabContainers = new LinearLayout[3];
		tabContainers[0] = (LinearLayout) findViewById(R.id.ll_today);
		tabContainers[1] = (LinearLayout) findViewById(R.id.ll_tomorrow);
		tabContainers[2] = (LinearLayout) findViewById(R.id.ll_afterDay);
	}

	private void initTitlebar() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, R.string.yuyue_time);
	}

	/**
	 * Maps a tab container's id to its index; any other id is ignored.
	 */
	public void onTabClicked(View v) {
		switch (v.getId()) {
		case R.id.ll_today:
			setTabSelection(0);
			break;
		case R.id.ll_tomorrow:
			setTabSelection(1);
			break;
		case R.id.ll_afterDay:
			setTabSelection(2);
			break;
		default:
			break;
		}
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_yuyue_time;
	}

	/**
	 * The type argument is not read. Returns null unless sendFlag is 1. allCost is rounded rather
	 * than truncated to fen: 0.29 * 100 is 28.999999999999996, which a cast alone would turn into
	 * 28, while Math.round gives 29.
	 */
	public RequestObject getParams(int type) {
		RequestObject object = null;
		if (sendFlag == 1) {
			JSONObject json = new JSONObject();

			HashMap<String, List<ContentsVo>> commitList = new HashMap<String, List<ContentsVo>>();
			commitList.put("today", commitToday);
			commitList.put("tomarrow", commitTomo);
			commitList.put("tomarrowafterday", commitAfter);

			json.put("contents", commitList);
			json.put("touserid", jsId);
			// total cost in fen
			json.put("allcost", (int) Math.round(allCost * 100));
			json.put("ordertype", "SERVER");

			object = new RequestObject(getRequestURL());
			object.setBusinessParam(json.toString());
		}
		return object;
	}

	/**
	 * Returns the schedule URL when sendFlag is 0, the submit URL when it is 1, and null
	 * otherwise; getParams only calls it when sendFlag is 1.
	 */
	public String getRequestURL() {
		if (sendFlag == 0) {
			return CommonConstants.SERVER_HOST_URL + "jsmamager/getjstimeschedules/{jsId}/{userId}" + jsId + "/" + userId;
		} else if (sendFlag == 1) {
			return CommonConstants.SERVER_HOST_URL + "ordermanager/submit";
		}
		return null;
	}

	/**
	 * 根据传入的index参数来设置选中的tab页。
	 * 
	 * @param index
	 *            每个tab页对应的下标。0表示今天，1表示明天，2表示后天。
	 */
	private void setTabSelection(int index) {
		// Every tab is reset first so only the chosen one ends up highlighted.
		clearSelection();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// Hiding all existing fragments in the same transaction leaves only the chosen one visible
		// after commit.
		hideFragments(transaction);
		switch (index) {
		case 0:
			textviewsTitle[0].setTextColor(Color.parseColor("#ffffff"));
			textviewsDatas[0].setTextColor(Color.parseColor("#ffffff"));
			tabContainers[0].setSelected(true);
			// Each fragment is created and added on its first selection and only shown after that,
			// so it keeps its state between tab switches.
			if (fToday == null) {
				fToday = new FragmentToday();
				transaction.add(R.id.fragment_container, fToday);
			} else {
				transaction.show(fToday);
			}
			break;
		case 1:
			textviewsTitle[1].setTextColor(Color.parseColor("#ffffff"));
			textviewsDatas[1].setTextColor(Color.parseColor("#ffffff"));
			tabContainers[1].setSelected(true);
			if (fTomorrow == null) {
				// jsondata is passed only once, at construction; opening this tab before the
				// schedule arrives gives the fragment null.
				fTomorrow = new FragmentTomorrow(jsondata);
				transaction.add(R.id.fragment_container, fTomorrow);
			} else {
				transaction.show(fTomorrow);
			}
			break;
		case 2:
			textviewsTitle[2].setTextColor(Color.parseColor("#ffffff"));
			textviewsDatas[2].setTextColor(Color.parseColor("#ffffff"));
			tabContainers[2].setSelected(true);
			if (fAfterday == null) {
				fAfterday = new FragmentAfterDay(jsondata);
				transaction.add(R.id.fragment_container, fAfterday);
			} else {
				transaction.show(fAfterday);
			}
			break;
		}
		transaction.commit();
	}

	/**
	 * Fragments that have not been created yet are still null and are skipped.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (fToday != null) {
			transaction.hide(fToday);
		}
		if (fTomorrow != null) {
			transaction.hide(fTomorrow);
		}
		if (fAfterday != null) {
			transaction.hide(fAfterday);
		}
	}

	/**
	 * 清除掉所有的选中状态。
	 */
	private void clearSelection() {
		// The unselected tab colour; setTabSelection paints the chosen tab white.
		textviewsTitle[0].setTextColor(Color.parseColor("#ff33b5e5"));
		textviewsDatas[0].setTextColor(Color.parseColor("#ff33b5e5"));
		tabContainers[0].setSelected(false);
		textviewsTitle[1].setTextColor(Color.parseColor("#ff33b5e5"));
		textviewsDatas[1].setTextColor(Color.parseColor("#ff33b5e5"));
		tabContainers[1].setSelected(false);
		textviewsTitle[2].setTextColor(Color.parseColor("#ff33b5e5"));
		textviewsDatas[2].setTextColor(Color.parseColor("#ff33b5e5"));
		tabContainers[2].setSelected(false);
	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		// A response without a body is ignored, whichever request it answers.
		if (response.body() == null) {
			return;
		}
		if (sendFlag == 0) {
			ResponseObject object = response.body();
			int resultCode = object.getResponseStatus();
			// Only status 1 is handled for the schedule; other statuses leave the screen
			// unchanged.
			if (1 == resultCode) {
				jsondata = object.getBusinessParam();
				Resp_ScheduleTimeVo resp_ScheduleTimeVo = JSONUtil.fromJson(jsondata, Resp_ScheduleTimeVo.class);
				WorktimeItemVo workTime = resp_ScheduleTimeVo.getJsSchedules();
				today = workTime.getToday();
				tomorrow = workTime.getTomarrow();
				after = workTime.getTomarrowday();

				// Each of the three loops keeps a slot only if its order state is one of the four
				// booked states and it was booked by the current user.
				for (ServerTimeVo todayVo : today) {
					if ((todayVo.getOrderState().equals("" + OrderState.PAY) || todayVo.getOrderState().equals("" + OrderState.SUBMIT)
							|| todayVo.getOrderState().equals("" + OrderState.WAITPAY) || todayVo.getOrderState().equals(
									"" + OrderState.CONFIRM))) {
						if(("" + todayVo.getFromUserId()).equals("" + userId)){
							alreadyYuyueToday.add(Double.valueOf(todayVo.getsPrice()));
						}
						
					}
				}
				for (ServerTimeVo tomoVo : tomorrow) {
					if ((tomoVo.getOrderState().equals("" + OrderState.PAY) || tomoVo.getOrderState().equals("" + OrderState.SUBMIT)
							|| tomoVo.getOrderState().equals("" + OrderState.WAITPAY) || tomoVo.getOrderState().equals(
									"" + OrderState.CONFIRM))) {
						if (tomoVo.getFromUserId() == userId) {
							alreadyYuyueTomo.add(Double.valueOf(tomoVo.getsPrice()));
						}
					}
				}
				for (ServerTimeVo afterVo : after) {
					if ((afterVo.getOrderState().equals("" + OrderState.PAY) || afterVo.getOrderState().equals("" + OrderState.SUBMIT)
							|| afterVo.getOrderState().equals("" + OrderState.WAITPAY) || afterVo.getOrderState().equals(
									"" + OrderState.CONFIRM))) {
						if (afterVo.getFromUserId() == userId) {
							alreadyYuyueAfter.add(Double.valueOf(afterVo.getsPrice()));
						}
					}
				}

				// Passes the raw schedule JSON and jsId on to whatever listens for "listToday".
				Intent intent = new Intent("listToday");
				intent.putExtra("datas", jsondata);
				intent.putExtra("jsId", jsId);
				sendBroadcast(intent);
				// allCost is normally still 0.0 here, so the label reads "¥0.0", the text the pay
				// button treats as nothing selected.
				tv_money.setText("\u00a5" + allCost + "");
			}
		} else if (sendFlag == 1) {
			ResponseObject object = response.body();
			int resultCode = object.getResponseStatus();
			// On success the returned JSON must hold "orderNumber", which is handed to
			// WaitSureActivity.
			if (1 == resultCode) {
				String jsonBusy = object.getBusinessParam();
				com.alibaba.fastjson.JSONObject job = JSONUtil.fromJson(jsonBusy, com.alibaba.fastjson.JSONObject.class);
				String orderNumber = job.getString("orderNumber");
				Intent intent = new Intent(this, WaitSureActivity.class);
				intent.putExtra("orderNumber", orderNumber);
				this.startActivity(intent);
			}
			// Statuses -1, 2, 3, 4 and 6 only show the server's message; any other unlisted status
			// does nothing.
			if (-1 == resultCode) {
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}
			if (2 == resultCode) {
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}
			if (3 == resultCode) {
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}
			if (4 == resultCode) {
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}
			if (5 == resultCode) {
				// This local variable hides the field, so the stored schedule payload is left
				// unchanged.
				String jsondata = object.getBusinessParam();
				Intent intentVip = new Intent(getApplicationContext(), TobeVIPActivity.class);
				intentVip.putExtra("jsonVip", jsondata);
				this.startActivity(intentVip);
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}
			if (6 == resultCode) {
				ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_pay:
			// The label is built from allCost, so a total of 0.0 shows as "¥0.0" and blocks
			// submission until some slot has a cost.
			if (tv_money.getText().toString().trim().equals("\u00a50.0")) {
				ToastUtils.toast(getApplicationContext(), "请选择预约时间");
			} else {
				ECAlertDialog buildAlert = ECAlertDialog.buildAlert(this, R.string.pay_notice, null,
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Must be set before the request is built, because getParams
								// returns null and onResponse takes the schedule branch while
								// sendFlag is 0.
								sendFlag = 1;
								XiuxiankaServiceManager.getInstances().enqueue(
										XiuxiankaServiceManager.getInstances().getXiuxianKaService().submitOrders(getParams(-1)), true,
										YuyueTimeActivity.this, YuyueTimeActivity.this);
							}
						});
				buildAlert.setTitle("订单");
				buildAlert.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(serverReceiver);
	}

	BroadcastReceiver serverReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent intent) {
			// A "YUYUE_WAIT" broadcast only resets the label; the stored per-day amounts and lists
			// are not touched.
			if (intent.getAction().equals("YUYUE_WAIT")) {
				tv_money.setText("\u00a50.0");
			} else {
				// fragmentflag 1, 2 or 3 selects today, tomorrow or the day after. With any other
				// value no day is updated, but the total is still recomputed. For example, today
				// 30.0 and tomorrow 20.0 give allCost 50.0 and the label "¥50.0".
				int fragmentflag = intent.getIntExtra("fragmentflag", 0);
				double money = intent.getDoubleExtra("listCost", 0.0);
				if (fragmentflag == 1) {
					String jsonToday = intent.getStringExtra("jsonToday");
					// If the JSON extra is missing, the previous selection list is kept and only
					// the amount is replaced.
					if (jsonToday != null) {
						commitToday = JSONUtil.stringToArray(jsonToday, ContentsVo[].class);
					}
					moneyToday = money;
				} else if (fragmentflag == 2) {
					String jsonTomorrow = intent.getStringExtra("jsonTomorrow");
					if (jsonTomorrow != null) {
						commitTomo = JSONUtil.stringToArray(jsonTomorrow, ContentsVo[].class);
					}
					moneyTomo = money;
				} else if (fragmentflag == 3) {
					String jsonTomorrow = intent.getStringExtra("jsonAfter");
					if (jsonTomorrow != null) {
						commitAfter = JSONUtil.stringToArray(jsonTomorrow, ContentsVo[].class);
					}
					moneyAfter = money;
				}
				allCost = moneyToday + moneyTomo + moneyAfter;
				tv_money.setText("\u00a5" + allCost);
			}

		}
	};
}
