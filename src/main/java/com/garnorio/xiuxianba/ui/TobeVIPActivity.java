/*
 * Shows the user's membership state and lets them pick a membership type, then pay for it from the
 * wallet or hand off to PreOrderActivity. Each onResume resets sendType to 0 and requests the
 * membership data. When it arrives, onResponse builds the TobeVipAdapter list, stores the wallet
 * balance and expiry, and reveals the three payment rows. The adapter reports the chosen price and
 * type id through checked(), and the row handlers read them from those shared fields. A confirmed
 * wallet payment sets sendType to 1, so the same onResponse then treats success as a finished
 * upgrade and closes the screen.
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
import com.garnorio.xiuxianba.adapter.TobeVipAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.vo.OrderType;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.MembersType;
import com.garnorio.xiuxianba.vo.VipVo;
import com.garnorio.xiuxianba.widget.NoScrollListView;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 升级为会员
 */

public class TobeVIPActivity extends ECSuperActivity implements TobeVipAdapter.IRbcheckedListener,View.OnClickListener{

    private RoundCornerImageView viphead;
    private TextView vipname, vipendtime;
    private String head;
    private String nickname;
    private int isHy;//1 是会员
    private NoScrollListView lvVip;
    private  TobeVipAdapter adapter;
    /**
     * Price of the selected type in hundredths of a yuan (shown as money / 100.0 元). It stays 0
     * until checked() runs.
     */
    private int money;
    private int vipId;
    private List<MembersType>types;
    private VipVo listVipItem;
    private int selectType;
    private RelativeLayout rlPurse;
    private RelativeLayout rlWx;
    private RelativeLayout rlZfb;
    /**
     * Selects which request is in flight: 0 for loading membership data, 1 for a wallet upgrade.
     * getParams, getRequestURL and onResponse all branch on it, so it must be set before a request
     * is enqueued.
     */
    private int sendType;
    /**
     * Wallet balance from the last membership response, compared directly with money before a
     * wallet payment.
     */
    private int xxbwalletCount;
    private RelativeLayout hyMark;

    private int touserId;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
        // Read after the views are set up. The stored value is cast to int, so the preference
        // under the key "comtumeerId" must hold an Integer.
        touserId = (int) FreebarSharedPreferences.getData(getApplicationContext(),"comtumeerId",0);
    }

    private void initView() {
        hyMark = (RelativeLayout) findViewById(R.id.isHy);
        nickname = (String) FreebarSharedPreferences.getData(getApplicationContext(), "nickname", "");
        head = (String) FreebarSharedPreferences.getData(getApplicationContext(), "headerImages", "");
        viphead = (RoundCornerImageView) findViewById(R.id.vip_head);
        vipname = (TextView) findViewById(R.id.vip_name);
        vipendtime = (TextView) findViewById(R.id.vip_endtime);
        rlPurse = (RelativeLayout) findViewById(R.id.rl_purse);
        rlWx = (RelativeLayout) findViewById(R.id.rl_wx);
        rlZfb = (RelativeLayout) findViewById(R.id.rl_zfb);
        rlPurse.setOnClickListener(this);
        rlWx.setOnClickListener(this);
        rlZfb.setOnClickListener(this);
        lvVip = (NoScrollListView) findViewById(R.id.lv_vip);
        vipname.setText(nickname);
        // An empty stored header image skips loading and shows the failure drawable directly.
        // Otherwise the image loads with a placeholder, and the same failure drawable is used on
        // error.
        if (!head.equals("")) {
            Phenix.instance().with(getApplicationContext()).load(head).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(viphead);
        } else {
            viphead.setImageResource(R.drawable.default_load_fail);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the mark follows the stored flag each time the
        // screen comes back to the front. A value of 1 shows the mark; anything else hides it.
        isHy = (int) FreebarSharedPreferences.getData(getApplicationContext(),"is_hy",0);

        if(isHy == 1){
            hyMark.setVisibility(View.VISIBLE);
        }else{
            hyMark.setVisibility(View.GONE);
        }
        // Reset before the fetch so its response is handled as membership data, even after a
        // wallet attempt left sendType at 1.
        sendType = 0;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtain_hy(userId), false, this, this);
        // Page timing starts here and ends in onPause, so each visible period is counted as one
        // page view.
        MobclickAgent.onPageStart(TobeVIPActivity.class.getSimpleName());
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TobeVIPActivity.class.getSimpleName());
    }
    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "升级为会员");
        TitleBarWrap.enableRightButton(this, R.string.hy_inteduce, "#FFFFFF",16, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(TobeVIPActivity.this,HYProduction.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected int getLayoutId() {
        return R.layout.alligator_to_be_vip;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void checked(int money, int vipId) {
        this.money = money;
        this.vipId = vipId;
    }
    /**
     * Builds a body only for the wallet upgrade: totalFee is money, memberTypeId is vipId,
     * touserId comes from preferences, and ordertype is the HUIYUAN value as text. For any other
     * sendType it returns null.
     */
    public RequestObject getParams(int type){
        RequestObject object = null;
        if(sendType == 1){//钱包升级
            JSONObject job = new JSONObject();
            job.put("totalFee", money);
            job.put("memberTypeId", vipId);
            job.put("touserId", touserId);
            job.put("ordertype", "" + OrderType.HUIYUAN);
            object = new RequestObject(getRequestURL());
            String buyString = JSONUtil.toJson(job);
            object.setBusinessParam(buyString);
            LogUtil.e("TobeHy",buyString);
        }
        return object;
    }
    /**
     * Returns the obtain_hy path with userId appended for sendType 0, the becomeHyByWallet path
     * for 1, and null otherwise.
     */
    public String getRequestURL() {
        String string = null;
        if(sendType == 0){

            string = CommonConstants.SERVER_HOST_URL + "ordermanager/obtain_hy/"+userId;
        }else if(sendType ==1){
            string = CommonConstants.SERVER_HOST_URL + "ordermanager/becomeHyByWallet";
        }

        return string;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rl_purse://钱包
                // adapter is only created by a successful membership response, so until then every
                // payment row just asks the user to choose a type.
                if(adapter != null && adapter.isCheckedOne()){
                    // Example: a wallet balance of 5000 and a price of 9900 opens the
                    // insufficient-balance dialog and sends nothing. With a balance of 10000, the
                    // confirmation dialog shows 99.0元 instead.
                    if(xxbwalletCount < money){
                        final Dialog dialog = new Dialog(TobeVIPActivity.this,R.style.coustomdialog);
                        final View layout = LayoutInflater.from(TobeVIPActivity.this).inflate(R.layout.dialog_tobe_hy,null);
                        TextView tvContext = (TextView)layout.findViewById(R.id.dialog_context);
                        tvContext.setText("当前账号余额不足,请选择其他方式支付");
                        Button dialogButton = (Button) layout.findViewById(R.id.dialog_ok);
                        dialog.setContentView(layout);
                        dialogButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                                return;
                            }
                        });
                        dialog.show();
                    }
                else{
                    final Dialog dialog = new Dialog(TobeVIPActivity.this,R.style.coustomdialog);
                    View layout = LayoutInflater.from(TobeVIPActivity.this).inflate(R.layout.alligator_dialog_no_money,null);
                    dialog.setContentView(layout);
                    TextView tvTip = (TextView)layout.findViewById(R.id.tv_tip);
                    TextView tvOk = (TextView)layout.findViewById(R.id.tv_ok);
                    TextView tvCancel = (TextView)layout.findViewById(R.id.tv_cancel);
                    String cost = String.valueOf(money / 100.0) + "元";
                    tvTip.setText("您确定支付" + cost + "升级为会员吗？");
                    tvOk.setText("确定");
                    tvOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // sendType must be 1 before enqueueing, since getParams builds the
                            // body from it and onResponse uses it to treat success as a finished
                            // upgrade.
                            sendType = 1;
                            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().becomeHyByWallet(getParams(-1)), false, TobeVIPActivity.this, TobeVIPActivity.this);
                            dialog.dismiss();

                        }
                    });
                    tvCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();
                }
                }
                else{
                    ToastUtils.toast(getApplicationContext(),"请选择会员类型");
                }
                break;
            case R.id.rl_wx:
                if(adapter != null && adapter.isCheckedOne()){
                    // Both outside payment rows pass the same extras to PreOrderActivity and
                    // differ only in selectType: 1 here and 2 for rl_zfb. touserId here is
                    // customerId, not the preference value used in the wallet request.
                    selectType = 1;
                    Intent intentWx = new Intent(getApplicationContext(), PreOrderActivity.class);
                    intentWx.putExtra("selectType",selectType);
                    intentWx.putExtra("allcost",money);
                    intentWx.putExtra("vipId",vipId);
                    intentWx.putExtra("ordertype",OrderType.HUIYUAN.toString());
                    intentWx.putExtra("touserId",customerId);

                    startActivity(intentWx);
                }else{
                    ToastUtils.toast(getApplicationContext(),"请选择会员类型");
                }

                break;
            case R.id.rl_zfb:
                if(adapter != null && adapter.isCheckedOne()){
                    selectType = 2;
                    Intent intentZfb = new Intent(getApplicationContext(), PreOrderActivity.class);
                    intentZfb.putExtra("selectType",selectType);
                    intentZfb.putExtra("allcost",money);
                    intentZfb.putExtra("vipId",vipId);
                    intentZfb.putExtra("ordertype",OrderType.HUIYUAN.toString());
                    intentZfb.putExtra("touserId",customerId);

                    startActivity(intentZfb);
                }else {
                    ToastUtils.toast(getApplicationContext(),"请选择会员类型");
                }
                break;
        }
    }
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject object = response.body();
        if (object == null) {
            return;
        }
        int resultCode = object.getResponseStatus();
        if(1 == resultCode) {
            String jsondata = object.getBusinessParam();
            // The branch follows the current sendType rather than which call answered, so the
            // value set before enqueueing decides how the response is handled.
            if(sendType == 0){
                listVipItem = JSONUtil.fromJson(jsondata, VipVo.class);
                if(listVipItem != null){
                    types = listVipItem.getMembersTypes();
                    if(types != null){
                        adapter = new TobeVipAdapter(this,types);
                        lvVip.setAdapter(adapter);
                        adapter.setListener(this);
                    }
                    // Balance and expiry update whenever listVipItem parses, even if its type list
                    // is null.
                    xxbwalletCount = listVipItem.getXxbwalletCount();
                    String endtime = listVipItem.getEndtime();
                    vipendtime.setText("会员到期时间  "+endtime);
                }
                // The rows are revealed on any status-1 membership response, including one whose
                // data did not parse.
                rlPurse.setVisibility(View.VISIBLE);
                rlWx.setVisibility(View.VISIBLE);
                rlZfb.setVisibility(View.VISIBLE);
            }else if(sendType == 1){
                // A successful wallet upgrade closes the page. The membership flag is not set
                // here; it is re-read from preferences on the next resume.
                ToastUtils.toast(getApplicationContext(),"充值成功");
                finish();
            }


        }else{
            // Any status other than 1 from either request shows the server's message as a toast.
            ToastUtils.toast(getApplicationContext(),object.getResponseMsg());

        }
    }
    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
