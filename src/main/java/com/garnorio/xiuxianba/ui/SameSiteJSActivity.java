/*
 * Shows skill partners at the same store. The store name and coordinates arrive as intent extras,
 * and onCreate sends the search at once. onResponse fills the ListView with a SearchJSAdapter.
 * When the result is empty or missing, or the call fails, a no-data or network-error view is
 * inflated into the list's RelativeLayout parent and set as the list's empty view. onResume and
 * onPause show a banner ad and report page start and end to MobclickAgent.
 */
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.SearchJSAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SameSiteJSActivity extends ECSuperActivity {

    private String storeName;
    private double lat;
    private double lon;
    private ListView lv;
    private SearchJSAdapter adapter;
    private List<JSDisplayVo> datas;
    private ViewGroup bannerContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);



        storeName=getIntent().getStringExtra("storeName");
        // Missing coordinates default to 0, so the request then sends "0.0" for that value.
        lat=getIntent().getDoubleExtra("lat",0d);
        lon=getIntent().getDoubleExtra("lon",0d);

        initTitle();
        initView();

        //加载数据
        Call<ResponseObject> call= xiuxiankaServiceManager.getXiuxianKaService().searchJSWithStore(storeName, lat + "",lon+"", userId);
        // The coordinates were turned into strings by concatenation (31.2 becomes "31.2"), and
        // this activity is passed as the callback for the queued call.
        xiuxiankaServiceManager.enqueue(call, false, this, this);
    }

    private void initView() {

        lv=(ListView)findViewById(R.id.lv);
        bannerContainer= (ViewGroup) findViewById(R.id.bannerContainer_samesite);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_same_site_js;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    public  void initTitle() {
        //设置标题栏
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }

        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0f, "同店面技能小伙伴");

    }


    /**
     * Returns null when no store name was given. Otherwise the name is URL-encoded as UTF-8 before
     * it is appended, so spaces and non-ASCII characters are escaped.
     */
    public String getRequestURL() {
        String storename=null;
        String s=null;
        if(storeName!=null){
            try {
                storename= URLEncoder.encode(storeName,"UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            s=CommonConstants.SERVER_HOST_URL + "jsmamager/get_same_store_js/{storeName}/{lat}/{lon}/{userId}"+storename+"/"+lat+"/"+lon+"/"+userId;
        }

        return s;
    }


    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Ad errors are caught so that a failed banner does not stop the activity from
            // resuming.
            AdShowManager.getInstances().showBannerAD(this,bannerContainer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page start here pairs with page end in onPause, so MobclickAgent records time spent on
        // this screen.
        MobclickAgent.onPageStart(SameSiteJSActivity.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(SameSiteJSActivity.class.getSimpleName());
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

        super.onResponse(call, response);
        ResponseObject robject = response.body();
        if (robject == null) {
            return;
        }
        // 获得返回状态（1：成功）
        int result = robject.getResponseStatus();
        // Only status 1 is handled; any other status leaves the list unchanged and shows no
        // message.
        if (1 == result) {
            //显示相关的数据 首先把数据从服务器中json转换显示
            String jsData = robject.getBusinessParam();

            datas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);

            // A null parse result and an empty list both end with the no-data view; a non-empty
            // list just gets the adapter.
            if(datas!=null){
                adapter = new SearchJSAdapter(this, datas);
                lv.setAdapter(adapter);

                if(datas.size() == 0){
                    // The no-data view is added to the list's parent, which must be a
                    // RelativeLayout for the cast, and sized to fill it; setEmptyView then shows
                    // it in place of the empty list.
                    View emptyView = LayoutInflater.from(SameSiteJSActivity.this).inflate(R.layout.alligator_list_nodataview, null);
                    ((RelativeLayout)lv.getParent()).addView(emptyView);
                    RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                    emptyView.setLayoutParams(lp);
                    lv.setEmptyView(emptyView);
                }
            }else{
                View emptyView = LayoutInflater.from(SameSiteJSActivity.this).inflate(R.layout.alligator_list_nodataview, null);
                ((RelativeLayout)lv.getParent()).addView(emptyView);
                RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(lp);
                lv.setEmptyView(emptyView);
            }
        }

    }


    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {

        super.onFailure(call, t);

        // On failure the network-error view is attached the same way and becomes the list's empty
        // view, so it appears because the list has no adapter data.
        View errorView= LayoutInflater.from(SameSiteJSActivity.this).inflate(R.layout.alligator_net_exception, null);
        ((RelativeLayout)lv.getParent()).addView(errorView);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(lp);
        lv.setEmptyView(errorView);


    }

}
