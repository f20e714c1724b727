/*
 * Runs a row of image slots inside a LinearLayout whose tag holds how many images are wanted. An
 * empty slot opens a bottom popup to pick from the gallery or take a camera picture, and a filled
 * slot offers deletion after a confirm dialog. The host activity must call initContext first, then
 * pass its activity results back to showPreViewImageForTakePhoto, showPreViewImageForPickPhoto and
 * showPhotoToImgeView, because this class only starts activities with the request codes it was
 * given. One shared instance carries the state between those calls: the clicked slot, mFilePath,
 * imageUri as camera or crop target, and pickortake. Decoding runs on a worker thread, and the
 * bitmap is posted back to the slot, stored by view id, and the container gets a new empty slot
 * while below its limit.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.CommonImagePreviewActivity;
import com.garnorio.xiuxianba.ui.ConfirmDialog;
import com.garnorio.xiuxianba.ui.ConfirmDialog.onClickCallBack;
import com.garnorio.xiuxianba.vo.Images;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class PhotoManager implements OnClickListener {
	/*startActivityForResult 请求码，非static成员变量*/
	private int TAKE_PHOTO_CALL_BACK;
	private int PICK_PHOTO_CALL_BACK ;

	private  Context mContext;
	public static final String IMAGE_UNSPECIFIED = "image/*";
	private final String TAG=PhotoManager.class.getSimpleName();
	
	/**
	 * Created lazily by getInstances and shared by every caller, so initContext resets its lists
	 * and flags for each new screen.
	 */
	private static PhotoManager intances;
	
	/**
	 * 1 after a gallery pick sent to crop, 2 after a camera capture sent to crop;
	 * showPhotoToImgeView uses it to choose the cropped file path.
	 */
	private int pickortake=0;
	
	/**
	 * Absolute path of the latest captured or picked image, sent to the preview activity and
	 * stored as the slot's sourcePath.
	 */
	private String mFilePath;
	
	/*ImageView上添加tag对象---返回时利用此对象能准确找到对应的id和相对路径 */
	public class ImageBeanTag{
		public int id; 
		public String sourcePath;/*原图相对路径*/
		public String compressPath;/*压缩过的图片路径*/
		public LinearLayout container;
	}
	
	/**
	 * 选择图片成功后得到Uri 图片路径
	 *	第一步：设置Uri的值 
	 *  第二步：显示imageView上 获取BitMap
	 *  第三步：Key得到ImageView的id Value添加到Map中 
	 *  第四步：在删除图片的时候 根据id找到对呀的map的key值 然后删除
	 */
	

	Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
	
	 private PhotoManager(){
		
	}
	
	/**
	 * This is static, so it is already set when the imageUri initializer above reads it. It stays
	 * the crop target until a camera file replaces imageUri; cropping a picked image resets the
	 * target to temp.jpg on external storage.
	 */
	private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
	
	/**
	 * Crop output size in pixels, sent with a 1:1 aspect ratio.
	 */
	private int outputX = 300;  
	private int outputY = 300;
	private boolean isNeedCut;
	
	/**
	 * When true, the decoded bitmap is kept in bitmap but justShow is not called.
	 */
	private boolean isMaShangUpload;

	public int getImageStatue() {
		return imageStatue;
	}

	public void setImageStatue(int imageStatue) {
		this.imageStatue = imageStatue;
	}

	//0 删除图片
	private int imageStatue; 

	public String getCutImage() {
		return cutImage;
	}

	public void setCutImage(String cutImage) {
		this.cutImage = cutImage;
	}

	private String cutImage;

	public String getmFilePath() {
		return mFilePath;
	}

	public void setmFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	private ArrayList<String> sourceImagPathList;
	/**
	 * Keyed by the random id each slot gets; filled in justShow and an entry is dropped on delete.
	 */
	private HashMap<Integer,Bitmap> viewAndBit;
	private List<Bitmap> mapBits;
	/*多张图片中，当前点击的对象*/
	private ImageView currentPlayerImgBtn;
	
	public ImageBeanTag getImageBeanTagInstance()
	{
		return new ImageBeanTag();
	}
	
	private boolean isReadOnly;

	private boolean initSinglePic;

	/**
	 * Cleared after the first adoption so views from collectImgViews are added to the container
	 * only once.
	 */
	private boolean initMultiPic;

	//获取单例
	public static PhotoManager getInstances(){
		if (intances==null){
			intances=new PhotoManager();
		}
		
		return intances;
	}
	
	/**
	 * 获取viewId和bitmap之间的map
	 * */
	public HashMap<Integer,Bitmap> getViewAndBit(){
		return viewAndBit;
	}
	
	
	/**
	 * Must run before any other method; the context must be an Activity because activities are
	 * started through a cast. cut_photo becomes the single request code for both the crop and the
	 * preview activity.
	 */
	public void initContext(Context context,
			               int pick_photo,
			               int take_photo,
			               int cut_photo,
			               boolean isNeedCut,
			               boolean isMaShangUpload,
			               LinearLayout cont)
	{
		mContext=context;
		this.PICK_PHOTO_CALL_BACK=pick_photo;
		this.TAKE_PHOTO_CALL_BACK=take_photo;
		this.REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW=cut_photo;
		View popupWinRoot = View.inflate(context,
				R.layout.alligator_layout_selector_photo_window, null);
		detailPopupWindowLayoutLl = (LinearLayout) popupWinRoot
				.findViewById(R.id.game_god_detail_popup_window_layout_ll);
		popWindow = new PopupWindow(popupWinRoot,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
		// A background drawable is set with setOutsideTouchable so touches outside the popup
		// dismiss it.
		popWindow.setBackgroundDrawable(new ColorDrawable());
		popWindow.setOutsideTouchable(true);
		popWindow.setTouchable(true);

		pickPhotoBtn = (Button) popupWinRoot.findViewById(R.id.pick_photo_btn);
		takePhotoBtn = (Button) popupWinRoot.findViewById(R.id.take_photo_btn);
		cancelBtn = (Button) popupWinRoot.findViewById(R.id.cancel_btn);

		pickPhotoBtn.setOnClickListener(this);
		takePhotoBtn.setOnClickListener(this);
		cancelBtn.setOnClickListener(this);

		detailPopupWindowLayoutLl.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (popWindow != null) {
							popWindow.dismiss();
						}
					}
				});
		
		// cont is the anchor the popup is shown against.
		this.containerView=cont;
		
		sourceImagPathList=new ArrayList<String>();
		viewAndBit=new HashMap<Integer, Bitmap>();
		mapBits=new ArrayList<Bitmap>();
		isReadOnly=false;
		isNeedAddDefaultPhoto=true;
		this.isNeedCut=isNeedCut;
		this.isMaShangUpload = isMaShangUpload;
		currentIndex=0;
		this.initSinglePic=true;
		this.initMultiPic=true;
	}
	
	private LinearLayout photosContainers;
	
	public interface CollectImageViewsCallBack{
		ImageView singleOneImgViews();
		List<ImageView> collectImgViews();
		void uploadComplete();
		void deleteComplete();
		void uploadFailed(String retMsg);
	}
	
	private CollectImageViewsCallBack imageCollectorsCallBack;
	
	public void setImageCollectorsCallBack(CollectImageViewsCallBack collector){
		this.imageCollectorsCallBack=collector;
	}
	
	
	/*根据容器tag设定的图片个数，向容器中添加已有图片或默认的添加按钮*/
	public void addPhotoBtnToPhotoContainer(LinearLayout photosContainers){
		if (photosContainers.getTag()==null){
			Toast.makeText(mContext, 
					"必须设置请求图片个数.", Toast.LENGTH_SHORT).show();
			return;
		}
		// A non-numeric tag throws NumberFormatException here; a tag of 0 or less adds nothing.
		int requestImgCount=Integer.parseInt(photosContainers.getTag().toString());
		/*客户端限制 最多只能添加requestImgCount张*/
		if (imageCollectorsCallBack!=null)
		{
			if (requestImgCount==1){
				ImageView singleImgeView=imageCollectorsCallBack.singleOneImgViews();
				if (singleImgeView==null || !initSinglePic){
					addDefaultImageView(photosContainers);
				}
			}
			else if(requestImgCount>1)
			{
				mImageViewList=imageCollectorsCallBack.collectImgViews();
				int imageCount=0;
				if (mImageViewList!=null)
				{
					 imageCount=mImageViewList.size();
				}
				if(imageCount>0 && initMultiPic)
				{
					initMultiPic=false;
					for (ImageView imageView : mImageViewList) {
						ImageBeanTag ibt=(ImageBeanTag)imageView.getTag();
						if (ibt!=null){
							sourceImagPathList.add(ibt.sourcePath);
						}else{
							// A view without a tag gets a fresh one, so after adoption a click on
							// it offers deletion, not the chooser.
							ibt=getImageBeanTagInstance();
						}
						ibt.container=photosContainers;
						imageView.setId(randomGenerator.nextInt());
						imageView.setTag(ibt);
						imageView.setOnClickListener(imageOnClickEvent);
						photosContainers.addView(imageView);
					}
					if (imageCount<requestImgCount && !isReadOnly()){
						addDefaultImageView(photosContainers);
						isNeedAddDefaultPhoto=false;
					}
				}
				else{
					if (imageCount<requestImgCount && !isReadOnly()){
						addDefaultImageView(photosContainers);
						isNeedAddDefaultPhoto=false;
					}
				}
			}

		}
	}
	
	/**
	 * The add is posted to the UI thread, so a getChildCount read right after this call still sees
	 * the old count.
	 */
	private void addDefaultImageView(LinearLayout photosContainers){
		final LinearLayout layoutPara=photosContainers;
		photosContainers.post(new Runnable() {
			@Override
			public void run() {
				layoutPara.addView(generateAnewImg(null));
				layoutPara.requestLayout();
			}
		});
	}
	
	/**
	 * Builds a 100dp square slot showing the add-photo image; with data it gets a tag and counts
	 * as filled, with null it stays an add button. The margins are raw pixels, not dp.
	 */
	public ImageView generateAnewImg(Images data)
	{
		ImageView imageView =  new ImageView(mContext);
		LinearLayout.LayoutParams imgeViewLayoutParams =  new LayoutParams(
				DisplayUtil.dip2px(mContext, 100),
				DisplayUtil.dip2px(mContext, 100));
		imgeViewLayoutParams.setMargins(10, 10, 0, 0);
		imageView.setLayoutParams(imgeViewLayoutParams);
		imageView.setBackgroundResource(R.drawable.alligator_corners_bg);
		imageView.setImageResource(R.drawable.alligator_take_photos);
		imageView.setScaleType(ScaleType.CENTER_CROP);
		imageView.setOnClickListener(imageOnClickEvent); 
		imageView.setId(randomGenerator.nextInt());
		if(null != data) {
			ImageBeanTag it =  getImageBeanTagInstance();
			it.id = data.getId();
			it.sourcePath = data.getSourceimg();
			it.compressPath = data.getCompressimg();
			imageView.setTag(it);
		}
		return imageView;
	}
	
	
	private Random randomGenerator = new Random();
	
	/**
	 * Stores the clicked slot and its parent in shared fields first, because the later result
	 * callbacks write into currentPlayerImgBtn.
	 */
	OnClickListener imageOnClickEvent=new OnClickListener() {
		@Override
		public void onClick(View imgeBtn) {
			Log.d(TAG, "imageTag:"+imgeBtn.getTag());
			currentPlayerImgBtn=(ImageView)imgeBtn;
			photosContainers=(LinearLayout) currentPlayerImgBtn.getParent();
			if (imgeBtn.getTag()==null)
			{
				choosePhotoForPlayers();	
			}
			else{
				ibtBean = (ImageBeanTag) imgeBtn.getTag();
				photosContainers = ibtBean.container;
				switch (imageStatue) {
					case 0:
						new ConfirmDialog(mContext, "是否确认删除?", "取消", "确定", new onClickCallBack() {
							
							@Override
							public void onConfirm() {
								deletePhotoBtnFromPhotoContainer(photosContainers, currentPlayerImgBtn);
							}
							
							@Override
							public void onCancel() {
								
							}
						}).show();
						break;

					default:
						break;
				}
			}
		}
	};
	
	private LinearLayout detailPopupWindowLayoutLl;
	private Button pickPhotoBtn;
	private Button takePhotoBtn;
	private Button cancelBtn;
	
	private List<ImageView> mImageViewList;
	
	private PopupWindow popWindow;
	
	private ImageBeanTag ibtBean;

	private int currentIndex=0;

	/**
	 * Nothing is shown when initContext was given a null container.
	 */
	private void choosePhotoForPlayers(){
		if (containerView!=null) {
			popWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
		}
	}
	
	private View containerView; /*弹出选择窗口时的锚点view*/
	
	/*点击选择图片的响应事件*/
	@Override
	public void onClick(View view) {
		switch (view.getId()){
		case R.id.pick_photo_btn:
			handleSelectImageIntent();
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		case R.id.take_photo_btn:
			handleTackPicture();
			if (popWindow != null) {
				popWindow.dismiss();
			}
			break;
		case R.id.cancel_btn:   
			 if (popWindow != null) {
				popWindow.dismiss();
			 }
			break;
		}
	}
	
	private void handleSelectImageIntent(){
		// The result Intent of this pick is what showPreViewImageForPickPhoto expects.
		Intent intent=new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		((Activity) mContext).startActivityForResult(intent, PICK_PHOTO_CALL_BACK);
	}
	 
	/**
	 * With a file from FileAccessor, the camera writes to it, imageUri points to it for a later
	 * crop, and mFilePath records it. With no file, the camera starts without an output target and
	 * mFilePath keeps its previous value.
	 */
	private void handleTackPicture(){
		if(!FileAccessor.isExistExternalStore()) { 
			Toast.makeText(mContext, "当前设备没有SD卡.", Toast.LENGTH_SHORT).show(); 
			return; 
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		
		File file =FileAccessor.getTackPicFilePath();
		if(null != file) {
			imageUri = Uri.fromFile(file);
			if (imageUri != null) {
				intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
			}
			mFilePath = file.getAbsolutePath();
		}
		((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO_CALL_BACK);
		
	}

	private int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW;
	
	/*第二步骤 回调后处理显示操作*/
	public void showPreViewImageForTakePhoto(){
		if (isNeedCut){
			pickortake = 2;
			startPhotoZoom(imageUri);
		}
		else{
			Intent intent = new Intent(mContext, CommonImagePreviewActivity.class);
			intent.putExtra("imagePath", mFilePath);
			((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);
		}
	}

	/**
	 * If the resolved file does not exist, nothing else happens. With cropping, the picked file is
	 * the crop input and imageUri is repointed to temp.jpg on external storage as the output.
	 */
	public void showPreViewImageForPickPhoto(Intent data){
		if (data == null) {
			Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
		}else{
		    mFilePath = com.yuntongxun.ecdemo.common.utils.DemoUtils.resolvePhotoFromIntent(mContext, data, FileAccessor.IMESSAGE_IMAGE);
		    File file = new File(mFilePath);
		    if(file != null && file.exists()){
				if (isNeedCut) {
					pickortake = 1;
					imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
					startPhotoZoom(Uri.fromFile(file));
				} else {
					Intent intent = new Intent(mContext, CommonImagePreviewActivity.class);
					intent.putExtra("imagePath", mFilePath);
					((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);
				}
			}
		}
	}

	/**
	 * Call after the crop or preview result. The slot gets a new tag at once, so it counts as
	 * filled before its bitmap arrives.
	 */
	public void showPhotoToImgeView(){
		/*根据id解析到对应的对象上 为view指定bitmap,而不是background*/
		if (popWindow!=null){
			popWindow.dismiss();
		}
		if (currentPlayerImgBtn != null) {
			LinearLayout photosContainers = (LinearLayout) currentPlayerImgBtn.getParent();
			ImageBeanTag ibt = getImageBeanTagInstance();
			ibt.container = photosContainers;
			ibt.sourcePath = mFilePath;
			currentPlayerImgBtn.setTag(ibt);
			if (isNeedCut) {
				if (pickortake == 1) {
					cutImage= Environment.getExternalStorageDirectory()+"/temp.jpg";
				} else if (pickortake == 2) {
					cutImage=Environment.getExternalStorageDirectory()
							+"/ECSDK_Demo/.tempchat/temp.jpg";
				}
				showCutImageView();
			}else{
				showImageView();
			}
		}
		
	}
	private Bitmap bitmap;
	/**
	 * Decodes the crop output off the UI thread; when imageUri is null, bitmap keeps its value
	 * from the previous run.
	 */
	private void showCutImageView() {

		new Thread(new Runnable() {
			@Override
			public void run() {
				if (imageUri != null) {
					bitmap = decodeUriAsBitmap(imageUri);
				}
				LogUtil.e("ima","");
				if (!isMaShangUpload){
					justShow();
				}
			}
		}).start();
	}

	private void showImageView(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				bitmap = com.yuntongxun.ecdemo.common.utils.DemoUtils.getSuitableBitmap(mFilePath);
				if (!isMaShangUpload){
					justShow();
				}
			}
		}).start();
	}

	/**
	 * This runs on a worker thread. setImageBitmap, the map update and the relayout are all posted
	 * to the view.
	 */
	private void justShow(){
		currentPlayerImgBtn.post(new Runnable() {
			@Override
			public void run() {
					currentPlayerImgBtn.setImageBitmap(bitmap);
					currentPlayerImgBtn.postInvalidate();
					// The id given at slot creation is the key, so a later delete with the same
					// view removes this bitmap.
					viewAndBit.put(currentPlayerImgBtn.getId(), bitmap);
					relayoutView();
			}
		});
		// Logs right away on the worker thread, before the posted work has run.
		Log.d(TAG, "pickPhoto,currentPlayerImgBtn, "
				+ " id:" + currentPlayerImgBtn.getId());
	}
	
	/**
	 * Compares child count to the tag limit after a slot is filled. Example with tag 3: filling
	 * the first slot leaves 1 child, so an empty second slot is requested; filling the third
	 * leaves 3 and sets isNeedAddDefaultPhoto back to true.
	 */
	private void  relayoutView(){
		if (photosContainers!=null)
		{
			int requestPhoneCount=
					Integer.parseInt(photosContainers.getTag().toString());
		
			Log.d(TAG,"计划容纳图片个数："+requestPhoneCount);
			int realPhotoCount=photosContainers.getChildCount();
			Log.d(TAG,"实际当前容纳图片个数："+realPhotoCount);
			
			if (realPhotoCount<requestPhoneCount){
				addPhotoBtnToPhotoContainer(photosContainers);
			}
			else{
				isNeedAddDefaultPhoto=true;
			}
		}
		
	}

	/**
	 * Returns null when the stream cannot be opened, and BitmapFactory also yields null for data
	 * it cannot decode; the stream is closed either way.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap=null;
		InputStream in = null;
		try {
			in = mContext.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(in);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return bitmap;
	}

	/**
	 * 调用系统裁剪图片的方法
     */
   public void startPhotoZoom(Uri uri){
	   Intent intent = new Intent("com.android.camera.action.CROP");
	   intent.setDataAndType(uri,"image/*");

	   intent.putExtra("crop", "true");
	   intent.putExtra("aspectX", 1);
	   intent.putExtra("aspectY",1);
	   intent.putExtra("outputX", getOutputX());
	   intent.putExtra("outputY", getOutputY());
	   intent.putExtra("scale", true);
	   intent.putExtra("return-data",false);
	   intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
	   intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
	   intent.putExtra("noFaceDetection", true);
		((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);
   }
   
   public int getOutputX() {
	  return outputX;
   }

   public void setOutputX(int outputX) {
     this.outputX = outputX;
  }

   public int getOutputY() {
     return outputY;
  }

   public void setOutputY(int outputY) {
     this.outputY = outputY;
  }

	/**
	 * return the value of isReadOnly
	 * @return isReadOnly 
	 */
	
   public boolean isReadOnly() 
   {  
       return isReadOnly;  
   }  
	/**
	 * @param isReadOnly the isReadOnly to set
	 */
   public void setReadOnly(boolean isReadOnly)
   { 
   	this.isReadOnly = isReadOnly;
   }  
	
	/**
	 * Prevents a second empty slot: set false when a multi-image container is given one, and true
	 * again once relayoutView finds the container full.
	 */
	private boolean isNeedAddDefaultPhoto;
	/**
	 * A single-image container always gets a new empty slot. A multi-image one gets one only when
	 * it has no empty slot and the flag allows it: tag 3 with 3 children adds one, while with 2
	 * children and one empty the count check fails. The new slot is posted, so it arrives after
	 * the removal below.
	 */
	private void deletePhotoBtnFromPhotoContainer(LinearLayout photoContainerLL
			, View childView){
		
	
		int childCount= photoContainerLL.getChildCount();
		int requestPhotoCount=
				Integer.parseInt(photoContainerLL.getTag().toString());
		
		if (requestPhotoCount==1)
		{
			addDefaultImageView(photoContainerLL);
		}
		else if (childCount==requestPhotoCount && isNeedAddDefaultPhoto)
		{
			addDefaultImageView(photoContainerLL);
			isNeedAddDefaultPhoto=false;
		}
		Log.d(TAG,"remove,childView, "+
				" id:"+childView.getId());
		viewAndBit.remove(childView.getId());
		// removeViewInLayout does not trigger a relayout, so requestLayout follows.
		photoContainerLL.removeViewInLayout(childView);
		photoContainerLL.requestLayout();
	}

}
