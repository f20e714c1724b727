/*
 * Lets the user pick how to pay an amount passed in the intent: wallet balance, WeChat or Alipay.
 * Each onResume fetches the wallet balance into xxbwalletCount. That balance decides whether the
 * wallet choice opens a confirm dialog or an insufficient-balance notice. A confirmed wallet
 * payment sets sendType to 1 (forwhat "HY") or 2 (forwhat "ZS") before getParams builds the
 * request. onResponse uses the balanceCall identity and sendType to tell which reply arrived,
 * while WeChat and Alipay hand the order to PreOrderActivity instead.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.VipVo;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 支付方式选择页面
 */
public class PayWaysActivity extends ECSuperActivity implements View.OnClickListener {

    private TextView payMoney; // 支付金额
    private RelativeLayout rlPurse; // 钱包支付
    private RelativeLayout rlWx; // 微信支付
    private RelativeLayout rlZfb; // 支付宝支付
    private int selectType; // 1表示微信，2表示支付宝
    /**
     * Amount in hundredths of the displayed unit; the screen divides it by 100, so 1990 shows as
     * 19.9.
     */
    private int money;
    /**
     * Selects the wallet purchase, "HY" or "ZS". Any other value makes the confirm button only
     * close the dialog.
     */
    private String forwhat;
    /**
     * Sent as memberTypeId when sendType is 1.
     */
    private int vipId;
    /**
     * Read from shared preferences under the key "comtumeerId" and sent in wallet requests. The
     * WeChat and Alipay intents send customerId instead.
     */
    private int touserId;
    private String orderType;
    private String orderNumber;
    /**
     * Wallet balance in the same units as money. It stays 0 until the balance reply arrives, so
     * until then any positive amount gets the insufficient-balance dialog.
     */
    private int xxbwalletCount;
    private int sendType;//0 代表获取钱包，1代表成为会员 2代表钱包购买ZS
    /**
     * Kept so onResponse can recognise the balance reply by identity, whatever sendType holds at
     * that moment.
     */
    private Call<ResponseObject> balanceCall;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initParams();
        initView();
        initTitle();

    }

    private void initParams() {
        touserId = (int) FreebarSharedPreferences.getData(getApplicationContext(), "comtumeerId", 0);
        money = getIntent().getIntExtra("money", 0);
        orderType = getIntent().getStringExtra("orderType");
        orderNumber = getIntent().getStringExtra("orderNumber");
        forwhat = getIntent().getStringExtra("forwhat");
        vipId = getIntent().getIntExtra("vipId", 0);
    }

    private void initView() {
        rlPurse = (RelativeLayout) findViewById(R.id.rl_purse);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        rlZfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        payMoney = (TextView) findViewById(R.id.pay_mony_tv);
        double many = ((double) money) / 100;
        payMoney.setText(many + "￥");
        rlPurse.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PayWaysActivity.class.getSimpleName());
        // Resets sendType so getRequestURL yields the balance URL, and refetches the balance each
        // time the screen comes back to the foreground.
        sendType = 0;
        balanceCall = xiuxiankaServiceManager.getXiuxianKaService().obtain_hy(userId);
        xiuxiankaServiceManager.enqueue(balanceCall,
                false, this, this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PayWaysActivity.class.getSimpleName());
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "请选择支付方式");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_to_pay_ways;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * Builds the wallet purchase body according to sendType. 1 sends totalFee, touserId, ordertype
     * and memberTypeId. 2 sends totalFee, touserId and orderNumber. Any other value returns null,
     * and the type argument is not read.
     */
    public RequestObject getParams(int type) {
        RequestObject object = null;
        if (sendType == 1) {//成为会员
            JSONObject job = new JSONObject();

            job.put("totalFee", money);
            job.put("touserId", touserId);
            job.put("ordertype", orderType);
            job.put("memberTypeId", vipId);

            object = new RequestObject(getRequestURL());
            String buyString = JSONUtil.toJson(job);
            object.setBusinessParam(buyString);
            LogUtil.e("TobeHy", buyString);

        } else if (sendType == 2) {
            JSONObject job = new JSONObject();
            job.put("totalFee", money);
            job.put("touserId", touserId);
            job.put("orderNumber", orderNumber);
            object = new RequestObject(getRequestURL());
            String buyString = JSONUtil.toJson(job);
            object.setBusinessParam(buyString);
            LogUtil.e("TobeHy", buyString);
        }

        return object;
    }

    public String getRequestURL() {
        // Only sendType 0 gives a URL; for 1 and 2 this returns null.
        return sendType == 0 ? CommonConstants.SERVER_HOST_URL + "ordermanager/obtain_hy/{userId}/" + userId : null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_purse:// 钱包支付
                // Compares the raw amounts. For example, a balance of 1500 against money 1990
                // shows the shortfall dialog, while a balance of 2000 shows the confirm dialog.
                if (xxbwalletCount < money) {
                    final Dialog dialog = new Dialog(this, R.style.coustomdialog);
                    View layout = LayoutInflater.from(this).inflate(
                            R.layout.dialog_tobe_hy, null);
                    TextView dialogTv = (TextView) layout
                            .findViewById(R.id.dialog_context);
                    dialogTv.setText("当前账号余额不足,请选择其他方式支付");
                    Button dialogButton = (Button) layout
                            .findViewById(R.id.dialog_ok);
                    dialog.setContentView(layout);
                    dialogButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                } else {
                    final Dialog dialog = new Dialog(this, R.style.coustomdialog);
                    View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_no_money, null);
                    dialog.setContentView(layout);
                    TextView tv_tip = (TextView) layout.findViewById(R.id.tv_tip);
                    TextView tv_ok = (TextView) layout.findViewById(R.id.tv_ok);
                    TextView tv_cancel = (TextView) layout.findViewById(R.id.tv_cancel);

                    // Dividing by 100.0 forces floating-point division, so 1990 reads 19.9元 and
                    // 2000 reads 20.0元.
                    String cost = String.valueOf(money / 100.0) + "元";
                    tv_tip.setText("您确定支付" + cost + "吗？");
                    tv_ok.setText("确定");
                    tv_ok.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // sendType must be set before getParams, which branches on it. It
                            // stays set so onResponse knows which purchase the reply belongs to.
                            if (forwhat.equals("HY")) {
                                sendType = 1;
                                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().becomeHyByWallet(getParams(-1)),
                                        false, PayWaysActivity.this, PayWaysActivity.this);
                            } else if (forwhat.equals("ZS")) {
                                sendType = 2;

                                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().buyZsBywallet(getParams(-1)),
                                        false, PayWaysActivity.this, PayWaysActivity.this);

                            }
                            dialog.dismiss();
                        }
                    });
                    tv_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                break;
            case R.id.rl_wx:// 微信支付
                // The WeChat and Alipay cases differ only in selectType (1 or 2). Both pass the
                // amount, order type, customerId and order number to PreOrderActivity and leave
                // this screen open.
                selectType = 1;
                Intent intentWx = new Intent(getApplicationContext(), PreOrderActivity.class);
                intentWx.putExtra("selectType", this.selectType);
                intentWx.putExtra("allcost", money);
                intentWx.putExtra("ordertype", orderType);
                intentWx.putExtra("touserId", customerId);
                intentWx.putExtra("orderNumber", orderNumber);
                startActivity(intentWx);
                break;
            case R.id.rl_zfb:// 支付宝支付
                selectType = 2;
                Intent intentZfb = new Intent(getApplicationContext(), PreOrderActivity.class);
                intentZfb.putExtra("selectType", this.selectType);
                intentZfb.putExtra("allcost", money);
                intentZfb.putExtra("ordertype", orderType);
                intentZfb.putExtra("touserId", customerId);
                intentZfb.putExtra("orderNumber", orderNumber);
                startActivity(intentZfb);
                break;
        }
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject object = response.body();
        // A response with no body is ignored without any message.
        if (object == null) {
            return;
        }
        int resultCode = object.getResponseStatus();
        if (1 == resultCode) {
            // The balance check comes first, so a balance reply is never taken for a purchase.
            if (call == balanceCall) {
                VipVo listVipItem = JSONUtil.fromJson(object.getBusinessParam(), VipVo.class);
                if (listVipItem != null) {
                    xxbwalletCount = listVipItem.getXxbwalletCount();
                }
            } else if (sendType == 1) {
                ToastUtils.toast(getApplicationContext(), "购买成功.");
                finish();
            } else if (sendType == 2) {
                // For a ZS purchase, the order number from the server's reply, not the one from
                // the intent, is passed to InKeSdkPluginAPI.dealPay with true before closing.
                JSONObject jsonObject = JSONObject.parseObject(object.getBusinessParam());
                String orderNumbers = jsonObject.getString("orderNumber");
                InKeSdkPluginAPI.dealPay(orderNumbers, true);
                ToastUtils.toast(getApplicationContext(), "购买成功.");
                finish();
            }
        } else {
            // For any status other than 1, the server message is shown. For a failed ZS purchase
            // whose reply has a body, dealPay gets that order number with false; membership
            // failures only show the message.
            ToastUtils.toast(getApplicationContext(), object.getResponseMsg());
            if (sendType == 2) {
                if (object.getBusinessParam() != null) {
                    JSONObject jsonObject2 = JSONObject.parseObject(object.getBusinessParam());
                    String orderNumbers2 = jsonObject2.getString("orderNumber");
                    InKeSdkPluginAPI.dealPay(orderNumbers2, false);
                }
            }
        }
    }

    /**
     * Adds nothing to the superclass handling and shows no message here.
     */
    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
