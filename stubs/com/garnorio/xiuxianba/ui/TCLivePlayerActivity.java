// Stand-in for the live player screen built on the Tencent live SDK (com.tencent.rtmp), whose native player does not run here: it shows the room and says playback is unavailable.
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * A live room or replay opened from the live list (extras pusher_name, cover_pic, play_type: true
 * live, false replay): its host and cover, and a line saying the video cannot be played.
 */
public class TCLivePlayerActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.zhibo);
        ((TextView) findViewById(R.id.tc_live_name)).setText(getIntent().getStringExtra("pusher_name"));
        Phenix.instance().with(this).load(getIntent().getStringExtra("cover_pic"))
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) findViewById(R.id.tc_live_cover));
        ((TextView) findViewById(R.id.tc_live_state)).setText(getIntent().getBooleanExtra("play_type", true)
                ? R.string.tc_live_unavailable : R.string.tc_replay_unavailable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live;
    }
}
