/*
 * Handles the broadcasts the JPush SDK sends for push events. The JSON extras are parsed into a
 * message type (xxb_type) and a payload (the "data" field of xxb_data). The code then branches on
 * the broadcast action. When a notification arrives, it marks messages unread and re-broadcasts
 * locally. When one is opened, it routes by type to the dynamic-detail screen, to the live player
 * after fetching the room from the server, or to a news page. Other actions are only logged.
 */
package com.garnorio.xiuxianba.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.RDNewsActivity;
import com.garnorio.xiuxianba.ui.SignalDynamicStateDetail;
import com.garnorio.xiuxianba.ui.TCLivePlayerActivity;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定义接收器
 */
public class MyReceiver extends BroadcastReceiver {
	private static final String TAG = "JPush";
	/**
	 * Payload shared by the branches below; it keeps "" unless the extras carry xxb_data with a
	 * "data" field.
	 */
	private String dataStr ="";
	@Override
	public void onReceive(final Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String data = bundle.getString(JPushInterface.EXTRA_EXTRA);
		String jstr = null;
		String msgType = null;
		// Blank or missing extras leave msgType null, which skips every routing branch under the
		// opened-notification action.
		if(data != null && !data.trim().equals("")){
			try {
				JSONObject jsonObject = new JSONObject(data);
				// xxb_data is optional, but xxb_type is always read; if xxb_type is absent the
				// JSONException is caught and msgType stays null, though dataStr may already be
				// set.
				if(jsonObject.has("xxb_data")){
					jstr = jsonObject.getString("xxb_data");
					// xxb_data is itself a JSON string; its "data" field is the news id, room
					// id or news URL.
					JSONObject msgJson = new JSONObject(jstr);
					dataStr = msgJson.getString("data");
				}
				msgType = jsonObject.getString("xxb_type");
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			 Log.e("接收到推送下来的通知内容","[MyReceiver] 接收到推送下来的通知" + data + "");
			 Log.e("接收到推送下来的通知类型","通知消息类型" + msgType + "");
			 Log.e("接收到推送下来的通知标题","通知消息标题" + bundle.getString(JPushInterface.EXTRA_TITLE) + "");
			 // An arriving notification flags messages as unread; opening a news-type notification
			 // sets the flag back to true.
			 FreebarSharedPreferences.saveData(context, CommonConstants.MSG_HAS_READ, false);
			 // The local broadcast goes out as "receive_jpush" for untyped pushes and as
			 // "news_comments_ats" for typed ones, so a listener registered for one action does
			 // not see the other.
			 Intent intent_jpush = new Intent("receive_jpush");
			 if (msgType != null) {
				 intent_jpush.setAction("news_comments_ats");	
			 }
			 context.sendBroadcast(intent_jpush);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
			// The type checks are separate ifs, but they compare against distinct strings, so at
			// most one branch runs.
			if (msgType !=null) {
				if(msgType.equals("news_comment_push") || msgType.equals("news_push")){
					FreebarSharedPreferences.saveData(context, CommonConstants.MSG_HAS_READ, true);
					Intent jpush_intent = new Intent(context,SignalDynamicStateDetail.class);	
					//拿路径 决定从哪个界面跳转
					jpush_intent.setAction("enter_dynamic");
					jpush_intent.putExtra("dynamicDetail","dynamicDetail");
					jpush_intent.putExtra("jpush", dataStr);
					// A receiver has no activity task of its own, so Android requires
					// FLAG_ACTIVITY_NEW_TASK to start an activity from here.
					jpush_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dy_index", 1);
					context.startActivity(jpush_intent);	
				}
				
				if(msgType.equals("news_comment_at")){
					FreebarSharedPreferences.saveData(context, CommonConstants.MSG_HAS_READ, true);
					Intent jpush_at_intent = new Intent(context,SignalDynamicStateDetail.class);	
					//拿路径 决定从 哪个界面跳转 
					jpush_at_intent.putExtra("dynamicDetail", "dynamicDetail");
					jpush_at_intent.putExtra("jpush", dataStr);
					jpush_at_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("dy_index", 1);
					context.startActivity(jpush_at_intent);	
				}
				
				if(msgType.equals("start_zhibo")){
					// userId is stored as an Integer, and 0 is the default when none is saved; in
					// that case no request is made and nothing opens.
					final int userId = (Integer) FreebarSharedPreferences.getData(context, "userId", 0);
					if (userId != 0) {
						// dataStr is used here as the live-room id and is sent with the stored
						// user id.
						XiuxiankaServiceManager.getInstances().enqueue(XiuxiankaServiceManager.getInstances().getXiuxianKaService()
								.getLiveHomeAllInfo(dataStr,userId), false, new Callback<ResponseObject>() {

									@Override
									public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
										ResponseObject responseObject = response.body();
										// A missing body ends the callback without opening any
										// screen.
										if (responseObject == null) {
											return;
										}
										int resultCode = responseObject.getResponseStatus();
										// Status 1 opens the player with full room details, -1
										// opens it with no extras, and any other status does
										// nothing.
										if (1 == resultCode) {
											try {
												JSONObject jsonObject = new JSONObject(responseObject.getBusinessParam());
												int mPusherId = jsonObject.getInt("userid");
												String playurl = jsonObject.getString("playurl");
												// Typed as Serializable so that the ternary below
												// can put either this String or the int pusher id
												// into one extra.
												Serializable nickname = jsonObject.getString("nikename");		
												String headerImg = jsonObject.getString("userheader");
												int praisecount = jsonObject.getInt("praisecount");
												int watchcount = jsonObject.getInt("watchcount");
												int livestate = jsonObject.getInt("livestate");
												String groupid = jsonObject.getString("groupid");
												String frontcover = jsonObject.getString("frontcover");
												int id = jsonObject.getInt("livehomeid");
												Intent intent = new Intent(context,TCLivePlayerActivity.class);
												intent.putExtra("pusher_id", mPusherId);
												intent.putExtra("play_url", playurl);
												intent.putExtra("pusher_name", nickname == null ?  mPusherId : nickname);
												intent.putExtra("pusher_avatar", headerImg);
												// The counts are sent as strings, e.g. a praisecount
												// of 12 becomes "12".
												intent.putExtra("heart_count", "" + praisecount);
												intent.putExtra("member_count", "" + watchcount);
												intent.putExtra("group_id", groupid);
												intent.putExtra("livestate", livestate);
												intent.putExtra("id", id);
												intent.putExtra("cover_pic", frontcover);
												intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												context.startActivity(intent);
											} catch (JSONException e) {
												e.printStackTrace();
											}
										} else if (-1 == resultCode) {
											Intent intent = new Intent(context,TCLivePlayerActivity.class);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
									}
									@Override
									public void onFailure(Call<ResponseObject> call, Throwable t) {          
										Intent intent = new Intent(context,TCLivePlayerActivity.class);
										intent.putExtra("error", true);
										intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										context.startActivity(intent);
									}
								}, XXBApplication.getInstance());
					}
					
				}
				
				if(msgType.equals("rd_xinwen")){
					// The notification's title is passed to the news page along with the news URL
					// taken from dataStr.
					String newsTitle = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
					Intent rdIntent = new Intent(context,RDNewsActivity.class);
					rdIntent.putExtra("newsUrl",dataStr);
					rdIntent.putExtra("newsTitle",newsTitle);
					// CLEAR_TOP closes any activities above an existing RDNewsActivity in its
					// task, and NEW_TASK lets the start succeed from a receiver.
					rdIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(rdIntent);
					Log.e("接收到推送下来的标题","通知消息标题" + newsTitle + "");
				}
			}

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// Defaults to false when the extra is absent.
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.w(TAG, "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}


}
