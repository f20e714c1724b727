// Stand-in for the camera live-publishing screen built on the Tencent live SDK (com.tencent.rtmp), whose native pusher does not run here: it shows the room set up and says publishing is unavailable.
package com.garnorio.xiuxianba.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.manager.TCUserInfoMgr;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

/**
 * The room the live setting screen set up (extras title, location, coverimgPath; the host from
 * TCUserInfoMgr), and a line saying it cannot go live.
 */
public class TCLivePublisherActivity extends ECSuperActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, getIntent().getStringExtra("title"));
        String location = getIntent().getStringExtra("location");
        ((TextView) findViewById(R.id.tc_live_name)).setText(TCUserInfoMgr.getInstance().getNickName()
                + (location == null || location.length() == 0 ? "" : " · " + location));
        Phenix.instance().with(this).load(getIntent().getStringExtra("coverimgPath"))
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) findViewById(R.id.tc_live_cover));
        ((TextView) findViewById(R.id.tc_live_state)).setText(R.string.tc_live_unavailable);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live;
    }
}
