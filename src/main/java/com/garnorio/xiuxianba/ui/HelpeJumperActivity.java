/*
 * Launched to share a web link to one social platform through the Umeng share SDK, then close
 * itself. onCreate reads the intent extras and, when path is "shared", passes platform, text,
 * content, picUrl and url to justShared, which builds a titled web card and starts a ShareAction.
 * The shared listener and onActivityResult are the two ways the share flow comes back, and each of
 * them finishes the activity.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.garnorio.xiuxianba.util.LogUtil;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class HelpeJumperActivity extends Activity {

    private final String TAG = HelpeJumperActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Only the "shared" path does anything; any other value leaves the activity open with
        // nothing started, because finish is reached only through the share callbacks or
        // onActivityResult.
        String path = getIntent().getStringExtra("path");
        if (path.equals("shared")) {
            justShared(getIntent().getStringExtra("platform"), getIntent().getStringExtra("text"), getIntent().getStringExtra("content"), getIntent().getStringExtra("picUrl"), getIntent().getStringExtra("url"));


        }
    }

    /**
     * Maps the platform key to a target: "qq" to QQ, "wechat" to WEIXIN, "moments" to
     * WEIXIN_CIRCLE, "weibo" to SINA, "qqzone" to QZONE. An unmatched key starts no share, so
     * nothing finishes the activity. The text argument is only logged; content is used as both the
     * share text and the card description.
     */
    private void justShared(String platform, String text, String content, String picUrl, String url) {
        LogUtil.e(TAG, "platform:" + platform);
        LogUtil.e(TAG, "text:" + text);
        LogUtil.e(TAG, "content:" + content);
        LogUtil.e(TAG, "picUrl:" + picUrl);
        LogUtil.e(TAG, "url:" + url);
        // The thumbnail is loaded from picUrl, and SCALE compression resizes it rather than
        // cropping when the SDK shrinks it.
        UMImage thumb = new UMImage(this, picUrl);
        thumb.compressStyle = UMImage.CompressStyle.SCALE;
        // A null url falls back to a fixed default page, so the card always has a link target.
        UMWeb web = new UMWeb(url != null ? url : "https://www.sharepage.example");
        web.setTitle("休闲咖技能分享+直播");//标题
        web.setThumb(thumb);  //缩略图
        web.setDescription(content);//描述
        if (platform.equals("qq")) {
            Toast.makeText(this, "QQ分享", Toast.LENGTH_SHORT).show();
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.QQ)
                    .withText(content)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (platform.equals("wechat")) {
            Toast.makeText(this, "微信分享", Toast.LENGTH_SHORT).show();
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withText(content)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (platform.equals("moments")) {
            Toast.makeText(this, "微信朋友圈分享", Toast.LENGTH_SHORT).show();
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withText(content)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (platform.equals("weibo")) {
            Toast.makeText(this, "微博分享", Toast.LENGTH_SHORT).show();
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.SINA)
                    .withText(content)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        } else if (platform.equals("qqzone")) {
            Toast.makeText(this, "QQ空间分享", Toast.LENGTH_SHORT).show();
            new ShareAction(this)
                    .setPlatform(SHARE_MEDIA.QZONE)
                    .withText(content)
                    .withMedia(web)
                    .setCallback(umShareListener)
                    .share();
        }
    }

    /**
     * 分享监听器
     */

    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onStart(final SHARE_MEDIA platform) {
            LogUtil.d(TAG, platform + " onStart");
        }

        // onResult, onError and onCancel all finish the activity, so it closes however the share
        // ends; onStart only logs.
        @Override
        public void onResult(final SHARE_MEDIA share_media) {
            LogUtil.d(TAG, share_media + " onResult");
            finish();
        }

        @Override
        public void onError(final SHARE_MEDIA platform, final Throwable t) {
            LogUtil.d(TAG, platform + " onError");
            finish();
        }

        @Override
        public void onCancel(final SHARE_MEDIA platform) {
            LogUtil.d(TAG, platform + " onCancel");
            finish();
        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result so the SDK can finish its flow and deliver the listener callbacks;
        // the activity then finishes whatever the request or result code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        finish();
    }

}
