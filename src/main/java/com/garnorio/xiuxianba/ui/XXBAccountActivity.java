/*
 * Recharge screen: the user picks a preset amount from a grid or types one, picks WeChat or
 * Alipay, and taps the pay button to open PreOrderActivity. The pay button's own text is the only
 * record of the chosen amount. The grid click, the amount field's focus listener and its text
 * watcher all rewrite that text, and onClick parses the amount back out of it. Focusing the field
 * clears the grid selection, and tapping the grid clears focus, which empties the field, so only
 * one source is active at a time. onResume also loads the wallet and shows the combined balance.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.PayAdapter;
import com.garnorio.xiuxianba.adapter.SelectMoneyAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.vo.OrderType;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.Util;
import com.garnorio.xiuxianba.vo.MyPurseVo;
import com.garnorio.xiuxianba.vo.PayVo;
import com.garnorio.xiuxianba.widget.NoScrollGridView;
import com.garnorio.xiuxianba.widget.NoScrollListView;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * @ClassName: XXBAccountActivity.java
 * @Description: 咻币选择页面
 */
public class XXBAccountActivity extends ECSuperActivity implements
        View.OnClickListener {
    private NoScrollGridView gvMoney;
    private SelectMoneyAdapter mAdapter;
    private EditText etMoney;
    private TextView tvPay, tvShow, tvYuan;
    /**
     * Set just before PreOrderActivity is launched, from the chosen pay row: index 0 gives 1 and
     * index 1 gives 2.
     */
    private int selectType = 0;// 支付方式：1微信，2支付宝
    private NoScrollListView lvPay;
    private PayAdapter pAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 弹出软件键盘后不挤压布局
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        tvYuan = (TextView) findViewById(R.id.yuan);
        // The yuan label is shown only while the amount field has focus.
        tvYuan.setVisibility(View.GONE);

        gvMoney = (NoScrollGridView) findViewById(R.id.gv_money);
        lvPay = (NoScrollListView) findViewById(R.id.lv_pay);
        etMoney = (EditText) findViewById(R.id.et_money);
        tvShow = (TextView) findViewById(R.id.tv_money);
        tvPay = (TextView) findViewById(R.id.tbtn_pay);
        tvPay.setOnClickListener(this);

        // 支付方式
        pAdapter = new PayAdapter(getCardData(), this);
        lvPay.setAdapter(pAdapter);

        // 默认充值金额
        mAdapter = new SelectMoneyAdapter(getData(), this);
        gvMoney.setAdapter(mAdapter);
        gvMoney.setSelector(new ColorDrawable(0));// 去掉点击的阴影
        gvMoney.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // Clearing focus fires the focus listener, which empties the typed amount, so a
                // preset tap always replaces manual input; tapping the cell that is already
                // selected only re-displays its amount.
                if (mAdapter.isSelected(position)) {
                    etMoney.clearFocus();
                    tvPay.setText(mAdapter.getMoney());
                } else {
                    etMoney.clearFocus();
                    mAdapter.changMoney(position, true);
                    tvPay.setText(mAdapter.getMoney());
                }
            }

        });
        // Shows the adapter's initial amount before the user has touched anything.
        tvPay.setText(mAdapter.getMoney());
        etMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Gaining focus drops the preset selection and resets the button to zero, so a
                    // preset amount is never paid while the user is typing.
                    mAdapter.clearState();
                    tvPay.setText("支付0.00元");
                    tvYuan.setVisibility(View.VISIBLE);
                } else {
                    tvYuan.setVisibility(View.GONE);
                    // Losing focus discards the typed text; the empty text then makes
                    // afterTextChanged reset the button to 0.00.
                    etMoney.setText("");
                    etMoney.setHint("手动输入充值金额");
                }
            }

        });
        etMoney.addTextChangedListener(new TextWatcher() {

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
                if (TextUtils.isEmpty(s.toString().trim())) {
                    tvPay.setText("支付0.00元");
                } else {
                    // Util.formartMoney decides the whole-yuan amount shown, and an empty result
                    // counts as no input; if it returns "88", the button reads 支付88.00元.
                    String payMoney = Util.formartMoney(s.toString());
                    if (payMoney.equals("")) {
                        tvPay.setText("支付0.00元");
                    } else {
                        tvPay.setText("支付" + payMoney + ".00元");
                    }
                }
            }
        });
    }

    private List<String> getData() {
        // Preset amounts in whole yuan, offered in this order by the grid adapter.
        List<String> listMoney = new ArrayList<String>();
        listMoney.add("30");
        listMoney.add("50");
        listMoney.add("100");
        listMoney.add("200");
        listMoney.add("500");
        listMoney.add("1000");
        return listMoney;
    }

    // 支付方式
    private List<PayVo> getCardData() {
        List<PayVo> list = new ArrayList<PayVo>();
        PayVo weixin = new PayVo();
        weixin.setBankIcon(R.drawable.wechat_2);
        weixin.setBankname("微信支付");
        PayVo zhifu = new PayVo();
        zhifu.setBankIcon(R.drawable.alipay);
        zhifu.setBankname("支付宝支付");
        // The order matters: onClick maps pay style 0 to WeChat and 1 to Alipay, matching the
        // positions added here.
        list.add(weixin);
        list.add(zhifu);
        return list;
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0f, "充值");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xiuxianba_account;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View arg0) {
        // Drops the two-character 支付 prefix and then the trailing 元: "支付200.00元" gives money
        // "200.00元" and cash "200.00".
        String money = tvPay.getText().toString().trim().substring(2);
        String cash = money.substring(0, money.length() - 1);
        String czMongy = Util.formartMoney(cash);
        // The checks run in order: an amount that formartMoney reduces to "." is rejected as zero,
        // the exact text 0.00 means no amount was chosen, and then a pay method must be selected.
        if (money.length() != 0 && czMongy.equals(".")) {
            ToastUtils.toast(getApplicationContext(), "充值金额不能为0元");
        } else if (cash.equals("0.00")) {
            ToastUtils.toast(getApplicationContext(), "请选择充值金额");
        } else if (!pAdapter.getState()) {
            ToastUtils.toast(getApplicationContext(), "请选择支付方式");
        } else {
            switch (pAdapter.getPayStyle()) {
                case 0:// 微信
                    selectType = 1;
                    Intent intentWx = new Intent(getApplicationContext(),
                            PreOrderActivity.class);
                    intentWx.putExtra("selectType", selectType);
                    double mons = Double.valueOf(cash);
                    // Converts yuan to cents for "allcost", so cash "200.00" becomes 20000; the
                    // WeChat and Alipay branches differ only in selectType.
                    int mon = (int) (mons * 100);
                    intentWx.putExtra("allcost", mon);
                    intentWx.putExtra("ordertype", OrderType.CHONGZHI.toString());
                    intentWx.putExtra("touserId", customerId);
                    startActivity(intentWx);
                    break;
                case 1:// 支付宝
                    selectType = 2;
                    Intent intentZfb = new Intent(getApplicationContext(),
                            PreOrderActivity.class);
                    intentZfb.putExtra("selectType", selectType);
                    double dzfb = Double.valueOf(cash);
                    int zfb = (int) (dzfb * 100);
                    intentZfb.putExtra("allcost", zfb);
                    intentZfb.putExtra("ordertype", OrderType.CHONGZHI.toString());
                    intentZfb.putExtra("touserId", customerId);
                    startActivity(intentZfb);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager
                        .getXiuxianKaService().getMyWalletInfo(userId), false, this,
                this);
        // Reset while the request is pending; onResponse replaces it only on a status-1 reply.
        tvShow.setText("额度计算中...");
        // Paired with onPageEnd in onPause under the same simple class name, so the analytics page
        // visit is opened and closed.
        MobclickAgent.onPageStart(XXBAccountActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(XXBAccountActivity.class.getSimpleName());
    }

    public String getRequestURL() {
        // Reads the user id from shared preferences with 0 as the default, instead of the userId
        // field that onResume sends.
        int usd = (Integer) FreebarSharedPreferences.getData(
                getApplicationContext(), "userId", 0);
        String url = CommonConstants.SERVER_HOST_URL
                + "userinfo/getMyWalletInfo/" + usd;
        return url;
    }

    @Override
    public void onResponse(Call<ResponseObject> call,
                           Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject object = response.body();
        if (object == null) {
            return;
        }
        int result = object.getResponseStatus();
        if (1 == result) {
            String json = object.getBusinessParam();
            MyPurseVo purse = JSONUtil.fromJson(json, MyPurseVo.class);
            // The total shown is the ordinary plus the promotion balance in cents, so 5000 + 1250
            // gives 6250, shown as "62.5元".
            int allCount = purse.getAllCount() + purse.getTgCount();
            tvShow.setText(String.valueOf(allCount / 100.0) + "元");
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        // No toast is shown here on failure, so the balance text keeps the calculating message.
        super.onFailure(call, t);
    }
}
