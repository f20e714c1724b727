/*
 * Shows a pull-to-refresh list of short videos and lets a logged-in user record and upload a new
 * one. All server traffic goes through sendRequest. The shared send_flag picks the request, and
 * callFlags remembers it per call so onResponse can route each reply. An upload runs as a chain:
 * the upload token (fetched first if missing), then the recording page, then the compressed cover
 * image upload, then the video upload, and finally a request that saves both URLs and refreshes
 * the list. Paging uses the updatetime of the first or last loaded item as its cursor.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.media.upload.UploadTask;
import com.alibaba.sdk.android.media.utils.FailReason;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.adapter.ShortVideoAdapter;
import com.garnorio.xiuxianba.manager.TransPoToVo;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FileAccessor;
import com.garnorio.xiuxianba.util.ImageChuliUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.NetUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.util.UploadeWantoUtil;
import com.garnorio.xiuxianba.vo.RecordResult;
import com.garnorio.xiuxianba.vo.ShortVideoVo;
import com.garnorio.xiuxianba.widget.AligatorProgressDialog;
import com.garnorio.xiuxianba.widget.RefreshListview;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Besides the three declared listener roles, the class is passed to enqueue(this), so it must also
 * be the Retrofit callback through its superclass; onResponse and onFailure extend the inherited
 * handlers.
 */
public class ShortVideoActivity extends ECSuperActivity implements
        UploadeWantoUtil.UploadWantuCallBack, RefreshListview.IXListViewListener, ShortVideoAdapter.PlayListener {
    private TextView tv_title;
    private Button btn_right;
    private RelativeLayout rl_back, rl_uploading;
    /**
     * Chooses what sendRequest builds: 0 fetches the upload token, 1 loads a list page, 2 saves an
     * uploaded video's URLs, 3 bumps a watcher count. It is overwritten before every send, so
     * replies must not read it.
     */
    private int send_flag = 1;
    /**
     * Maps each call still in flight to the send_flag it was sent with; entries are removed in
     * onResponse and onFailure, so a newer send changing send_flag cannot misroute an older reply.
     */
    private final Map<Call<ResponseObject>, Integer> callFlags = new HashMap<Call<ResponseObject>, Integer>();
    /**
     * List cursor sent with the page request: 0 on the first load, the newest item's value on
     * refresh, the oldest item's value on load more.
     */
    private long updatetime = 0;
    /**
     * 0 is the initial load, 1 a pull refresh, 2 a load more; it decides how a page merges and
     * which empty view appears. Nothing sets it back to 0.
     */
    private int refreshOrMore = 0;
    private String flag = "refresh";
    private RefreshListview mVideoListView;
    private ShortVideoAdapter adapter;
    /**
     * mShortVideoList is what the adapter shows; mCurrentList holds only the last page parsed.
     */
    private List<ShortVideoVo> mShortVideoList = new ArrayList<ShortVideoVo>();
    private List<ShortVideoVo> mCurrentList = new ArrayList<ShortVideoVo>();
    private LinearLayout llLoading;
    private AnimationDrawable loadingDrawable;
    /**
     * Time of the previous refresh, shown as the list's refresh label before being restamped.
     */
    private long lastTime;
    private UploadeWantoUtil upimg;
    /**
     * 0 while the cover image uploads and 1 while the video uploads, so wantuOnUploadComplete
     * knows which stage just ended.
     */
    private int upload_flag = 0;
    private File exFile;
    /**
     * An empty token makes the upload button fetch one (send_flag 0) before opening the recorder.
     */
    private String exFilePath, token;
    private String videopath_local, imagepath_local, videopath, imagepath;
    private TextView tv_progress;
    private AligatorProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initTitlebar();
        initView();
        // The first list load uses updatetime 0, flag "refresh" and refreshOrMore 0.
        send_flag = 1;
        sendRequest();
        // The anonymous subclass forwards upload progress to wantuOnUploading; the other upload
        // callbacks arrive through the implemented interface.
        upimg = new UploadeWantoUtil(this) {
            @Override
            public void onUploading(UploadTask uploadTask) {
                ShortVideoActivity.this.wantuOnUploading(uploadTask);
            }
        };
    }

    /**
     * 初始化titlebar
     */
    private void initTitlebar() {

        tv_title = (TextView) findViewById(R.id.title_bar_title);
        tv_title.setText(R.string.short_video);
        tv_title.setTextSize(20);
        btn_right = (Button) findViewById(R.id.title_bar_right_btn);
        btn_right.setText(R.string.upload);
        btn_right.setTextSize(18);
        btn_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Three outcomes: with no token and no login, open the login screen; with no token
                // but a login, fetch the token, and its reply opens the recorder; with a token,
                // open the recorder unless an upload is already showing.
                if (TextUtils.isEmpty(token)) {
                    if (!TransPoToVo.isLogin()) {
                        startActivity(new Intent(ShortVideoActivity.this, LoginActivity.class));
                    } else {
                        send_flag = 0;
                        sendRequest();
                    }
                } else {
                    // The visibility of rl_uploading doubles as the upload-in-progress marker. The
                    // first progress callback shows it; failure, cancel or video completion hides
                    // it.
                    if (rl_uploading.getVisibility() == View.GONE) {
                        XXBApplication.getInstance().getQupaiService().showRecordPage(ShortVideoActivity.this, REQUESTCODE_SHORTVIDEO, true);
                    } else {
                        Toast.makeText(ShortVideoActivity.this, "已有短视频正在上传", Toast.LENGTH_LONG).show();
                    }

                }
            }

        });
        rl_back = (RelativeLayout) findViewById(R.id.ll_back);
        rl_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                ShortVideoActivity.this.finish();
            }
        });
        rl_uploading = (RelativeLayout) findViewById(R.id.rl_uploading);
        tv_progress = (TextView) findViewById(R.id.tv_progress);
    }

    /**
     * 初始化控件
     */
    private void initView() {
        lastTime = System.currentTimeMillis();
        llLoading = (LinearLayout) findViewById(R.id.ll_loading);
        ImageView loadImg = (ImageView) llLoading
                .findViewById(R.id.iv_loading_index);
        // The loading image's background must be an AnimationDrawable, or this cast fails.
        loadingDrawable = (AnimationDrawable) loadImg.getBackground();
        llLoading.setVisibility(View.VISIBLE);
        loadingDrawable.start();

        mVideoListView = (RefreshListview) findViewById(R.id.live_list);
        mVideoListView.setXListViewListener(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_short_video;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * onActivityResult acts only on results returned under this request code from the recording
     * page.
     */
    private static final int REQUESTCODE_SHORTVIDEO = 222;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("onActivityResult: ", "1111111");
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUESTCODE_SHORTVIDEO) {
            if (resultCode == Activity.RESULT_OK) {
                RecordResult result = new RecordResult(data);
                videopath_local = result.getPath();
                String[] thum = result.getThumbnail();
                // Takes the first thumbnail as the cover, so the recorder must return at least
                // one.
                imagepath_local = thum[0];
                Log.e("videoFile: ", videopath_local);
                // 压缩缩略图后先上传封面，封面完成后再上传视频
                String ePath = FileAccessor.EXTERNAL_STOREPATH;
                // Each recording writes its compressed cover to the same fixed file, replacing the
                // previous one.
                exFile = new File(ePath, "myvedio.JPEG");
                ImageChuliUtil.compressBmpToFile(imagepath_local, exFile);
                exFilePath = exFile.getAbsolutePath();
                // Resetting to 0 makes the first completed task count as the cover, even after an
                // earlier chain failed midway.
                upload_flag = 0;
                upimg.upload(exFilePath, token);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(this, "取消上传", Toast.LENGTH_LONG).show();
            }
        }

    }

    @Override
    public void wantuOnUploading(UploadTask uploadTask) {
        Log.e("wantuOnUploading: ", "33333");
        // Multiplying by 100L before dividing keeps long arithmetic and avoids integer division
        // dropping to 0. For example, 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000
        // = 25, shown as "25%".
        int progress = (int) (uploadTask.getCurrent() * 100L / uploadTask.getTotal());
        Log.e("wantuOnUploading: ", "" + progress);
        if (rl_uploading.getVisibility() == View.GONE) {
            rl_uploading.setVisibility(View.VISIBLE);
        }
        tv_progress.setText(progress + "%");

    }

    @Override
    public void wantuOnUploadFailed(UploadTask uploadTask, FailReason failReason) {
        Log.e("wantuOnUploadFailed: ", "2222");
        // Hiding the panel clears the in-progress marker, so the upload button can open the
        // recorder again.
        rl_uploading.setVisibility(View.GONE);
    }

    @Override
    public void wantuOnUploadComplete(UploadTask uploadTask) {
        // Stage 0 stores the cover URL and starts the video upload with the same token. Stage 1
        // stores the video URL and sends the save request (send_flag 2), which needs both URLs,
        // hence this order.
        if (upload_flag == 0) {
            UploadTask.Result res = uploadTask.getResult();
            imagepath = res.url;
            upload_flag = 1;
            upimg.upload(videopath_local, token);
        } else if (upload_flag == 1) {
            rl_uploading.setVisibility(View.GONE);
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            Log.e("wantuOnUploadComplete: ", "11111");
            UploadTask.Result res = uploadTask.getResult();
            videopath = res.url;
            Log.e("vediopath: ", videopath);
            send_flag = 2;
            sendRequest();
        }

    }

    @Override
    public void wantuOnUploadCancelled(UploadTask uploadTask) {
        rl_uploading.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Also called after a successful upload so the new video appears at the top.
        Log.e("onRefresh: ", "onRefresh");
        send_flag = 1;
        refreshOrMore = 1;
        flag = "refresh";
        // The label shows when the previous refresh happened, and only then is lastTime set to
        // now.
        mVideoListView.setRefreshTime(DateUtil.getDateString(lastTime, 1));
        lastTime = System.currentTimeMillis();
        // The cursor is the head item's updatetime. With an empty list it keeps its last value, 0
        // if nothing has loaded yet.
        if (mShortVideoList.size() > 0) {
            updatetime = mShortVideoList.get(0).getUpdatetime();
        }
        // Without a network the request is skipped and the refresh animation is stopped here,
        // since no reply will stop it.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.toast(this, "网络异常");
            mVideoListView.stopRefresh();
            return;
        }
        sendRequest();
    }

    @Override
    public void onLoadMore() {
        send_flag = 1;
        refreshOrMore = 2;
        flag = "more";
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.toast(this, "网络异常");
            mVideoListView.stopLoadMore();
            return;
        }
        if (mShortVideoList.size() > 0) {
            // Load more pages from the tail, using the oldest loaded item's updatetime.
            updatetime = mShortVideoList.get(mShortVideoList.size() - 1).getUpdatetime();
        }
        sendRequest();
    }

    private int vId;

    @Override
    public void playVideo(ShortVideoVo vo) {
        // Off Wi-Fi the user is only warned; playback still starts.
        if (!NetUtil.isWifi(this)) {
            ToastUtil.showMessage("正在使用3G/4G网络观看");
        }
        // The watcher count request has no branch in onResponse, so its reply is only dropped from
        // callFlags.
        send_flag = 3;
        vId = vo.getvId();
        sendRequest();
        String url = vo.getVedio_path();
        Uri uri = Uri.parse(url);
        // The URL is handed to whatever external app handles the video/mp4 type.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "video/mp4");
        startActivity(intent);

    }

    @Override
    public void queryDetail(ShortVideoVo vo) {
        // Opens the uploader's detail screen, keyed by the item's uId, with the nickname for
        // display.
        Intent intentDetail = new Intent(this, JSDetailActivity.class);
        intentDetail.putExtra("jsId", vo.getuId());
        intentDetail.putExtra("userName", vo.getNickname());
        startActivity(intentDetail);

    }

    /**
     * Builds a business body only for send_flag 2 and 3, and returns null otherwise. For 2, the
     * body carries the two remote URLs to "inke/create_short_vedio"; for 3, just the vId to
     * "inke/update_watcher_num".
     */
    public RequestObject getRequestParams() {
        RequestObject object = null;
        if (send_flag == 2) {
            com.alibaba.fastjson.JSONObject jsobject = new com.alibaba.fastjson.JSONObject();
            jsobject.put("vedio_path", videopath);
            jsobject.put("vedio_img", imagepath);
            object = new RequestObject("inke/create_short_vedio");
            object.setBusinessParam(JSONUtil.toJson(jsobject));

        } else if (send_flag == 3) {
            com.alibaba.fastjson.JSONObject jsobject = new com.alibaba.fastjson.JSONObject();
            jsobject.put("vId", vId);
            object = new RequestObject("inke/update_watcher_num");
            object.setBusinessParam(JSONUtil.toJson(jsobject));
        }

        return object;
    }

    /**
     * Each branch records its flag in callFlags before enqueueing, so the reply can find it.
     * userId is inherited, and a send_flag outside 0 to 3 sends nothing.
     */
    private void sendRequest() {
        if (send_flag == 0) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getToken(userId);
            callFlags.put(call, send_flag);
            call.enqueue(this);
        } else if (send_flag == 1) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().getShortVideo(updatetime, flag);
            callFlags.put(call, send_flag);
            call.enqueue(this);
        } else if (send_flag == 2) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().sendVideoPath(getRequestParams());
            callFlags.put(call, send_flag);
            call.enqueue(this);
        } else if (send_flag == 3) {
            Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().updateWatcherNum(getRequestParams());
            callFlags.put(call, send_flag);
            call.enqueue(this);
        }
    }

    /**
     * Dispatches on the send_flag recorded for the call when it was sent; 0 is the token fetch,
     * 1 the list load, 2 the video record and 3 the watcher count.
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        // remove both reads and drops the entry; a call not in the map yields -1 and matches no
        // branch.
        Integer sent = callFlags.remove(call);
        int sentFlag = sent == null ? -1 : sent;
        if (sentFlag == 0) {
            ResponseObject object = response.body();
            // The token is kept only on status 1, and the recorder opens at once so the user need
            // not tap upload again.
            if (object != null && object.getResponseStatus() == 1) {
                token = object.getBusinessParam();
                XXBApplication.getInstance().getQupaiService().showRecordPage(ShortVideoActivity.this, REQUESTCODE_SHORTVIDEO, true);
            }
        } else if (sentFlag == 1) {
            ResponseObject object = response.body();
            // A null body stops every indicator, since either a refresh or a load more may be
            // pending.
            if (object == null) {
                mVideoListView.stopRefresh();
                mVideoListView.stopLoadMore();
                llLoading.setVisibility(View.GONE);
                loadingDrawable.stop();
            } else if (object.getResponseStatus() == 1) {
                String dataJson = object.getBusinessParam();
                mCurrentList = JSONUtil.stringToArray(dataJson,
                        ShortVideoVo[].class);
                Log.e("mCurrentList: ", "" + mCurrentList.size());
                if (mCurrentList.size() == 0) {
                    // On the initial load an empty page inflates a no-data view into the list's
                    // parent, which must be a LinearLayout; on refresh or load more an empty page
                    // only stops the spinner and toasts.
                    if (refreshOrMore == 0) {
                        llLoading.setVisibility(View.GONE);
                        loadingDrawable.stop();
                        // 设置无数据判断
                        View emptyView = LayoutInflater.from(this).inflate(
                                R.layout.alligator_list_nodataview, null);
                        ((LinearLayout) mVideoListView.getParent())
                                .addView(emptyView);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT);
                        emptyView.setLayoutParams(params);
                        mVideoListView.setEmptyView(emptyView);
                    } else if (refreshOrMore == 1) {
                        mVideoListView.stopRefresh();
                        ToastUtils.toast(this, "已更新为最新数据");
                    } else if (refreshOrMore == 2) {
                        mVideoListView.stopLoadMore();
                        ToastUtils.toast(this, "暂无更多数据");
                    }
                } else if (mCurrentList.size() > 0) {
                    if (refreshOrMore == 0) {
                        llLoading.setVisibility(View.GONE);
                        loadingDrawable.stop();
                        // The initial load adopts the parsed page itself as the displayed list.
                        mShortVideoList = mCurrentList;
                    } else if (refreshOrMore == 1) {
                        mVideoListView.stopRefresh();
                        // Refresh merge: collect loaded items whose vId also appears in the new
                        // page, remove them, then put the page in front. For example, loaded
                        // [5,4,3] and page [6,5] give removal [5], leaving [4,3], then [6,5,4,3].
                        List<ShortVideoVo> list = new ArrayList<ShortVideoVo>();
                        for (int i = 0; i < mShortVideoList.size(); i++) {

                            for (int j = 0; j < mCurrentList.size(); j++) {
                                if (mShortVideoList.get(i).getvId() == mCurrentList.get(j).getvId()) {
                                    list.add(mShortVideoList.get(i));
                                    break;
                                }
                            }
                        }
                        Log.e("list: ", "" + list.size());
                        mShortVideoList.removeAll(list);
                        Log.e("mShortVideoList: ", "" + mShortVideoList.size());
                        mShortVideoList.addAll(0, mCurrentList);
                    } else if (refreshOrMore == 2) {
                        mVideoListView.stopLoadMore();
                        // Load more appends the older page at the end.
                        mShortVideoList.addAll(mCurrentList);
                    }

                    // The adapter is created on the first non-empty page and reused afterwards,
                    // always pointing at the current mShortVideoList.
                    if (adapter == null) {
                        adapter = new ShortVideoAdapter(this,
                                mShortVideoList);
                        adapter.setSourceData(mShortVideoList, true);
                        adapter.setPlayListener(this);
                        mVideoListView.setAdapter(adapter);
                    } else {
                        adapter.setSourceData(mShortVideoList, true);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        } else if (sentFlag == 2) {
            ResponseObject object = response.body();
            // Status 1 means the video record was saved, so the list refreshes to show it.
            if (object != null && object.getResponseStatus() == 1) {
                Toast.makeText(this, "上传成功", Toast.LENGTH_SHORT).show();
                onRefresh();
            } else {
                Toast.makeText(this, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        callFlags.remove(call);
        // The error view is added only while refreshOrMore is still 0. Since nothing resets it,
        // failures after any refresh or load more, of whatever request kind, only stop the
        // indicators below.
        if (refreshOrMore == 0) {
            View errorView = LayoutInflater.from(this).inflate(
                    R.layout.alligator_net_exception, null);
            ((LinearLayout) mVideoListView.getParent())
                    .addView(errorView);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT);
            errorView.setLayoutParams(params);
            mVideoListView.setEmptyView(errorView);
        }
        // These run for every failed call, even token or watcher requests, so any pending list
        // animation ends.
        mVideoListView.stopRefresh();
        mVideoListView.stopLoadMore();
        llLoading.setVisibility(View.GONE);
        loadingDrawable.stop();
        llLoading.setVisibility(View.GONE);
    }

}
