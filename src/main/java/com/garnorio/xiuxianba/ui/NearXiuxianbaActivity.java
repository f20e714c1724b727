/*
 * Lists the stores near the user's stored coordinates and lets a logged-in member open one of
 * them. onCreate builds the title bar and the list, then sends one search with the activity as the
 * callback. onResponse or onFailure then either fills a single reused adapter or lays a full-size
 * placeholder over the list. Tapping a row checks the saved user id and membership flag before it
 * passes the store's name and coordinates on to SameSiteJSActivity.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.NearXiuxianbaAdapter;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.NearXiuxianbaVo;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class NearXiuxianbaActivity extends ECSuperActivity {

    private XXBApplication application;
    /**
     * Holds the latest parsed result, replaced as a whole on each successful non-empty response
     * before it is handed to the adapter.
     */
    private List<NearXiuxianbaVo> list;
    private ListView lv;
    private NearXiuxianbaAdapter adapter;
    /**
     * Receives the banner ad, which is requested only after a response with status 1.
     */
    private ViewGroup bannerContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        application = XXBApplication.getInstance();
        inititle();
        initView();
        // The request is sent only after initView, so lv already exists when the callback adds
        // views around it.
        getNearXiuXianKa();
    }

    private void initView() {
        bannerContainer = (ViewGroup)this.findViewById(R.id.bannerContainer_near);
        lv = (ListView)findViewById(R.id.lv_xiuxianna);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are read by position from the adapter's own data, so a tap is only possible
                // once a non-empty response has created the adapter.
                Object js = adapter.getmSourceData().get(position);
                if(js instanceof NearXiuxianbaVo){
                    // Both preference reads default to 0, so a missing user id counts as logged
                    // out and a missing flag counts as not a member.
                    int isHy = (int)FreebarSharedPreferences.getData(getApplicationContext(),"is_hy",0);
                    int uid = (int) FreebarSharedPreferences.getData(getApplicationContext(),"userId",0);
                    if(uid==0){
                        startActivity(new Intent(getApplicationContext(),LoginActivity.class));
                    }else {
                        // Only the exact value 1 opens the detail screen; any other value shows a
                        // toast saying that membership is required.
                        if(isHy!=1){
                            ToastUtils.toast(getApplicationContext(),"充值会员后才可以查看");
                        }else {
                            // The next screen identifies the store by its name plus latitude and
                            // longitude, not by an id.
                            Intent intent =new Intent(NearXiuxianbaActivity.this,SameSiteJSActivity.class);
                            intent.putExtra("storeName",((NearXiuxianbaVo) js).getName());
                            intent.putExtra("lat",((NearXiuxianbaVo) js).getLat());
                            intent.putExtra("lon",((NearXiuxianbaVo) js).getLon());
                            startActivity(intent);
                        }
                    }
                }
            }
        });
    }

    private void inititle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this,"#ffffff",18,"附近的休闲咖");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_near_xiuxianba;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Analytics page start and end are paired under the same simple class name in onResume and
        // onPause.
        MobclickAgent.onPageStart(NearXiuxianbaActivity.class.getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(NearXiuxianbaActivity.class.getSimpleName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject rObject = response.body();
        if (null == rObject) {
            // An HTTP error status carries no body, so the exception layout is shown instead.
            View errorView = LayoutInflater.from(this).inflate(R.layout.alligator_net_exception,null);
            ((RelativeLayout) lv.getParent()).addView(errorView);
            // Match-parent params make the placeholder fill the list's parent, which must be a
            // RelativeLayout for the cast above to succeed; setEmptyView then shows it whenever
            // the list has no items.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(params);
            lv.setEmptyView(errorView);
            return;
        }
        int result = rObject.getResponseStatus();
        // Only status 1 is handled; any other status leaves the screen as it was, with no
        // placeholder and no ad.
        if (1 == result) {
            // The ad call is wrapped so that an exception from it is only printed and the list is
            // still filled.
            try {
                AdShowManager.getInstances().showBannerAD(this, bannerContainer);
            } catch (Exception e) {
                e.printStackTrace();
            }
            String json = rObject.getBusinessParam();
            if(null!=json){
                list = JSONUtil.stringToArray(json,NearXiuxianbaVo[].class);
                // Copies the parsed result into an ArrayList before it reaches the adapter.
                list = new ArrayList<>(list);
                if(null!=list && list.size()>0){
                    // The adapter is created on the first non-empty result and reused after that,
                    // with its data swapped and a redraw requested.
                    if(null==adapter){
                        adapter = new NearXiuxianbaAdapter(list,this);
                        lv.setAdapter(adapter);
                    }
                    adapter.setSourceData(list,true);
                    adapter.notifyDataSetChanged();
                }else{
                    // Zero parsed items show the no-data layout, placed over the list the same way
                    // as the error layout.
                    View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview,null);
                    ((RelativeLayout) lv.getParent()).addView(emptyView);
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                    emptyView.setLayoutParams(params);
                    lv.setEmptyView(emptyView);
                }
            }else{
                // A missing business payload is treated the same as an empty list.
                View emptyView = LayoutInflater.from(this).inflate(R.layout.alligator_list_nodataview,null);
                ((RelativeLayout) lv.getParent()).addView(emptyView);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
                emptyView.setLayoutParams(params);
                lv.setEmptyView(emptyView);
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        //断网
        View errorView = LayoutInflater.from(this).inflate(R.layout.alligator_net_exception,null);
        ((RelativeLayout) lv.getParent()).addView(errorView);
        // A network failure shows the same error layout as a response without a body.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(params);
        lv.setEmptyView(errorView);
    }

    private void getNearXiuXianKa() {
        // The progress dialog is shown before the call is queued; the coordinates come from the
        // application object rather than a fresh location fix.
        RetrofitProgressDialog.showProgressDialog(this);
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().searchNearXiuXianKa(application.getLatitude()
                ,application.getLongitude(),"0","refresh",userId);
        call.enqueue(this);
    }
}
