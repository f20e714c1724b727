/*
 * Manages video ads through one shared instance on AdViewManager, keyed with the "_video" suffix.
 * After init, requestAd records an optional listener and queues a task on the base scheduler.
 * handle fetches the active ration and either builds and stores an adapter or reports failure to
 * the listener. playVideo and destoryVideoView look the adapter up by key plus "_video" to show or
 * clean it, and rotation makes a rollover ration active and posts b to the handler.
 */
package com.garnorio.xiuxianba.manager;

import android.content.Context;

import com.garnorio.xiuxianba.InitConfiguration;
import com.garnorio.xiuxianba.adapters.AdViewAdapter;
import com.garnorio.xiuxianba.interfaces.AdViewVideoListener;
import com.garnorio.xiuxianba.util.AdViewUtil;
import com.garnorio.xiuxianba.util.obj.Ration;

import java.util.concurrent.TimeUnit;

/**
 * 视频广告管理
 * */
public class AdViewVideoManager extends AdViewManager {

	/**
	 * Protected, so code in this package or a subclass can reach the shared instance directly.
	 */
	protected static AdViewVideoManager mInstance;

	private AdViewVideoManager(Context context) {
		super(context);
	}

	/**
	 * 创建视频广告管理类实例
	 * */
	public static AdViewVideoManager getInstance(Context context){
		// Once the instance exists, later context arguments are ignored.
		if(mInstance == null){
			mInstance = new AdViewVideoManager(context);
		}
		return mInstance;
	}

	/**
	 * 清除视频播放状态，destroyVideoView()与playVideo() 结合使用
	 * */
	public void destoryVideoView(String adKey){
		// The suffix is always appended, unlike in destroySpread, so a key that already ends in
		// "_video" becomes e.g. "promo_video_video".
		AdViewAdapter video = getAdAdapter(adKey+"_video");
		if(video != null ){
			video.clean();
		}
	}

	@Override
	protected void handle(Context context, String adKey) {
		try{
			// The listener is null when requestAd was called without one; the null checks then
			// skip the callbacks.
			Ration nextRation = getAcitveRation(adKey);
			AdViewVideoListener adInterface = (AdViewVideoListener) getAdInteface(adKey, "_video");
			// Both failure paths strip every "_video" from the key before reporting, e.g.
			// "promo_video" reaches onAdFailed as "promo", and return without rotating.
			if (nextRation == null) {
				AdViewUtil.logDebug("nextRation is null!");
				if(adInterface!=null)
					adInterface.onAdFailed(adKey.replace("_video", ""));
				return;
			}
			if (!com.garnorio.xiuxianba.sub.g.a_2.isConnectInternet(context)) {
				AdViewUtil.logInfo("network is unavailable");
				if(adInterface!=null)
					adInterface.onAdFailed(adKey.replace("_video", ""));
				return;
			}
			AdViewUtil.logDebug(String.format("Showing ad:\nname: %s", nextRation.name));
			
			AdViewAdapter adapterView = AdViewAdapter.handleAd(context,
					AdViewVideoManager.this, nextRation);
			
			// A null adapter ends the attempt with no listener call and no rotation.
			if (adapterView != null) {
				d callback = new d();
				adapterView.setAdapterCallback(callback);
				storeAdapter(adKey, adapterView);
				callback.a(AdViewVideoManager.this, nextRation);
			}
		}catch (Throwable e) {
			// Any Throwable moves on to the rollover ration instead of reaching the caller.
			AdViewUtil.logWarn("Caught an exception in adapter:", e);
			rotatePriAd(context, adKey);
		}
	}

	public void init(InitConfiguration configuration, String[] adKeys) {
		super.init(configuration,adKeys,"_video");
	}

	/**
	 * 播放广告视频，实际操作中可能存在广告等待加载时间，建议在可回调的广告监听中进行显示视频操作
	 * @param adKey 广告KEY
	 * */
	public void playVideo(Context context, String adKey){
		// If no adapter is stored yet, for instance because loading has not finished, this only
		// logs and nothing is shown.
		AdViewAdapter video = getAdAdapter(adKey+"_video");
		if(video != null ){
			video.showInstl(context);
		}else {
			AdViewUtil.logInfo("video adapter is null ,show ad failed");
		}
	}
	/**
	 * 请求视频广告数据
	 * @param adKey 广告key
	 * */
	public void requestAd(Context context, String adKey){
        requestAd(context,adKey,null);
	}
	/**
	 * 请求视频广告数据
	 * @param adKey 广告key
	 * @param adViewAdInterface 视频广告回调
	 * */
	public void requestAd(Context context, String adKey,AdViewVideoListener adViewAdInterface){
		// The listener is set before the task is queued, so handle's lookup by the same key and
		// suffix can find it.
		setAdListener(adKey, "_video", adViewAdInterface);
		getScheduler().execute(new c(context,this,adKey,"_video"));
	}

	@Override
	protected void rotateAd(Context context,String adKey) {
		AdViewUtil.logInfo("Rotating Ad");
		// Switch the active ration to the rollover
		Ration newRation = this.getRollover(getAdRation(adKey).getRollovers());
		getAdRation(adKey).setActiveRation(newRation);
		// The rollover chosen above is already active when b is posted.
		handler.post(new b(context,this,adKey));
	}

	@Override
	protected void rotatePriAd(Context context,String adKey) {
		AdViewUtil.logInfo("Rotating Pri Ad");
		// Switch the active ration to the rollover
		Ration newRation = this.getRollover(getAdRation(adKey).getRollovers());
		getAdRation(adKey).setActiveRation(newRation);
		handler.post(new b(context,this,adKey));

	}

	/**
	 * Left empty, so calling it has no effect for video ads.
	 */
	@Override
	protected void rotateThreadedDelayed(Context context,String adKey) {
		// nothing in here to implement this time
	}

	@Override
	protected void rotateThreadedPri(Context context,String adKey,int seconds) {
		// seconds is read as TimeUnit.SECONDS, so 3 delays f by three seconds.
		getScheduler().schedule(new f(context,this,adKey), seconds,
				TimeUnit.SECONDS);
	}
}
