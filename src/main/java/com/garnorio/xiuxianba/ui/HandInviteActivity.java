/*
 * Invites a friend by phone number. The title bar's OK button trims the entry, rejects an empty or
 * non-mobile number with a toast, and otherwise enqueues invitingFrinds with the RequestObject
 * built by getParams. Status 1 opens InviteSucessActivity, and status -1 shows the server's
 * message. Page start and end are reported to MobclickAgent in onResume and onPause.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.InviteVo;
import com.garnorio.xiuxianba.widget.ClearEditText;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class HandInviteActivity extends ECSuperActivity {
	private final String TAG = HandInviteActivity.class.getSimpleName();
	private List<InviteVo> list;
	private String phoneNumber;
	private ClearEditText etPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitlebar();
		initView();
	}
	private void initView() {
		etPhone = (ClearEditText) findViewById(R.id.et_phone);
	}
	
	private void initTitlebar() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.hand_invite);
		TitleBarWrap.enableRightButton(this, R.string.btn_ok, "#FFFFFF", 18, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				// The trimmed text is kept in phoneNumber for the checks below; getParams reads
				// the field again itself.
				phoneNumber = etPhone.getText().toString().trim();
				if (TextUtils.isEmpty(phoneNumber)) {
					ToastUtils.toast(getApplicationContext(), R.string.please_input_phone_number);
				} else {
					if (CommonUtil.isMobileNO(phoneNumber)) {
						xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
								.invitingFrinds(getParams(-1)), true, HandInviteActivity.this, HandInviteActivity.this);
					} else {
						ToastUtils.toast(getApplicationContext(),"请输入合法的手机号码");
					}
				}
			
			}
		});	
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_hand_invite;
	}
	
	/**
	 * The type argument is not read. The number is wrapped as a single InviteVo with an empty
	 * name, serialized as a JSON array into businessParam, and sent to the inviting URL.
	 */
	public RequestObject getParams(int type) {
		String number = etPhone.getText().toString().trim();
		list = new ArrayList<InviteVo>();
		InviteVo inviteVo = new InviteVo();
		inviteVo.setName("");
		inviteVo.setPhone(number);
		list.add(inviteVo);
		RequestObject requestObject = new RequestObject(getRequestURL());
		requestObject.setBusinessParam(JSONUtil.toJson(list));
		return requestObject;
	}
	public String getRequestURL() {
		return CommonConstants.SERVER_HOST_URL+"applymanager/inviting";
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same class-name key, so each visible period
		// of this screen is recorded.
		MobclickAgent.onPageStart(HandInviteActivity.class.getSimpleName()); //统计页面
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(HandInviteActivity.class.getSimpleName());
	}
	
	
	@Override
	public void onResponse(Call<ResponseObject> call,
			Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject responseObject = response.body();
		if (responseObject == null) {
			return;
		}
		int resultCode = responseObject.getResponseStatus();
		// On success the result screen is started, but this activity is not finished and stays
		// underneath.
		if (1 == resultCode) {
			//invite success
			Intent intent = new Intent(this,InviteSucessActivity.class);
			startActivity(intent);
		} else if (-1 == resultCode) {
			String errInfo = responseObject.getResponseMsg();
			ToastUtils.toast(getApplicationContext(), errInfo);
		}
	}
	
	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
	}

}
