/*
 * Lets the user build a shop's list of service types and returns it as JSON to the calling
 * activity. Each row carries a letter label from A to Z, a price and a description. initView first
 * rebuilds rows from the JSON in the "hasServerType" extra, and the title bar's add button appends
 * blank rows through addCommonView. A row's delete control asks for confirmation before
 * deleteCommonView removes it and relabels the rows after it. titleIndex, shared by all these
 * paths, tracks the next letter to hand out, and the done button reads every row back into the
 * result.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.ShopServerTypeVo;
import com.yuntongxun.ecdemo.common.dialog.ECAlertDialog;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 提供店铺创建 添加服务类型界面
 *
 */
public class ShopServerType extends ECSuperActivity implements OnClickListener {

	private TextView tvAdd;
	private Button addImage;
	private LinearLayout contair;
	private LinearLayout rlcontair;
	private Context mContext;
	/**
	 * Row labels in order; the length, 26, also caps how many rows can be added.
	 */
	private String[] AZ = { "A", "B", "C", "D", "E", "F", "G", "H", "I", "J",
			"K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W",
			"X", "Y", "Z" };

	/**
	 * Index into AZ of the next row's label. addCommonView increments it and deleteCommonView
	 * resets it to the number of rows left.
	 */
	private int titleIndex = 0;

	/**
	 * Cleared and refilled on every done press before being serialized as the result.
	 */
	private ArrayList<ShopServerTypeVo> info = new ArrayList<ShopServerTypeVo>();

	/** 删除的控件 */
	private LinearLayout deleteRlcontair;
	/**
	 * With deleteRlcontair, holds the row picked by a delete click until the dialog's confirm
	 * button removes it; a later delete click overwrites both.
	 */
	private LinearLayout deleteParentContair;
	private LinearLayout llDelete;
	private List<ShopServerTypeVo> serverTypeData = new ArrayList<ShopServerTypeVo>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features have to be requested before content is added, so this runs before
		// super.onCreate.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		initView();
		initTitle();
	}
	/**
	 * 初始化页面
	 */
	private void initView() {
		tvAdd = ((TextView) this.findViewById(R.id.tv_add));
		
		contair = (LinearLayout) this
				.findViewById(R.id.server_type_add_layout_cantair);
		mContext = this;
		String typeData = this.getIntent().getStringExtra("hasServerType");
		// With an empty extra, no rows are prebuilt and the hint keeps its layout visibility.
		if (!typeData.isEmpty()) {
			tvAdd.setVisibility(View.GONE);
			serverTypeData = JSONUtil.stringToArray(typeData,
					ShopServerTypeVo[].class);
			if(serverTypeData != null){
				tvAdd.setVisibility(View.GONE);
				for(int i=0;i<serverTypeData.size();i++){
					// Entries beyond the 26th are not shown.
					if (titleIndex < AZ.length) {
						View adView = addCommonView();
						TextView ttype = (TextView) adView.findViewById(R.id.server_type_add_flate_header);
						// The stored label overwrites the letter addCommonView just assigned,
						// while titleIndex still advances by one per row.
						ttype.setText(serverTypeData.get(i).getSindex());
						EditText tprice = (EditText) adView.findViewById(R.id.server_type_add_flate_text);
						// A stored price of 12 shows as "12.0", since the float is formatted
						// directly.
						tprice.setText(String.valueOf(serverTypeData.get(i).getSprice()));
						// Replaces the listener addCommonView put on this same view and finds the
						// row two parents up instead of holding it directly.
						final LinearLayout llDelete = (LinearLayout) adView.findViewById(R.id.ll_delete);
						llDelete.setOnClickListener(new OnClickListener(){
	
							@Override
							public void onClick(View arg0) {
								deleteRlcontair=(LinearLayout) llDelete.getParent().getParent();
								deleteParentContair=(LinearLayout)deleteRlcontair.getParent();
								ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ShopServerType.this, R.string.delete_server_type, null, new DialogInterface.OnClickListener() {
									
									@Override
									public void onClick(DialogInterface dialog, int which) {
										deleteCommonView(deleteParentContair,deleteRlcontair);
									}
								});
								buildAlert.setTitle(R.string.delete);
								buildAlert.show();
							}
							
						});
						EditText tdec = (EditText) adView.findViewById(R.id.server_type_add_flate_descrip_text);
						tdec.setText(serverTypeData.get(i).getSdescribe());
						contair.addView(adView);
						contair.setVisibility(View.VISIBLE);
					}
				}
			}else{
				// A null parse result leaves no rows, so the add hint is shown again.
				tvAdd.setVisibility(View.VISIBLE);
			}
		}
		addImage = (Button) this.findViewById(R.id.done);
		addImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.done:
			hideSoftKeyboard();
			int childrenC = contair.getChildCount();
			info.clear();
			for (int z = 0; z < childrenC; z++) {
				View cdviewView = contair.getChildAt(z);
				TextView titTextView = (TextView) cdviewView
						.findViewById(R.id.server_type_add_flate_header);
				EditText typeView = (EditText) cdviewView
						.findViewById(R.id.server_type_add_flate_text);
				EditText commentViewEditText = (EditText) cdviewView
						.findViewById(R.id.server_type_add_flate_descrip_text);
				// Rows with an empty price or description are skipped. A price that does not parse
				// as a float keeps the page open with a message.
				if(!TextUtils.isEmpty(typeView.getText().toString()) && !TextUtils.isEmpty(commentViewEditText.getText().toString())){
					ShopServerTypeVo stvo = new ShopServerTypeVo();
					stvo.setSindex(titTextView.getText().toString());
					try {
						// For example "12.5" becomes 12.5f. Input such as "abc" throws, and the
						// return stops the scan without setting a result, so the user can correct
						// the row.
						stvo.setSprice(Float.valueOf(typeView.getText().toString()));
					} catch (NumberFormatException e) {
						ToastUtils.toast(this, "价格格式不正确");
						return;
					}
					stvo.setSdescribe(commentViewEditText.getText().toString());
					info.add(stvo);
				}
			}
			// The result is sent only when at least one complete row was read; otherwise the page
			// stays open with a message.
			if(info.size()>0){
				Intent intent = new Intent();
				intent.putExtra("servertypeCallback", JSONUtil.toJson(info));
				setResult(RESULT_OK, intent);
				finish();
			} else {
				ToastUtils.toast(this, "您还没有创建任何服务类型");
			}
			break;
		}
	}

	/**
	 * 初始化标题
	 */
	private void initTitle() {
		TitleBarWrap.enableLeftImaegView(this, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaves without setting a result, so any edits are dropped.
				finish();
				hideSoftKeyboard();
			}
		});
		TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18,
				R.string.set_shop_server_type_string);
		TitleBarWrap.enableRightButton(this, R.string.add, "#FFFFFF", 18,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						hideSoftKeyboard();
						// Blocks a 27th row, since AZ has no label for it.
						if (titleIndex == AZ.length) {
							ToastUtils.toast(getApplicationContext(), "最多只能添加"+AZ.length+"项服务类型");
						} else {
							View adView = addCommonView();
							contair.addView(adView);
							contair.setVisibility(View.VISIBLE);
							// The first added row replaces the empty-list hint.
							if(tvAdd.getVisibility() == View.VISIBLE){
								tvAdd.setVisibility(View.GONE);
							}
						}
					}
				});
	}

	/**
	 * 添加通用的服务类型控件
	 */
	private View addCommonView() {
		LayoutParams lp = new LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		LayoutInflater from = LayoutInflater.from(mContext);
		// Inflated without a parent, so the width and height come from lp set below.
		final View view = from.inflate(R.layout.alligator_server_type_infate, null);
		TextView titleTypeText = (TextView) view
				.findViewById(R.id.server_type_add_flate_header);
		rlcontair = (LinearLayout) view
				.findViewById(R.id.server_type_add_fd_cantair);
		llDelete = (LinearLayout) view.findViewById(R.id.ll_delete);
		llDelete.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Captures this inflated row directly, so the handler needs no view lookups.
				deleteRlcontair=(LinearLayout) view;
				deleteParentContair=(LinearLayout)deleteRlcontair.getParent();
				ECAlertDialog buildAlert = ECAlertDialog.buildAlert(ShopServerType.this, R.string.delete_server_type, null, new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						deleteCommonView(deleteParentContair,deleteRlcontair);
					}
				});
				buildAlert.setTitle(R.string.delete);
				buildAlert.show();
			}
			
		});
		titleTypeText.setText(AZ[titleIndex]);
		// The tag records the row's position so deleteCommonView knows where relabeling must
		// start.
		rlcontair.setTag(titleIndex);
		titleIndex++;
		view.setLayoutParams(lp);
		return view;
	}
	
	/**
	 * 动态删除控件
	 * @param ll
	 * @param childrenll
	 */
	private void deleteCommonView(final LinearLayout ll,final LinearLayout childrenll){
		// Example: with rows A, B, C, deleting B (tag 1) leaves two children. The loop relabels
		// the former C as B with tag 1, and titleIndex becomes 2, so the next added row gets C.
		final int getchilderTag = (Integer) childrenll.getTag();
		// removeViewInLayout does not schedule a layout pass itself, so requestLayout follows it.
		ll.removeViewInLayout(childrenll);
		ll.requestLayout();
		int childrenCount = ll.getChildCount();
		for(int i=getchilderTag;i<childrenCount;i++){
			View cView = ll.getChildAt(i);
			LinearLayout tVcontair = (LinearLayout) cView.findViewById(R.id.server_type_add_fd_cantair);
			TextView tV = (TextView) cView.findViewById(R.id.server_type_add_flate_header);
			tV.setText(AZ[i]);
			tVcontair.setTag(i);
		}
		titleIndex=childrenCount;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.alligator_shop_server_type;
	}

	@Override
	public int getTitleLayout() {
		// Returns -1 in place of a title layout id; the title bar is set up through TitleBarWrap
		// in initTitle.
		return -1;
	}

}
