/*
 * Collects the relative paths of the server's HTTP endpoints as string constants, grouped by a
 * leading segment such as entrance, userinfo, ordermanager, jsmamager, news, pay_attation,
 * applymanager, inke or live. No host or base address is kept here, so each path must be joined to
 * one elsewhere. Names in braces mark segments to be replaced with a value before a request goes
 * out. Paths ending in a slash are prefixes that more segments are joined onto.
 */
package com.garnorio.xiuxianba.net;

/**
 * Holds no instance state. Every member is a static final String set from a literal, so each is a
 * compile-time constant copied into the classes that use it, and changing a value means
 * recompiling those classes too.
 */
public class WebInterface {
	/**
	 * Takes one placeholder, {number}, and its last segment is fixed text.
	 * RESET_PASSWORD_GET_VALIDATE_CODE has the same prefix but puts a {userId} placeholder in that
	 * position.
	 */
	public final static String GET_VER_CODE = "entrance/getValidateCode/forGetpw/{number}/20160817";
	public static final String Login = "entrance/login";
	public static final String RESET_PASSWORD_GET_VALIDATE_CODE = "entrance/getValidateCode/forGetpw/{phonenum}/{userId}";
	public static final String RESET_PASSWORD_SURE = "entrance/changePassword";
	public static final String CITY_LIST = "storemanager/getCityDatas";
	public static final String APPLY_MANAGER = "applymanager/getnotice/{userId}";
	public static final String APPLY_JS_LIST = "jsmamager/getjsinfos/";
	public static final String RELEASE_DYNAMIC_STATE = "news/create_news";
	public static final String GET_DYNICE_STATE = "news/querybycity/";
	public final static String MY_INFO = "userinfo/getUserInfo/{userId}";
	public final static String BIND_NEW = "entrance/bindNewPhone";
	public final static String BIND_OLD = "entrance/bindOldPhone";
	/**
	 * Placeholders must be filled in the order userId, timeline, flag. GET_ZHICHU_ORDER below
	 * takes the same three in the same order and differs only in the endpoint name.
	 */
	public final static String GET_SHOURU_ORDER = "ordermanager/obtain_my_cost_order/{userId}/{timeline}/{flag}";
	public final static String GET_ZHICHU_ORDER = "ordermanager/obtain_my_order/{userId}/{timeline}/{flag}";
	/**
	 * Unlike the two forGetpw paths it stops after getValidateCode and ends in a slash, so the
	 * remaining segments are joined on after it.
	 */
	public final static String GET_VALIDATE_CODE = "entrance/getValidateCode/";
	public final static String BIND_CARD = "userinfo/accountinfo";
	public final static String ACCOUNT_INFO = "ordermanager/getBankInfo/{userId}";
	public final static String TIXIAN = "userinfo/applytixian";
	public final static String CHECK_CONFIRM = "userinfo/checkUserConfirm/{userId}";
	public final static String GET_SINGAL_ORDER = "ordermanager/getOrdersById/{orderId}/{userId}";
	public final static String INFO_HISTORY = "userinfo/get_history_invited_memebers/{userId}";
	public final static String ROLE_CONFIRM = "userinfo/roleConfirm";
	public final static String CHECK_INVITE_CODE = "entrance/checkInvitedCode/{inviteCode}/{userId}";
	public final static String RESET_INVITE_FRIEND = "applymanager/inviting";
	public final static String APPLY_ENTER_NEAR_GROUP = "jsmamager/applyjoingroup";
	public final static String SEARCH_NEAR_GROOUP = "jsmamager/searchGroup";
	public final static String APPLY_SHOP_ENTER = "applymanager/store";
	public final static String GET_JS_ONLINE_STATE = "applymanager/getjslinestate/{userId}/{jsId}";
	public final static String SETTING_WHETHER_ONLINE = "applymanager/modifyJsLineState";
	public final static String PERFECT_JISHI_INFORMATION = "applymanager/completeinfo";
	public final static String WX_QQ_LOGIN="entrance/weiXinOrQqLogin";
	public final static String POST_TOUSHU="ordermanager/tousu";
	public final static String WANCHENG_COMMENT="ordermanager/compeleteOrders";
	public final static String POST_CONTACT_PHONE="userinfo/uploadcontacts";
	public final static String OBTAIN_JS_DETAIL="jsmamager/getjsdetail/";
	public final static String SEARCH_PAY_RESULT="ordermanager/search_confirm_orders";
	/**
	 * Carries four values with lat before lon; swapping the two still yields a valid-looking path.
	 */
	public final static String OBTAIN_FRIEND_LIST="pay_attation/allfrinds/{userId}/{flag}/{lat}/{lon}";
	public final static String NEAR_XIUXIANBA="jsmamager/get_fj_storeinfos/";
	public final static String UPDATE_WATCHER_NUM="inke/update_watcher_num";
	public final static String PAY_PURSE="ordermanager/becomeHyByWallet";
	public final static String MY_PURSE="userinfo/getMyWalletInfo/{userId}";
	public final static String GET_NEAR_PARTNER="jsmamager/get_map_fj_jsinfos/";
	public final static String GET_NEAR_SHOP="jsmamager/get_map_fj_storeinfos/";
	public final static String PRE_PAY_ORDER="ordermanager/generate_pre_order";
	public final static String GET_ABOUT_ME="news/getcommentaboutme/{userId}/{timeline}/{flag}";
	public final static String SCHEDULE_TIME="jsmamager/getjstimeschedules/{jsId}/{userId}";
	public final static String OBTAIN_VIP_TYPE="ordermanager/obtain_hy/{userId}";
	public final static String GET_LIVEINFO="live/getLiveHomeAllInfo/{date}/{userId}";
	public final static String GET_TOKEN="entrance/obtainImageToken/{userId}";
	public final static String PAY_PURSE_ZS="inke/buyZsBywallet";
	public final static String OBTAIN_NEAR_JS_LIST="jsmamager/get_new_fj_jsinfos/";
	public final static String SEARCH_JS_BY_NICK="jsmamager/searchjs/";
	/**
	 * Has exactly the same value as ATTENTION_JS, so both names reach one endpoint.
	 */
	public final static String POST_GUANZHU="pay_attation/attation";
	public final static String POST_MYSELF_INFORMATION="userinfo/updateUserInfo";
	public final static String SUBMIT_ORDER="ordermanager/submit";
	public final static String GET_USER_COMMENT="news/querynews_comment/{newId}/{updatetime}/{flag}/{userId}";
	public final static String POST_ORDER="ordermanager/handleOrders";
	public final static String GET_SHORT_VIDEO_LIST="inke/obtain_short_vedios";
	public final static String UPLOAD_SHORT_VIDEO="inke/create_short_vedio";
	public final static String SIGN_EVERYDAY="userinfo/today_sign";
	/**
	 * Needs six values in this order: jsId, timeline, flag, userId, lat, lon.
	 */
	public final static String OBTAIN_JS_DYNAMIC="news/querybyuserId/{jsId}/{timeline}/{flag}/{userId}/{lat}/{lon}";
	public final static String POST_COMMENT="news/sendcomment_fornews_v1";
	public final static String GET_DYNAMIC_DETAIL="news/querybynewsid/{jpushId}/{userId}";
	public final static String ATTENTION_JS="pay_attation/attation";
	public final static String CANCEL_JS="pay_attation/cancel_attation";
	//当前城市的所有店的同名技师列表
	public final static String SAME_STORE_JS="jsmamager/get_same_store_js/{storeName}/{lat}/{lon}/{userId}";
	public final static String JS_PINGLUN="jsmamager/getjscomment/{jsId}/{timeline}/{flag}/{userId}";
	/**
	 * Ends in a slash with no placeholders, like APPLY_JS_LIST, so whatever follows is added as a
	 * new segment after it.
	 */
	public final static String DYNAMIC_ATTENTION="news/query_attation_news/";
	public static final String DA_SHANG="ordermanager/ds_jf";
}
