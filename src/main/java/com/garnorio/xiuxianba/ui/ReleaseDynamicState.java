/*
 * Builds the screen for publishing a post with a short comment and up to nine photos, split into a
 * private row and a public row. On creation it asks the server for an image-upload token. On
 * submit it compresses each chosen photo into one temporary file and uploads them one after
 * another, each next upload starting only from the previous one's completion callback. When the
 * last upload finishes, it sends the collected URLs and the comment as a create-news request. A
 * successful response stores the new post in the local database and closes the screen. The
 * sendFlag field decides whether a server response is read as the token (0) or as the publish
 * result (1).
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.gen.DynamicStatePoDao;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.po.DynamicStatePo;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.FileAccessor;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.PhotoManager;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.vo.ReleaseDynamicStateVo;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.garnorio.xiuxianba.widget.HorizontalListView;
import com.garnorio.xiuxianba.widget.RoundCornerImageView;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

import wekin.com.tools.WekinConst;
import wekin.com.tools.album.ChoosePhotoActivity;

/**
 * Activity that owns both image rows, the upload chain and the two server calls. The two image
 * lists are shared by reference with their adapters, so edits made through either the list or the
 * adapter show up in both.
 */
public class ReleaseDynamicState extends ECSuperActivity implements
        PhotoManager.CollectImageViewsCallBack,
        UploadeWantoUtil.UploadWantuCallBack {
    private ImageView childView;
    private String from;

    public final static int SELECT_PIC_BY_TAKE_PHOTO = 1;
    public final static int SELECT_PIC_BY_PICK_PHOTO = 2;
    /**
     * Request code used both to launch the photo chooser and to recognise its result in
     * onActivityResult.
     */
    public static final int Mul_SELECT_PIC_BY_PICK_PHOTO = 1;
    public static final int REQUEST_CODE_SHOW_IMAGE_FROM_PREVIEW = 3;
    private PhotoManager.ImageBeanTag viewTag;
    private PhotoManager mPhotoManager;

    private final String TAG = ReleaseDynamicState.class.getSimpleName();
    private List<DynamicStateVo> datas = new ArrayList<DynamicStateVo>();

    private int count = 0;

    private LinearLayout releasecontair;
    private EditText commentifo;
    private String commentcontent;
    private TextView commentTextView;
    private int releaseDyuserId;
    private UploadeWantoUtil upimg;

    private AligatorProgressDialog progressDialog;
    private ReleaseDynamicStateVo rvo;
    /**
     * Phase switch read by getParams, getRequestURL and onResponse: 0 while fetching the upload
     * token, 1 once a post is being submitted.
     */
    private int sendFlag;
    /**
     * Single temporary JPEG in external storage that is overwritten for each photo and deleted
     * after each successful upload.
     */
    private File exFile;
    private String exFilePath;
    /**
     * Read from preferences; any value other than 1 hides the private image row and shows the tip
     * text instead.
     */
    private int isHy;
    /**
     * Holds what compressBmpToFile returned for the current photo, which the upload callback
     * splits on a comma into width and height.
     */
    private String widthAndHeightString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        from = getIntent().getStringExtra("from");

        // The preference defaults to 0 when absent, so the private row stays hidden unless the
        // stored value is exactly 1.
        isHy = (Integer) FreebarSharedPreferences.getData(getApplicationContext(), "is_hy", 0);
        initView();
        initTitle();

        // 请求上传图片用的token
        sendFlag = 0;
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getToken(userId), false, this, this);
    }

    private LinearLayout llPrivate;
    private HorizontalListView hv_private;
    private HorizontalListView hv_public;
    private TextView tvTip;

    /**
     * Sets up both horizontal image rows with a trailing "111" placeholder cell, wires add and
     * delete clicks, applies the private-row visibility rule and attaches the comment length
     * counter.
     */
    private void initView() {

        // Each row starts with exactly one "111" entry, which the adapter draws as the add-photo
        // cell and which the click handlers treat as "pick more".
        privateImageArryWanto.add("111");
        publicImageArryWanto.add("111");

        imageAdapter_private = new ImageAdapter(getApplicationContext(), privateImageArryWanto);
        imageAdapter_public = new ImageAdapter(getApplicationContext(), publicImageArryWanto);

        hv_private = (HorizontalListView) findViewById(R.id.hv_private);
        hv_public = (HorizontalListView) findViewById(R.id.hv_public);

        hv_private.setAdapter(imageAdapter_private);
        hv_public.setAdapter(imageAdapter_public);
        // Tapping the placeholder opens the chooser for the public row; tapping a real photo asks
        // for confirmation and then removes that position.
        hv_public.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Records which row is being edited, so onActivityResult knows which list receives
                // the chosen photos.
                flagP = 1;
                if (publicImageArryWanto.get(position).equals("111")) {

                    // The two lists together hold two placeholders, so a combined size of 11 means
                    // nine real photos, which is the limit.
                    if (publicImageArryWanto.size() + privateImageArryWanto.size() == 11) {
                        ToastUtil.showMessage("最多只能上传9张图片");
                    } else {

                        pickImages();
                    }
                } else {
                    ECAlertDialog buildAlert = ECAlertDialog
                            .buildAlert(ReleaseDynamicState.this,
                                    R.string.delete_server_picture, null,
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            imageAdapter_public
                                                    .removeImage(position);
                                        }
                                    });
                    buildAlert.setTitle(R.string.delete);
                    buildAlert.show();
                }
            }
        });

        // Same behaviour as the public row, but it sets flagP to 2 so chosen photos land in the
        // private list.
        hv_private.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                flagP = 2;
                if (privateImageArryWanto.get(position).equals("111")) {
                    if (publicImageArryWanto.size() + privateImageArryWanto.size() == 11) {
                        ToastUtil.showMessage("最多只能上传9张图片");
                    } else {

                        pickImages();
                    }
                } else {
                    ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ReleaseDynamicState.this, R.string.delete_server_picture, null,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    imageAdapter_private.removeImage(position);
                                }
                            });
                    buildAlert.setTitle(R.string.delete);
                    buildAlert.show();
                }
            }
        });

        tvTip = (TextView) findViewById(R.id.tv_tip);
        llPrivate = (LinearLayout) findViewById(R.id.ll_private);
        if(isHy != 1) {
            llPrivate.setVisibility(View.GONE);
            tvTip.setVisibility(View.VISIBLE);
        }

        // The poster's user id sent with the create-news request; it defaults to 0 when no id is
        // stored.
        releaseDyuserId = (Integer) FreebarSharedPreferences.getData(getApplicationContext(), "userId", 0);
        releasecontair = (LinearLayout) findViewById(R.id.release_dynamic_container);
        commentifo = (EditText) findViewById(R.id.release_dynamic_nickname_et);
        commentTextView = (TextView) findViewById(R.id.release_dynamic_count_can_input_tv);//字数统计显示
        upimg = new UploadeWantoUtil(this);
        registerListener();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser returns early, leaving both lists unchanged.
        if (resultCode != RESULT_OK) {
            return;
        } else if (requestCode == Mul_SELECT_PIC_BY_PICK_PHOTO) {
            // The chooser reports mode 2 for multiple selection with a list of paths, or mode 3
            // for a single path.
            int choiceModel = data.getIntExtra("mode", 0);// 得到选择模式，是否是多选或者单选
            switch (choiceModel) {
                case 2: // 多选模式
                    if (flagP == 1) {
                        List<String> urls = data.getStringArrayListExtra("data");
                        // The new paths are appended after the old placeholder; removing "111"
                        // deletes its first occurrence and adding it again puts it back at the
                        // end, so the add cell stays last.
                        publicImageArryWanto.addAll(urls);
                        imageAdapter_public.remove("111");
                        imageAdapter_public.add("111");
                        imageAdapter_public.notifyDataSetChanged();
                    } else if (flagP == 2) {
                        List<String> urls = data.getStringArrayListExtra("data");
                        privateImageArryWanto.addAll(urls);
                        imageAdapter_private.remove("111");
                        imageAdapter_private.add("111");
                        imageAdapter_private.notifyDataSetChanged();
                    }
                    break;
                case 3:// 单选模式
                    if (flagP == 1) {
                        String path = data.getStringExtra("data");
                        publicImageArryWanto.add(path);
                        imageAdapter_public.remove("111");
                        imageAdapter_public.add("111");
                        imageAdapter_public.notifyDataSetChanged();
                    } else if (flagP == 2) {
                        String path = data.getStringExtra("data");
                        privateImageArryWanto.add(path);
                        imageAdapter_private.remove("111");
                        imageAdapter_private.add("111");
                        imageAdapter_private.notifyDataSetChanged();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Opens the multi-select photo chooser, capped at the number of slots left across both rows.
     */
    private void pickImages() {
        Intent intent = new Intent(this, ChoosePhotoActivity.class);
        intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MODE, WekinConst.VALUE_MODE_MULTI);
        if (flagP == 1) {
            // Example: private holds only its placeholder (1) and public holds two photos plus its
            // placeholder (3), so 11 - 1 - 3 = 7 more may be chosen, keeping the total at nine.
            intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MAX, 11 - privateImageArryWanto.size() - publicImageArryWanto.size());
        } else if (flagP == 2) {
            intent.putExtra(WekinConst.KEY_IMAGE_CHOOSE_MAX, 11 - privateImageArryWanto.size() - publicImageArryWanto.size());
        }

        startActivityForResult(intent, Mul_SELECT_PIC_BY_PICK_PHOTO);
    }

    /**
     * Real photo paths copied from the two rows when submitting; their sizes later decide which
     * uploaded URL belongs to which row.
     */
    List<String> publicimgs = new ArrayList<>();
    List<String> privateImgs = new ArrayList<>();

    /**
     * Wires the back arrow to hide the keyboard and close the screen, and wires the submit button
     * that starts the upload chain.
     */
    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        hideSoftKeyboard();
                        finish();
                    }
                });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.discovery_dynamic_release);
        TitleBarWrap.enableRightButton(this, R.string.tijiao, "#FFFFFF", 18, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token nothing can be uploaded, so a fresh token request is sent and
                // the user is asked to try again.
                if (token == null) {
                    xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getToken(userId), false, ReleaseDynamicState.this, ReleaseDynamicState.this);
                    ToastUtil.showMessage("请稍后再试");
                    return;
                }
                sendFlag = 1;
                // Every working list is cleared first, so a repeated submit after a failure does
                // not carry over URLs or paths from the earlier attempt.
                privateImgs.clear();
                publicimgs.clear();
                ImageArry.clear();
                ImageArryWanto.clear();
                privateUrls.clear();
                publicUrls.clear();
                for (String privateimg : privateImageArryWanto) {
                    if (!privateimg.equals("111")) {
                        privateImgs.add(privateimg);
                    }
                }
                for (String publicimg : publicImageArryWanto) {
                    if (!publicimg.equals("111")) {
                        publicimgs.add(publicimg);
                    }
                }
                // Private paths go first, then public ones; the completion callback relies on this
                // order to split the uploaded URLs back into the two rows.
                ImageArry.addAll(privateImgs);
                ImageArry.addAll(publicimgs);

                if (ImageArry.size() > 0) {
                    commentcontent = commentifo.getText().toString();
                    // The comment is limited to 50 characters, matching the counter shown under
                    // the text box.
                    if (commentcontent.length() <= 50) {
                        // Without external storage there is nowhere to write the temporary file,
                        // so the submit does nothing further.
                        if (FileAccessor.isExistExternalStore()) {
                            // imageQuality holds the total number of photos, and upIndex points at
                            // the one being uploaded, starting with the first.
                            upIndex = 0;
                            imageQuality = ImageArry.size();
                            String ePath = FileAccessor.EXTERNAL_STOREPATH;
                            exFile = new File(ePath, "mytemp.JPEG");
                            // 修改上传的图片大小
                            widthAndHeightString = ImageChuliUtil.compressBmpToFile(ImageArry.get(upIndex), exFile);
                            exFilePath = exFile.getAbsolutePath();
                            LogUtil.e("path", exFilePath);
                            // 显示进度条
                            upimg.upload(exFilePath, token);
                            // The dialog is fetched after upload() starts, so the callbacks can
                            // dismiss it when the chain ends or fails.
                            progressDialog = upimg.getProgressDialog();
                        }
                    } else {
                        ToastUtils.toast(ReleaseDynamicState.this, R.string.comment_content);
                    }
                } else {
                    ToastUtils.toast(ReleaseDynamicState.this,R.string.register_select_headerimg);
                }
            }
        });
    }

    /**
     * Updates the counter under the comment box to show the current length out of 50 on every
     * edit.
     */
    private void registerListener() {
        commentifo.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                String writeComment = commentifo.getText().toString();
                int contentLength = writeComment.length();
                commentTextView.setText(contentLength + "/50");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected int getLayoutId() {

        return R.layout.alligator_release_dynamic_state;
    }

    @Override
    public int getTitleLayout() {
        return -1;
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

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(ReleaseDynamicState.class.getSimpleName());
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(ReleaseDynamicState.class.getSimpleName());
    }

    /**
     * Returns null in the token phase; in the publish phase it packs the private URLs, public URLs
     * and comment as JSON, tagged with the poster's user id.
     */
    public RequestObject getParams(int type) {

        RequestObject requestParam = null;
        if (sendFlag == 0) {
            requestParam = null;
        } else {
            rvo = new ReleaseDynamicStateVo();
            rvo.setPrivateImages(privateUrls);
            rvo.setPublicImages(publicUrls);
            rvo.setComment(commentcontent);

            requestParam = new RequestObject(getRequestURL());
            requestParam.setUserid(releaseDyuserId);
            requestParam.setBusinessParam(JSONUtil.toJson(rvo));
        }
        return requestParam;
    }

    /**
     * Chooses the token endpoint while sendFlag is 0 and the create-news endpoint otherwise.
     */
    public String getRequestURL() {
        return sendFlag == 0 ? CommonConstants.SERVER_HOST_URL
                + "entrance/obtainImageToken/{userId}" + userId : CommonConstants.SERVER_HOST_URL + "news/create_news";
    }

    private ArrayList<String> ImageArry = new ArrayList<String>();
    private ArrayList<String> ImageArryWanto = new ArrayList<String>();
    private ArrayList<String> privateImageArryWanto = new ArrayList<String>();
    private ImageAdapter imageAdapter_private;
    private ArrayList<String> publicImageArryWanto = new ArrayList<String>();
    private ImageAdapter imageAdapter_public;
    private LinearLayout publicImageLayout;

    /**
     * Position in ImageArry of the photo currently uploading; it is advanced only by the
     * completion callback.
     */
    private int upIndex = 0;
    private int imageQuality = 0;
    private String wantuImgPath;
    /**
     * Filled from the token response and passed to every upload call; the submit button refuses to
     * upload while it is null.
     */
    private String token; // 默认的token

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {
    }

    /**
     * Any single failed upload ends the whole chain: the dialog is closed and nothing further is
     * sent.
     */
    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();
    }

    /**
     * Runs after each photo upload. It records the returned URL with width and height query
     * parameters, then either uploads the next photo or, after the last one, builds the request
     * and publishes.
     */
    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {
        // The temporary file is deleted before the next photo is compressed into a file with the
        // same name.
        exFile.delete();
        String[] wh = widthAndHeightString.split(",");
        LogUtil.e("width", wh[0]);
        LogUtil.e("height", wh[1]);
        UploadTask.Result res = uploadTask.getResult();
        wantuImgPath = res.url;
        // Example: a URL u with a stored string "640,480" is recorded as u?width=640&height=480.
        ImageArryWanto.add(wantuImgPath + "?width=" + wh[0] + "&height=" + wh[1]);

        // Uploads run strictly one at a time, so ImageArryWanto ends up in the same order as
        // ImageArry.
        if (upIndex == (imageQuality - 1)) {
            // 上传完毕
            upIndex = 0;
            // 把上传的图片url集合分成2个元素一个是私密图（private）一个是公开图（public）
            int prlength = privateImgs.size();
            // Example: two private photos and one public photo give prlength 2, so indexes 0 and 1
            // become private URLs and index 2 a public URL.
            for (int i = 0; i < imageQuality; i++) {
                if (i < prlength) {
                    privateUrls.add(ImageArryWanto.get(i));
                } else {
                    publicUrls.add(ImageArryWanto.get(i));
                }
            }
            // Phase 1 makes getParams build the publish request and makes onResponse treat the
            // reply as the new post.
            sendFlag = 1;
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            hideSoftKeyboard();
            xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().create_news(getParams(-1)), false, this, this);
        } else {
            // 如果上传的不是最后一个
            upIndex = upIndex + 1;
            String ePath = FileAccessor.EXTERNAL_STOREPATH;
            exFile = new File(ePath, "mytemp.JPEG");
            widthAndHeightString = ImageChuliUtil.compressBmpToFile(ImageArry.get(upIndex), exFile);
            exFilePath = exFile.getAbsolutePath();
            upimg.upload(exFilePath, token);
        }
    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {

    }

    List<String> publicUrls = new ArrayList<>();
    List<String> privateUrls = new ArrayList<>();
    /**
     * Row being edited: 1 is public, 2 is private, 0 before any tap; it selects the list that
     * chosen photos are added to.
     */
    private int flagP = 0;

    /**
     * Handles both server calls: a null body is reported as a network problem, status 1 is
     * success, and any other status shows the server's message.
     */
    @Override
    public void onResponse(final Call<ResponseObject> call, final Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        if (result == null) {
            Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();
            return;
        }

        int responseStatus = result.getResponseStatus();
        //处理结果
        if (1 == responseStatus) {
            if (sendFlag == 0) {
                // In the token phase the business parameter itself is the upload token.
                token = result.getBusinessParam();
            } else {
                ToastUtil.showMessage("发表成功");

                long sysTime = System.currentTimeMillis();
                // Stores the publish time in preferences under dynamicSystemTime.
                FreebarSharedPreferences.saveData(getApplicationContext(), "dynamicSystemTime", sysTime);

                String jsData = result.getBusinessParam();
                // The reply carries the created post as JSON; it is wrapped in a one-item list so
                // the list-based converters can turn it into a database row.
                DynamicStateVo fdyData = JSONUtil.fromJson(jsData, DynamicStateVo.class);
                List<DynamicStateVo> fdyDatas = new ArrayList<>();
                fdyDatas.add(fdyData);
                Log.e(TAG, "fdyDatas.size(): " + fdyDatas.size());
                DynamicStatePoDao dynamicStatePoDao = XXBApplication.getInstance().getDaoSession().getDynamicStatePoDao();
                // The full table is read, newest first, before and after the insert, and only the
                // sizes of those reads are logged.
                List<DynamicStatePo> dbDataList = dynamicStatePoDao.queryBuilder().orderDesc(DynamicStatePoDao.Properties.Createtime).build().list();
                List<DynamicStateVo> list = TransPoToVo.transDynamicStatePoToVo(dbDataList);
                Log.e("list.size1: ", "" + list.size());
                List<DynamicStatePo> dbList = TransPoToVo.transDynamicStateVoToPo(fdyDatas);

                // Inserts the new post into the local table so it can be listed without another
                // fetch.
                dynamicStatePoDao.insertInTx(dbList);
                dbDataList = dynamicStatePoDao.queryBuilder().orderDesc(DynamicStatePoDao.Properties.Createtime).build().list();
                list = TransPoToVo.transDynamicStatePoToVo(dbDataList);
                Log.e("list.size2: ", "" + list.size());
                Log.e(TAG, "from==null: " + (from == null));
                // When the screen was opened with a "from" extra, a broadcast announces the new
                // post; otherwise the caller gets RESULT_OK.
                if (from != null) {
                    Intent myDynamicIntnet = new Intent();
                    myDynamicIntnet.setAction("POST_DYNAMIC_SUCESS");
                    sendBroadcast(myDynamicIntnet);
                } else {
                    setResult(RESULT_OK);
                }
                finish();
            }
        } else if (-1 == responseStatus) {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        Toast.makeText(this, "!请检查网络", Toast.LENGTH_LONG).show();
    }

    /**
     * List adapter for one image row. It keeps the caller's list object itself, so the activity's
     * direct edits to that list and the adapter's add and remove calls act on the same data.
     */
    public class ImageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> list = new ArrayList<String>();

        public ImageAdapter(Context context, List<String> arry) {
            list = arry;
            mContext = context;
        }

        public List<String> getList() {
            return list;
        }

        public void setList(List<String> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            // A null list is shown as an empty row rather than failing.
            return list == null ? 0 : list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Removes by position; used by the delete dialog with the position captured when the photo
         * was tapped.
         */
        public void removeImage(int position) {
            list.remove(position);
            notifyDataSetChanged();
        }

        /**
         * Removes by value, so only the first matching entry goes; onActivityResult relies on this
         * to move the single placeholder.
         */
        public void remove(String path) {
            list.remove(path);
            notifyDataSetChanged();
        }

        public void add(String path) {
            list.add(path);
            notifyDataSetChanged();
        }

        /**
         * Reuses the holder stored in the view's tag, then picks how to draw the entry: the
         * placeholder drawable, a remote URL loaded through Phenix, or a local file decoded into a
         * smaller bitmap.
         */
        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.alligator_item_myself_info_image, null);
                holder.imageView = (RoundCornerImageView) convertView
                        .findViewById(R.id.item_iv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final String ipath = list.get(position);
            LogUtil.e("path", ipath);
            if (ipath != null) {
                if (ipath.equals("111")) {
                    holder.imageView
                            .setImageResource(R.drawable.alligator_take_photos);
                } else if(ipath.contains("http://photos.example")){
                    // For a remote URL, the part after "?" (the width and height parameters) is
                    // dropped and "@200w" is appended before loading.
                    String [] pathArray = ipath.split("[?]");
                    String showPath = pathArray[0]+"@200w";
                    Phenix.instance().with(mContext).load(showPath).placeholder(android.R.drawable.ic_menu_rotate).error(R.drawable.default_load_fail).into(holder.imageView);
                }else {
                    // Local paths are decoded through lessenUriImage; when it returns null, the
                    // reused view keeps whatever image it showed before.
                    Bitmap bitmap = ImageChuliUtil.lessenUriImage(ipath);
                    if (bitmap != null) {
                        holder.imageView.setImageBitmap(bitmap);
                        holder.imageView.invalidate();
                    }
                }
            }
            return convertView;
        }

        class ViewHolder {
            RoundCornerImageView imageView;
        }
    }
}
