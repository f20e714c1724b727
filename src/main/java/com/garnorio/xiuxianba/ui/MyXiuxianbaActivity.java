/*
 * Shows the user's account balance, controls when the withdraw button is enabled, and sends a
 * withdraw tap to verification, account binding or a dialog for choosing the payout account. Each
 * onResume requests wallet info with reType 0, and tapping withdraw sets reType 1 and requests the
 * user's confirm status. Both replies arrive in the one onResponse, which reads reType to decide
 * how to handle the body, so reType must be set before each enqueue. The wallet reply stores the
 * total and the bank and 支付宝 numbers, which the withdraw path later passes to TixianActivity.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DialogPurseAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.DialogPurseVo;
import com.garnorio.xiuxianba.vo.MyPurseVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 我的收益的页面
 * 
 */

public class MyXiuxianbaActivity extends ECSuperActivity implements View.OnClickListener {
    /**
     * tvYu shows the balance, tvTixian is the withdraw button and tvChongzhi is the top-up button.
     */
    private TextView tvYu, tvTixian, tvChongzhi;
    /**
     * Set to 0 for the wallet-info request and to 1 for the confirm-status request; onResponse and
     * getRequestURL both branch on it.
     */
    private int reType;
    /**
     * Status from the confirm-status reply: -1 opens AuthActivity, 1 continues to payout and 2
     * opens AuthingActivity.
     */
    private int resultCode;
    /**
     * Sum of allCount and tgCount from the wallet reply, in hundredths: it is divided by 100.0 for
     * display and passed raw as the "account" extra.
     */
    private int allCount;
    /**
     * Both stay null until a wallet reply fills them; a null bankNumber means no bank entry is
     * offered in the payout dialog.
     */
    private String bankNumber,bankname;
    private String zhifubaoNumber;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        tvYu = (TextView) findViewById(R.id.tv_yu);
        tvTixian = (TextView) findViewById(R.id.tixian);
        tvChongzhi = (TextView) findViewById(R.id.chongzhi);
        tvTixian.setOnClickListener(this);
        tvChongzhi.setOnClickListener(this);
        // Withdraw starts disabled until a wallet reply allows it.
        tvTixian.setEnabled(false);
        tvTixian.setText("每周三，周日可提现");
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 20.0F, "休闲咖账户");
        TitleBarWrap.enableRightImageView1(this, R.drawable.ali_settings, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyXiuxianbaActivity.this, AccountSettings.class));
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_my_cash;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.chongzhi:
            // 充值
            startActivity(new Intent(MyXiuxianbaActivity.this, XXBAccountActivity.class));
            break;
        case R.id.tixian:
            // 提现
            reType = 1;
            // The reply is handled in the else branch of onResponse because reType is now 1.
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                    .checkUserConfirm(userId), false, this, this);
            break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Disabled again on every resume so the button cannot be used while the balance is
        // reloading.
        tvTixian.setEnabled(false);
        reType = 0;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getMyWalletInfo(userId), false,
                this, this);
        tvYu.setText("额度正在计算中...");
    };

    public String getRequestURL() {
        String purseUrl = CommonConstants.SERVER_HOST_URL + "userinfo/getMyWalletInfo/" + userId;
        String confirmUrl = CommonConstants.SERVER_HOST_URL + "userinfo/checkUserConfirm/" + userId;
        // Picks the endpoint that matches the request the current reType describes.
        return reType == 0 ? purseUrl : confirmUrl;
    };

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject rObject = response.body();
        // An empty body changes nothing, so the balance label keeps its loading text.
        if (rObject == null) {
            return;
        }
        if (reType == 0) {
            int result = rObject.getResponseStatus();
            if (1 == result) {
                String json = rObject.getBusinessParam();
                MyPurseVo purse = JSONUtil.fromJson(json, MyPurseVo.class);
                allCount = purse.getAllCount() + purse.getTgCount();
                // Example: allCount 12000 and tgCount 500 give 12500, which is shown as 125.0.
                double all = allCount / 100.0;
                if (purse.isWhetherCanTx()) {
                    tvTixian.setEnabled(true);
                    tvTixian.setText("提现");
                    // Withdraw stays enabled only when the server allows it and the total is at
                    // least 10000 (100.0 shown). For example, 9999 switches it back off.
                    if (allCount < 10000) {
                        tvTixian.setEnabled(false);
                        tvTixian.setText("每周三，周日可提现");
                    }
                } else {
                    tvTixian.setEnabled(false);
                    tvTixian.setText("每周三，周日可提现");
                }
                bankNumber = purse.getBankNumber();
                zhifubaoNumber = purse.getZhifubaoNumber();
                bankname = purse.getBank();
                tvYu.setText(String.valueOf(all));
            }
        } else {
            resultCode = rObject.getResponseStatus();
            // The values -1, 1 and 2 each open a different screen; any other status does nothing.
            if (resultCode == -1) {
                startActivity(new Intent(this, AuthActivity.class));
            } else if (resultCode == 1) {
                // With neither a bank card nor a 支付宝 account on file, the user is sent to bind one
                // first.
                if (null == bankNumber && null == zhifubaoNumber) {
                    startActivity(new Intent(this, BindAccountActivity.class));
                } else {
                    final Dialog dialog = new Dialog(this, R.style.coustomdialog);
                    View view = LayoutInflater.from(this).inflate(R.layout.alligator_tixian_select, null);
                    dialog.setContentView(view);

                    ListView lv = (ListView) view.findViewById(R.id.lv_tixian);
                    final List<DialogPurseVo> banks = new ArrayList<DialogPurseVo>();
                    if (null != bankNumber) {
                        // Only the last four digits are shown in the dialog; the full number is
                        // sent later as "bid". For example, "6222001234567890" is listed as
                        // "7890".
                        String num = bankNumber.substring(bankNumber.length() - 4);
                        banks.add(new DialogPurseVo(bankname, num));
                    }
                    if (null != zhifubaoNumber) {
                        banks.add(new DialogPurseVo("支付宝", zhifubaoNumber));
                    }
                    DialogPurseAdapter adapter = new DialogPurseAdapter(banks, this);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            Intent intent = new Intent(MyXiuxianbaActivity.this, TixianActivity.class);
                            intent.putExtra("bankname", banks.get(position).getBankname());
                            intent.putExtra("banknum", banks.get(position).getBanknum());
                            // 银行卡在列表中时总是第一项
                            boolean isBank = position == 0 && bankNumber != null;
                            if (isBank) {    
                                intent.putExtra("bid", bankNumber);
                                intent.putExtra("cardType", "bank");
                            }
                            if (!isBank) {
                                intent.putExtra("bid", zhifubaoNumber);
                            }
                            // Passes the raw total in hundredths, not the divided display value.
                            intent.putExtra("account", allCount);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            } else if (resultCode == 2) {
                startActivity(new Intent(this, AuthingActivity.class));
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
