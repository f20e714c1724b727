/*
 * Sends live-room requests through one shared player manager: praise counts, watchers joining and
 * leaving, user reports, and member-list fetches. Most methods build a JSON payload and wrap it in
 * a RequestObject named by a server path. They then queue it asynchronously with the application
 * context. Replies reach callers through the PlayerListener set with setPlayerListener, or through
 * an OnGetMembersListener passed with each call. enterGroup and quitGroup clear that shared
 * listener after a status-1 reply, so callers must set it again before each such request.
 */
package com.garnorio.xiuxianba.manager;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.vo.TCSimpleUserInfo;
import com.tencent.rtmp.TXLog;
import com.yuntongxun.ecdemo.ui.group.GroupService;

import java.util.List;

import org.json.JSONException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TCPlayerMgr {
    public static final int TCLiveListItemType_Live           = 0;
    public static final int TCLiveListItemType_Record         = 1;
    private static final String TAG = TCPlayerMgr.class.getSimpleName();
    /**
     * Shared by reportUser, enterGroup and quitGroup, so whichever listener was set last receives
     * the next reply from any of them.
     */
    public  PlayerListener mPlayerListener;

    private TCPlayerMgr () {
    }

    /**
     * Holder-class idiom: the instance is created the first time getInstance touches this class,
     * and JVM class initialization runs that creation once, even across threads.
     */
    private static class TCPlayerMgrHolder {
        private static TCPlayerMgr instance = new TCPlayerMgr();
    }

    public static TCPlayerMgr getInstance() {
        return TCPlayerMgrHolder.instance;
    }

    public void setPlayerListener(PlayerListener listener) {
        mPlayerListener = listener;
    }

    /**
     * Both callbacks of the queued request are empty, so the caller learns nothing about whether
     * the praise count changed.
     */
    public void addHeartCount(int praiserid, int livehomeid) {
        internalSendRequest(praiserid, livehomeid);
    }

    private void internalSendRequest(int praiserid, int livehomeid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("praiserid", praiserid);
        jsonObject.put("livehomeid", livehomeid);
        // The string names the server action, and the payload travels in the business parameter as
        // a JSON string.
        RequestObject requestObjParams = new RequestObject("live/changPraiseCount");
        requestObjParams.setBusinessParam(jsonObject.toString());
        // The false flag and the application context are passed straight to enqueue, which decides
        // what they control.
        XiuxiankaServiceManager.getInstances().enqueue(
                XiuxiankaServiceManager.getInstances().getXiuxianKaService().changPraiseCount(requestObjParams), false, new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                    }

                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                    }
                }, XXBApplication.getInstance());
    }

    /**
     * Reports go through TCHttpEngine with org.json objects rather than through the Retrofit
     * service used by the other requests.
     */
    public void reportUser(String userId, String hostId) {
        // Any exception while building or posting the request is printed and swallowed, and in
        // that case no callback fires.
        try {
            org.json.JSONObject req = new org.json.JSONObject();
            req.put("Action", "ReportUser");
            req.put("userid", userId);
            req.put("hostuserid", hostId);
            TCHttpEngine.getInstance().post(req, new TCHttpEngine.Listener() {
                @Override
                public void onResponse(int retCode, String retMsg, org.json.JSONObject retData) {
                    TXLog.d(TAG, "ReportUser: retCode --" + retCode + "|" + retMsg);
                    if (mPlayerListener != null) {
                        // The second argument is always 0 here because a report carries no money
                        // value.
                        mPlayerListener.onRequestCallback(retCode, 0);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Registers the user as a watcher of the live room and hands the room's money value, divided
     * down, to the shared listener.
     */
    public void enterGroup(int userId, int livehomeid) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("watcherid", userId);
        jsonObject.put("livehomeid", livehomeid);
        RequestObject requestObjParams = new RequestObject("live/addWatcherCount");
        requestObjParams.setBusinessParam(jsonObject.toString());
        XiuxiankaServiceManager.getInstances().enqueue(
                XiuxiankaServiceManager.getInstances().getXiuxianKaService().addWatcherCount(requestObjParams), false, new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ResponseObject result = response.body();
                        // An empty body, such as one from a non-2xx HTTP reply, ends the callback
                        // without notifying or clearing the listener.
                        if (result == null) {
                            return;
                        }
                        int responseStatus = result.getResponseStatus();
                        int gf_money = 0;
                        // Only status 1 counts as success, and any other status neither notifies
                        // the listener nor clears it.
                        if (1 == responseStatus) {
                            org.json.JSONObject resultjson = null;
                            try {
                                resultjson = new org.json.JSONObject(result.getBusinessParam());
                                // Expects zhiBoMoney to be stored as an integer in the
                                // business-parameter JSON.
                                int zhiBoMoney = (Integer) resultjson.get("zhiBoMoney");
                                // Integer division drops the remainder, so 250 becomes 2 and 99
                                // becomes 0.
                                gf_money = zhiBoMoney/100;

                                Log.e("gf_money: ",  gf_money+ "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mPlayerListener != null) {
                                mPlayerListener.onRequestCallback(responseStatus, gf_money);
                            }
                            // Cleared after every status-1 reply, so a later enterGroup or
                            // quitGroup stays silent unless setPlayerListener is called again.
                            mPlayerListener = null;
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                    }
                }, XXBApplication.getInstance());
    }

    /**
     * Leaves the chat group through GroupService before asking the server to lower the watcher
     * count. The reply is then handled exactly as in enterGroup.
     */
    public void quitGroup(int userId, int livehomeid, String groupId) {
        GroupService.quitGroup(groupId);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("watcherid", userId);
        jsonObject.put("livehomeid", livehomeid);
        RequestObject requestObjParams = new RequestObject("live/minusWatcherCount");
        requestObjParams.setBusinessParam(jsonObject.toString());
        XiuxiankaServiceManager.getInstances().enqueue(
                XiuxiankaServiceManager.getInstances().getXiuxianKaService().minusWatcherCount(requestObjParams), false
                , new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ResponseObject result = response.body();
                        if (result == null) {
                            return;
                        }
                        int responseStatus = result.getResponseStatus();
                        int gf_money = 0;
                        if (1 == responseStatus) {
                            org.json.JSONObject resultjson = null;
                            try {
                                resultjson = new org.json.JSONObject(result.getBusinessParam());
                                int zhiBoMoney = (Integer) resultjson.get("zhiBoMoney");
                                // Same truncating division as in enterGroup, so 1999 gives 19.
                                gf_money = zhiBoMoney/100;
                                Log.e("gf_money: ",  gf_money+ "");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (mPlayerListener != null) {
                                mPlayerListener.onRequestCallback(responseStatus, gf_money);
                            }
                            mPlayerListener = null;
                        }
                    }
                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                    }
                }, XXBApplication.getInstance());
    }

    /**
     * Unlike the shared field, this listener belongs to the call and is reached only from
     * onResponse.
     */
    public void fetchGroupMembersList(int livehomeid, int userId, OnGetMembersListener listener) {
        XiuxiankaServiceManager.getInstances().enqueue(
                XiuxiankaServiceManager.getInstances().getXiuxianKaService().getGroupMembersList(livehomeid, userId), false, new Callback<ResponseObject>() {
                    @Override
                    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
                        ResponseObject result = response.body();
                        if (result == null) {
                            return;
                        }
                        int responseStatus = result.getResponseStatus();
                        if (1 == responseStatus) {
                            String dataJson = result.getBusinessParam();
                            Log.e(TAG, "dataJson="+dataJson);
                            // Parses the business parameter as a JSON array of TCSimpleUserInfo.
                            List<TCSimpleUserInfo> membersList = JSONUtil.stringToArray(dataJson, TCSimpleUserInfo[].class);
                            // With status 1 but a null parse result, the listener is not called at
                            // all. A non-1 status instead calls it with a null list.
                            if (membersList != null && listener != null) {
                                listener.onGetMembersList(responseStatus, membersList);
                            }
                        }else {
                            if ( listener != null) {
                                listener.onGetMembersList(responseStatus, null);
                            }
                        }
                    }

                    // A network failure leaves the listener uncalled, so a caller waiting on it
                    // receives nothing.
                    @Override
                    public void onFailure(Call<ResponseObject> call, Throwable t) {
                    }
                }, XXBApplication.getInstance());
    }

    // 观看人数、举报请求的回调
    public interface PlayerListener {
        public void onRequestCallback(int errCode, int gf_money);
    }

    /**
     * code is the server response status, and membersList is null whenever code is not 1.
     */
    public interface OnGetMembersListener {
        void onGetMembersList(int code, List<TCSimpleUserInfo> membersList);
    }
}
