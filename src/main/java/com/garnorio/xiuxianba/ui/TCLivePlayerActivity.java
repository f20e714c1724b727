package com.garnorio.xiuxianba.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.GiftListAdapter;
import com.garnorio.xiuxianba.manager.GiftMgr;
import com.garnorio.xiuxianba.manager.TCPlayerMgr;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.TCSimpleUserInfo;
import com.taobao.phenix.intf.Phenix;
import com.tencent.rtmp.TXLivePlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;
import com.yuntongxun.ecdemo.ui.group.GroupService;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 直播观看页: a room of the app's own, opened from the live list or a live push. Extras: id (the
 * room), pusher_id, pusher_name, cover_pic, play_url, heart_count, member_count, group_id, play_type
 * (true live, false replay, with its addresses in vediourl) and jfmoney (the price in fen of a
 * replay not yet paid). A push that found no room opens it without extras.
 * A live room is entered through TCPlayerMgr (the server counts the viewer, who joins the room's
 * group and sees its viewers) and left when the screen closes; the viewer gives hearts, tips
 * (GiftMgr) and reports the host. A replay with a price is paid (zhiboDashang) before it plays.
 */
public class TCLivePlayerActivity extends ECSuperActivity implements View.OnClickListener, TCPlayerMgr.PlayerListener {

    private TXLivePlayer mLivePlayer;
    private TextView tvState;
    private TextView tvCounts;
    private int mLiveId;
    private int mPusherId;
    private String mGroupId;
    private boolean mLive;
    /** The replay's first video. */
    private String mReplayUrl;
    private String mHeartCount;
    private String mMemberCount;
    private int mMoney;
    /** A report was sent, so the next PlayerListener answer is its result. */
    private boolean mReporting;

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
        tvState = (TextView) findViewById(R.id.tc_live_state);
        tvCounts = (TextView) findViewById(R.id.tc_live_counts);
        Intent intent = getIntent();
        Object id = intent.getExtras() == null ? null : intent.getExtras().get("id");
        if (id == null) {
            tvState.setText(intent.getBooleanExtra("error", false) ? "网络异常，请稍后再试" : getString(R.string.tc_live_ended));
            return;
        }
        // the list hands the room's id on as text, a push as a number; the host's name is the
        // host's id when there is no nickname
        mLiveId = Integer.parseInt(id.toString());
        mPusherId = intent.getIntExtra("pusher_id", 0);
        mGroupId = intent.getStringExtra("group_id");
        mLive = intent.getBooleanExtra("play_type", true);
        mHeartCount = intent.getStringExtra("heart_count");
        mMemberCount = intent.getStringExtra("member_count");
        ((TextView) findViewById(R.id.tc_live_name)).setText(String.valueOf(intent.getSerializableExtra("pusher_name")));
        Phenix.instance().with(this).load(intent.getStringExtra("cover_pic"))
                .placeholder(R.drawable.bg)
                .error(R.drawable.bg)
                .into((ImageView) findViewById(R.id.tc_live_cover));
        mLivePlayer = new TXLivePlayer(this);
        mLivePlayer.setPlayerView((TXCloudVideoView) findViewById(R.id.video_view));
        if (mLive) {
            findViewById(R.id.tc_live_controls).setVisibility(View.VISIBLE);
            findViewById(R.id.tc_live_heart).setOnClickListener(this);
            findViewById(R.id.tc_live_gift).setOnClickListener(this);
            findViewById(R.id.tc_live_report).setOnClickListener(this);
            showCounts();
            TCPlayerMgr.getInstance().setPlayerListener(this);
            TCPlayerMgr.getInstance().enterGroup(userId, mLiveId);
            play(intent.getStringExtra("play_url"));
        } else {
            String[] urls = intent.getStringArrayExtra("vediourl");
            mReplayUrl = urls == null || urls.length == 0 ? null : urls[0];
            int jfmoney = intent.getIntExtra("jfmoney", 0);
            if (jfmoney > 0) {
                askToPay(jfmoney);
            } else {
                play(mReplayUrl);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_tc_live;
    }

    private void play(String url) {
        int type = mLive ? TXLivePlayer.PLAY_TYPE_LIVE_RTMP : TXLivePlayer.PLAY_TYPE_VOD_MP4;
        if (mLivePlayer.startPlay(url, type) == 0) {
            tvState.setText(mLive ? R.string.tc_live_playing : R.string.tc_replay_playing);
        } else {
            tvState.setText(R.string.tc_live_no_video);
        }
    }

    private void showCounts() {
        tvCounts.setText("观看 " + mMemberCount + "  点赞 " + mHeartCount + "  打赏 " + mMoney + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tc_live_heart:
                TCPlayerMgr.getInstance().addHeartCount(userId, mLiveId);
                mHeartCount = String.valueOf(Integer.parseInt(mHeartCount) + 1);
                showCounts();
                break;
            case R.id.tc_live_gift:
                GiftMgr.getInstance().onDashang(this, mGroupId);
                break;
            case R.id.tc_live_report:
                // entering the room cleared the shared listener (a report does not), so each report sets it
                mReporting = true;
                TCPlayerMgr.getInstance().setPlayerListener(this);
                TCPlayerMgr.getInstance().reportUser(String.valueOf(userId), String.valueOf(mPusherId));
                break;
        }
    }

    /** The room was entered (with what it was paid, in yuan), or the report was answered. */
    @Override
    public void onRequestCallback(int errCode, int gf_money) {
        if (mReporting) {
            mReporting = false;
            ToastUtils.toast(this, errCode == 1 ? "举报成功" : "举报失败");
            return;
        }
        GroupService.joinGroup(mGroupId);
        mMemberCount = String.valueOf(Integer.parseInt(mMemberCount) + 1);
        mMoney = gf_money;
        showCounts();
        TCPlayerMgr.getInstance().fetchGroupMembersList(mLiveId, userId, new TCPlayerMgr.OnGetMembersListener() {
            @Override
            public void onGetMembersList(int code, List<TCSimpleUserInfo> membersList) {
                if (membersList != null) {
                    ((ListView) findViewById(R.id.tc_live_members))
                            .setAdapter(new GiftListAdapter(TCLivePlayerActivity.this, membersList));
                }
            }
        });
    }

    private void askToPay(final int jfmoney) {
        tvState.setText("观看该回放需支付" + jfmoney / 100 + "元");
        new AlertDialog.Builder(this)
                .setMessage("观看该回放需支付" + jfmoney / 100 + "元，是否支付？")
                .setCancelable(false)
                .setPositiveButton("支付", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        JSONObject json = new JSONObject();
                        json.put("livehomeid", mLiveId);
                        json.put("money", jfmoney);
                        RequestObject requestObject = new RequestObject("live/zhibo_dashang");
                        requestObject.setBusinessParam(json.toString());
                        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().zhiboDashang(requestObject),
                                true, TCLivePlayerActivity.this, TCLivePlayerActivity.this);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * The replay's payment or a tip (GiftMgr): a paid replay plays, a paid tip shows the room's new
     * takings (zhiBoMoney, in fen); status 2, the wallet holds too little.
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        if (result == null) {
            return;
        }
        if (result.getResponseStatus() == 1 && mLive) {
            mMoney = JSONObject.parseObject(result.getBusinessParam()).getIntValue("zhiBoMoney") / 100;
            showCounts();
        } else if (result.getResponseStatus() == 1) {
            play(mReplayUrl);
        } else if (result.getResponseStatus() == 2) {
            final Dialog dialog = new Dialog(this, R.style.coustomdialog);
            View layout = LayoutInflater.from(this).inflate(R.layout.alligator_dialog_no_money, null);
            dialog.setContentView(layout);
            layout.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(TCLivePlayerActivity.this, XXBAccountActivity.class));
                    dialog.dismiss();
                }
            });
            layout.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        } else {
            ToastUtils.toast(this, result.getResponseMsg());
        }
    }

    @Override
    protected void onDestroy() {
        if (mLivePlayer != null) {
            mLivePlayer.stopPlay(true);
        }
        if (mLive) {
            // nothing is to hear the answer of leaving
            TCPlayerMgr.getInstance().setPlayerListener(null);
            TCPlayerMgr.getInstance().quitGroup(userId, mLiveId, mGroupId);
        }
        super.onDestroy();
    }
}
