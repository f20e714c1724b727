/*
 * Shows one user's posts, fetched by jsId, in a pull-to-refresh list, and lets the viewer tip
 * (type DS) or unblock (type JF) a post by paying an amount. All requests go through
 * xiuxiankaServiceManager with this activity as the callback. The single field refreshOrMore
 * records which request was sent last: 0 initial load, 1 refresh, 2 load more, 3 tip, 4 unblock.
 * onResponse, onFailure, getParams and getRequestURL all branch on it. Feed replies are merged
 * into attentionDatas, the list the adapter shows. Payment replies update the targeted post's
 * totals in place and redraw the list.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DynamicAttentionAdapter;
import com.garnorio.xiuxianba.adapter.SelectMoneyAdapter;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.NewsImageVo;
import com.garnorio.xiuxianba.widget.NoScrollGridView;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Receives the list's refresh and load-more callbacks, and the adapter's per-item tip and unblock
 * callbacks, all of which end in one shared onResponse.
 */
public class JSDynamicActivity extends ECSuperActivity implements RefreshListview.IXListViewListener, DynamicAttentionAdapter.IDashangListener, UnBlockListener {
    /**
     * Flag values passed to the feed service: REFRESH for the first load and for pull-to-refresh,
     * MORE for paging to older posts.
     */
    private static final String REFRESH = "refresh";
    private static final String MORE = "more";
    private RefreshListview listview;

    /**
     * Holds every loaded post, newest first. The refresh cursor reads index 0 and the load-more
     * cursor reads the last index, so new pages must keep that order.
     */
    private List<DynamicStateVo> attentionDatas = new ArrayList<>();
    private DynamicAttentionAdapter adpter;
    /**
     * Parsed page from the first load (code 0); replaced by an empty list when the reply is null
     * or empty.
     */
    private List<DynamicStateVo> attff = new ArrayList<>();

    /**
     * Parsed page from a refresh or load-more reply; an empty list stands in for a null result so
     * addAll never receives null.
     */
    private List<DynamicStateVo> attZhouDatas = new ArrayList<>();
    /**
     * Code of the request in flight: 0 initial, 1 refresh, 2 more, 3 tip, 4 unblock. It must be
     * set before enqueueing so the reply is routed to the matching branch.
     */
    private int refreshOrMore = 0;
    /**
     * True while a feed request (codes 0 to 2) is pending. Both payment dialogs refuse to send
     * while it is set, so a payment cannot overwrite refreshOrMore under a pending feed reply.
     */
    private boolean listLoading = false;
    /**
     * createtime cursor sent with feed requests. It is 0 for the first load, then comes from the
     * newest post (refresh) or the oldest post (more).
     */
    private long attentionTimeLine = 0;

    /**
     * Time of the previous refresh, read back from "js_last_time" in onLoad.
     */
    private long lasttime = 0;
    private int jsId;
    private String userName;
    /**
     * Amount text picked from the grid or typed in a payment dialog. An empty string means nothing
     * is chosen and blocks sending.
     */
    private String dsMoney;
    /**
     * Post last tapped in the list, passed as JSON to the detail screen.
     */
    private DynamicStateVo dyy;
    /**
     * Post targeted by the current tip or unblock. getParams reads its id, and onResponse adds the
     * paid amount to its totals.
     */
    private DynamicStateVo mDyna;
    /**
     * Whole amount parsed from dsMoney. It is multiplied by 100 both in the request body and when
     * added to the post's totals.
     */
    private int money;
    /**
     * 打赏或者解封
     */
    private int dsOrjs = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both extras are read before initView and initTitle run, because the first request uses
        // jsId and the title shows userName. A missing jsId becomes 0.
        jsId = getIntent().getIntExtra("jsId", 0);
        userName = getIntent().getStringExtra("userName");
        initView();
        initTitle();
    }

    /**
     * The back arrow hides the keyboard before finishing. The title shows userName in white at
     * size 18.
     */
    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                JSDynamicActivity.this.finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, userName);
    }

    private void initView() {
        // Default amount; each payment dialog overwrites it with "1" when it opens.
        dsMoney = "10";

        listview = (RefreshListview) findViewById(R.id.discovery_dinamic_attention_lv);
        // Reads the time of the last visit from "js_last_time"; 0 means none, which is shown as
        // "刚刚". The key is then overwritten with the current time, so the next visit shows this
        // one. onLoad shares the same key.
        long refeshtime = (long) FreebarSharedPreferences.getData(getApplicationContext(), "js_last_time", 0L);
        if (refeshtime == 0) {
            listview.setRefreshTime("刚刚");
        } else {
            listview.setRefreshTime(DateUtil.getDateString(refeshtime, 1));
        }

        FreebarSharedPreferences.saveData(getApplicationContext(), "js_last_time", System.currentTimeMillis());
        listview.setXListViewListener(this);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row position is lowered by one before indexing the adapter's source
                // data. Only DynamicStateVo items open the detail screen.
                Object item = adpter.getmSourceData().get(position - 1);
                if (item instanceof DynamicStateVo) {
                    dyy = (DynamicStateVo) item;
                    if (null != dyy) {
                        Intent intent = new Intent(JSDynamicActivity.this, SignalDynamicStateDetail.class);
                        intent.putExtra("signal_dynamic", JSONUtil.toJson(dyy));
                        startActivity(intent);
                    }
                }

            }
        });
        // The first load leaves refreshOrMore at 0 and attentionTimeLine at 0 and sends the
        // REFRESH flag. Its reply therefore goes to the append branch of onResponse.
        listLoading = true;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(jsId, attentionTimeLine, REFRESH, userId, application.getLatitude(), application.getLongitude()), true, this, this);

    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_dynamic;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Only feed requests are cleaned up here, by clearing listLoading and stopping the load-more
     * footer. A failed tip or unblock (codes 3 and 4) is handled only by the superclass.
     */
    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        if (refreshOrMore == 0 || refreshOrMore == 1 || refreshOrMore == 2) {
            listLoading = false;
            listview.stopLoadMore();
        }
    }

    /**
     * Returns null for feed codes 0 to 2, whose calls take their arguments directly. For payment
     * codes it builds the body: money times 100 (e.g. 5 becomes 500), the post's newsId, and type
     * DS when dsOrjs is 1 or JF when it is 2.
     */
    public RequestObject getParams(int type) {
        RequestObject rObject = null;
        if (refreshOrMore == 0 || refreshOrMore == 1 || refreshOrMore == 2) {
        } else {
            JSONObject json = new JSONObject();
            json.put("money", money * 100);
            json.put("newsId", mDyna.getNewId());
            if (dsOrjs == 1) {
                json.put("type", "DS");
            } else if (dsOrjs == 2) {
                json.put("type", "JF");
            }

            rObject = new RequestObject(getRequestURL());
            rObject.setBusinessParam(JSONUtil.toJson(json));
        }

        return rObject;
    }

    /**
     * Chooses the endpoint from refreshOrMore: the feed path with REFRESH for codes 0 and 1, with
     * MORE for code 2, and the ds_jf order path for any other code. getParams calls it only for
     * payment codes.
     */
    public String getRequestURL() {
        String url = "";
        if (refreshOrMore == 0 || refreshOrMore == 1) {
            url = CommonConstants.SERVER_HOST_URL + "news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}" + jsId + "/" + attentionTimeLine + REFRESH + "/" + userId + "/" + application.getLatitude() + "/" + application.getLongitude();
        } else if (refreshOrMore == 2) {
            url = CommonConstants.SERVER_HOST_URL + "news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}" + jsId + "/" + attentionTimeLine + MORE + "/" + userId + "/" + application.getLatitude() + "/" + application.getLongitude();
        } else {
            url = CommonConstants.SERVER_HOST_URL + "ordermanager/ds_jf";
        }
        return url;
    }

    @Override
    public void onRefresh() {
        // onLoad runs first, so the header stops and the refresh time label updates even when no
        // request is sent.
        this.onLoad();
        refreshOrMore = 1;
        // With an empty list no refresh request is sent, although refreshOrMore is still set to 1.
        if (attentionDatas.size() > 0) {
            attentionTimeLine = attentionDatas.get(0).getCreatetime();
            listLoading = true;
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(jsId, attentionTimeLine, REFRESH, userId, application.getLatitude(), application.getLongitude()), true, this, this);
        }

    }

    @Override
    public void onLoadMore() {
        // An empty list has no oldest post to page from, so the footer is stopped and
        // refreshOrMore is left unchanged.
        if (attentionDatas.isEmpty()) {
            listview.stopLoadMore();
            return;
        }
        refreshOrMore = 2;
        // Continues from the oldest loaded item.
        attentionTimeLine = attentionDatas.get(attentionDatas.size() - 1).getCreatetime();
        listLoading = true;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().obtainJsDynamic(jsId, attentionTimeLine, MORE, userId, application.getLatitude(), application.getLongitude()), false, this, this);
    }

    /**
     * 打赏
     */
    @Override
    public void onDashang(final DynamicStateVo dynamicStateVo) {
        // Records the target post, mode 1 and the first preset amount before the dialog opens.
        // getParams and the tip branch of onResponse read these fields later.
        mDyna = dynamicStateVo;
        dsOrjs = 1;
        dsMoney = "1";
        // A new dialog and adapter are built on every call, so preset selection never carries over
        // between dialogs.
        final Dialog dialog = new Dialog(this, R.style.coustomdialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_dashang, null);
        NoScrollGridView gv = (NoScrollGridView) layout.findViewById(R.id.gv_shang);
        TextView tvShang = (TextView) layout.findViewById(R.id.tv_shang);
        final EditText etShang = (EditText) layout.findViewById(R.id.et_shang);
        final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(), this);
        final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan);
        gv.setAdapter(shangAdapter);
        // A transparent selector hides the grid's own highlight, leaving selection display to the
        // adapter.
        gv.setSelector(new ColorDrawable(0));
        etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text box clears any preset and empties dsMoney, so only the typed
                // value counts. Losing focus empties the text, which in turn sets dsMoney to ""
                // through the watcher.
                if (hasFocus) {
                    shangAdapter.clearState();
                    dsMoney = "";
                    tvYuan.setVisibility(View.VISIBLE);
                } else {
                    tvYuan.setVisibility(View.GONE);
                    etShang.setText("");
                    etShang.setHint("手动输入打赏金额");
                }
            }
        });
        etShang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit stores the trimmed text. For example, " 12 " becomes "12" and is
                // parsed when the user confirms.
                dsMoney = s.toString().trim();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shangAdapter.isSelected(position)) {
                    // clearFocus comes before reading the preset because losing focus empties the
                    // text and dsMoney. Reading the preset afterwards keeps the grid value from
                    // being wiped.
                    etShang.clearFocus();
                    dsMoney = shangAdapter.getDs(position);
                } else {
                    etShang.clearFocus();
                    // Only an unselected cell is marked through changMoney. A second tap on a
                    // selected cell just re-reads its amount.
                    shangAdapter.changMoney(position, true);
                    dsMoney = shangAdapter.getDs(position);
                }
            }
        });
        tvShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order: no amount, then a pending feed load, then parsing. Only
                // when all pass is a request sent and the dialog closed.
                if (TextUtils.isEmpty(dsMoney)) {
                    ToastUtils.toast(JSDynamicActivity.this, "请选择打赏金额");
                } else if (listLoading) {
                    ToastUtils.toast(JSDynamicActivity.this, "正在加载，请稍候");
                } else {
                    // refreshOrMore is set to 3 before the parse, so onResponse will treat the
                    // reply to the enqueue below as a tip.
                    refreshOrMore = 3;
                    // Only whole-number digits are accepted here. Any other text, or a value
                    // beyond int range, is rejected with a message.
                    try {
                        money = Integer.valueOf(dsMoney);
                    } catch (NumberFormatException e) {
                        ToastUtils.toast(JSDynamicActivity.this, "请输入正确的金额");
                        return;
                    }
                    // getParams builds the body from money, mDyna and dsOrjs, all of which are set
                    // by this point. The dialog closes right after enqueueing.
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().ds_js(getParams(-1)), true, JSDynamicActivity.this, JSDynamicActivity.this);
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Preset amounts, in whole units, as strings for the grid. The first entry, "1", matches the
     * default each dialog sets.
     */
    private List<String> getData() {
        List<String> listMoney = new ArrayList<>();
        listMoney.add("1");
        listMoney.add("5");
        listMoney.add("10");
        listMoney.add("20");
        listMoney.add("50");
        listMoney.add("99");
        return listMoney;
    }

    @Override
    public void onUnBlock(final DynamicStateVo dynamicStateVo) {
        // Same setup as the tip dialog, but with mode 2, the JF layout ids and an unblock hint;
        // the reply goes to the code 4 branch of onResponse.
        mDyna = dynamicStateVo;
        dsOrjs = 2;
        dsMoney = "1";
        final Dialog dialog = new Dialog(this, R.style.coustomdialog);
        View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_jf, null);
        NoScrollGridView gv = (NoScrollGridView) layout.findViewById(R.id.gv_jf);
        TextView tvShang = (TextView) layout.findViewById(R.id.tv_jf);
        final EditText etShang = (EditText) layout.findViewById(R.id.et_jf);
        final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(), this);
        final TextView tvYuan = (TextView) layout.findViewById(R.id.yuan_jf);
        gv.setAdapter(shangAdapter);
        gv.setSelector(new ColorDrawable(0));
        etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    shangAdapter.clearState();
                    dsMoney = "";
                    tvYuan.setVisibility(View.VISIBLE);
                } else {
                    tvYuan.setVisibility(View.GONE);
                    etShang.setText("");
                    etShang.setHint("手动输入解封金额");
                }
            }
        });
        etShang.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                dsMoney = s.toString().trim();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (shangAdapter.isSelected(position)) {
                    etShang.clearFocus();
                    dsMoney = shangAdapter.getDs(position);
                } else {
                    etShang.clearFocus();
                    shangAdapter.changMoney(position, true);
                    dsMoney = shangAdapter.getDs(position);
                }
            }
        });
        tvShang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(dsMoney)) {
                    ToastUtils.toast(JSDynamicActivity.this, "请选择解封金额");
                } else if (listLoading) {
                    ToastUtils.toast(JSDynamicActivity.this, "正在加载，请稍候");
                } else {
                    refreshOrMore = 4;
                    // Non-digit input is rejected with a message, the same as the tip dialog.
                    try {
                        money = Integer.valueOf(dsMoney);
                    } catch (NumberFormatException e) {
                        ToastUtils.toast(JSDynamicActivity.this, "请输入正确的金额");
                        return;
                    }
                    // Only the unblock dialog checks the network before sending. Without a
                    // connection it shows a toast, sends nothing, and still closes the dialog.
                    if (NetUtil.isNetworkAvailable(JSDynamicActivity.this)) {
                        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().ds_js(getParams(-1)), true, JSDynamicActivity.this, JSDynamicActivity.this);
                    } else {
                        ToastUtils.toast(JSDynamicActivity.this, "请检查网络连接");
                    }
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(layout);
        dialog.show();
    }

    /**
     * Stops both the header and footer animations, shows the time stored by the previous refresh
     * or visit, then stores the current time for the next one.
     */
    private void onLoad() {
        listview.stopRefresh();
        listview.stopLoadMore();
        lasttime = (long) FreebarSharedPreferences.getData(this, "js_last_time", 0L);
        listview.setRefreshTime(DateUtil.getDateString(lasttime, 1));
        FreebarSharedPreferences.saveData(getApplicationContext(), "js_last_time", System.currentTimeMillis());
    }

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // A reply without a body clears the loading state and both spinners, whatever request it
        // answers.
        if (responseObject == null) {
            listLoading = false;
            listview.stopRefresh();
            listview.stopLoadMore();
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        // Initial load and load more append to the end of attentionDatas. A refresh puts newer
        // items first.
        if (refreshOrMore == 0 || refreshOrMore == 1 || refreshOrMore == 2) {
            // Only feed replies clear listLoading; the payment branches below leave it unchanged.
            listLoading = false;
            if (1 == resultCode) {
                String jsData = responseObject.getBusinessParam();
                if (refreshOrMore == 0) {
                    // The first page is appended to the end of attentionDatas.
                    attff = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);
                    if (attff == null || attff.isEmpty()) {
                        attff = new ArrayList<>();
                    }
                    attentionDatas.addAll(attff);
                } else if (refreshOrMore == 1) {
                    listview.stopRefresh();
                    attZhouDatas = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);
                    if (attZhouDatas == null || attZhouDatas.isEmpty()) {
                        attZhouDatas = new ArrayList<>();
                    }
                    // Newer posts are inserted at index 0 in the server's order, keeping the list
                    // newest first.
                    attentionDatas.addAll(0, attZhouDatas);
                } else if (refreshOrMore == 2) {
                    listview.stopLoadMore();
                    attZhouDatas = JSONUtil.stringToArray(jsData, DynamicStateVo[].class);
                    if (attZhouDatas == null || attZhouDatas.isEmpty()) {
                        attZhouDatas = new ArrayList<>();
                        // An empty load-more page tells the user there is nothing older, and
                        // nothing is appended.
                        ToastUtil.showMessage("没有更多数据", 1);
                    }
                    attentionDatas.addAll(attZhouDatas);
                }
                // The adapter is created on the first successful feed reply. Each later reply
                // resets its source to the same list and reattaches it.
                if (adpter == null) {
                    adpter = new DynamicAttentionAdapter(this, attentionDatas, this, this);
                    adpter.setSourceData(attentionDatas, true);
                    listview.setAdapter(adpter);
                    adpter.notifyDataSetChanged();
                } else {
                    adpter.setSourceData(attentionDatas, true);
                    listview.setAdapter(adpter);
                    adpter.notifyDataSetChanged();
                }
            } else if (-1 == resultCode) {
                listview.stopRefresh();
                listview.stopLoadMore();
                Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            } else {
                listview.stopRefresh();
                listview.stopLoadMore();
                Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            }
        } else if (refreshOrMore == 3) {
            if (1 == resultCode) {
                ToastUtils.toast(this, "打赏成功");
                if (null != mDyna) {
                    // Adds the paid amount in the same times-100 scale as the request. For
                    // example, daShang 1500.0 plus money 5 gives 2000.0.
                    double mon = mDyna.getDaShang() + money * 100;
                    // The value is formatted to one decimal with US symbols, so the separator is
                    // always a dot that Double.parseDouble accepts, whatever the device locale.
                    NumberFormat nf = new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
                    double dou = Double.parseDouble(nf.format(mon));
                    mDyna.setDaShang(dou);
                }
                adpter.notifyDataSetChanged();
            } else if (2 == resultCode) {
                // balance too low: offer to open the account page
                final Dialog dialog = new Dialog(this, R.style.coustomdialog);
                View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_no_money, null);
                dialog.setContentView(layout);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
                TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
                // Confirming opens the account screen and closes the prompt; cancelling only
                // closes it.
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(JSDynamicActivity.this, XXBAccountActivity.class));
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            }
        } else if (refreshOrMore == 4) {
            if (1 == resultCode) {
                if (null != mDyna) {
                    // A successful unblock marks every image of the post as paid before the
                    // adapter redraws.
                    for (NewsImageVo newsImageVo : mDyna.getNewsImgInfos()) {
                        newsImageVo.setHasPay(true);
                    }
                    // Unblock totals use the same scale and one-decimal rounding as tips. For
                    // example, jfCount 100.0 plus money 1 gives 200.0.
                    double mon = mDyna.getJfCount() + money * 100;
                    double dou = Double.parseDouble(new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US)).format(mon));
                    mDyna.setJfCount(dou);
                }
                adpter.notifyDataSetChanged();
            } else if (2 == resultCode) {
                // balance too low: offer to open the account page
                final Dialog dialog = new Dialog(this, R.style.coustomdialog);
                View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_no_money, null);
                dialog.setContentView(layout);
                TextView tvOk = (TextView) layout.findViewById(R.id.tv_ok);
                TextView tvCancel = (TextView) layout.findViewById(R.id.tv_cancel);
                tvOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(JSDynamicActivity.this, XXBAccountActivity.class));
                        dialog.dismiss();
                    }
                });
                tvCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            } else {
                Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
            }
        }
    }
}
