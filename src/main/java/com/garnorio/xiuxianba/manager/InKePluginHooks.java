/*
 * Turns live-room button presses into app actions. onPay first creates an order on the server and
 * opens PayWaysActivity only after a status-1 reply that carries an order number. onShare needs no
 * server call and passes every share field unchanged to HelpeJumperActivity.
 */
package com.garnorio.xiuxianba.manager;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.fragment.FragmentTemplate;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.HelpeJumperActivity;
import com.garnorio.xiuxianba.ui.PayWaysActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.OrderType;
import com.meelive.ingkee.sdk.plugin.InKeSdkPluginAPI;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 直播间购买和分享：what the InKe live rooms' buttons do. A purchase of diamonds (money in fen)
 * becomes an INKE order of the server and is paid on PayWaysActivity, which reports the outcome
 * with InKeSdkPluginAPI.dealPay; a share goes to the platform through HelpeJumperActivity.
 */
public class InKePluginHooks implements InKeSdkPluginAPI.Hooks {

    @Override
    public void onPay(final Activity room, final int money) {
        // The order body holds the amount and the id stored under "comtumeerId"; when that pref is
        // missing, the id is sent as 0.
        JSONObject job = new JSONObject();
        job.put("totalFee", money);
        job.put("touserId", FreebarSharedPreferences.getData(room, "comtumeerId", 0));
        RequestObject object = new RequestObject(CommonConstants.SERVER_HOST_URL + "inke/createInkeOrder");
        // The JSON object is sent as a string in the request's business param, not as separate
        // fields.
        object.setBusinessParam(JSONUtil.toJson(job));
        XiuxiankaServiceManager manager = XiuxiankaServiceManager.getInstances();
        manager.enqueue(manager.getXiuxianKaService().createInkeOrder(object), false, new Callback<ResponseObject>() {
            @Override
            public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                // The shared response handling of a new FragmentTemplate runs before this callback
                // looks at the body.
                new FragmentTemplate().onResponse(call, response);
                ResponseObject result = response.body();
                // A reply without a body ends here without a toast or a screen.
                if (result == null) {
                    return;
                }
                // Any status other than 1 shows the server's message and opens no payment screen.
                if (result.getResponseStatus() != 1) {
                    ToastUtils.toast(room, result.getResponseMsg());
                    return;
                }
                Intent intent = new Intent(room, PayWaysActivity.class);
                // The amount passed on is the same value that was sent as totalFee, so the payment
                // screen charges what the order was created with.
                intent.putExtra("money", money);
                intent.putExtra("orderType", OrderType.INKE.toString());
                // The order number is read from the reply's business param, which is parsed as a
                // JSON object.
                intent.putExtra("orderNumber", JSONObject.parseObject(result.getBusinessParam()).getString("orderNumber"));
                intent.putExtra("forwhat", "ZS");
                room.startActivity(intent);
            }

            // A request that never reaches the server is dropped without notice to the user.
            @Override
            public void onFailure(Call<ResponseObject> call, Throwable t) {
            }
        }, room);
    }

    @Override
    public void onShare(Activity room, String platform, String text, String content, String picUrl, String url) {
        Intent intent = new Intent(room, HelpeJumperActivity.class);
        // "shared" tells HelpeJumperActivity which path to take; the other five extras are copied
        // from the room's arguments as they are.
        intent.putExtra("path", "shared");
        intent.putExtra("platform", platform);
        intent.putExtra("text", text);
        intent.putExtra("content", content);
        intent.putExtra("picUrl", picUrl);
        intent.putExtra("url", url);
        room.startActivity(intent);
    }
}
