/*
 * Shows the promotion-account balance and sends both the withdraw and recharge buttons through a
 * real-name check. onResume sets reType to 0 and requests wallet info; a button tap sets reType to
 * 1 and requests the confirmation status; getRequestURL returns the URL that matches reType. Both
 * replies arrive in onResponse, which tells them apart by whether the call's URL contains
 * "checkUserConfirm". The balance reply stores the bound bank and Alipay numbers and the balance
 * in cents. The confirmation branch reads these fields to choose between binding an account and
 * opening the withdraw picker, so it sees them only after a balance reply has arrived.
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
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.DialogPurseVo;
import com.garnorio.xiuxianba.vo.MyPurseVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
* @ClassName: TuiguangAccountActivity.java
* @Description: 修仙咖的推广账户界面
*/
public class TuiguangAccountActivity extends ECSuperActivity implements View.OnClickListener{
    private TextView tvYu, tvTixian;
    /**
     * Filled by each successful wallet reply; null means that kind of account is not bound, and
     * the confirmation branch treats both numbers null as no account at all.
     */
    private String zhifubaoNumber, bankNumber, bankname;
    /**
     * Promotion balance in cents as sent by the server; it is shown divided by 100 and passed on
     * to the withdraw screen unchanged.
     */
    private int allCount;
    private int reType; //判断请求，0代表查余额，1代表检查用户是否实名认证
    /**
     * Status of the last confirmation reply: -1, 1 and 2 each open a different screen, and any
     * other value opens nothing.
     */
    private int resultCode;
  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initTitle();
        
        initView();
    }
    
    // 初始化控件
    private void initView(){
    	tvYu= (TextView) findViewById(R.id.tv_yu);
    	tvTixian = (TextView) findViewById(R.id.tixian);
    	tvTixian.setOnClickListener(this);
    	// The button stays disabled with the schedule text until a wallet reply says withdrawing
    	// is allowed now and the balance is high enough.
    	tvTixian.setEnabled(false);
    	tvTixian.setText("每周三，周日可提现");
    	tvYu.setText("额度计算中...");
    }
    
    //初始化titlebar
    private void initTitle() {
        // The back arrow closes the screen; the gear icon on the right opens AccountSettings.
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0f, "推广账户");
        TitleBarWrap.enableRightImageView1(this, R.drawable.ali_settings, new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                startActivity(new Intent(TuiguangAccountActivity.this, AccountSettings.class));
            }
        });
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.alligator_tuiguang;
    }
    
    @Override
    public int getTitleLayout() {
        return -1;
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.tixian:
        // Both buttons start with the real-name check; its reply is recognised by its URL in
        // onResponse.
        case R.id.chongzhi:
            // Set before enqueueing so that getRequestURL reports the confirmation URL for this
            // request.
            reType = 1;
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
                    .checkUserConfirm(userId), false, this, this);
            break;
       
        default:
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // reType tells getRequestURL which request was sent last; replies are told apart by URL.
        reType = 0;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getMyWalletInfo(userId), false, this, this);
    }
    
    public String getRequestURL() {
        String url = CommonConstants.SERVER_HOST_URL + "userinfo/getMyWalletInfo/" + userId;
        String typeUrl = CommonConstants.SERVER_HOST_URL + "userinfo/checkUserConfirm/" + userId; 
        // For example, reType 0 gives SERVER_HOST_URL + "userinfo/getMyWalletInfo/" + userId; any
        // other value gives the checkUserConfirm URL for the same user.
        url = reType == 0 ? url : typeUrl;
        return url;
    }

    @Override
    public void onResponse(Call<ResponseObject> call,
            Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject rObject = response.body();
        if (rObject == null) {
            return;
        }
        // Routing by the call's URL rather than by reType means a balance reply that arrives after
        // a tap has changed reType is still read as a balance.
        if(!call.request().url().toString().contains("checkUserConfirm")){//代表查询余额
            int result = rObject.getResponseStatus();
            if(1 == result) {
                double all;
                String json = rObject.getBusinessParam();
                MyPurseVo purse = JSONUtil.fromJson(json, MyPurseVo.class);
                allCount = purse.getTgCount();
                // tgCount 12345 is shown as "123.45"; 10000 is shown as "100.0".
                all = allCount / 100.0;
                if(purse.isWhetherCanTx()){//如果时间符合提现日期
                    tvTixian.setEnabled(true);
                    tvTixian.setText("提现");
                    // 10000 cents is 100 yuan; below that the button goes back to disabled with
                    // the schedule text, even when the server allows withdrawing now.
                    if(allCount < 10000){//余额不足100元时不可提现
                        tvTixian.setEnabled(false);
                        tvTixian.setText("每周三，周日可提现");
                    }
                }
                bankNumber = purse.getBankNumber();
                zhifubaoNumber = purse.getZhifubaoNumber();
                bankname = purse.getBank();
                tvYu.setText(String.valueOf(all));
            }
        }else{//代表查询实名认证
            resultCode = rObject.getResponseStatus();
            if (resultCode == -1) {//跳转实名认证
                startActivity(new Intent(TuiguangAccountActivity.this, AuthActivity.class));
            }else if(resultCode == 1){//跳转至提现
                if(bankNumber == null && zhifubaoNumber == null){//没有绑定账户跳转至绑定
                    startActivity(new Intent(TuiguangAccountActivity.this, BindAccountActivity.class));
                }else{//已经绑定账户，跳转至选择对话框
                    // The picker dialog is built anew on every successful check, listing the bank
                    // card first when it is bound, then Alipay.
                    final Dialog dialog = new Dialog(TuiguangAccountActivity.this, R.style.coustomdialog);
                    View view = LayoutInflater.from(TuiguangAccountActivity.this).inflate(R.layout.alligator_tixian_select, null);
                    dialog.setContentView(view);
                    ListView lv = (ListView) view.findViewById(R.id.lv_tixian);
                    List<DialogPurseVo> banks = new ArrayList<DialogPurseVo>();
                    if(bankNumber != null){
                        // Only the last four digits of the card go into the list entry; the full
                        // number is kept for the extras.
                        String num = bankNumber.substring(bankNumber.length()-4);
                        banks.add(new DialogPurseVo(bankname, num));
                    }
                    if(zhifubaoNumber != null){
                        banks.add(new DialogPurseVo("支付宝", zhifubaoNumber));
                    }
                    DialogPurseAdapter adapter = new DialogPurseAdapter(banks, TuiguangAccountActivity.this);
                    lv.setAdapter(adapter);
                    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                        @Override
                        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int position, long arg3) {
                            Intent intent = new Intent(TuiguangAccountActivity.this, TixianActivity.class);
                            intent.putExtra("bankname", banks.get(position).getBankname());
                            intent.putExtra("banknum", banks.get(position).getBanknum());
                            // 银行卡只在已绑定时占第一项
                            if(bankNumber != null && position == 0){
                                // A bank entry sends the full card number as "bid" with cardType
                                // "bank"; the Alipay entry sends the Alipay number and no
                                // cardType.
                                intent.putExtra("bid", bankNumber);
                                intent.putExtra("cardType", "bank");
                            }else{
                                intent.putExtra("bid", zhifubaoNumber);
                            }
                            intent.putExtra("from", "tgAccountActivity");
                            // The balance reaches TixianActivity in cents, together with a "from"
                            // extra naming this screen.
                            intent.putExtra("account", allCount);
                            startActivity(intent);
                            // Dismissed after launching, so the dialog is gone when the user comes
                            // back.
                            dialog.dismiss();
                        }
                        
                    });
                    dialog.show();
                }
            }else if(resultCode == 2){//实名认证审核中
                startActivity(new Intent(TuiguangAccountActivity.this, AuthingActivity.class));
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // A failure of either request shows the same network toast; nothing is retried here, and
        // the next onResume asks for the balance again.
        ToastUtils.toast(getApplicationContext(), "请检查网络");
    }

}
