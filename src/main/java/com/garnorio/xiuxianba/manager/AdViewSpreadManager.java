/*
 * Manages splash-screen ads through one shared instance built on AdViewManager, with every key
 * tied to the "_spread" suffix. A caller runs init with its keys, may set logo, background and
 * notify-icon values that the getters hand back, and then calls request. request records the
 * target containers and the listener, and queues a task on the base scheduler. handle, run for a
 * key, picks the active ration, then builds and stores an adapter. On any throwable it falls back
 * to rotatePriAd, which makes a rollover ration active and posts b to the handler.
 */
package com.garnorio.xiuxianba.manager;

import android.content.Context;
import android.view.ViewGroup;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.adapters.AdViewAdapter;
import com.garnorio.xiuxianba.interfaces.AdViewSpreadListener;
import com.garnorio.xiuxianba.util.AdViewUtil;
import com.garnorio.xiuxianba.util.obj.Ration;

import java.util.concurrent.TimeUnit;

/**
 * 开屏广告管理
 */
public class AdViewSpreadManager extends AdViewManager {
	
	/**
	 * Single shared instance, so every field below is shared by all keys and callers.
	 */
	private static AdViewSpreadManager instance = null;

	/**
	 * 数字类型通知图标
	 * */
	public static final int NOTIFY_COUNTER_NUM = 1;
	
	/**
	 * 文本类型通知图标
	 * */
	public static final int NOTIFY_COUNTER_TEXT = 2;
	
	/**
	 * 自定义通知图标
	 * */
	public static final int NOTIFY_COUNTER_CUSTOM = 3;
	
	/**
	 * 沒有通知图标
	 * */
	public static final int NOTIFY_COUNTER_NULL = 0;
	
	/**
	 * backPic, logoResId and color stay 0, and logoUri stays null, until their setters run; no
	 * range is checked.
	 */
	private int backPic;
	private String logoUri;
	private int logoResId;
	private int color;
	/**
	 * Holds whatever int setSpreadNotifyType was given; the four NOTIFY_COUNTER constants are the
	 * named choices, but no other value is refused.
	 */
	private int notifyType = NOTIFY_COUNTER_NULL;
	
	/**
	 * 定义承載广告的 layout
	 * */
	public ViewGroup[] viewGroup;
	
	private AdViewSpreadManager(Context context) {
		super(context);
	}
	

	/**
	 * Lazily creates the instance; once it exists, the context argument is ignored, so only the
	 * first caller's Context reaches the base constructor.
	 */
	public static AdViewSpreadManager getInstance(Context context){
		if(instance == null){
			instance = new AdViewSpreadManager(context);
		}
		return instance;
	}
	
	/**
	 * 清理开屏广告适配器
	 * */
	public void destroySpread(String adKey){
		// The key is looked up with "_spread" added unless it already ends with it. Any exception
		// from the lookup or from clean() is printed and swallowed.
		try{
			String key = adKey.endsWith("_spread") ? adKey : adKey + "_spread";
			if(getAdAdapter(key) != null)
				getAdAdapter(key).clean();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}


	
	public int getBackPic() {
		return backPic;
	}

	public int getColor() {
		return color;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public String getLogoUri() {
		return logoUri;
	}

	public int getNotifyType() {
		return notifyType;
	}

	@Override
	protected void handle(Context context, String adKey) {
		try{
			// Both lookups happen before any check so that either failure path can report. The
			// listener is null when request was called without one, and the null checks then skip
			// the callback.
			Ration nextRation = getAcitveRation(adKey);
			AdViewSpreadListener adInterface = (AdViewSpreadListener) getAdInteface(adKey, "_spread");
			// Both failure paths strip every "_spread" from the key before reporting, e.g.
			// "home_spread" reaches onAdFailed as "home", and return without rotating.
			if (nextRation == null) {
				AdViewUtil.logDebug("nextRation is null!");
				if(adInterface!=null)
					adInterface.onAdFailed(adKey.replace("_spread", ""));
				return;
			}
			if (!com.garnorio.xiuxianba.sub.g.a_2.isConnectInternet(context)) {
				AdViewUtil.logInfo("network is unavailable");
				if(adInterface!=null)
					adInterface.onAdFailed(adKey.replace("_spread", ""));
				return;
			}
			AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			
			AdViewAdapter adapterView = AdViewAdapter.handleAd(context,
					AdViewSpreadManager.this, nextRation);
			
			// A null adapter ends the attempt with no listener call and no rotation.
			if (adapterView != null) {
				d callback = new d();
				adapterView.setAdapterCallback(callback);
				// The callback is attached, and the adapter stored under adKey, before a() is
				// called with this manager and the ration.
				storeAdapter(adKey, adapterView);
				callback.a(AdViewSpreadManager.this, nextRation);
			}
		}catch (Throwable e) {
			AdViewUtil.logWarn("Caught an exception in adapter:", e);
			rotatePriAd(context, adKey);
		}
	}
	
	/**
	 * 初始化开屏广告
	 * @param configuration 初始化参数
	 * @param adKeys	广告key，开发者后台申请
	 * */
	public void init(InitConfiguration configuration, String[] adKeys) {
		// Registers the keys with the base class under the same "_spread" suffix that request and
		// handle use.
		super.init(configuration,adKeys,"_spread");
	}
	
	
	/**
	 * 请求开屏广告
	 * @param adKey 	广告key
	 * @param adViewAdInterface 开屏广告回调
	 * */
	public void request(Context context, String adKey,AdViewSpreadListener adViewAdInterface, ViewGroup...viewGroup){
		// Replaces the containers kept from any earlier request, for every key, because the
		// instance is shared.
		this.viewGroup = viewGroup;
		// The listener is registered before the task is queued, so handle's lookup by the same key
		// and suffix can already see it.
		setAdListener(adKey, "_spread", adViewAdInterface);
		getScheduler().execute(new c(context,this,adKey,"_spread"));
	}
	
	
	/**
	 * 请求开屏广告
	 * @param adKey 	广告key
	 * */
	public void request(Context context, String adKey, ViewGroup...viewGroup){
        // With a null listener, failures are only logged, because handle skips its callbacks when
        // none is set.
        request(context,adKey,null,viewGroup);
	}

	@Override
	protected void rotateAd(Context context,String adKey) {
		AdViewUtil.logInfo("Rotating Ad");
		// Switch the active ration to the rollover
		Ration newRation = this.getRollover(getAdRation(adKey).getRollovers());
		getAdRation(adKey).setActiveRation(newRation);
		handler.post(new b(context,this,adKey));
	}

	@Override
	protected void rotatePriAd(Context context,String adKey) {
		// Same steps as rotateAd; this is the one handle's catch block calls.
		AdViewUtil.logInfo("Rotating Pri Ad");
		// Switch the active ration to the rollover
		Ration newRation = this.getRollover(getAdRation(adKey).getRollovers());
		getAdRation(adKey).setActiveRation(newRation);
		handler.post(new b(context,this,adKey));

	}
 
	/**
	 * Left empty, so calling it has no effect for splash ads.
	 */
	@Override
	protected void rotateThreadedDelayed(Context context,String adKey) {
		// nothing in here to implement this time
	}
	/**
	 * 设置开屏广告图标
	 * @param id 资源文件id
	 * */
	public void setSpreadLogo(int id) {
		this.logoResId = id;
	}
	/**
	 * 设置开屏广告图标
	 * @param logoUri 开屏广告图片Uri地址
	 * */
	public void setSpreadLogo(String logoUri) {
		this.logoUri = logoUri;
	}
	/**
	 * 设置开屏广告背景图片
	 * @param id 资源文件id
	 * */
	public void setSpreadBackgroudPic(int id) {
		this.backPic = id;
	}
	/**
	 * 设置广告背景颜色
	 * @param color 颜色代码转化整型
	 * */
	public void setSpreadBackgroudColor(int color) {
		this.color = color;
	}
	/**
	 * 设置通知栏图标
	 * @param type 通知栏消息类型
	 * */
	public void setSpreadNotifyType(int type) {
		this.notifyType = type;
	}
	
	@Override
    protected void rotateThreadedPri(Context context,String adKey,int seconds) {
		// seconds is read as TimeUnit.SECONDS, so 3 means f runs on the shared scheduler after a
		// three-second wait.
		getScheduler().schedule(new f(context,this,adKey), seconds,
				TimeUnit.SECONDS);
	}

}
