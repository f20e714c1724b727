/*
 * Shows the user's wallet as a list with one row per account balance and opens the matching
 * account screen when a row is tapped. onCreate builds the title and list, then requests wallet
 * info. onResponse fills the rows only when the service answers with status 1; other statuses, a
 * missing body and failures leave the list empty. A banner ad is shown in its container on every
 * resume.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DialogPurseAdapter;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.manager.AdShowManager;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.DialogPurseVo;
import com.garnorio.xiuxianba.vo.MyPurseVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class MyPurseActivity extends ECSuperActivity {
	private ListView lvPurse;
	private DialogPurseAdapter adapter;
	private List<DialogPurseVo> banks = new ArrayList<DialogPurseVo>();
	/**
	 * Hold the balances as the service returns them; they are divided by 100 before display.
	 */
	private int xiuxianba, tuiguang;
	private ViewGroup bannerContainer;// banner广告栏

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		initTitle();
		initView();
		xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getMyWalletInfo(userId), false, MyPurseActivity.this,this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Ad errors are caught and printed, so a failing banner does not interrupt resuming
			// the screen.
			AdShowManager.getInstances().showBannerAD(this, bannerContainer);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	private void initView() {
		bannerContainer = (ViewGroup) this.findViewById(R.id.bannerContainer_purse);
		lvPurse = (ListView) this.findViewById(R.id.lv_purse);
		lvPurse.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions match the order in which onResponse adds rows: 0 is the 休闲吧账户 row and
				// 1 the 推广账户 row; any other position does nothing.
				switch (position) {
				case 0:
					Intent intent = new Intent(MyPurseActivity.this, MyXiuxianbaActivity.class);
					startActivity(intent);
					break;

				case 1:
					Intent tgintent = new Intent(MyPurseActivity.this, TuiguangAccountActivity.class);
					startActivity(tgintent);
					break;
				}
			}
		});
	}

	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(MyPurseActivity.this, new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				finish();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#ffffff", 18, "我的钱包");
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_my_purse;
	}

	@Override
	public int getTitleLayout() {
		return -1;
	}

	public String getRequestURL() {
		// Builds the host plus userinfo/getMyWalletInfo/ followed by the user id.
		String purseUrl = CommonConstants.SERVER_HOST_URL + "userinfo/getMyWalletInfo/" + userId;
		return purseUrl;
	}

	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		super.onResponse(call, response);
		ResponseObject rob = response.body();
		if (rob == null) {
			return;
		}
		int result = rob.getResponseStatus();
		if (1 == result) {
			String json = rob.getBusinessParam();
			MyPurseVo purse = JSONUtil.fromJson(json, MyPurseVo.class);
			xiuxianba = purse.getAllCount();
			tuiguang = purse.getTgCount();
			// Integer amounts become yuan through double division: 1234 gives 12.34元, and 100
			// gives 1.0元 because the double is printed as is.
			String yuString = (double) xiuxianba / 100.0 + "元";
			String tgSting = (double) tuiguang / 100.0 + "元";
			// Rows are appended to banks, so each successful response adds two rows to any already
			// there.
			banks.add(new DialogPurseVo("休闲吧账户", yuString));
			banks.add(new DialogPurseVo("推广账户", tgSting));
			// A new adapter is set over banks each time rows are added.
			adapter = new DialogPurseAdapter(banks, getApplicationContext());
			lvPurse.setAdapter(adapter);
		}
	}

	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
		super.onFailure(call, t);
	}

}
