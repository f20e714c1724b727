/*
 * Lets the user enter bank-card details (holder name, card number, card type, opening city) and an
 * Alipay account, then saves them to the server. On creation it queries the saved account and
 * copies each non-empty value into its row. Each row opens an input activity, and that activity's
 * result, keyed by request code, updates both the view and the matching field. A row whose text
 * still starts with the "输入" prompt counts as unfilled, and submit accepts Alipay alone, a
 * complete card alone, or both. The getType flag switches getParams and getRequestURL from the
 * query to the bind request, and a successful bind response closes the screen.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.AccountVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/******
 * 
 * 账号设置
 ******/
public class AccountSettings extends ECSuperActivity implements
		View.OnClickListener {
	private TextView tvName, tvCarnum, tvType, tvCity, tvZfb, tvSubmit;
	private RelativeLayout rlUsername, rlCarnum, rlType, rlCity, rlZfb;
	private String name, carNum, cardType, city, zfb;// 分别代表姓名、卡号、卡类型、开户地点、支付宝账号
	/**
	 * 0 selects the bank-info query and 1 the bind request, for the URL and the request body. Only
	 * a valid submit sets it to 1.
	 */
	private int getType = 0;
	/**
	 * Kept so onResponse can tell the query apart from the bind call by reference; every other
	 * response is taken as the bind result.
	 */
	private Call<ResponseObject> bankInfoCall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitle();
		initView();
		// The saved account, which the bankInfoCall branch of onResponse fills in.
		bankInfoCall = xiuxiankaServiceManager.getXiuxianKaService().getBankInfo(userId);
		xiuxiankaServiceManager.enqueue(bankInfoCall, false, this, this);
	}

	private void initView() {
		tvZfb = (TextView) findViewById(R.id.tv_zhifubao);
		tvName = (TextView) findViewById(R.id.tv_name);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCarnum = (TextView) findViewById(R.id.tv_carNum);
		tvType = (TextView) findViewById(R.id.tv_bank_type);
		rlUsername = (RelativeLayout) findViewById(R.id.rl_name);
		rlUsername.setOnClickListener(this);
		rlCarnum = (RelativeLayout) findViewById(R.id.rl_car_num);
		rlCarnum.setOnClickListener(this);
		rlType = (RelativeLayout) findViewById(R.id.rl_type);
		rlType.setOnClickListener(this);
		rlCity = (RelativeLayout) findViewById(R.id.rl_city);
		rlCity.setOnClickListener(this);
		rlZfb = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rlZfb.setOnClickListener(this);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);
		tvSubmit.setOnClickListener(this);
	}

	private void initTitle() {
		// The back arrow both finishes the activity and hides the soft keyboard.
		TitleBarWrap
				.enableLeftImaegView(AccountSettings.this, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						AccountSettings.this.finish();
						AccountSettings.this.hideSoftKeyboard();
					}
				});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "账号设置");
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_bind_card;
	}

	@Override
	public void onClick(View v) {
		// Each row passes its current text, possibly still the prompt, to an input activity under
		// its own request code (name 1, card number 2, city 3, Alipay 4, card type 5), which
		// onActivityResult matches.
		switch (v.getId()) {
			case R.id.rl_name:
				Intent realNameIntent = new Intent(AccountSettings.this, InputRealNamActivity.class);
				String name = tvName.getText().toString().trim();
				realNameIntent.putExtra("name", name);
				startActivityForResult(realNameIntent, 1);
				break;

			case R.id.rl_type:
				Intent typeIntent = new Intent(AccountSettings.this, InputCardTypeActivity.class);
				String strtype = tvType.getText().toString().trim();
				typeIntent.putExtra("type", strtype);
				startActivityForResult(typeIntent, 5);
				break;

			case R.id.rl_city:
				Intent cityIntent = new Intent(AccountSettings.this, InputCardCityActivity.class);
				String city = tvCity.getText().toString().trim();
				cityIntent.putExtra("city", city);
				startActivityForResult(cityIntent, 3);
				break;

			case R.id.rl_car_num:
				Intent carnumIntent = new Intent(AccountSettings.this, InputCarNumActivity.class);
				String curnum = tvCarnum.getText().toString().trim();
				carnumIntent.putExtra("curnum", curnum);
				startActivityForResult(carnumIntent, 2);
				break;

			case R.id.rl_zhifubao:
				Intent zfbIntent = new Intent(AccountSettings.this, InputZfbActivity.class);
				String zfb = tvZfb.getText().toString().trim();
				zfbIntent.putExtra("zfb", zfb);
				startActivityForResult(zfbIntent, 4);
				break;
			case R.id.tv_submit:
				// 支付宝和银行卡信息都未填写
				if (tvZfb.getText().toString().trim().startsWith("输入")
						&& isHasOneNoInput()) {
					ToastUtils.toast(getApplicationContext(),"至少要选填一项信息");
				} else {
					// Reached when at least one of the five values is filled; isHasOneNoInput
					// above runs only when the Alipay row still shows its prompt, because of the
					// short-circuit &&.
					if (isNoPerfectInfo()) {
						 ToastUtils.toast(getApplicationContext(),"请完善银行卡信息");
					} else {
						// getType must be 1 before getParams runs, since getParams returns null
						// while it is 0; isNoPerfectInfo has just refreshed the name, carNum, city
						// and cardType fields that getParams reads.
						getType = 1;
						xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().bindCard(getParams(-1)), true, this, this);
					}
				}
				break;

		}
	}

	// 银行卡信息是否只填写了一部分
	private boolean isNoPerfectInfo() {
		// Counts the four card rows no longer showing the prompt and returns true only for a count
		// strictly between zero and four: name and city filled with number and type still prompts
		// gives 2, so true, while 0 or 4 gives false. It also reloads the four card fields from
		// the views.
		boolean hasOnePerfectcarInfo = false;
		List<String> infos = new ArrayList<String>();
		name = tvName.getText().toString().trim();
		carNum = tvCarnum.getText().toString().trim();
		city = tvCity.getText().toString().trim();
		cardType = tvType.getText().toString().trim();
		infos.add(name);
		infos.add(carNum);
		infos.add(city);
		infos.add(cardType);
		List<String> datas = new ArrayList<String>();
		for (String info : infos) {
			if (!info.startsWith("输入")) {
				datas.add(info);
			}
		}
		// datas中有值，并且不是全部输入
		if (datas.size() > 0 && datas.size() < infos.size()) {
			hasOnePerfectcarInfo = true;
		} else {
			hasOnePerfectcarInfo = false;
		}
		return hasOnePerfectcarInfo;
	}

	// 银行卡信息是否全部未填写
	private boolean isHasOneNoInput() {
		// True only when all four card rows still show the prompt; the first filled row ends the
		// loop with false. Like isNoPerfectInfo, it also reloads the four card fields from the
		// views.
		boolean hasOneNoInput = true;
		List<String> infos = new ArrayList<String>();
		name = tvName.getText().toString().trim();
		carNum = tvCarnum.getText().toString().trim();
		city = tvCity.getText().toString().trim();
		cardType = tvType.getText().toString().trim();
		infos.add(name);
		infos.add(carNum);
		infos.add(city);
		infos.add(cardType);
		for (String info : infos) {
			if (!info.startsWith("输入")) {
				hasOneNoInput = false;
				break;
			}
		}
		return hasOneNoInput;
	}

	// 是否银行卡所有信息完善
	private boolean isNoOnePerfectcarInfo() {
		// Reads the four fields, not the views, so it relies on isNoPerfectInfo or isHasOneNoInput
		// having refreshed them and left them non-null; true only when none starts with the
		// prompt.
		boolean hasOnePerfectcarInfo = true;
		List<String> infos = new ArrayList<String>();
		infos.add(name);
		infos.add(carNum);
		infos.add(city);
		infos.add(cardType);
		for (String info : infos) {
			if (info.startsWith("输入")) {
				hasOnePerfectcarInfo = false;
				break;
			}
		}
		return hasOnePerfectcarInfo;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// -1 is Activity.RESULT_OK, so a cancelled input leaves both view and field unchanged;
		// each request code reads its own extra key.
		if (-1 == resultCode) {
			switch (requestCode) {
				case 1:
					name = intent.getStringExtra("realName");
					tvName.setText(name);
					break;
				case 2:
					carNum = intent.getStringExtra("carnum");
					tvCarnum.setText(carNum);
					break;
				case 3:
					city = intent.getStringExtra("cardcity");
					tvCity.setText(city);
					break;
				case 4:
					zfb = intent.getStringExtra("zfb");
					tvZfb.setText(zfb);
					break;
				case 5:
					cardType = intent.getStringExtra("cartype");
					tvType.setText(cardType);
					break;
			}
		}
	}

	/*************************** -网络-*************************/

	public RequestObject getParams(int type) {
		RequestObject resquestObject = null;
		// Returns null while getType is 0, and in the bind case also when none of the branches
		// below matches.
		if (getType == 0) {

		} else {
			JSONObject jsobject = new JSONObject();

			zfb = tvZfb.getText().toString().trim();

			// Three combinations build a request: Alipay with every card row a prompt, Alipay plus
			// a complete card, or a complete card without Alipay; onClick has already turned away
			// partly filled cards.
			if (!zfb.startsWith("输入") && isHasOneNoInput()) {
				jsobject.put("zhifubaoNum", zfb);
				resquestObject = new RequestObject(getRequestURL());
				resquestObject.setBusinessParam(JSONUtil.toJson(jsobject));
			} else {
				if (!zfb.startsWith("输入") && isNoOnePerfectcarInfo()) {
					jsobject.put("account", name);
					jsobject.put("bank", cardType);
					jsobject.put("cnumber", carNum);
					jsobject.put("city", city);
					jsobject.put("zhifubaoNum", zfb);
					resquestObject = new RequestObject(getRequestURL());
					resquestObject.setBusinessParam(JSONUtil
							.toJson(jsobject));
				} else {
					if (zfb.startsWith("输入") && isNoOnePerfectcarInfo()) {
						jsobject.put("account", name);
						jsobject.put("bank", cardType);
						jsobject.put("cnumber", carNum);
						jsobject.put("city", city);
						resquestObject = new RequestObject(getRequestURL());
						resquestObject.setBusinessParam(JSONUtil
								.toJson(jsobject));
					}
				}
			}
		}
		return resquestObject;
	}

	public String getRequestURL() {
		// The URL follows the same getType switch as getParams.
		return getType == 0 ? CommonConstants.SERVER_HOST_URL
				+ "ordermanager/getBankInfo/" + userId
				: CommonConstants.SERVER_HOST_URL
						+ "userinfo/accountinfo";// 绑定银行卡
	}

	@Override
	public void onResponse(Call<ResponseObject> call,
			Response<ResponseObject> response) {
		super.onResponse(call, response);
		// A null body ends handling with no change to the rows or the screen.
		ResponseObject rObject = response.body();
		if (rObject == null) {
			return;
		}
		String json = "";
		int result = rObject.getResponseStatus();
		if (call == bankInfoCall) {
			if (1 == result) {
				json = rObject.getBusinessParam();
				// A blank payload or the literal text "null" means nothing is saved, so every row
				// keeps its prompt.
				if (TextUtils.isEmpty(json) || json.equals("null")) {

				} else {
					AccountVo accountvo= JSONUtil.fromJson(json,AccountVo.class);
					// Only non-empty server values replace a row, so empty ones keep the "输入"
					// prompt that the submit checks treat as unfilled.
					if (!TextUtils.isEmpty(accountvo.getAccount())) {
						tvName.setText(accountvo.getAccount());
					}
					if (!TextUtils.isEmpty(accountvo.getBank())) {
						tvType.setText(accountvo.getBank());
					}

					if (!TextUtils.isEmpty(accountvo.getCnumber())) {
						tvCarnum.setText(accountvo.getCnumber());
					}

					if (!TextUtils.isEmpty(accountvo.getCity())) {
						tvCity.setText(accountvo.getCity());
					}

					if (!TextUtils.isEmpty(accountvo.getZhifubaoNum())) {
						tvZfb.setText(accountvo.getZhifubaoNum());
					}
				}
			}
		} else {
			// Any status other than 1 leaves the screen open with no message from this method.
			if (1 == result) {
				ToastUtils.toast(getApplicationContext(),"设置成功");
				this.finish();
			}
		}

	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
	}
}
