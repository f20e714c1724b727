/*
 * Lets the user request a withdrawal from a balance passed in by the caller. Extras read in
 * onCreate fix the balance, the account label and the card id. onClick checks the typed amount
 * against that balance and, if it passes, sends the request built by getParams to the applytixian
 * endpoint. A response with status 1 shows a success toast and closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.Util;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 提现页面
 */

public class TixianActivity extends ECSuperActivity implements View.OnClickListener {
    private TextView tvCurrent;//当前余额、积分余额
    private EditText etAccount;//提现金额
    private TextView tvTixian;//提现按钮
    private TextView tvAccount;
    private String cardType;
    /**
     * Balance in hundredths of a yuan: initView divides it by 100.0 for display, and onClick
     * compares it with the input times 100.
     */
    private int allCount;//总的金额
    private String fromAccount;
    private String bankname;
    private String banknum;
    private String bid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All extras are read once here. Missing string extras stay null, and a missing "account"
        // gives a balance of 0, so any positive amount then fails the balance check.
        cardType = getIntent().getStringExtra("cardType");
        fromAccount = getIntent().getStringExtra("from");
        allCount = getIntent().getIntExtra("account", 0);
        bankname = getIntent().getStringExtra("bankname");
        banknum = getIntent().getStringExtra("banknum");
        bid = getIntent().getStringExtra("bid");

        initTitle();
        initView();
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "提现");
    }

    private void initView() {
        etAccount = (EditText) findViewById(R.id.et_account);
        tvCurrent = (TextView) findViewById(R.id.tv_currentYue);
        tvTixian = (TextView) findViewById(R.id.tv_tixian);
        tvAccount = (TextView) findViewById(R.id.tv_account);
        // For example, an allCount of 12345 shows as 123.45元.
        tvCurrent.setText(allCount / 100.0 + "元");
        tvAccount.setText(bankname + "(" + banknum + ")");
        tvTixian.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.alligator_tixian;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View view) {
        hideSoftKeyboard();
        String money = etAccount.getText().toString().trim();
        // Checks run in order: the formatted amount must be non-empty, the raw text non-empty, the
        // whole-yuan value a multiple of 10, and the value no more than the balance. Each failure
        // shows a toast and returns without sending a request.
        if (Util.formartMoney(money).equals("")) {
            ToastUtils.toast(getApplicationContext(), "提现金额不能为0");
            return;
        }
        if (TextUtils.isEmpty(money)) {
            ToastUtils.toast(getApplicationContext(), "请输入提现金额");
            return;
        }
        int yuan = Integer.valueOf(money);
        if (yuan % 10 != 0) {
            ToastUtils.toast(getApplicationContext(), "提现金额为10的倍数");
            return;
        }

        // Example: input 50 passes the multiple-of-10 check, becomes 5000, and is rejected as 余额不足
        // if allCount is 3000. Input 25 is stopped earlier, since 25 % 10 is 5.
        int inputFen = yuan * 100;
        if (inputFen > allCount) {
            ToastUtils.toast(getApplicationContext(), "余额不足");
            return;
        }
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().applytixian(getParams(-1)), true, this, this);
    }

    /**
     * Re-reads and converts the amount from the edit text, so it relies on onClick having checked
     * the same text. Sends cash in hundredths of a yuan. tx_ac_type is TG only when the caller
     * passed from=tgAccountActivity and CZ otherwise; type is BANK only for cardType bank and ZFB
     * otherwise; cardnum is the bid extra.
     */
    public RequestObject getParams(int type) {
        String money = etAccount.getText().toString().trim();
        int yuan = Integer.valueOf(money);
        int inputFen = yuan * 100;
        JSONObject jsobject = new JSONObject();
        jsobject.put("cash", inputFen);
        if (fromAccount != null && fromAccount.equals("tgAccountActivity")) {
            jsobject.put("tx_ac_type", "TG");
        } else {
            jsobject.put("tx_ac_type", "CZ");
        }
        if (cardType != null && cardType.equals("bank")) {
            jsobject.put("type", "BANK");
        } else {
            jsobject.put("type", "ZFB");
        }

        jsobject.put("cardnum", bid);
        RequestObject resquestObject = new RequestObject(getRequestURL());
        resquestObject.setBusinessParam(JSONUtil.toJson(jsobject));
        return resquestObject;
    }

    public String getRequestURL() {
        String tixianUrl = CommonConstants.SERVER_HOST_URL + "userinfo/applytixian";
        return tixianUrl;
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject object = response.body();
        // A missing body ends handling silently, and any status other than 1 leaves the screen
        // open with no message from this method.
        if (object == null) {
            return;
        }
        int result = object.getResponseStatus();
        if (1 == result) {
            ToastUtils.toast(getApplicationContext(), "提现成功");
            finish();

        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
