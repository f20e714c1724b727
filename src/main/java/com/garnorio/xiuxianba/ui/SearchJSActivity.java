/*
 * Searches skill partners by nickname near the user's location and lists them. The search button
 * and the Enter key both read the trimmed text, reject it if empty, and call searchJS. searchJS
 * shows a progress dialog and sends the nickname with the application's latitude and longitude;
 * onResponse stores the results in datas and binds them to a SearchJSAdapter. Tapping a row opens
 * JSDetailActivity for that entry. A first search runs in onCreate with jsNick's starting value,
 * before anything is typed.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.SearchJSAdapter;
import com.garnorio.xiuxianba.retrofit.RetrofitProgressDialog;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.JSDisplayVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SearchJSActivity extends ECSuperActivity {

    private ListView lvSearch;
    private EditText etSearch;
    private ImageButton btnSearch;
    private SearchJSAdapter adapter;
    /**
     * Latest search results; the item click listener indexes into this list, so it must match the
     * adapter bound to the list.
     */
    private List<JSDisplayVo> datas;
    /**
     * Initial value sent by the search that onCreate starts; each later search overwrites it with
     * the trimmed field text.
     */
    private String jsNick = "jsNickXxb";
    private XXBApplication ecApplication;// 全局上下文

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //首先加载布局
        initView();
        // 设置标题栏
        initTitlebar();
        // The application instance supplies the coordinates, so it must be set before initData
        // triggers the first search.
        ecApplication = XXBApplication.getInstance();

        initData();
    }

    private void initData() {

        searchJS();
    }

    private void initTitlebar() {
        //设置标题栏
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                finish();
            }

        });
        com.garnorio.xiuxianba.util.TitleBarWrap.setTitleBarText(this, "#ffffff", 18.0f, R.string.search_js);

    }


    private void initView() {
        lvSearch = (ListView) findViewById(R.id.lv_search_js);
        etSearch=(EditText)findViewById(R.id.et_search_js);
        btnSearch=(ImageButton)findViewById(R.id.button_search);

        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                hideSoftKeyboard();
                // 读取要搜索的昵称
                jsNick = etSearch.getText().toString().trim();

                // 判断输入服务器的技能小伙伴名字是否为空
                if (TextUtils.isEmpty(jsNick)) {
                    // The text was trimmed first, so input of only spaces also lands here and no
                    // request is sent.
                    ToastUtils.toast(getApplicationContext(),"请输入昵称");
                    return;
                } else {
                    // 发起搜索技能小伙伴的请求
                    searchJS();
                }

            }
        });
        etSearch.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter triggers a search, so one press does not search twice
                // on down and up.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) { // 修改回车键功能
                    // 先隐藏键盘
                    ((InputMethodManager) SearchJSActivity.this
                            .getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    SearchJSActivity.this
                                            .getCurrentFocus()
                                            .getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);

                    search();
                }
                // Returning false leaves the key event unconsumed, so the field's default Enter
                // handling still runs.
                return false;
            }
        });

        lvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int position, long arg3) {
                // position indexes datas directly; the row's id and nickname go to the detail
                // screen as the "jsId" and "userName" extras.
                JSDisplayVo js = datas.get(position);
                Intent intentDetail=new Intent(getApplicationContext(),JSDetailActivity.class);
                intentDetail.putExtra("jsId",js.getJsId());
                intentDetail.putExtra("userName",js.getNickName());
                startActivity(intentDetail);

            }
        });
    }

    /**
     * Same empty check as the search button's listener, used for the Enter key.
     */
    private void search() {
        jsNick = etSearch.getText().toString().trim();

        // 判断输入服务器的技能小伙伴昵称是否为空
        if (TextUtils.isEmpty(jsNick)) {
            ToastUtils.toast(getApplicationContext(),"请输入技能小伙伴昵称");
            return;
        } else {
            searchJS();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_layout_search_js;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }


    //搜索技能小伙伴
    private void searchJS() {


        // Here the call is enqueued directly with this activity as the callback, right after the
        // progress dialog is shown.
        RetrofitProgressDialog.showProgressDialog(this);
        Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().searchJS(jsNick, ecApplication.getLatitude(),ecApplication.getLongitude(),userId);
        call.enqueue(this);
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call,response);


        ResponseObject responseObject = response.body();
        if (responseObject == null) {
            return;
        }

        //返回的是返回状态的码1成功
        int result = responseObject.getResponseStatus();

        if (1 == result) {
            //返回结果
            String jsData = responseObject.getBusinessParam();
            // Results are parsed from the JSON business parameter as an array of JSDisplayVo.
            datas = JSONUtil.stringToArray(jsData, JSDisplayVo[].class);
            // A null parse result leaves the previous list and adapter in place.
            if(datas!=null){
                adapter = new SearchJSAdapter(this, datas);
                adapter.setSourceData(datas, true);
                lvSearch.setAdapter(adapter);

                if (datas.size() == 0) {
                    // Any earlier no-data view is removed before a new one is added, so repeated
                    // empty searches do not stack views in the parent LinearLayout.
                    View oldEmptyView = lvSearch.getEmptyView();
                    if (oldEmptyView != null) {
                        ((LinearLayout) lvSearch.getParent()).removeView(oldEmptyView);
                    }
                    View emptyView = LayoutInflater.from(SearchJSActivity.this).inflate(R.layout.alligator_list_nodataview, null);
                    ((LinearLayout) lvSearch.getParent()).addView(emptyView);
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    emptyView.setLayoutParams(lp);
                    lvSearch.setEmptyView(emptyView);

                }else{
                    adapter.notifyDataSetChanged();
                }



            }


        }


    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        // On failure the network-error view is added to the list's LinearLayout parent, sized to
        // fill it, and set as the list's empty view.
        View errorView= LayoutInflater.from(SearchJSActivity.this).inflate(R.layout.alligator_net_exception, null);
        ((LinearLayout)lvSearch.getParent()).addView(errorView);
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        errorView.setLayoutParams(lp);
        lvSearch.setEmptyView(errorView);

    }
}
