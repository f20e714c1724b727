/*
 * Runs a photo-choosing flow for an Activity. initContext builds a bottom popup with pick, take
 * and cancel buttons, and imgaeClick or MulimgaeClick binds an ImageView to it in single or multi
 * mode. A popup button starts the gallery or camera under request codes supplied by the caller,
 * and the results come back through showPreViewImageForPickPhoto, showPreViewImageForTakePhoto and
 * showPhotoToImgeView. In single mode a cropped file is decoded off the UI thread and shown in the
 * bound view; in multi mode the wall list held by EditMyInfoActivity is edited and its adapter
 * refreshed. Mode, crop flag, output Uri and file path are shared fields set by earlier steps and
 * read by later ones, so initContext must run first.
 */
package com.garnorio.xiuxianba.util;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.ui.CommonImagePreviewActivity;
import com.garnorio.xiuxianba.ui.EditMyInfoActivity;
import com.garnorio.xiuxianba.vo.Images;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.DemoUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 带图片的管理Manager
 */
public class HasImagesManager implements OnClickListener {

    private final String TAG = HasImagesManager.class.getSimpleName();

    public static final String EDIT_IMAGE_UNSPECIFIED = "image/*";
    private static final String IMAGE_FILE_LOCATION = "file:///sdcard/temp.jpg";
    private static HasImagesManager intances;
    /**
     * Must be an Activity for any intent launch; the multi-image and delete paths further cast it
     * to EditMyInfoActivity.
     */
    private Context mContext;
    private ArrayList<String> sourceImagPathList;
    /**
     * Bitmaps shown after a crop, keyed by the id of the ImageView that received them; written
     * only in justShow.
     */
    private HashMap<Integer, Bitmap> viewAndBit;
    private ImageView currentPlayerImgBtn;
    private LinearLayout photosContainers;
    private Button pickPhotoBtn;
    private Button takePhotoBtn;
    private Button cancelBtn;
    private PopupWindow popWindow;
    private View containerView;
    private LinearLayout detailPopupWindowLayoutLl;
    private HasCollectImageViewsCallBack imageCollectorsCallBack;
    private Bitmap bitmap;
    private boolean isNeedCut;
    /**
     * Request codes supplied to initContext; the crop and the preview both start under
     * REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW, so their results arrive under the same code.
     */
    private int PICK_PHOTO_CALL_BACK;
    private int TAKE_PHOTO_CALL_BACK;
    private int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW;
    private String mFilePath; // 原始拍摄图片存储
    /**
     * Path of the cropped file, set in showPhotoToImgeView according to pickortake and read
     * through getCutImage.
     */
    private String cutImage;

    public String getCutImage() {
        return cutImage;
    }

    public void setCutImage(String cutImage) {
        this.cutImage = cutImage;
    }

    public void setImageCollectorsCallBack(HasCollectImageViewsCallBack imageCollectorsCallBack) {
        this.imageCollectorsCallBack = imageCollectorsCallBack;
    }

    /**
     * Each call returns a new tag bound to this manager; MulimgaeClick expects views to carry one
     * with a non-null sourcePath.
     */
    public EditImageBeanTag getImageBeanTagInstance() {
        return new EditImageBeanTag();
    }

    /**
     * Output target for both the camera and the crop intent. handleTackPicture replaces it with
     * the capture file, so the crop of a shot writes back over the original shot; cropping a
     * picked image resets it to temp.jpg on external storage, the file cutImage then names.
     */
    Uri imageUri = Uri.parse(IMAGE_FILE_LOCATION);
    /**
     * Crop output size in pixels, read by startPhotoZoom when the crop is launched, so the setters
     * take effect on the next crop.
     */
    private int outputX = 300;
    private int outputY = 300;
    /**
     * 0 until a crop starts, 1 for a crop of a gallery pick, 2 for a crop of a camera shot;
     * showPhotoToImgeView uses it to choose the cutImage path.
     */
    private int pickortake = 0;

    /**
     * 初始化上下文
     *
     * @param context 上下文
     */
    public void initContext(Context context, int pickPhoneCallBack, int takePhotoCallBack, int showPhotoFromPreview, boolean isNeedCut,
                            RelativeLayout cont) {

        this.mContext = context;
        this.PICK_PHOTO_CALL_BACK = pickPhoneCallBack;
        this.TAKE_PHOTO_CALL_BACK = takePhotoCallBack;
        this.REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW = showPhotoFromPreview;


        View popupWinRoot = View.inflate(context, R.layout.alligator_layout_selector_photo_window, null);
        detailPopupWindowLayoutLl = (LinearLayout) popupWinRoot.findViewById(R.id.game_god_detail_popup_window_layout_ll);
        // 此处的宽度按照显示出全屏状态的宽度为好,高度展现刚好包住内容的高度
        popWindow = new PopupWindow(popupWinRoot, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, false);
        // A background drawable is set so that, with outside touch enabled, taps outside the popup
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

        // Tapping the popup's root layout, outside the buttons, also closes it.
        detailPopupWindowLayoutLl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (popWindow != null)
                    popWindow.dismiss();
            }
        });

        // 点击后需要操作的外围父试图
        containerView = cont;

        // 是否需要剪切
        this.isNeedCut = isNeedCut;
        // Fresh collections on each init, so initialising again drops the bitmaps held in
        // viewAndBit.
        sourceImagPathList = new ArrayList<String>();
        viewAndBit = new HashMap<Integer, Bitmap>();
    }

    /**
     * 单图片处理,图片点击事件,供调用
     *
     * @param iview 图片试图对象
     */
    public void imgaeClick(ImageView iview) {
        // Single mode: whatever isNeedCut initContext was given, a later pick or shot from this
        // view is cropped before display.
        this.singalOrMulImageIndex = 1;
        currentPlayerImgBtn = iview;
        isNeedCut=true;
        // Only installs the listener; the popup opens on the view's next tap.
        currentPlayerImgBtn.setOnClickListener(imageOnClickEvent);
    }

    /**
     * Multi-mode handler without the size check of the overload below: a tag path of "111" opens
     * the popup uncropped, and any other path asks before removing that path from the wall list.
     */
    public void MulimgaeClick(ImageView iview) {
        final String mpath;
        this.singalOrMulImageIndex = 2;
        // The view's parent must be a LinearLayout and its tag an EditImageBeanTag, or the casts
        // throw.
        photosContainers = (LinearLayout) iview.getParent();
        currentPlayerImgBtn = iview;

        EditImageBeanTag ibtt = (EditImageBeanTag) currentPlayerImgBtn.getTag();
        mpath = ibtt.sourcePath;
        if (mpath.equals("111")) {
            isNeedCut = false;
            popWindow.showAtLocation(containerView, Gravity.BOTTOM, 0,0);
        } else {
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(mContext, R.string.delete_server_picture, null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePhotoBtnFromPhotoContainer(mpath);
                        }
                    });
            buildAlert.setTitle(R.string.delete);
            buildAlert.show();
        }
    }
    List<String> mulPath;
    /**
     * 0 before any click, 1 for single mode, 2 for multi mode; the pick and result handlers branch
     * on it.
     */
    private int singalOrMulImageIndex = 0;

    private List<String> wallimages= new ArrayList<String>();

    /**
     * 多图片处理,图片点击事件,供调用
     *
     * @param iview 图片试图对象
     */
    public void MulimgaeClick(ImageView iview, List<String> myWallings) {

        final String mpath;
        this.singalOrMulImageIndex = 2;
        photosContainers = (LinearLayout) iview.getParent();
        currentPlayerImgBtn = iview;
        EditImageBeanTag ibtt = (EditImageBeanTag) currentPlayerImgBtn.getTag();
        mpath = ibtt.sourcePath;
        if (mpath.equals("111")) {
            // With exactly 10 entries in myWallings a toast is shown and the popup stays closed.
            if(myWallings.size()==10){
                ToastUtils.toast(mContext,"最多只能上传9张照片");
                return;
            }
            isNeedCut = false;
            popWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0);
        } else {
            ECAlertDialog buildAlert = ECAlertDialog.buildAlert(mContext, R.string.delete_server_picture, null,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deletePhotoBtnFromPhotoContainer(mpath);
                        }
                    });

            buildAlert.setTitle(R.string.delete);
            buildAlert.show();
        }
    }

    /**
     * 封装的点击事件
     */
    OnClickListener imageOnClickEvent = new OnClickListener() {
        // Set on imgaeClick's view and on each view from generateAnewImg; it only opens the popup,
        // and the mode set earlier decides what follows.
        public void onClick(View imgeBtn) {

            popWindow.showAtLocation(containerView, Gravity.BOTTOM, 0, 0); // 设置layout在PopupWindow中显示的位置

        }
    };

    @Override
    public void onClick(View v) {
        // Each button closes the popup after its action.
        switch (v.getId()) {
            case R.id.pick_photo_btn:
                handleSelectImageIntent();

                if (popWindow != null)
                    popWindow.dismiss();
                break;
            case R.id.take_photo_btn:
                handleTackPicture();
                if (popWindow != null)
                    popWindow.dismiss();
                break;
            case R.id.cancel_btn:
                if (popWindow != null)
                    popWindow.dismiss();
                break;
        }
    }

    /**
     * 相册选择
     */
    private void handleSelectImageIntent() {
        // In multi mode nothing is launched here, so the pick button only closes the popup.
        if (singalOrMulImageIndex == 1) {
            Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            ((Activity) mContext).startActivityForResult(intent, PICK_PHOTO_CALL_BACK);
        }

    }

    /**
     * 拍照
     */
    private void handleTackPicture() {
        // Without external storage only a toast is shown and no request is started.
        if (!FileAccessor.isExistExternalStore()) {
            Toast.makeText(mContext, "当前设备没有SD卡.", Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            File file = FileAccessor.getTackPicFilePath();
            // When no capture file is available the camera starts without EXTRA_OUTPUT and
            // mFilePath keeps its earlier value.
            if (file != null) {
                // imageUri now names the capture file, which a later crop both reads and
                // overwrites.
                imageUri = Uri.fromFile(file);
                if (imageUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                }
                mFilePath = file.getAbsolutePath();
            }
            ((Activity) mContext).startActivityForResult(intent, TAKE_PHOTO_CALL_BACK);
        }
    }

    public void showPreViewImageForTakePhoto(){
        // Cropping sends imageUri to the crop activity as both input and output; otherwise
        // CommonImagePreviewActivity receives the raw file path.
        if (isNeedCut) {
            pickortake = 2;
            startPhotoZoom(imageUri);
        } else {
            Intent intent = new Intent(mContext, CommonImagePreviewActivity.class);
            intent.putExtra("imagePath", mFilePath);
            ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);
        }
    }
    /**
     * 显示预览照片
     */
    public void showPreViewImageForPickPhoto(Intent data) {
        // A null result shows an error toast and nothing else happens.
        if (data == null) {
            Toast.makeText(mContext, "选择图片文件出错", Toast.LENGTH_LONG).show();
            return;
        } else {
            if (singalOrMulImageIndex == 1) {
                // Resolves the picked item to a file path; if that file does not exist the method
                // returns without further steps.
                mFilePath = DemoUtils.resolvePhotoFromIntent(mContext, data, FileAccessor.IMESSAGE_IMAGE);
                File file = new File(mFilePath);
                if (file == null || !file.exists()) {
                    return;
                }
                if (isNeedCut) {
                    pickortake = 1;
                    // The crop of a pick writes to temp.jpg in external storage instead of over
                    // the picked file, which is the path showPhotoToImgeView assigns to cutImage
                    // for pickortake 1.
                    imageUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg"));
                    startPhotoZoom(Uri.fromFile(file));
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("imagePath", mFilePath);
                    ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);
                }

            } else if (singalOrMulImageIndex == 2) {
                // In multi-image mode the result carries a list of paths under "pickdata".
                // showImageView later adds them to the wall list, ahead of the add slot.
                mulPath = data.getStringArrayListExtra("pickdata");
            }
        }
    }

    public void startPhotoZoom(Uri uri) {
        // Uses the camera app's crop action, with a square 1:1 frame.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);  // 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", getOutputX());  // 输出图片大小
        intent.putExtra("outputY", getOutputY());
        intent.putExtra("scale", true);
        // With return-data false the cropped image is not carried in the result Intent but written
        // to the output Uri, which showCutImageView decodes.
        intent.putExtra("return-data", false);
        intent.putExtra("output", imageUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // 关闭人脸检测

        ((Activity) mContext).startActivityForResult(intent, REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW_SHOW);

    }

    /**
     * 裁剪后会调回调函数,显示图片
     */
    public void showPhotoToImgeView() {

        // Closes the popup in case it is still showing, then dispatches on mode.
        if (popWindow != null ) {
            popWindow.dismiss();
        }
        if (singalOrMulImageIndex == 1) {
            if (currentPlayerImgBtn != null) {
                if (isNeedCut) {
                    // The path depends on how the crop began; with pickortake 0, cutImage keeps
                    // its previous value.
                    if(pickortake == 1){
                        cutImage = Environment.getExternalStorageDirectory() + "/temp.jpg";
                    }else if( pickortake == 2){
                        cutImage = Environment.getExternalStorageDirectory() + "/ECSDK_Demo/.tempchat/temp.jpg";
                    }
                    showCutImageView();
                } else {
                    showImageView();
                }
            }
        } else if (singalOrMulImageIndex == 2) {
            // Multi mode never crops: the wall list is updated instead of a view.
            showImageView();
        }
    }

    private void showCutImageView() {

        // Decoding runs on a new thread and justShow then posts the view update to the UI thread;
        // justShow runs even when decoding yields null.
        new Thread(new Runnable() {
            public void run() {
                if (imageUri != null) {
                    bitmap = decodeUriAsBitmap(imageUri);
                }
                justShow();
            }
        }).start();

    }

    private void showImageView() {
        // Requires mContext to be an EditMyInfoActivity; the list it returns is edited and handed
        // back to it and to its adapter.
        wallimages = ((EditMyInfoActivity)mContext).getMywallImages();
        if(wallimages == null) {
            wallimages = new ArrayList<>();
        }
        // mulPath is cleared after use, so a later call without a new pick takes the camera branch
        // and overwrites the last entry.
        boolean picked = mulPath != null && mulPath.size() > 0;
        if (picked) {
            // Picked paths go ahead of the add slot, once: [a, 111] becomes [a, p1, p2, 111].
            wallimages.addAll(Math.max(wallimages.size() - 1, 0), mulPath);
            mulPath = null;
        }
         // After a camera shot the last entry is overwritten with mFilePath and a new "111" is
         // appended, so the add slot stays last. For example, [a, 111] becomes [a, new, 111]. An
         // empty list is left unchanged.
         if (wallimages.size() > 0) {
            if (!picked) {
                wallimages.set(wallimages.size() - 1 ,mFilePath);
                wallimages.add("111");
            }
             ((EditMyInfoActivity)mContext).setMywallImages(wallimages);
            ((EditMyInfoActivity)mContext).getImageAdapter().setList(wallimages);
            ((EditMyInfoActivity)mContext).getImageAdapter().notifyDataSetChanged();
        }
    }

    private void justShow() {

        // The posted task reads the bitmap field when the UI thread runs it, so it shows whatever
        // bitmap is current at that moment.
        currentPlayerImgBtn.post(new Runnable() {
            @Override
            public void run() {
                currentPlayerImgBtn.setImageBitmap(bitmap);
                currentPlayerImgBtn.postInvalidate();
            }
        });
        Log.d(TAG,"pickPhoto,currentPlayerImgBtn,  id:"+currentPlayerImgBtn.getId());
        // Keyed by view id; views without an id share View.NO_ID, so a later one replaces the
        // earlier bitmap.
        viewAndBit.put(currentPlayerImgBtn.getId(), bitmap);
    }

    public void addPhotoBtnToPhotoContainer(LinearLayout photosContainers) {
        addDefaultImageView(photosContainers);
    }

    /*
     * 下面为私有成员
     */
    private void addDefaultImageView(LinearLayout photosContainers) {

        // Posted so the view is added on the container's UI thread after the work already queued
        // there.
        photosContainers.post(new Runnable() {
            @Override
            public void run() {

                photosContainers.addView(generateAnewImg(null));//生成默认图片,用于点击选择
                photosContainers.requestLayout();

            }
        });

    }

    /**
     * @param data 可选择传递一个data
     * @return 图片试图对象
     */
    public ImageView generateAnewImg(Images data) {
        // Builds a 100 by 100 dp placeholder with 10 px left and top margins, showing the
        // take-photo drawable; tapping it opens the popup.
        final ImageView imageView = new ImageView(mContext);
        LayoutParams imgeViewLayoutParams = new LayoutParams(DisplayUtil.dip2px(mContext, 100), DisplayUtil.dip2px(mContext, 100));
        imgeViewLayoutParams.setMargins(10, 10, 0, 0);
        imageView.setLayoutParams(imgeViewLayoutParams);
        imageView.setBackgroundResource(R.drawable.alligator_corners_bg);
        imageView.setImageResource(R.drawable.alligator_take_photos);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(imageOnClickEvent);

        return imageView;
    }

    /**
     * 将Uri转换为Bitmap
     *
     * @param uri
     * @return 由Uri转换来的位图
     */
    public Bitmap decodeUriAsBitmap(Uri uri) {
        // Returns null when the Uri cannot be opened; BitmapFactory also returns null for data it
        // cannot decode.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(mContext.getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }

    /**
     * Removes entries equal to path from the activity's wall list, scanning forward, then hands
     * the list to the activity and its adapter; an empty list is left untouched.
     */
    private void deletePhotoBtnFromPhotoContainer(String path) {
        wallimages =((EditMyInfoActivity)mContext).getMywallImages();
        if(wallimages == null) {
            wallimages = new ArrayList<>();
        }
        if (wallimages.size() > 0) {
            for(int z = 0;z<wallimages.size();z++){
                if(wallimages.get(z).equals(path)){
                    wallimages.remove(z);
                }
            }
            ((EditMyInfoActivity)mContext).setMywallImages(wallimages);
            ((EditMyInfoActivity)mContext).getImageAdapter().setList(wallimages);
            ((EditMyInfoActivity)mContext).getImageAdapter().notifyDataSetChanged();
        }

    }

    /**
     * 供外部获取Tag
     */
    public class EditImageBeanTag {
        /**
         * Read by MulimgaeClick: "111" opens the popup, and any other value is matched against
         * wall list entries for deletion.
         */
        public String sourcePath; //源URL
        public String compressPath;//压缩后的URL
        public LinearLayout container;
        public int id; //WEB图片的id值

    }

    /**
     * call back by yourself to collect imgs
     */
    public interface HasCollectImageViewsCallBack {

        List<ImageView> collectImgViews();

        ImageView singleOneImgViews();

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
}
