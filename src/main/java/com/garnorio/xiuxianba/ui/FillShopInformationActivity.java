/*
 * Collects a shop's location, business hours, service types and photos, uploads the photos one at
 * a time, then posts everything as a shop-entry application. On creation it requests an upload
 * token. sendFlag records which of the two requests is in flight, and getRequestURL, getParams and
 * onResponse all branch on it. The confirm button sets sendFlag to 1, gathers the photo source
 * paths and starts the upload chain: each completed upload starts the next one, and the last one
 * sends the application request. Location and service types come back from other screens through
 * onActivityResult, while time pickers fill in the hour labels.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.vo.ShopEnterLocationVo;
import com.garnorio.xiuxianba.vo.ShopEnterVo;
import com.garnorio.xiuxianba.vo.ShopImageVo;
import com.garnorio.xiuxianba.vo.ShopServerTypeVo;
import com.garnorio.xiuxianba.vo.ShopStoreVo;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 商家入驻
 */
public class FillShopInformationActivity extends ECSuperActivity implements
		View.OnClickListener, PhotoManager.CollectImageViewsCallBack, UploadeWantoUtil.UploadWantuCallBack {


	private final String TAG = FillShopInformationActivity.class.getSimpleName();
	private RelativeLayout shoplocation, startservertime, overservertime,
			servertype;
	private TextView starttimetext, overtimetext, shoplocationtext,
			servertypetext;//修车类型
	private LinearLayout addimg;
	private AligatorProgressDialog progressDialog;
	private Button enterbutton;
	/**
	 * Local source paths of the photos to upload, in the order their views appear in addimg; the
	 * list is refilled on each confirm press.
	 */
	private List<String> imgList = new ArrayList<String>();

	public static final int SELECT_PIC_BY_TAKE_PHOTO = 1;
	public static final int SELECT_PIC_BY_PICK_PHOTO = 2;
	public static final int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 3;
	public static final int GET_SERVER_TYPE = 4; // 修车类型
	public static final int GET_SHOP_LOCATION_MYSEL = 5;
	private PhotoManager mPhotoManager;
	private ImageView childView;
	private PhotoManager.ImageBeanTag viewTag;

	private String wantuImgPath;
	/**
	 * Index into imgList of the upload now running; wantuOnUploadComplete compares it with the
	 * last index to choose between uploading the next photo and sending the application.
	 */
	private int wanIdex = 0;
	/**
	 * Upload token taken from the first server response; it stays null until that response
	 * arrives, and every upload call passes it.
	 */
	private String token;
	private UploadeWantoUtil upimg;
	private Calendar c;
	private LinearLayout container;
	/**
	 * Remote URLs from completed uploads, appended in completion order, which matches imgList
	 * because the uploads run one after another; getParams turns each URL into a STORE image.
	 */
	private List<String> wanPathList = new ArrayList<String>();
	private String locaName;
	/**
	 * Filled from the location screen's result; they stay null until a location is chosen, and
	 * getParams passes them on unchanged.
	 */
	private Double locLat, locLon;
	private String locAddress;
	/**
	 * 0 while the token request is pending and 1 once confirm has been pressed; nothing here sets
	 * it back to 0 after that.
	 */
	private int sendFlag;// 发送数据标示

	/**
	 * Service types chosen on ShopServerType. Each result replaces the whole list, which is sent
	 * as the application's server contents.
	 */
	private List<ShopServerTypeVo> serverTypeData = new ArrayList<ShopServerTypeVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requesting the no-title window feature has to happen before any content is added, so it
		// comes before super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		registerLister();
		addPhotoBtnToPhotoContainer();
		c = Calendar.getInstance();// 得到一个日历的实例，主要用于时间控制组件的时间变更的弹出处理
		upimg = new UploadeWantoUtil(this);

		sendFlag = 0;
		// Because sendFlag is still 0, onResponse stores the business parameter of this call's
		// response as the upload token.
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getToken(userId),true, this, this);
	}


	private void initView() {
		container = (LinearLayout) findViewById(R.id.shop_container);
		shoplocation = (RelativeLayout) findViewById(R.id.rl_shop_location);// 商铺地址
		startservertime = (RelativeLayout) findViewById(R.id.rl_shop_open_time);// 营业开始时间
		overservertime = (RelativeLayout) findViewById(R.id.rl_shop_over_time);// 营业结束时间
		servertype = (RelativeLayout) findViewById(R.id.rl_shop_server_type);// 服务类型

		starttimetext = (TextView) findViewById(R.id.rl_shop_open_time_text);
		overtimetext = (TextView) findViewById(R.id.rl_shop_over_time_text);
		shoplocationtext = (TextView) findViewById(R.id.rl_shop_location_text);
		servertypetext = (TextView) findViewById(R.id.rl_shop_server_type_text);
		addimg = (LinearLayout) findViewById(R.id.add_shop_header_layout);// 添加图片那个layout
		enterbutton = (Button) findViewById(R.id.shop_sure);// 确定按钮
	}

	private void registerLister() {
		this.shoplocation.setOnClickListener(this);
		this.startservertime.setOnClickListener(this);
		this.overservertime.setOnClickListener(this);
		this.servertype.setOnClickListener(this);
		this.enterbutton.setOnClickListener(this);
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FillShopInformationActivity.this.finish();
				FillShopInformationActivity.this.hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 20f,
				R.string.shop_enter_title);
	}

	/**
	 * Sets up the shared PhotoManager instance with this activity, the container and the request
	 * codes, so camera, gallery and preview results return to onActivityResult under those codes.
	 */
	private void addPhotoBtnToPhotoContainer() {
		mPhotoManager = PhotoManager.getInstances();
		mPhotoManager.initContext(this, 2, SELECT_PIC_BY_TAKE_PHOTO,
				REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW, false, false, container);
		mPhotoManager.setImageCollectorsCallBack(this);
		mPhotoManager.setImageStatue(0);
		// 给添加照片的按钮设置一个标签，避免处理点击事件时，是删除图片还是添加照片
		addimg.setTag(9);
		mPhotoManager.addPhotoBtnToPhotoContainer(addimg);// 把添加图片的按钮添加进去
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_shop_location:// 商铺坐标
			Intent zintent = new Intent(this, ShopLocationActivity.class);
			this.startActivityForResult(zintent, GET_SHOP_LOCATION_MYSEL);
			break;
		case R.id.rl_shop_open_time:// 营业开始时间
			c.setTimeInMillis(System.currentTimeMillis());
			// The picker opens at 08:00 whatever the current time is, and the chosen time is
			// written to the label zero-padded as HH:mm.
			int hour = 8;
			int minute = 0;
			TimePickerDialog timedialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker v, int hourOfDay,
								int minute) {
							// For example, hourOfDay 9 and minute 5 give 09:05, and 17 with 0
							// gives 17:00; this text later forms the first half of the worktime
							// string.
							StringBuilder sb = new StringBuilder();
							if (hourOfDay < 10) {
								sb.append("0");
							}
							sb.append(hourOfDay);
							sb.append(":");
							if (minute < 10) {
								sb.append("0");
							}
							sb.append(minute);
							 FillShopInformationActivity.this.starttimetext.setText(sb.toString());
						}
					}, hour, minute, true);
			timedialog.show();
			break;
		case R.id.rl_shop_over_time:// 营业结束时间
			c.setTimeInMillis(System.currentTimeMillis());
			// The end-time picker opens at 17:00 and writes into overtimetext in the same padded
			// format.
			int overhour = 17;
			int overminute = 0;
			TimePickerDialog overdialog = new TimePickerDialog(this,
					new TimePickerDialog.OnTimeSetListener() {

						@Override
						public void onTimeSet(TimePicker v, int hourOfDay,
								int minute) {
							StringBuilder sb = new StringBuilder();
							if (hourOfDay < 10) {
								sb.append("0");
							}
							sb.append(hourOfDay);
							sb.append(":");
							if (minute < 10) {
								sb.append("0");
							}
							sb.append(minute);
							 FillShopInformationActivity.this.overtimetext.setText(sb.toString());
						}
					}, overhour, overminute, true);
			overdialog.show();
			break;
		case R.id.rl_shop_server_type:// 修车类型
			// The chosen service types come back under GET_SERVER_TYPE as a JSON array string.
			Intent sintent = new Intent(this, ShopServerType.class);
			sintent.putExtra("hasServerType", "");
			this.startActivityForResult(sintent, GET_SERVER_TYPE);
			break;

		case R.id.shop_sure:// 确定并发送入驻
			// Moves getRequestURL, getParams and onResponse to the application request before any
			// upload starts.
			sendFlag = 1;
			// Rebuilt on every press, so a second press sends each image once.
			imgList.clear();
			wanPathList.clear();
			// Children are scanned only when addimg holds more than one; each child that carries
			// an ImageBeanTag adds its source path.
			int viewLength = addimg.getChildCount();
			if (viewLength > 1) {
				for (int i = 0; i < viewLength; i++) {
					childView = (ImageView) addimg.getChildAt(i);
					viewTag = (PhotoManager.ImageBeanTag) childView.getTag();
					if (viewTag != null) {
						String yy = viewTag.sourcePath;
						imgList.add(yy);
						LogUtil.e("ImagePath", yy);
					}
				}
			}
			
			// Only the first photo is uploaded here, and wantuOnUploadComplete chains the rest.
			// With no photos, nothing is uploaded and the application is never sent.
			if (imgList.size() > 0) {
				wanIdex = 0;
				upimg.upload(imgList.get(wanIdex), token);
				progressDialog = upimg.getProgressDialog();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results that are not RESULT_OK are ignored, so earlier choices stay in place.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case SELECT_PIC_BY_TAKE_PHOTO:// 拍照获得的
				mPhotoManager.showPreViewImageForTakePhoto();
				break;
			case SELECT_PIC_BY_PICK_PHOTO:// 点击相册照出的
				mPhotoManager.showPreViewImageForPickPhoto(data);
				break;
			case REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW:
				mPhotoManager.showPhotoToImgeView();
				break;
			case GET_SERVER_TYPE:
				// The JSON array replaces serverTypeData, and the label changes only when at least
				// one type was chosen.
				String dataString = data.getStringExtra("servertypeCallback");
				serverTypeData = JSONUtil.stringToArray(dataString,
						ShopServerTypeVo[].class);
				if (serverTypeData.size() > 0) {
					servertypetext
							.setText(R.string.selected_shop_server_type_string);
					LogUtil.e("fillshop", serverTypeData.get(0).getSdescribe());
				}
				break;
			case GET_SHOP_LOCATION_MYSEL:
				locaName = data.getStringExtra("locationName");
				locAddress = data.getStringExtra("locationAddres");
				// Coordinates that are missing from the result default to 0.
				locLat = data.getDoubleExtra("locationLat", 0);
				locLon = data.getDoubleExtra("locationLon", 0);
				LogUtil.e(TAG, locaName);
				shoplocationtext.setText(locaName);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public List<ImageView> collectImgViews() {
		return null;
	}

	@Override
	public ImageView singleOneImgViews() {
		return null;
	}

	@Override
	public void uploadComplete() {

	}

	@Override
	public void uploadFailed(String errorMsg) {

	}

	@Override
	public void deleteComplete() {

	}

	/**
	 * Builds the application body from the screen state. It contains the shop name from the chosen
	 * location and the worktime, made of the start and end labels joined by two dashes (for
	 * example 08:00--17:00). It also holds one STORE image per uploaded URL, the coordinates with
	 * the address, and the chosen service types. Returns null while sendFlag is 0, and the type
	 * argument is not read.
	 */
	public RequestObject getParams(int type) {
		if (sendFlag == 0) {
			return null;
		} else {
			List<ShopImageVo> ImgsArrySEN = new ArrayList<ShopImageVo>();
			ShopStoreVo ssvo = new ShopStoreVo();
			ssvo.setName(locaName);
			ssvo.setWorktime(starttimetext.getText().toString() + "--"
					+ overtimetext.getText().toString());
			for (int i = 0; i < wanPathList.size(); i++) {
				ShopImageVo image = new ShopImageVo();
				image.setType("STORE");
				image.setPath(wanPathList.get(i));
				ImgsArrySEN.add(image);
			}
			ShopEnterLocationVo slvo = new ShopEnterLocationVo();
			slvo.setLat(locLat);
			slvo.setLon(locLon);
			slvo.setLocationdes(locAddress);
			ShopEnterVo sevo = new ShopEnterVo();
			sevo.setXstore(ssvo);
			sevo.setStoreImags(ImgsArrySEN);
			sevo.setLocation(slvo);
			sevo.setServerContents(serverTypeData);
			// The URL is set both in the constructor and through setUrl, and the whole ShopEnterVo
			// is serialized to JSON as the business parameter.
			RequestObject myObject = new RequestObject(getRequestURL());
			myObject.setUrl(getRequestURL());
			myObject.setBusinessParam(JSONUtil.toJson(sevo));
			LogUtil.e("fillshop", JSONUtil.toJson(myObject));
			return myObject;
		}
	}

	public String getProgressDialogText() {
		return null;
	}

	public String getRequestURL() {
		// Gives the token endpoint while sendFlag is 0 and the store application endpoint
		// afterwards.
		if (sendFlag == 0) {
			return CommonConstants.SERVER_HOST_URL
					+ "entrance/obtainImageToken/{userId}" + userId;
		} else {
			return CommonConstants.SERVER_HOST_URL + "applymanager/store";
		}
	}

	public boolean uploadSomething(int type, String response) {
		return false;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_fill_shop_information;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void wantuOnUploading(UploadTask uploadTask) {

	}

	@Override
	public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
		// Only a toast is shown. No further upload starts and the application is not sent, so
		// pressing confirm again restarts from the first photo with cleared lists.
		Toast.makeText(this, "上传失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void wantuOnUploadComplete(UploadTask uploadTask) {
		// Records this upload's URL, then sends the application if wanIdex is the last index of
		// imgList, or else starts the next photo. With three photos, the completions at index 0
		// and 1 start uploads 1 and 2, and the completion at index 2 sends the request.
		UploadTask.Result res = uploadTask.getResult();
		wantuImgPath = res.url;
		wanPathList.add(wantuImgPath);
		if (wanIdex == imgList.size() - 1) {
			xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().applymanagerStore(getParams(-1)),true, this, this);
		} else {
			wanIdex++;
			upimg.upload(imgList.get(wanIdex), token);
		}

	}

	@Override
	public void wantuOnUploadCancelled(UploadTask uploadTask) {

	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject result=response.body();
		// A response with no body ends the handling without any message.
		if (result == null) {
			return;
		}
		int responseStatus = result.getResponseStatus();
		// Status 1 means success. In the token phase, the business parameter becomes the token; in
		// the application phase, the location is shown and saved to shared preferences under
		// local_name, latitude, longitude and locationdes. Any other status shows the server's
		// message.
		if(1 == responseStatus){
			if (sendFlag == 0) {
				token = result.getBusinessParam();
			} else {
				shoplocationtext.setText(locaName);
				FreebarSharedPreferences.saveData(getApplicationContext(),
			 			"local_name", locaName);
				FreebarSharedPreferences.saveData(getApplicationContext(),
						"latitude", locLat);
				FreebarSharedPreferences.saveData(getApplicationContext(),
			 			"longitude", locLon);
				FreebarSharedPreferences.saveData(getApplicationContext(),
						"locationdes", locAddress);
				Toast.makeText(this, "OK", Toast.LENGTH_LONG).show();
			}
		}else if(-1 == responseStatus){
			Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
		}else{
			Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		
	}
	
}
