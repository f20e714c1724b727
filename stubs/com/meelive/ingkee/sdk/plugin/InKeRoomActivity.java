// Stand-in for a live room of the InKe live-video plugin, not served by any registry: no live video plays here; the room offers diamonds to buy and a share, through the app's hooks.
package com.meelive.ingkee.sdk.plugin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A room (extras roomId and the viewer's nickname and portrait): its title, a line saying the
 * video is unavailable, diamond packages to buy, the share platforms, and the last purchase's
 * outcome as dealPay reported it.
 */
public class InKeRoomActivity extends Activity {

    /** The room on screen, which dealPay answers; null when none is. */
    static InKeRoomActivity open;

    private static final int[] DIAMONDS = {60, 980};
    private static final int[] PRICES = {600, 9800};
    private static final String[] PLATFORMS = {"qq", "wechat", "moments", "weibo", "qqzone"};
    private static final String[] PLATFORM_NAMES = {"QQ", "微信", "朋友圈", "微博", "QQ空间"};

    private TextView payState;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        open = this;
        final String roomId = getIntent().getStringExtra("roomId");
        final String nickname = getIntent().getStringExtra("nickname");
        final String portrait = getIntent().getStringExtra("portrait");
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        final String title = "直播间 " + roomId;
        addText(layout, title);
        addText(layout, "直播画面暂不可用");
        for (int i = 0; i < DIAMONDS.length; i++) {
            final int price = PRICES[i];
            addButton(layout, DIAMONDS[i] + "钻石 ￥" + price / 100, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InKeSdkPluginAPI.hooks.onPay(InKeRoomActivity.this, price);
                }
            });
        }
        for (int i = 0; i < PLATFORMS.length; i++) {
            final String platform = PLATFORMS[i];
            addButton(layout, "分享到" + PLATFORM_NAMES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InKeSdkPluginAPI.hooks.onShare(InKeRoomActivity.this, platform, title, nickname + "邀请你来看直播",
                            portrait, "https://www.sharepage.example/live/" + roomId);
                }
            });
        }
        payState = addText(layout, "");
        setContentView(layout);
    }

    @Override
    protected void onDestroy() {
        if (open == this) {
            open = null;
        }
        super.onDestroy();
    }

    void payAnswered(String orderNumber, boolean paid) {
        payState.setText((paid ? "支付成功 " : "支付失败 ") + orderNumber);
    }

    private TextView addText(LinearLayout layout, String text) {
        TextView view = new TextView(this);
        view.setText(text);
        layout.addView(view);
        return view;
    }

    private void addButton(LinearLayout layout, String text, View.OnClickListener listener) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(listener);
        layout.addView(button);
    }
}
