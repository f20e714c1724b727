/*
 * Shows two order lists, ZhiChuFragment and ShouRuFragment, in one container and switches between
 * them by hiding one fragment and showing the other rather than replacing it. onCreate sets up the
 * views, then the click listeners, then the title bar. initView reuses any fragments the
 * FragmentManager already holds under the tags "zhichu" and "shouru", so a recreated activity does
 * not stack duplicates. A RESULT_OK result for ZHICHU_ORDER_STATE hides three views exposed by the
 * ZhiChuFragment adapter and sets its status text to 已完成.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.ShouRuFragment;
import com.garnorio.xiuxianba.fragment.ZhiChuFragment;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class MineOrderActivity extends ECSuperActivity implements View.OnClickListener {
	
	/**
	 * Request code used when starting a screen for a result; onActivityResult acts on it only when
	 * the result is also RESULT_OK.
	 */
	public static final int ZHICHU_ORDER_STATE = 1;

	private TextView tvZhichu;
	private TextView tvShouru;
	private RelativeLayout rlZhichu;
	private RelativeLayout rlShouru;
	private FrameLayout fLayout;
	private View lineZhichu, lineShouru;

	private ShouRuFragment shouruFrag;
	private ZhiChuFragment zhichuFrag;
	/**
	 * Index 0 is the zhichu fragment and index 1 the shouru fragment; onClick relies on this
	 * order.
	 */
	private Fragment[] fragments;
	private FragmentManager fm;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		//隐藏系统标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// initView must run before registerListeners, because the listeners are attached to the
		// layouts that initView looks up.
		initView();
		registerListeners();
		initTitle();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		rlZhichu = (RelativeLayout) findViewById(R.id.rl_zhichu);
		rlShouru = (RelativeLayout) findViewById(R.id.rl_shouru);
		fLayout = (FrameLayout) findViewById(R.id.mine_order_container);
		tvZhichu = (TextView) findViewById(R.id.tv_zhichu);
		tvShouru = (TextView) findViewById(R.id.tv_shouru);
		tvZhichu.setSelected(true);
		lineZhichu = findViewById(R.id.line_zhichu);
		lineShouru = findViewById(R.id.line_shouru);
		// After recreation the FragmentManager may already hold these fragments; reusing them
		// keeps one instance per tab.
		Fragment restoredZhichu = getSupportFragmentManager().findFragmentByTag("zhichu");
		Fragment restoredShouru = getSupportFragmentManager().findFragmentByTag("shouru");
		zhichuFrag = restoredZhichu != null ? (ZhiChuFragment) restoredZhichu : new ZhiChuFragment();
		shouruFrag = restoredShouru != null ? (ShouRuFragment) restoredShouru : new ShouRuFragment();
		fragments = new Fragment[] { zhichuFrag, shouruFrag };
		fm = this.getSupportFragmentManager();
		
		// Only the zhichu fragment is added here (unless already restored), to match the tab
		// preselected above. The shouru fragment is added on its first tab click.
		FragmentTransaction fragmentTransaction=fm.beginTransaction();
		if (!zhichuFrag.isAdded()) {
			fragmentTransaction.add(R.id.mine_order_container, zhichuFrag, "zhichu");
		}
		// A restored shouru fragment is hidden so that only the preselected zhichu tab is visible.
		if (shouruFrag.isAdded()) {
			fragmentTransaction.hide(shouruFrag);
		}
		fragmentTransaction.show(zhichuFrag).commit();

	}
	
	private void registerListeners() {
		rlZhichu.setOnClickListener(this);
		rlShouru.setOnClickListener(this);
	}
	
	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(MineOrderActivity.this, new View.OnClickListener() {
			
			@Override
			public void onClick(View paramView) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.mine_order_title_text);
	}

	@Override
	public void onClick(View v) {
		// Each click opens one transaction, and each tab branch commits it; an unknown id leaves
		// the transaction uncommitted.
		FragmentTransaction trx = fm.beginTransaction();
		switch (v.getId()) {
		case R.id.rl_zhichu:
				lineZhichu.setVisibility(View.VISIBLE);
				lineShouru.setVisibility(View.INVISIBLE);
				tvZhichu.setSelected(true);
				tvShouru.setSelected(false);
                trx.hide(fragments[1]);
                if(!fragments[0].isAdded()){
                    trx.add(R.id.mine_order_container, fragments[0], "zhichu");
                }
                trx.show(fragments[0]).commit();
			break;
		case R.id.rl_shouru:
			    lineZhichu.setVisibility(View.INVISIBLE);
				lineShouru.setVisibility(View.VISIBLE);
				tvZhichu.setSelected(false);
				tvShouru.setSelected(true);
                trx.hide(fragments[0]);
                // The shouru fragment is added only on its first click, and its tag lets initView
                // find it again after recreation.
                if(!fragments[1].isAdded()){
                    trx.add(R.id.mine_order_container, fragments[1], "shouru");
                }
                trx.show(fragments[1]).commit();
			break;
		default:
			break;
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_mine_order;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK together with request code ZHICHU_ORDER_STATE changes anything; all other
		// results fall through.
		switch (resultCode) {
		case RESULT_OK:
			switch (requestCode) {
			case ZHICHU_ORDER_STATE:	//订单完成后更新状态
				// Hides the views returned by getPingjia, getQuxiao and getToushu and sets the
				// getZhuangTai view to 已完成, so the entry shows as finished without a reload.
				zhichuFrag.getAdpter().getPingjia().setVisibility(View.GONE);
				zhichuFrag.getAdpter().getQuxiao().setVisibility(View.GONE);
				zhichuFrag.getAdpter().getToushu().setVisibility(View.GONE);
				zhichuFrag.getAdpter().getZhuangTai().setText("已完成");
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	
	
	}


}
