/*
 * Shows a protocol text in a fragment with an agree button. Agreeing opens
 * FillJishiInformationActivity for a result. When that screen returns RESULT_OK this one finishes
 * too; any other result leaves the protocol on screen.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.fragment.FragmentJishiEnterProtocol;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

public class JishiEnterProtocolActivity extends ECSuperActivity implements View.OnClickListener {

	private Button agreenButton = null;
	private FragmentJishiEnterProtocol contEnterProtocol=null;
	 /**
	  * Request code that matches the form's result in onActivityResult.
	  */
	 public final static int FROM_PROTOL_TO_FILL_INFORMATION = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before super.onCreate, since window features must be set before content is
		// added, and the view lookups below rely on content already being in place.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		agreenButton = (Button) findViewById(R.id.agree_jishi_protocol_button);
		agreenButton.setOnClickListener(this);
		// The fragment is added only on a fresh start. After recreation the FragmentManager
		// restores it, so the existing instance is looked up instead of adding a second one.
		if (savedInstanceState == null) {
			contEnterProtocol = new FragmentJishiEnterProtocol();
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_jishi_protocol_container, contEnterProtocol).show(contEnterProtocol).commit();
		} else {
			contEnterProtocol = (FragmentJishiEnterProtocol) getSupportFragmentManager().findFragmentById(R.id.fragment_jishi_protocol_container);
		}
		initTitle();
	
	}

	private void initTitle(){
		TitleBarWrap.enableLeftImaegView(this,new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this,"#FFFFFF",18,R.string.jishi_enter_protocol);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_jishi_enter_protocol;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_jishi_protocol_button:
			Intent sintent = new Intent(this,FillJishiInformationActivity.class);
			startActivityForResult(sintent, FROM_PROTOL_TO_FILL_INFORMATION);
			break;
		}
	}
	
	 @Override
	    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        // Any other result code, such as a cancelled form, keeps this screen open.
	        if (Activity.RESULT_OK == resultCode) {
	            switch (requestCode) {
	            case FROM_PROTOL_TO_FILL_INFORMATION:
	                finish();
	                break;

	            default:
	                break;
	            }
	        }
	    }
	 
}
