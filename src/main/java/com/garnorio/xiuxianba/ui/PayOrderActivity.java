/*
 * Shows a checkout screen listing two payment methods, WeChat and Alipay, through PayAdapter, with
 * a footer row holding the pay button. onCreate sets the layout, then the title bar, then the
 * list. The title's back arrow just closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.PayAdapter;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.PayVo;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算中心页面
 *
 */
public class PayOrderActivity extends Activity implements View.OnClickListener {

    private ListView lvBank;
    private View listfoot;
    private PayAdapter adapter;
    private Button payBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alligator_layout_pay);
        initTitle();
        initView();

    }

    private void initView() {
        // The footer is inflated without a parent and added before setAdapter, the order that
        // older Android ListView versions require for footers.
        listfoot = LayoutInflater.from(getApplicationContext()).inflate(R.layout.alligator_pay_listfootview, null);
        lvBank = (ListView) findViewById(R.id.lv_bank);
        lvBank.addFooterView(listfoot);
        // The pay button lives in the footer, so it is looked up in listfoot rather than in the
        // activity layout.
        payBtn = (Button) listfoot.findViewById(R.id.btn_pay);
        adapter = new PayAdapter(getData(), this);

        if (adapter != null) {
            lvBank.setAdapter(adapter);
        }
        payBtn.setOnClickListener(this);
    }

    /**
     * Builds the list in display order, WeChat first and Alipay second; each entry carries only an
     * icon and a name.
     */
    private List<PayVo> getData() {
        List<PayVo> list = new ArrayList<PayVo>();
        PayVo weixin = new PayVo();
        weixin.setBankIcon(R.drawable.wechat_2);
        weixin.setBankname("微信支付");
        PayVo zhifu = new PayVo();
        zhifu.setBankIcon(R.drawable.alipay);
        zhifu.setBankname("支付宝支付");
        list.add(weixin);
        list.add(zhifu);
        return list;
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#ffffff", 18, R.string.pay_order);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_pay:

                break;
        }

    }

}
