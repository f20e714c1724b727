/*
 * Lets the user verify ownership of a phone number by requesting a code from the server, then
 * opens ComfirmFixActivity to continue changing the password. The phone field is prefilled from
 * the "phonenumber" preference, and a text watcher enables the request button only for an
 * 11-character number that passes CommonUtil.isMobileNO. A successful response stores the returned
 * code and starts a 60-second countdown. While it runs, isNextButtonEnable is true and downTimer
 * is non-null. The Next button accepts the entry only if the timer is live, the field still holds
 * the number the code was sent to, and the typed code matches.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.GetBusinessParam;
import com.garnorio.xiuxianba.widget.ClearEditText;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import retrofit2.Call;
import retrofit2.Response;

public class FixPasswordActivity extends ECSuperActivity implements
		View.OnClickListener {

	private final String TAG = ResetPasswordOne.class.getSimpleName();
	private ClearEditText telephoneNumEt;
	private EditText verificationCodeEt;
	private Button obtainVerificationCodeBtn;
	private Button nextbu;
	/**
	 * Held only in memory and compared case-insensitively with the user's entry when Next is
	 * pressed.
	 */
	private String validateCode; // validate code returned by the server
	/**
	 * Captured when the code is requested, so Next can reject a number edited after the code was
	 * sent.
	 */
	private String phoneNumToGetVerificationCode;
	/**
	 * Set on every countdown tick and cleared in onFinish, so a code is accepted only while its
	 * countdown is running.
	 */
	private boolean isNextButtonEnable;
	private String phoneNum;
	/**
	 * Non-null exactly while a countdown runs; the text watcher checks this to keep the request
	 * button disabled.
	 */
	private ObtainVerifyCodeCountDownTimer downTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		registerLister();
	}

	private void initView() {
		
		// Defaults to an empty string, so the equals check below never sees null.
		phoneNum = (String) FreebarSharedPreferences.getData(
				getApplicationContext(), "phonenumber", "");
		telephoneNumEt = (ClearEditText) findViewById(R.id.forgetPW_phone);
		verificationCodeEt = (EditText) findViewById(R.id.forgetPW_verification);
		obtainVerificationCodeBtn = (Button) findViewById(R.id.forgetPW_obtain_verification_code_btn);
		nextbu = (Button) findViewById(R.id.forgetPW_btn_next);
		if (!phoneNum.equals("")) {
			telephoneNumEt.setText(phoneNum);
		}
	}

	private void registerLister() {
		obtainVerificationCodeBtn.setOnClickListener(this);
		nextbu.setOnClickListener(this);
		/** enable or disable the verification code button once an 11-digit number is entered */
		telephoneNumEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String phoneNum = s.toString();
				int length = phoneNum.length();
				// Any length other than 11 disables the button at once; only an 11-character entry
				// is checked by isMobileNO, which also shows a format toast on rejection.
				if (11 == length) {
					boolean isMobile = CommonUtil.isMobileNO(phoneNum);
					if (isMobile) {
						obtainVerificationCodeBtn.setClickable(true);
						// Clickable is set, but enabled stays false while a countdown runs, so
						// retyping the number cannot trigger a second request early.
						obtainVerificationCodeBtn.setEnabled(downTimer == null);
					} else {
						obtainVerificationCodeBtn.setEnabled(false);
						ToastUtils
								.toast(FixPasswordActivity.this, R.string.phone_illegal_format);
					}
				} else {
					obtainVerificationCodeBtn.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, "修改密码");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forgetPW_obtain_verification_code_btn:
			CommonUtil.hideSoftKeyboard(this);
			// The button is disabled before the request is sent, which blocks double taps;
			// onResponse or onFailure re-enables it on any outcome except success.
			obtainVerificationCodeBtn.setText(R.string.obtaining_verification_code);
			obtainVerificationCodeBtn.setEnabled(false);
			phoneNumToGetVerificationCode = telephoneNumEt.getText().toString();
			// The request is enqueued with this activity passed in, and the overridden onResponse
			// and onFailure below handle the outcome.
			xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService()
							.getValidateCode(phoneNumToGetVerificationCode,
									userId), false, this, this);
			break;
		case R.id.forgetPW_btn_next:
			CommonUtil.hideSoftKeyboard(this);
			// Three checks, in order: the countdown is live, the number is unchanged, and the code
			// matches. Each failure shows its own toast.
			if (isNextButtonEnable) {
				if (phoneNumToGetVerificationCode.equalsIgnoreCase(telephoneNumEt.getText().toString())) {
					if(validateCode.equalsIgnoreCase(verificationCodeEt.getText().toString())){
						Intent intent = new Intent(this,ComfirmFixActivity.class);
						// The verified number is passed on as the "phonenumber" extra, and
						// finish() removes this screen from the back stack.
						intent.putExtra("phonenumber",phoneNumToGetVerificationCode);
						startActivity(intent);
						finish();
					}else{
						ToastUtils.toast(this, R.string.verification_code_wrong);
					}
				}else{
					ToastUtils.toast(this, R.string.phone_num_changed);
				}
			} else {
				ToastUtils.toast(this , R.string.verification_code_is_invalid);
			}
			break;
		default:
			break;
		}
	}

	public String getRequestURL() {
		// Also overwrites phoneNumToGetVerificationCode with the current field text, then
		// concatenates the path template text with the number and userId.
		phoneNumToGetVerificationCode = telephoneNumEt.getText().toString();
		return CommonConstants.SERVER_HOST_URL
				+ "entrance/getValidateCode/forGetpw/{phonenum}/{userId}"
				+ phoneNumToGetVerificationCode + "/" + userId;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_layout_forget_password;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);

		ResponseObject result = response.body();
		// A missing body restores the request button so the user can retry.
		if (result == null) {
			obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
			obtainVerificationCodeBtn.setClickable(true);
			obtainVerificationCodeBtn.setEnabled(true);
			return;
		}
		int responseStatus = result.getResponseStatus();
		// Status 1 means the businessParam JSON holds the code; it is parsed into
		// GetBusinessParam.
		if (1 == responseStatus) {
			String jsonParamStr = result.getBusinessParam();
			GetBusinessParam jsonParam = JSONUtil.fromJson(jsonParamStr, GetBusinessParam.class);
			validateCode = jsonParam.getValidateCode();
			downTimer = new ObtainVerifyCodeCountDownTimer(
					60 * 1 * 1000, 1000);
			downTimer.start();
		} else {
			// Any other status shows the server's message and restores the button.
			Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_LONG)
					.show();
			obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
			obtainVerificationCodeBtn.setClickable(true);
			obtainVerificationCodeBtn.setEnabled(true);
		}
	}

	@Override
	protected void onDestroy() {
		if (downTimer != null) {
			// Cancelled so that no tick or finish callback touches views after the activity is
			// destroyed.
			downTimer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
		// The throwable's message is shown, and the button is reset for another attempt.
		Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
		obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
		obtainVerificationCodeBtn.setClickable(true);
		obtainVerificationCodeBtn.setEnabled(true);

	}

	private class ObtainVerifyCodeCountDownTimer extends CountDownTimer {

		/**
		 * A separate counter for the button label, reduced by one interval on each tick rather
		 * than read from millisUntilFinished.
		 */
		private long validMillisInFuture;
		private long countDownInterval;

		public ObtainVerifyCodeCountDownTimer(long millisInFuture,
				long countDownInterval) {
			super(millisInFuture, countDownInterval);
			validMillisInFuture = millisInFuture;
			this.countDownInterval = countDownInterval;
		}

		@Override
		public void onFinish() {
			// Clearing downTimer lets the text watcher enable the request button again.
			downTimer = null;
			isNextButtonEnable = false;
			obtainVerificationCodeBtn.setClickable(true);
			obtainVerificationCodeBtn.setEnabled(true);
			obtainVerificationCodeBtn.setText(R.string.obtain_verification_code);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			isNextButtonEnable = true;
			// Starting from 60000, the first tick leaves 59000 and the label shows 59; after n
			// ticks it shows 60 - n.
			validMillisInFuture -= countDownInterval;
			obtainVerificationCodeBtn.setText(String.format(
					getString(R.string.please_input_verification_code), validMillisInFuture / 1000));
			nextbu.setEnabled(true);
		}
	}

}
