package com.garnorio.xiuxianba.manager;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.OrderToushuVo;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends the live rooms' requests (an "Action" with its fields) to the app's server. The one action
 * is ReportUser {userid, hostuserid}: a complaint about the room's host, sent to the server's
 * complaint path (zhiboTousu) as an order complaint is (OrderToushuVo).
 */
public class TCHttpEngine {

    private static TCHttpEngine instance;

    private TCHttpEngine() {
    }

    public static synchronized TCHttpEngine getInstance() {
        if (instance == null) {
            instance = new TCHttpEngine();
        }
        return instance;
    }

    /**
     * The listener hears the server's status and message, and its answer when that is a JSON
     * object (else null); a request that does not reach the server, or an answer without a body,
     * gives -1.
     */
    public void post(JSONObject req, final Listener listener) throws JSONException {
        OrderToushuVo ovo = new OrderToushuVo();
        ovo.setToUserId(req.getInt("hostuserid"));
        ovo.setResation("直播间举报");
        RequestObject requestObject = new RequestObject("ordermanager/tousu");
        requestObject.setBusinessParam(JSONUtil.toJson(ovo));
        XiuxiankaServiceManager.getInstances().enqueue(
                XiuxiankaServiceManager.getInstances().getXiuxianKaService().zhiboTousu(requestObject), false, new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ResponseObject result = response.body();
                        if (result == null) {
                            listener.onResponse(-1, response.message(), null);
                            return;
                        }
                        JSONObject data = null;
                        try {
                            data = new JSONObject(result.getBusinessParam());
                        } catch (Exception e) {
                            // no answer object
                        }
                        listener.onResponse(result.getResponseStatus(), result.getResponseMsg(), data);
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                        listener.onResponse(-1, t.getMessage(), null);
                    }
                }, XXBApplication.getInstance());
    }

    public interface Listener {
        void onResponse(int retCode, String retMsg, JSONObject retData);
    }
}
