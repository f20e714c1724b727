/*
 * Collects withdrawal account settings: a bank holder name, card number, card type, opening city
 * and an Alipay account, each entered on its own child screen and shown back in a TextView. On
 * submit the texts are read back and checked with isHasOneNoInput and isNoOnePerfectcarInfo.
 * getParams then builds a body for userinfo/accountinfo holding only Alipay, only the four card
 * fields, or both. Throughout, a field still showing text that starts with "输入" counts as not
 * entered. A status-1 reply opens MyXiuxianbaActivity and closes this screen, while the back
 * button logs out of the Tencent session and returns result 0.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.tencent.tauth.Tencent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Handles clicks on the five field rows and on the submit text.
 */
public class BindAccountActivity extends ECSuperActivity implements View.OnClickListener{
    private RelativeLayout rlUsername;//姓名
    private RelativeLayout rlCarnum;//卡号
    private RelativeLayout rlType;//银行卡类型
    private RelativeLayout rlCity;//开户城市
    private RelativeLayout rlZfb;//支付宝账号

    private TextView tvName;//银行姓名
    private TextView tvCarnum;//卡号
    private TextView tvType;//银行卡类型
    private TextView tvCity;//开户城市
    private TextView tvZfb;//支付宝

    private TextView tvSubmit;


    /**
     * Each holds the last value returned by its child screen; submit overwrites it with the
     * current TextView text, which may still be hint text.
     */
    private String name;
    private String carNum;
    private String cardType;
    private String city;
    private String zfb;
    /**
     * Tencent SDK instance, used only by the back button to log out.
     */
    private Tencent mTencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitle();
        initView();
    }

    private void initView() {
        // initTitle runs before this, but its back handler reads mTencent only when tapped, and by
        // then it has been assigned here.
        mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());

        tvZfb = (TextView) findViewById(R.id.tv_zhifubao);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCarnum = (TextView) findViewById(R.id.tv_carNum);
        tvType = (TextView) findViewById(R.id.tv_bank_type);


        rlUsername = (RelativeLayout) findViewById(R.id.rl_name);
        rlUsername.setOnClickListener(this);
        rlCarnum = (RelativeLayout) findViewById(R.id.rl_car_num);
        rlCarnum.setOnClickListener(this);
        rlType = (RelativeLayout) findViewById(R.id.rl_type);
        rlType.setOnClickListener(this);
        rlCity = (RelativeLayout) findViewById(R.id.rl_city);
        rlCity.setOnClickListener(this);
        rlZfb = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rlZfb.setOnClickListener(this);


        tvSubmit = (TextView) findViewById(R.id.tv_submit);
        tvSubmit.setOnClickListener(this);
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mTencent.isSessionValid()) {
                    mTencent.logout(getApplicationContext());
                }
                mTencent.logout(getApplicationContext());
                // Returns result code 0, which equals Activity.RESULT_CANCELED, with an empty
                // Intent.
                Intent intent = new Intent();
                setResult(0, intent);
                finish();
                hideSoftKeyboard();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "提现设置");
    }
    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_bind_card;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Each field screen has its own request code (1 name, 2 card number, 3 city, 4 Alipay,
            // 5 card type), matched in onActivityResult.
            case R.id.rl_name:
                Intent realNameIntent = new Intent(this, InputRealNamActivity.class);
                startActivityForResult(realNameIntent, 1);
                break;
            case R.id.rl_type:
                Intent typeIntent = new Intent(this, InputCardTypeActivity.class);
                startActivityForResult(typeIntent, 5);
                break;
            case R.id.rl_city:
                Intent cityIntent = new Intent(this, InputCardCityActivity.class);
                startActivityForResult(cityIntent, 3);
                break;
            case R.id.rl_car_num:
                Intent carnumIntent = new Intent(this, InputCarNumActivity.class);
                startActivityForResult(carnumIntent, 2);
                break;
            case R.id.rl_zhifubao:
                Intent zfbIntent = new Intent(this, InputZfbActivity.class);
                startActivityForResult(zfbIntent, 4);
                break;
            case R.id.tv_submit:
                // Values are read again from the TextViews, so a field that was never edited
                // yields its hint text and fails the "输入" test.
                name = tvName.getText().toString().trim();
                carNum =  tvCarnum.getText().toString().trim();
                city = tvCity.getText().toString().trim();
                zfb = tvZfb.getText().toString().trim();
                cardType = tvType.getText().toString().trim();
                // A field not yet filled in still shows hint text starting with "输入", and that
                // prefix is the "empty" test everywhere. Nothing entered at all is rejected. If any
                // card field is entered, all four card fields must be entered: for example, a name
                // entered and the card number blank gives "请完善银行卡信息", with Alipay set or not.
                if (zfb.startsWith("输入")&&isHasOneNoInput()){
                    ToastUtils.toast(getApplicationContext(),"至少要选填一项信息");
                }else if(!isHasOneNoInput()&&!isNoOnePerfectcarInfo()){
                    ToastUtils.toast(getApplicationContext(),"请完善银行卡信息");
                } else{
                    // The two checks above leave exactly three cases (Alipay only, cards only,
                    // both), and each one matches one branch of getParams.
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().bindCard(getParams(-1)), true, this, this);
                }
                break;
        }
    }

    /**
     * Returns true only when all four card fields still start with "输入", meaning no card field was
     * entered; it returns false at the first entered one. Example: a name entered and the rest
     * hint gives false.
     */
    private boolean isHasOneNoInput() {
        List<String> infos = new ArrayList<>();
        infos.add(name);
        infos.add(carNum);
        infos.add(city);
        infos.add(cardType);
        boolean flag = true;
        for (String s : infos) {
            if (!s.startsWith("输入")) {
                flag = false;
                break;
            }
        }
        return flag;
    }
    /**
     * Returns true only when all four card fields are entered, meaning none starts with "输入"; it
     * returns false at the first field still showing hint.
     */
    private boolean isNoOnePerfectcarInfo() {
        List<String> infos = new ArrayList<>();
        infos.add(name);
        infos.add(carNum);
        infos.add(city);
        infos.add(cardType);
        boolean flag = true;
        for (String s : infos) {
            if (s.startsWith("输入")) {
                flag = false;
                break;
            }
        }
        return flag;
    }

    @Override
        protected void onActivityResult(int requestCode, final int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK. Each screen uses its own extra key ("realName", "carnum",
        // "cardcity", "zfb", "cartype"), and both the field and its TextView are updated.
        if (-1 == resultCode){
            switch (requestCode){
                case 1:
                    name = intent.getStringExtra("realName");
                    tvName.setText(name);
                    break;
                case 2:
                    carNum = intent.getStringExtra("carnum");
                    tvCarnum.setText(carNum);
                    break;
                case 3:
                    city = intent.getStringExtra("cardcity");
                    tvCity.setText(city);
                    break;
                case 4:
                    zfb = intent.getStringExtra("zfb");
                    tvZfb.setText(zfb);
                    break;
                case 5:
                    cardType = intent.getStringExtra("cartype");
                    tvType.setText(cardType);
                    break;
            }
        }
    }





    /**
     *  * 传递json参数的时候调用
     *
     * @param type
     * @return
     */
    public RequestObject getParams(int type) {
        /** 将数据保存到服务器 */
        JSONObject jsobject = new JSONObject();
        // Stays null when no branch below matches; onClick calls this only after its checks, which
        // leave exactly one matching branch. The type argument is not read.
        RequestObject object = null;
        // Alipay entered and no card field entered: the body carries only zhifubaoNum.
        if (!zfb.startsWith("输入")&&isHasOneNoInput()){
            jsobject.put("zhifubaoNum",zfb);
            object = new RequestObject(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(jsobject));
        }else  if (!zfb.startsWith("输入")&&isNoOnePerfectcarInfo()) {
            jsobject.put("account", name);
            jsobject.put("bank", cardType);
            jsobject.put("cnumber", carNum);
            jsobject.put("city", city);
            jsobject.put("zhifubaoNum",zfb);
            object = new RequestObject(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(jsobject));
        }else if (zfb.startsWith("输入")&&isNoOnePerfectcarInfo()) {
            jsobject.put("account", name);
            jsobject.put("bank", cardType);
            jsobject.put("cnumber", carNum);
            jsobject.put("city", city);
            object = new RequestObject(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(jsobject));
        }
        return object;
    }

    /**
     *  * 获取请求的url
     *
     * @return
     */
    public String getRequestURL() {
        // The same endpoint is used whichever combination of fields is sent.
        String purseUrl = CommonConstants.SERVER_HOST_URL + "userinfo/accountinfo";

        return purseUrl;
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject rObject = response.body();
        // A reply without a body is dropped with no message.
        if (rObject == null) {
            return;
        }
        int result = rObject.getResponseStatus();
        // Only status 1 leads anywhere: it opens MyXiuxianbaActivity and finishes this screen; any
        // other status leaves the form as it is, with no feedback.
        if ( 1== result) {
            startActivity(new Intent(this, MyXiuxianbaActivity.class));
            finish();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
    }
}
