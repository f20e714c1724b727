/*
 * Declares the HTTP API as a Retrofit interface: each method maps one relative URL to a
 * `Call<ResponseObject>`, and no request is sent until that call is enqueued or executed. GET
 * methods put every argument into the URL through `@Path` placeholders. POST methods send a single
 * `RequestObject` as the body. The relative paths resolve against the base URL set where the
 * service is built, and the body and response pass through the converters registered there.
 * Several methods share one path template under different names, so they issue identical requests.
 */
package com.garnorio.xiuxianba.retrofit;

import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Retrofit builds a proxy for this interface, so every method needs an HTTP annotation. Each
 * returned `Call` can run only once; to repeat a request, use `clone()` or call the method again.
 * A response with a non-2xx status still reaches `onResponse`, but with a null body, so callbacks
 * should check `isSuccessful()` before reading the `ResponseObject`.
 */
public interface XiuxianKaService {

    /**
     * This GET takes no arguments, so the URL is the fixed path appended to the base URL. It
     * returns the same resource every time it is called.
     */
    @GET("obtain/inke_room_data")
    Call<ResponseObject> hotestRequest();

    @GET("live/getCopyLiveHomeList/{userId}/{time}/{flag}/{type}")
    Call<ResponseObject> xiuxiankaRequest(@Path("userId") int userId, @Path("time") String time, @Path("flag") String flag, @Path("type") String type);

    /**
     * The int `userId` becomes its decimal text in the first segment, and the `type` string
     * becomes the second. For example, 12 and "1" give `obtain/inke_attaions/12/1`.
     */
    @GET("obtain/inke_attaions/{userId}/{type}")
    Call<ResponseObject> attationsRequest(@Path("userId") int userId, @Path("type") String type);

    @POST("inke/create_short_vedio")
    Call<ResponseObject> sendVideoPath(@Body RequestObject obj);

    /**
     * This is a POST with a JSON body built from the `RequestObject`. Any fields the server needs
     * must be set on that object before the call is created, because the body is converted at that
     * point.
     */
    @POST("live/liveVideoAddress")
    Call<ResponseObject> getPusherUrl(@Body RequestObject obj);

    /**
     * This is a POST with a JSON `RequestObject` body, like the other state-changing methods. The
     * `ResponseObject` returned is parsed by Gson from the response body.
     */
    @POST("live/modifyLiveHomeState")
    Call<ResponseObject> changeLiveStatus(@Body RequestObject obj);

    /**
     * `attention` further down declares the same POST path, so either method produces the same
     * request for the same body.
     */
    @POST("pay_attation/attation")
    Call<ResponseObject> attation(@Body RequestObject obj);

    /**
     * The method name keeps the server path's last segment as it stands. Its body goes out as JSON
     * through the Gson converter.
     */
    @POST("news/sendcomment_fornews_v1")
    Call<ResponseObject> sendcomment_fornews_v1(@Body RequestObject obj);

    /**
     * This is a POST with a JSON `RequestObject` body. Every request from this interface passes
     * through the OkHttp client's interceptors before it reaches the server.
     */
    @POST("inke/update_watcher_num")
    Call<ResponseObject> updateWatcherNum(@Body RequestObject obj);

    //点赞
    @POST("live/changPraiseCount")
    Call<ResponseObject> changPraiseCount(@Body RequestObject obj);

    //用户登陆
    @POST("entrance/login")
    Call<ResponseObject> login(@Body RequestObject obj);

    //QQ微信登陆
    @POST("entrance/weiXinOrQqLogin")
    Call<ResponseObject> loginWithQQWX(@Body RequestObject obj);

    //用户注册
    @POST("entrance/register")
    Call<ResponseObject> register(@Body RequestObject obj);

    //获取用户验证码
    @GET("entrance/getValidateCode/{code}/{userId}")
    Call<ResponseObject> getCode(@Path("code") String number, @Path("userId") int userId);

    //更新用户信息
    @POST("userinfo/updateUserInfo")
    Call<ResponseObject> updateUserInfo(@Body RequestObject obj);

    //获取用户信息
    @GET("userinfo/getUserInfo/{userId}")
    Call<ResponseObject> getUserInfo(@Path("userId") int userId);

    //更改密码
    @POST("entrance/changePassword")
    Call<ResponseObject> changePassword(@Body RequestObject obj);

    //获取好友列表
    @GET("pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}")
    Call<ResponseObject> getFrindList(@Path("userId") int userId, @Path("flag") String flag, @Path("lat") String lat, @Path("lon") String lon);

    //取消关注
    @POST("pay_attation/cancel_attation")
    Call<ResponseObject> cancelAttention(@Body RequestObject obj);

    //绑定银行卡
    @POST("userinfo/accountinfo")
    Call<ResponseObject> bindCard(@Body RequestObject obj);

    //修改手机
    @POST("entrance/bindOldPhone")
    Call<ResponseObject> bindOldPhone(@Body RequestObject obj);

    //修改手机
    @POST("entrance/bindNewPhone")
    Call<ResponseObject> bindNewPhone(@Body RequestObject obj);

    //通过邀请码查询用户信息
    @GET("entrance/checkInvitedCode/{inviteCode}/{userId}")
    Call<ResponseObject> checkInvitedCode(@Path("inviteCode") String code, @Path("userId") int userId);

    //校验邀请码
    @GET("entrance/checkInvitedCode/{code}/{userId}")
    Call<ResponseObject> checkCode(@Path("code") String code, @Path("userId") int userId);

    //获取图片token
    @GET("entrance/obtainImageToken/{userId}")
    Call<ResponseObject> obtainImageToken(@Path("userId") int userId);

    //获取图片token
    @GET("entrance/obtainImageToken/{userId}")
    Call<ResponseObject> getToken(@Path("userId") int userId);

    //获取js详情
    @GET("jsmamager/getjsdetail/{jsId}/{contactId}/{lat}/{lon}/{userId}")
    Call<ResponseObject> getJSDetail(@Path("jsId") int jsId, @Path("contactId") String contactId, @Path("lat") String lat, @Path("lon") String lon, @Path("userId") int userId);

    //获取js评论
    @GET("jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId}")
    Call<ResponseObject> getjscomment(@Path("jsId") int jsId, @Path("timeline") long timeline, @Path("flag") String flag, @Path("userId") int userId);

    //查询js可预约时间
    @GET("jsmamager/getjstimeschedules/{jsId}/{userId}")
    Call<ResponseObject> getScheduleTime(@Path("jsId") int jsId, @Path("userId") int userId);

    //js入驻请求
    @POST("applymanager/inviting")
    Call<ResponseObject> inviteFriend(@Body RequestObject obj);

    //邀请好友
    @POST("applymanager/inviting")
    Call<ResponseObject> invitingFrinds(@Body RequestObject obj);

    //入驻审核
    @POST("applymanager/store")
    Call<ResponseObject> applymanagerStore(@Body RequestObject obj);

    //入驻审核
    @POST("applymanager/completeinfo")
    Call<ResponseObject> completeinfo(@Body RequestObject obj);

    //通过经纬度和关键字查询js
    @GET("jsmamager/searchjs/{jsNickname}/{lat}/{lon}/{userId}")
    Call<ResponseObject> searchJS(@Path("jsNickname") String nickname, @Path("lat") String lat, @Path("lon") String lon, @Path("userId") int userId);

    //通过经纬度和店铺名查询同店铺的js
    @GET("jsmamager/get_same_store_js/{storeName}/{lat}/{lon}/{userId}")
    Call<ResponseObject> searchJSWithStore(@Path("storeName") String storeName, @Path("lat") String lat, @Path("lon") String lon, @Path("userId") int userId);

    //获取与我相关的评论
    @GET("news/getcommentaboutme/{userId}/{timeline}/{flag}")
    Call<ResponseObject> getcommentaboutme(@Path("userId") int userId, @Path("timeline") long timeline, @Path("flag") String flag);

    //获取通知
    @GET("applymanager/getnotice/{userId}")
    Call<ResponseObject> getnotice(@Path("userId") int userId);

    //通过经纬度和分页信息查询js列表
    @GET("jsmamager/getjsinfos/{cityName}/{lat}/{lon}/{descript}/{timeline}/{flag}/{userId}")
    Call<ResponseObject> getJSList(@Path("cityName") String cityName, @Path("lat") String lat, @Path("lon") String lon, @Path("descript") String descript, @Path("timeline") long timeline, @Path("flag") String flag, @Path("userId") int userId);

    //查找附近js
    @GET("jsmamager/get_new_fj_jsinfos/{lat}/{lon}/{time}/{flag}/{userId}")
    Call<ResponseObject> searchNearJS(@Path("lat") String lat, @Path("lon") String lon, @Path("time") long time, @Path("flag") String flag, @Path("userId") int userId);

    //查找地图上的附近js
    @GET("jsmamager/get_map_fj_jsinfos/{lat}/{lon}/{time}/{userId}")
    Call<ResponseObject> searchNearJSNew(@Path("lat") String lat, @Path("lon") String lon, @Path("time") long time, @Path("userId") int userId);

    //查找地图上附近的店铺
    @GET("jsmamager/get_map_fj_storeinfos/{lat}/{lon}/{time}/{userId}")
    Call<ResponseObject> searchNearXiuXianKaNew(@Path("lat") String lat, @Path("lon") String lon, @Path("time") String time, @Path("userId") int userId);

    //查找附近咻仙卡
    @GET("jsmamager/get_fj_storeinfos/{lat}/{lon}/{time}/{flag}/{userId}")
    Call<ResponseObject> searchNearXiuXianKa(@Path("lat") String lat, @Path("lon") String lon, @Path("time") String time, @Path("flag") String flag, @Path("userId") int userId);

    //根据js查询动态
    @GET("news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}")
    Call<ResponseObject> obtainJsDynamic(@Path("jsId") int jsId, @Path("timeline") long timeline, @Path("flag") String flag, @Path("userId") int userId, @Path("lat") String lat, @Path("lon") String lon);

    //发布动态
    @POST("news/create_news")
    Call<ResponseObject> create_news(@Body RequestObject obj);

    //我的订单
    @GET("ordermanager/obtain_my_order/{userId}/{timeline}/{flag}")
    Call<ResponseObject> obtain_my_order(@Path("userId") int userId, @Path("timeline") long timeline, @Path("flag") String flag);

    //我的消费订单
    @GET("ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag}")
    Call<ResponseObject> obtain_my_cost_order(@Path("userId") int userId, @Path("timeline") long timeline, @Path("flag") String flag);

    //订单详情
    @GET("ordermanager/getOrdersById/{orderId}/{userId}")
    Call<ResponseObject> getOrdersById(@Path("orderId") int orderId, @Path("userId") int userId);

    //动态详情
    @GET("news/querybynewsid/{jpushId}/{userId}")
    Call<ResponseObject> querybynewsid(@Path("jpushId") String jpushId, @Path("userId") int userId);

    //查询动态评论
    @GET("news/querynews_comment/{newId}/{updatetime}/{flag}/{userId}")
    Call<ResponseObject> querynews_comment(@Path("newId") int newId, @Path("updatetime") long updatetime, @Path("flag") String flag, @Path("userId") int userId);

    //首页动态显示
    @GET("news/querybycity/{cityName}/{lat}/{lon}/{timeline}/{flag}/{userId}")
    Call<ResponseObject> getNewsByCityName(@Path("cityName") String cityName, @Path("lat") String lat, @Path("lon") String lon, @Path("timeline") long timeline, @Path("flag") String flag, @Path("userId") int userId);

    //查询关注的人的动态
    @GET("news/query_attation_news/{userId}/{lat}/{lon}/{timeline}/{flag}")
    Call<ResponseObject> getNewsInDynamicAttention(@Path("userId") int userId, @Path("lat") String lat, @Path("lon") String lon, @Path("timeline") long timeline, @Path("flag") String flag);

    //js查询自己的服务列表
    @GET("applymanager/getjslinestate/{userId}/{jsId}")
    Call<ResponseObject> getjslinestate(@Path("userId") int userId, @Path("jsId") int jsId);

    //js修改服务状态
    @POST("applymanager/modifyJsLineState")
    Call<ResponseObject> modifyJsLineState(@Body RequestObject obj);

    //获取历史邀请成员
    @GET("userinfo/get_history_invited_memebers/{userId}")
    Call<ResponseObject> getHistoryInvitedMembers(@Path("userId") int userId);

    //购买钻石
    @POST("inke/createInkeOrder")
    Call<ResponseObject> createInkeOrder(@Body RequestObject obj);

    //上传通讯录
    @POST("userinfo/uploadcontacts")
    Call<ResponseObject> uploadcontacts(@Body RequestObject obj);

    //服务方执行订单
    @POST("ordermanager/handleOrders")
    Call<ResponseObject> handleOrders(@Body RequestObject obj);

    //订单投诉
    @POST("ordermanager/tousu")
    Call<ResponseObject> handleTousu(@Body RequestObject obj);

    //生成预订单
    @POST("ordermanager/generate_pre_order")
    Call<ResponseObject> generatePreOrder(@Body RequestObject obj);

    //js查询自己的节目单
    @POST("ordermanager/search_confirm_orders")
    Call<ResponseObject> searchConfirmOrders(@Body RequestObject obj);

    //提交订单
    @POST("ordermanager/submit")
    Call<ResponseObject> submitOrders(@Body RequestObject obj);

    //关注用户
    @POST("pay_attation/attation")
    Call<ResponseObject> attention(@Body RequestObject obj);

    //获取银行名称
    @GET("ordermanager/getBankInfo/{userId}")
    Call<ResponseObject> getBankInfo(@Path("userId") int userId);

    //获取我的红颜
    @GET("ordermanager/obtain_hy/{userId}")
    Call<ResponseObject> obtain_hy(@Path("userId") int userId);

    //获取城市列表
    @GET("storemanager/getCityDatas")
    Call<ResponseObject> getCities();

    //修改js身份
    @POST("userinfo/roleConfirm")
    Call<ResponseObject> roleConfirm(@Body RequestObject obj);

    //申请提现
    @POST("userinfo/applytixian")
    Call<ResponseObject> applytixian(@Body RequestObject obj);

    //通过钱包成为红颜
    @POST("ordermanager/becomeHyByWallet")
    Call<ResponseObject> becomeHyByWallet(@Body RequestObject obj);

    //用钱包余额买钻石
    @POST("inke/buyZsBywallet")
    Call<ResponseObject> buyZsBywallet(@Body RequestObject obj);

    //完成订单
    @POST("ordermanager/compeleteOrders")
    Call<ResponseObject> compeleteOrders(@Body RequestObject obj);

    //遍历当前所有正在直播进行中的直播房间
    @GET("live/getCopyLiveHomeList/{userId}/{updatetime}/{flag}/{type}")
    Call<ResponseObject> getCopyLiveHomeList(@Path("userId") int userId, @Path("updatetime") String updatetime, @Path("flag") String flag, @Path("type") String type);

    //首页遍历所有类型，所有的推荐内容
    @GET("live/getLiveHomeAllInfo/{date}/{userId}")
    Call<ResponseObject> getLiveHomeAllInfo(@Path("date") String date, @Path("userId") int userId);

    //获取我的钱包信息
    @GET("userinfo/getMyWalletInfo/{userId}")
    Call<ResponseObject> getMyWalletInfo(@Path("userId") int userId);

    //获取忘记密码的验证码
    @GET("entrance/getValidateCode/forGetpw/{phonenum}/{userId}")
    Call<ResponseObject> getValidateCode(@Path("phonenum") String phonenum, @Path("userId") int userId);

    //查询用户认证状态
    @GET("userinfo/checkUserConfirm/{userId}")
    Call<ResponseObject> checkUserConfirm(@Path("userId") int userId);

    //获取直播间群组成员列表
    @GET("live/getGroupMembersList/{liveId}/{userId}")
    Call<ResponseObject> getGroupMembersList(@Path("liveId") int liveId, @Path("userId") int userId);

    //获取短视频列表
    @GET("inke/obtain_short_vedios/{time}/{flag}")
    Call<ResponseObject> getShortVideo(@Path("time") long time, @Path("flag") String flag);

    //获取忘记密码的验证码
    @GET("entrance/getValidateCode/forGetpw/{number}/20160817")
    Call<ResponseObject> getVerCodeforGetpw(@Path("number") String phoneNf);

    //增加当前直播间的在线人数
    @POST("live/addWatcherCount")
    Call<ResponseObject> addWatcherCount(@Body RequestObject addCounetObj);

    //用户退出当前直播间同时减少当前直播间在线人数
    @POST("live/minusWatcherCount")
    Call<ResponseObject> minusWatcherCount(@Body RequestObject addCounetObj);

    //更新用户的inke信息
    @POST("inke/updateInkeId")
    Call<ResponseObject> updateInke(@Body RequestObject updateInkeObj);

    //JS打赏和发单
    @POST("ordermanager/ds_jf")
    Call<ResponseObject> ds_js(@Body RequestObject requestObject);

    //发布动态打赏
    @POST("ordermanager/ds_jf")
    Call<ResponseObject> daShang(@Body RequestObject requestObject);

    //直播间打赏
    @POST("live/zhibo_dashang")
    Call<ResponseObject> zhiboDashang(@Body RequestObject requestObject);

    //直播间投诉
    @POST("ordermanager/tousu")
    Call<ResponseObject> zhiboTousu(@Body RequestObject requestObject);

    //用户每日签到
    @POST("userinfo/today_sign")
    Call<ResponseObject> today_sign(@Body RequestObject requestObject);


}
