/*
 * Shows a tipping dialog for a live room and pays the tip through the server. The chosen amount
 * lives in dsMoney and comes from three paths: a grid of fixed amounts from getData, a free-text
 * field whose watcher copies its text, and focus changes that clear one choice when the other is
 * used. On confirm, the amount is checked, parsed to whole yuan and sent as a live/zhibo_dashang
 * request. The reply goes to the activity, which must itself be a Retrofit Callback, and a
 * successful reply also sends a gift chat message to the group.
 */
package com.garnorio.xiuxianba.manager;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.SelectMoneyAdapter;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.Util;
import com.garnorio.xiuxianba.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 礼物管理类
 */
public class GiftMgr {

    /**
     * dsMoney holds the chosen amount as text, and "" means nothing is chosen. Because this is a
     * singleton, the value is shared, so each new dialog resets it when it opens.
     */
    String dsMoney = "";
    /**
     * Last parsed amount in whole yuan. The response callback reads this field itself, not a copy,
     * when it builds the chat message.
     */
    int money = 0;

    private static GiftMgr instance;

    private GiftMgr() {
    }

    public static GiftMgr getInstance() {
        if (instance == null) {
            instance = new GiftMgr();
        }
        return instance;
    }

    //打赏
    public void onDashang(final Activity activity, final String groupId) {
        dsMoney = "";
        final Dialog dialog = new Dialog(activity, R.style.coustomdialog);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View contentView = inflater.inflate(R.layout.alligator_dialog_dashang, null);
        NoScrollGridView gv = (NoScrollGridView) contentView.findViewById(R.id.gv_shang);
        TextView tvShang = (TextView) contentView.findViewById(R.id.tv_shang);
        final EditText etShang = (EditText) contentView.findViewById(R.id.et_shang);
        final SelectMoneyAdapter shangAdapter = new SelectMoneyAdapter(getData(), activity);
        final TextView tvYuan = (TextView) contentView.findViewById(R.id.yuan);
        gv.setAdapter(shangAdapter);
        gv.setSelector(new ColorDrawable(0));
        etShang.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the text field drops any grid choice and clears dsMoney. Leaving it
                // empties the text, and through the watcher below that also sets dsMoney to "".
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
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, including the setText("") on focus loss, replaces dsMoney with the
                // trimmed text.
                dsMoney = s.toString().trim();
            }
        });
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Tapping an amount that is already selected keeps it and only re-reads its value;
                // otherwise changMoney(position, true) runs first.
                if (shangAdapter.isSelected(position)) {
                    // clearFocus must run before dsMoney is set. If the field had focus, losing it
                    // empties the text and the watcher writes "", which would otherwise overwrite
                    // the grid amount.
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
                Util.hideSoftKeyboard(activity);
                // The formatted check runs before the empty check, so its message wins for any
                // input that formartMoney turns into "".
                if (Util.formartMoney(dsMoney).equals("")) {
                    ToastUtils.toast(XXBApplication.getInstance(),"打赏金额不能为0元");
                } else if (TextUtils.isEmpty(dsMoney)) {
                    ToastUtils.toast(XXBApplication.getInstance(), "请选择打赏金额");
                } else {
                    // Only a whole number of yuan is paid; typed text such as "1.5" is refused.
                    try {
                        // Every failure branch here shows a toast and leaves the dialog open; only
                        // a parsed amount reaches dismiss.
                        money = Integer.valueOf(dsMoney);
                    } catch (NumberFormatException e) {
                        ToastUtils.toast(XXBApplication.getInstance(), "请选择打赏金额");
                        return;
                    }
                    // The tip is paid to the room (found by its group) first; the activity's
                    // callback shows the answer, and only a paid tip goes out as a message.
                    JSONObject json = new JSONObject();
                    json.put("groupid", groupId);
                    // The request carries the amount times 100, e.g. a 5 yuan tip is sent as 500.
                    json.put("money", money * 100);
                    RequestObject requestObject = new RequestObject("live/zhibo_dashang");
                    requestObject.setBusinessParam(json.toString());
                    // Precondition: the activity must implement Callback<ResponseObject>,
                    // otherwise this cast throws when the button is tapped.
                    final Callback<ResponseObject> callback = (Callback<ResponseObject>) activity;
                    XiuxiankaServiceManager manager = XiuxiankaServiceManager.getInstances();
                    manager.enqueue(manager.getXiuxianKaService().zhiboDashang(requestObject), true, new Callback<ResponseObject>() {
                        @Override
                        public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                            // Only a body with status 1 leads to the chat message, sent as type 7
                            // with money as text, e.g. "5". The activity gets the response either
                            // way.
                            if (response.body() != null && response.body().getResponseStatus() == 1) {
                                TCChattingMgr.getInstance().sendMsg(7, money + "", groupId);
                            }
                            callback.onResponse(call, response);
                        }

                        @Override
                        public void onFailure(Call<ResponseObject> call, Throwable t) {
                            callback.onFailure(call, t);
                        }
                    }, activity);
                    // The dialog closes right after the request is queued, without waiting for the
                    // server's answer.
                    dialog.dismiss();
                    Util.hideSoftKeyboard(activity);
                }
            }
        });
        dialog.setContentView(contentView);
        dialog.show();
    }

    /**
     * Fixed tip amounts in grid order: position 0 is "1" and position 5 is "99".
     */
    private List<String> getData() {
        List<String> listMoney = new ArrayList<String>();
        listMoney.add("1");
        listMoney.add("5");
        listMoney.add("10");
        listMoney.add("20");
        listMoney.add("50");
        listMoney.add("99");
        return listMoney;
    }
}
