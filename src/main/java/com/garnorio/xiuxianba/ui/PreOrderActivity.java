/*
 * Runs a two-stage payment flow. On create it sends generate_pre_order with the extras read in
 * initParams, and onResponse with sendFlag 0 fills the order views and stores either the WeChat
 * PayReq fields or the Alipay orderInfo and sign, depending on selectType. onSurePay then starts
 * the matching payment. A "PAY_RESULT" broadcast, which the Alipay handler sends on status 9000,
 * sets sendFlag to 1 and sends search_confirm_orders; sendFlag switches getParams, getRequestURL
 * and onResponse between the two stages. The confirmed response marks the order paid and reopens
 * this activity after three seconds.
 */
package com.garnorio.xiuxianba.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.entity.OrderState;
import com.garnorio.xiuxianba.vo.OrderType;
import com.garnorio.xiuxianba.entity.PayResult;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.Util;
import com.garnorio.xiuxianba.vo.PrepayOrderwxVo;
import com.garnorio.xiuxianba.vo.PrepayOrderzfbVo;
import com.garnorio.xiuxianba.vo.Resp_ordersDisPlayInfoVo;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 付钱出去之前给服务器发请求，预下单
 */
public class PreOrderActivity extends ECSuperActivity {
	private static final String WX_APP_ID = "YOUR_WX_APP_ID";
	private final String TAG = PreOrderActivity.class.getSimpleName();
	/**
	 * Created during construction with this activity as context; sendPayReq sends req through it.
	 */
	private final IWXAPI msgApi =  WXAPIFactory.createWXAPI(PreOrderActivity.this, null);
	private PayReq req;
	private int touserId;
	private String ordertype;
	private String orderNum ;
	private int selectType;
	private int money;
	private int vipId;
	private String orderNumber;

	private TextView tvOrderNum, tvOrderMoney, tvTime, tvFromName, tvToName, tvDescript, tvState;

	private int sendFlag = 0; //0 第一次  ，1第二次
	private int pay_type=1;  //著名支付方式  1支付宝，2微信
	////////////////支付宝////////////////////////
	private static final int SDK_PAY_FLAG = 1;
	private String orderInfo , sign ;
	//////////////////////////////////////////////

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// req starts empty and is filled only by the first-stage response for selectType 1, so
		// onSurePay must follow that response.
		req = new PayReq();
		msgApi.registerApp(WX_APP_ID);
		IntentFilter intent = new IntentFilter();
		intent.addAction("PAY_RESULT");
		// Registered here and unregistered in onDestroy, so the confirmation query is triggered
		// only while this activity exists.
		registerReceiver(payReceiver, intent);
		initTitlebar();
		initParams();
		initView();
	}

	private void initParams() {
		touserId = getIntent().getIntExtra("touserId", 0);
		ordertype = getIntent().getStringExtra("ordertype");
		selectType = getIntent().getIntExtra("selectType", 0);
		money  = getIntent().getIntExtra("allcost", 0);
	    vipId = getIntent().getIntExtra("vipId", 0);
		orderNumber = getIntent().getStringExtra("orderNumber");

	}

	private void initView() {
		tvOrderNum = (TextView) findViewById(R.id.tv_number);
		tvOrderMoney = (TextView) findViewById(R.id.tv_money);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvFromName = (TextView) findViewById(R.id.tv_from_name);
		tvToName = (TextView) findViewById(R.id.tv_to_name);
		tvDescript = (TextView) findViewById(R.id.tv_descript);
		tvState = (TextView) findViewById(R.id.tv_state);
		// sendFlag is still 0 here, so getParams builds the pre-order body.
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager
				.getXiuxianKaService().generatePreOrder(getParams(-1)), false,this, this);
	}

	private void initTitlebar() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				hideSoftKeyboard();
				finish();

			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_pre_order;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}


	/**
	 * With sendFlag 0 this builds the full pre-order body, with payType WX for selectType 1 and
	 * ZFB otherwise; with sendFlag 1 it sends only orderNum and a payType from pay_type. A
	 * JSONException in the first branch still returns a request holding whatever keys were put,
	 * while in the second branch it returns null.
	 */
	public RequestObject getParams(int type) {
		RequestObject requestObject;
		if( sendFlag == 0){
			JSONObject jsonObject = new JSONObject();
			try {
				if(selectType == 1 ){//微信
					jsonObject.put("payType", "WX");
				}else{//支付宝
					jsonObject.put("payType", "ZFB");
				}

				jsonObject.put("clientIp", getLocalIpAddress());//获取IP地址
				jsonObject.put("totalFee", money);//总额（分）
				jsonObject.put("touserId", touserId);
				jsonObject.put("memberTypeId", vipId);
				jsonObject.put("ordertype",ordertype);
				jsonObject.put("orderNumbers", orderNumber);
			} catch (JSONException e) {
				LogUtil.e(TAG, e.getMessage());
			}
			requestObject = new RequestObject(getRequestURL());
			requestObject.setUrl(getRequestURL());
			requestObject.setBusinessParam(jsonObject.toString());
		}else{//第二次
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("orderNumbers",orderNum);
				// pay_type is numbered the other way from selectType: here 1 means ZFB and 2 means
				// WX, and any other value, such as the receiver's default 0, leaves payType out.
				if (pay_type == 1){
					jsonObject.put("payType", "ZFB");
				}else if (pay_type ==2) {
					jsonObject.put("payType", "WX");
				}
				requestObject = new RequestObject(getRequestURL());
				requestObject.setUrl(getRequestURL());
				requestObject.setBusinessParam(jsonObject.toString());
			} catch (JSONException e) {
				e.printStackTrace();
				requestObject = null;
			}
		}

		return requestObject;
	}

	/**
	 * sendFlag picks the endpoint, matching the body that getParams builds for the same stage.
	 */
	public String getRequestURL() {
		String buff;
		if (sendFlag == 0 ){
			buff = CommonConstants.SERVER_HOST_URL
					+ "ordermanager/generate_pre_order";
		}else {
			buff = CommonConstants.SERVER_HOST_URL
					+ "ordermanager/search_confirm_orders";
		}
		return buff;
	}

	/**
	 * Only selectType 1 and 2 start a payment; other values do nothing. For 2, orderInfo and sign
	 * come from the first-stage response and are joined with the sign type into the string PayTask
	 * takes.
	 */
	public void onSurePay(View v) {
		switch (v.getId()) {
			case R.id.sure_pay:
				if(selectType == 1 ){//微信
					sendPayReq();
				}
				if(selectType == 2 ){//支付宝
					String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							// 构造PayTask 对象
							PayTask alipay = new PayTask(PreOrderActivity.this);
							// 调用支付接口，获取支付结果
							String result = alipay.pay(payInfo, true);
							// PayTask.pay blocks, so the result string is handed to mHandler to
							// get back to the UI thread.
							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};
					// 必须异步调用
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Built on the main thread while the activity is constructed, so handleMessage runs there and
	 * may show toasts.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Intent aliresultpay = new Intent("PAY_RESULT");
						// pay_type 1 tells the receiver to confirm the order as ZFB.
						aliresultpay.putExtra("pay_type",1);
						sendBroadcast(aliresultpay);


					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(PreOrderActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(PreOrderActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				default:
					break;
			}
		};
	};


	/**
	 * Sends the PayReq filled in onResponse; no result comes back through this method.
	 */
	private void sendPayReq() {
		msgApi.registerApp(WX_APP_ID);
		msgApi.sendReq(req);
	}

	/**
	 * WifiInfo gives the address as an int with the first octet in the lowest byte, so 0x0101A8C0
	 * formats as 192.168.1.1.
	 */
	private String getLocalIpAddress() {
		WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		return String.format("%d.%d.%d.%d", (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
				(ipAddress >> 16 & 0xff), (ipAddress >> 24 & 0xff));
	}

	/**
	 * 获取签名方式
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(PreOrderActivity.class.getSimpleName());


	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(PreOrderActivity.class.getSimpleName());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(payReceiver);
	}

	BroadcastReceiver payReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context arg0, Intent intent) {
			if (intent != null) {
				// Any "PAY_RESULT" broadcast triggers confirmation; a missing pay_type extra gives
				// 0.
				pay_type = intent.getIntExtra("pay_type", 0);
				// Switching to stage two here changes what getParams, getRequestURL and onResponse
				// do for this call and every later one.
				sendFlag = 1;
				xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager
						.getXiuxianKaService().searchConfirmOrders(getParams(-1)), false,PreOrderActivity.this, PreOrderActivity.this);
			}
		}
	};


	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject obResponseObject = response.body() ;
		if (obResponseObject == null) {
			return;
		}
		int result = obResponseObject.getResponseStatus();
		// Stage 0 handles the generate_pre_order reply; any other value handles the
		// search_confirm_orders reply.
		if (sendFlag == 0){
			if (1 == result) {
					if (selectType == 1) {
						PrepayOrderwxVo payWx = JSONUtil.fromJson(obResponseObject.getBusinessParam(),PrepayOrderwxVo.class);
						LogUtil.e("***********",obResponseObject.getBusinessParam());
						Resp_ordersDisPlayInfoVo displayVo = payWx.getResp_ordersDisPlayInfoVo();
						tvOrderNum.setText(displayVo.getOrderNumber());
						tvOrderMoney.setText(Util.changeFenToJiaoAndYuan(displayVo.getAllcost()));
						tvTime.setText(displayVo.getOrder_createtime());
						tvFromName.setText(displayVo.getFromNickName());
						tvToName.setText(displayVo.getToNickName());
						displayVo.getToHeaderImg() ;
						displayVo.getFromHeaderImg() ;
						// These fields make up the PayReq that sendPayReq sends; packageValue is a
						// fixed string.
						req.appId =payWx.getAppid();
						req.partnerId = payWx.getMchid();
						req.prepayId=payWx.getPrepayid();
						req.packageValue = "Sign=WXPay";
						req.nonceStr= payWx.getNonce_str();
						req.timeStamp = payWx.getTimestamp() ;
						req.sign= payWx.getSign();
						tvDescript.setText(payWx.getBody());
						TitleBarWrap.setTitleBarText(this, "#ffffff", 20, payWx.getSubject());
						String state = displayVo.getOrderState();
						// Any of the four listed OrderState values shows as unpaid; every other
						// state shows as paid.
						if (state.equals(OrderState.CONFIRM+"") || state.equals(OrderState.PAY+"") || state.equals(OrderState.SUBMIT+"") || state.equals(OrderState.WAITPAY+"")){
							tvState.setText("待支付");
						}else{
							tvState.setText("已支付");
						}
						// Kept for the second-stage request body.
						orderNum = payWx.getOrdernum();
					}else {
						PrepayOrderzfbVo payZfb = JSONUtil.fromJson(obResponseObject.getBusinessParam(),PrepayOrderzfbVo.class);
						Resp_ordersDisPlayInfoVo displayVo = payZfb.getResp_ordersDisPlayInfoVo();
						tvOrderNum.setText(displayVo.getOrderNumber());
						tvOrderMoney.setText(Util.changeFenToJiaoAndYuan(displayVo.getAllcost()));
						tvTime.setText(displayVo.getOrder_createtime());
						tvFromName.setText(displayVo.getFromNickName());
						tvToName.setText(displayVo.getToNickName());
						displayVo.getToHeaderImg() ;
						displayVo.getFromHeaderImg() ;
						tvDescript.setText(payZfb.getBody());
						TitleBarWrap.setTitleBarText(this, "#ffffff", 20, payZfb.getSubject());
						String state = displayVo.getOrderState();
						if (state.equals(OrderState.CONFIRM+"") || state.equals(OrderState.PAY+"") || state.equals(OrderState.SUBMIT+"") || state.equals(OrderState.WAITPAY+"")){
							tvState.setText("待支付");
						}else{
							tvState.setText("已支付");
						}
						// orderInfo and sign feed the payInfo string built in onSurePay.
						orderInfo = payZfb.getOrderInfo();
						sign = payZfb.getSign();
						orderNum = payZfb.getOrdernum();
					}

				}
		}else{
			// A status other than 1 leaves the screen unchanged.
			if (1 == result){
					Toast toast = new Toast(getApplicationContext());
					View layout = LayoutInflater.from(getApplicationContext())
							.inflate(R.layout.alligator_my_toast, null);
					toast.setView(layout);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					tvState.setText("已支付");
					if(obResponseObject.getBusinessParam() != null){
						// Only when ordertype equals OrderType.INKE is the orderNumber from the
						// response reported to InKeSdkPluginAPI.dealPay.
						if(ordertype.equals(OrderType.INKE.toString()))
							InKeSdkPluginAPI.dealPay(com.alibaba.fastjson.JSONObject.parseObject(obResponseObject.getBusinessParam()).getString("orderNumber"), true);
					}

					// After 3000 ms a new PreOrderActivity starts with no extras, so its
					// initParams sees every default, and this one finishes.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Intent i = new Intent(PreOrderActivity.this, PreOrderActivity.class);
							startActivity(i);
							PreOrderActivity.this.finish();

						}
					}, 3000);

			}
		}

	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		// Failure runs only the superclass handling; sendFlag and the views stay as they were.
		super.onFailure(call, t);

	}
}
