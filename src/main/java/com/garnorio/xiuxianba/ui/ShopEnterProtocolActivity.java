/*
 * Shows the shop-entry agreement and moves on to filling in shop information when the user agrees.
 * onCreate places a FragmentShopEnterProtocol in the container, wires the agree button and sets
 * the title. Agreeing starts FillShopInformationActivity without finishing this screen, so Back
 * returns here.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentShopEnterProtocol;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class ShopEnterProtocolActivity extends ECSuperActivity implements View.OnClickListener {

	private Button agreenButton;
	private FragmentShopEnterProtocol content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features are only accepted before content is added, so this call comes ahead of
		// super.onCreate. The findViewById below relies on the layout from getLayoutId already
		// being in place after super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		agreenButton = (Button) findViewById(R.id.agree_protocol_button);
		agreenButton.setOnClickListener(this);
		content = new FragmentShopEnterProtocol();
		// The transaction is committed asynchronously, so the fragment's views exist only once it
		// has run, not as soon as commit returns.
		getSupportFragmentManager().
		beginTransaction().
		add(R.id.fragment_shop_protocol_container, content)
		.show(content)
		.commit();
		initTitle();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_protocol_button:
			Intent intent = new Intent(this, FillShopInformationActivity.class);
			startActivity(intent);
			break;
		}
	}
	
	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18,
				R.string.enter_protocol);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_shop_protocol;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

}
