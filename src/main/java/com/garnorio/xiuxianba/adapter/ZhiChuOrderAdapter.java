/*
 * Binds each row of an order list from its order object: number, time, avatar, status label, the
 * action buttons that status allows, a summary of booked time slots, the price and a type label. A
 * button click comes back through onClick, which reads the row position from a hidden TextView,
 * then opens a reason dialog, the comment screen or the dialer. Cancel and complaint requests are
 * built by getParams and getRequestURL from shared fields (orderIndex, orderId, fromUserId,
 * isReceive, isCancel, the dialog), so those must be set before the request is built. Responses
 * pass through applyResult, which toasts the outcome and, on a successful cancel, marks the order
 * cancelled and hides its row's buttons.
 */
package com.garnorio.xiuxianba.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.retrofit.XiuxiankaServiceManager;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.ApplyAddGroupDialog;
import com.garnorio.xiuxianba.ui.ConfirmDialog;
import com.garnorio.xiuxianba.ui.MineOrderActivity;
import com.garnorio.xiuxianba.ui.OrderCommentActivity;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.vo.MineZhiChuOrderVo;
import com.garnorio.xiuxianba.vo.OrderToushuVo;
import com.garnorio.xiuxianba.vo.ShouRuRejectOrToushuVo;
import com.garnorio.xiuxianba.vo.TypeOrderItemVo;
import com.taobao.phenix.intf.Phenix;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This adapter lists the user's spending orders and handles cancel, complaint, comment and phone
 * actions on each row. Each request those actions send gets a callback that keeps its own row.
 */
public class ZhiChuOrderAdapter extends BaseAdapter implements View.OnClickListener, Callback<ResponseObject> {
	/**
	 * Request code for the comment screen started from onClick; the hosting activity receives it
	 * back with the result.
	 */
	public final static int GET_ZHICHU_ORDER_COMMENT = 1;
	/**
	 * Latest reason dialog; getParams reads its text when confirm is pressed, and each new click
	 * replaces it.
	 */
	private ApplyAddGroupDialog nadailog;
	/**
	 * Copied into the cancel payload; the cancel confirm sets isReceive false and isCancel true
	 * just before getParams reads them.
	 */
	private boolean isReceive, isCancel;
	/**
	 * Last reason text read from the dialog; it is kept between requests, so a request built while
	 * nadailog is null sends the previous text.
	 */
	private String rejectComment = "";
	private List<MineZhiChuOrderVo> infos = new ArrayList<>();
	/**
	 * Scratch lists overwritten by getView for each row it binds, so after binding they hold the
	 * last bound row's slot lists.
	 */
	private List<TypeOrderItemVo> today	= new ArrayList<>();
	private List<TypeOrderItemVo> tomarrowafter = new ArrayList<>();
	private List<TypeOrderItemVo> tomarrow = new ArrayList<>();;
	/**
	 * Set by onClick from the clicked row; getParams, the complaint lookup and the phone lookup
	 * all read it.
	 */
	private int orderId;
	/**
	 * Views of the most recently clicked row, also read by the adapter-level onResponse.
	 */
	private TextView zhuangTai,toushu,dianhua,quxiao,pingjia;
	/**
	 * Chooses both the payload in getParams and the endpoint in getRequestURL; at 0 both return
	 * null.
	 */
	private int orderIndex = 0;//1代表订单取消原因弹框,2代表是投诉弹框
	private Context context;
	/**
	 * Receiving user of the order being complained about, found in onClick by matching orderId.
	 */
	private int fromUserId;
	public ZhiChuOrderAdapter(Context context, List<MineZhiChuOrderVo> infos){
		this.context = context;
		// Keeps the caller's list itself rather than a copy, so the rows read whatever that list
		// holds.
		this.infos = infos;
	}
	public List<MineZhiChuOrderVo> getInfos() {
		return infos;
	}

	public void setInfos(List<MineZhiChuOrderVo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows; getItem and getView index the list directly.
		return infos!=null?infos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order rather than orders.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder ;
		// A recycled view without a holder tag, such as the bare View made for a null order, is
		// not reused and a full row is inflated instead.
		if(null == convertView || convertView.getTag() == null){
			convertView = View.inflate(context, R.layout.alligator_mine_order_zhichu_adapter, null);
			holder = new ViewHolder();
			holder.orderNumber = (TextView)convertView.findViewById(R.id.zhichu_order_number);
			holder.orderCreattime = (TextView)convertView.findViewById(R.id.zhichu_order_creat_time);
			holder.headerImage = (ImageView)convertView.findViewById(R.id.photo_iv);
			holder.nikeName = (TextView)convertView.findViewById(R.id.zhichu_content_name_tv);
			holder.orderState = (TextView)convertView.findViewById(R.id.zhichu_content_states_tv);
			holder.serverDesc = (TextView)convertView.findViewById(R.id.zhichu_content_type_miaoshu);
			holder.prices = (TextView)convertView.findViewById(R.id.zhichu_content_price);
			holder.reject = (TextView)convertView.findViewById(R.id.zhichu_reject);
			holder.toushu = (TextView)convertView.findViewById(R.id.zhichu_toushu);
			holder.buttonContair = (RelativeLayout)convertView.findViewById(R.id.zhichu_button_contair);
			holder.orderId = (TextView)convertView.findViewById(R.id.zhichu_postion);
			holder.serverType = (TextView)convertView.findViewById(R.id.zhichu_order_servertype);
			holder.comment = (TextView)convertView.findViewById(R.id.zhichu_comment);
			holder.phone = (TextView)convertView.findViewById(R.id.zhichu_phone);
			// Only the phone listener is set here; the other buttons get this listener inside the
			// state branches.
			holder.phone.setOnClickListener(this);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		MineZhiChuOrderVo mzcVo = infos.get(position);
		// A null entry renders as an empty untagged View, which the tag check above will not
		// reuse.
		if(mzcVo == null){
			convertView = new View(context);
		}else{
			holder.orderNumber.setText(mzcVo.getOrderNumber());
			holder.orderCreattime.setText(mzcVo.getOrder_createtime());
			String userImage = mzcVo.getToHeaderImg();
			Phenix.instance()
					.with(context)
					.load(userImage)
					.placeholder(android.R.drawable.ic_menu_rotate)
					.error(R.drawable.default_load_fail)
					.into(holder.headerImage);
			//给订单状态赋值
			holder.nikeName.setText(mzcVo.getToNickName());
			// A cancel hides its row's phone button, so each row shows it again.
			holder.phone.setVisibility(View.VISIBLE);
			// The state code picks the label and which buttons show; a code not listed leaves the
			// recycled row's previous label and visibility in place.
			String ostate = mzcVo.getOrderState();
			if(ostate.equals("PAY")){
				holder.orderState.setText("已完成");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("WAITPAY")){
				holder.orderState.setText("待支付");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("REJECT")){
				holder.orderState.setText("被拒绝");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				// REJECT and SUBMIT pin the complaint button to the parent's right edge with a
				// 5-pixel right margin.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.toushu.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, 5, 0);
				holder.toushu.setLayoutParams(params);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.toushu.setOnClickListener(this);
			}else if(ostate.equals("CONFIRM")){
				holder.orderState.setText("已确认");
				holder.reject.setVisibility(View.VISIBLE);
				holder.toushu.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.toushu.getLayoutParams();
				// Passing 0 removes the right-edge rule a recycled REJECT or SUBMIT row may have
				// added, so the complaint button sits with cancel and comment.
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
				holder.toushu.setLayoutParams(params);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.reject.setOnClickListener(this);
				holder.toushu.setOnClickListener(this);
				holder.comment.setOnClickListener(this);
			}else if(ostate.equals("CANCEL")){
				holder.orderState.setText("已取消");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.comment.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("SUBMIT")){
				holder.orderState.setText("待确认");
				holder.reject.setVisibility(View.VISIBLE);
				holder.toushu.setVisibility(View.VISIBLE);
				holder.comment.setVisibility(View.GONE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.toushu.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, 5, 0);
				holder.toushu.setLayoutParams(params);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.reject.setOnClickListener(this);
				holder.toushu.setOnClickListener(this);
			}
			// Joins today's, tomorrow's and the day after's slots in that order, each as time,
			// description and price followed by ";" and a newline; e.g. one slot at 10:00 priced
			// 50 adds "10:00,<desc>,50;\n".
			String serDsc = "";
			if(mzcVo.getContents() !=null){
				today = mzcVo.getContents().getToday();
				tomarrowafter = mzcVo.getContents().getTomarrowafterday();
				tomarrow = mzcVo.getContents().getTomarrow();
				// A missing day list is replaced by an empty one so it adds nothing.
				if(today == null){
					today = new ArrayList<>();
				}
				for(int i = 0 ; i < today.size() ; i++){
					if(i == today.size()-1){
						serDsc = serDsc + today.get(i).getTime()+","+today.get(i).getServerDesc()+","+today.get(i).getPrices()+";\n";
					}else{
						serDsc = serDsc + today.get(i).getTime()+","+today.get(i).getServerDesc()+","+today.get(i).getPrices()+";\n";
					}
				}
				if(tomarrow == null){
					tomarrow = new ArrayList<>();
				}
				for(int i = 0 ; i < tomarrow.size() ; i++){
					if(i == tomarrow.size()-1){
						serDsc = serDsc + tomarrow.get(i).getTime()+","+tomarrow.get(i).getServerDesc()+","+tomarrow.get(i).getPrices()+";\n";
					}else{
						serDsc = serDsc + tomarrow.get(i).getTime()+","+tomarrow.get(i).getServerDesc()+","+tomarrow.get(i).getPrices()+";\n";
					}
				}
				if(tomarrowafter == null){
					tomarrowafter = new ArrayList<>();
				}
				for(int i = 0 ; i < tomarrowafter.size() ; i++){
					if(i == tomarrowafter.size()-1){
						serDsc = serDsc + tomarrowafter.get(i).getTime()+","+tomarrowafter.get(i).getServerDesc()+","+tomarrowafter.get(i).getPrices()+";\n";
					}else{
						serDsc = serDsc + tomarrowafter.get(i).getTime()+","+tomarrowafter.get(i).getServerDesc()+","+tomarrowafter.get(i).getPrices()+";\n";
					}
				}
			}
			// No contents, or all three lists empty, falls back to the fixed no-details text.
			if(serDsc.isEmpty()){
				serDsc = "没有消费详情";
			}
			holder.serverDesc.setText(serDsc);
			// The stored total is divided by 100.0, so 1250 shows as "12.5" and 1200 as "12.0".
			holder.prices.setText("￥"+String.valueOf(mzcVo.getAllcost()/100.0));
			// The hidden position text is what onClick parses back and what rowCallback compares
			// to tell whether the row was recycled.
			holder.orderId.setText(String.valueOf(position));
			// Type codes not listed below are shown as the raw code.
			String stype = mzcVo.getOrdertype();
			if(stype.equals("SERVER")){
				stype = "服务订单";
			}else if(stype.equals("DASHANG")){
				stype = "打赏订单";
			}else if(stype.equals("PIC")){
				stype= "解封私密图片订单";
			}else if(stype.equals("TUIGUANG")){
				stype= "推广收益订单";
			}else if(stype.equals("HUIYUAN")){
				stype = "会员付费订单";
			}else if(stype.equals("TOUSU")){
				stype = "投诉订单";
			}else if(stype.equals("CHONGZHI")){
				stype = "充值订单";
			}else if(stype.equals("ZHIBODASHANG")){
				stype = "直播打赏订单";
			}else if(stype.equals("RZHIBOJF")){
				stype = "回放解封订单";
			}else if(stype.equals("DBODS")){
				stype= "回放打赏订单";
			}else if(stype.equals("SIGNIN")){
				stype = "签到订单";
			}
			holder.serverType.setText(stype);
		}
		return convertView;
	}
	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		// Uses the last clicked row's views and no order object, so it can change those views but
		// never an order's state.
		applyResult(response, orderIndex, null, quxiao, toushu, pingjia, dianhua, zhuangTai);
	}

	/**
	 * A null body or status -1 gives the failure toast, status 1 is success and any other status
	 * shows the server's message. On cancel success it sets the order to CANCEL so later getView
	 * calls draw it cancelled, and updates the row only when zhuangTai is given.
	 */
	private void applyResult(Response<ResponseObject> response, int orderIndex, MineZhiChuOrderVo order, TextView quxiao, TextView toushu, TextView pingjia, TextView dianhua, TextView zhuangTai) {
		ResponseObject result = response.body();
		if(result == null){
			Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
			return;
		}
		int responseStatus = result.getResponseStatus();
		if(1 == responseStatus){
			if(orderIndex == 1){
				if(order != null){
					order.setOrderState("CANCEL");
				}
				// A non-null zhuangTai is the sign that the other four views still show this
				// order; rowCallback passes null once the row shows another position.
				if(zhuangTai != null){
					quxiao.setVisibility(View.GONE);
					toushu.setVisibility(View.GONE);
					pingjia.setVisibility(View.GONE);
					dianhua.setVisibility(View.GONE);
					zhuangTai.setText("已取消");
				}
				Toast.makeText(context, "取消成功", Toast.LENGTH_SHORT).show();
			}else if(orderIndex == 2){
				Toast.makeText(context,"投诉成功，处理中",Toast.LENGTH_SHORT).show();
			}
		} else if (-1 == responseStatus) {
			Toast.makeText(context,"请求失败",Toast.LENGTH_SHORT).show();
		} else{
			Toast.makeText(context, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
		}
	}
	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {
	}

	/**
	 * Captures the order object at click time, so the state update reaches the right order even
	 * after scrolling. E.g. clicked at position 3; if the response arrives when that row view
	 * shows "7", only the order at 3 is marked cancelled and the views are left alone.
	 */
	private Callback<ResponseObject> rowCallback(final int index, final TextView quxiao, final TextView toushu, final TextView pingjia, final TextView dianhua, final TextView zhuangTai, final TextView posView, final int pos) {
		final MineZhiChuOrderVo order = infos.get(pos);
		return new Callback<ResponseObject>() {
			@Override
			public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
				boolean sameRow = String.valueOf(pos).equals(posView.getText().toString());
				applyResult(response, index, order, quxiao, toushu, pingjia, dianhua, sameRow ? zhuangTai : null);
			}

			@Override
			public void onFailure(Call<ResponseObject> call, Throwable t) {
				// Failures go to the adapter's own onFailure.
				ZhiChuOrderAdapter.this.onFailure(call, t);
			}
		};
	}
	@Override
	public void onClick(View v) {
		// Relies on the row layout: the button's parent holds the hidden position view and the
		// other buttons, and its parent holds the description container, whose name container
		// holds the status label.
		RelativeLayout vparent = (RelativeLayout)v.getParent();
		TextView  childrenView= (TextView)vparent.findViewById(R.id.zhichu_postion);
		int pos = Integer.valueOf(childrenView.getText().toString());
		// These fields remember the views of the last clicked row; each request's callback keeps
		// them, so a successful cancel updates that row while it still shows the same position.
		toushu = (TextView)vparent.findViewById(R.id.zhichu_toushu);
		quxiao = (TextView)vparent.findViewById(R.id.zhichu_reject);
		pingjia = (TextView)vparent.findViewById(R.id.zhichu_comment);
		dianhua = (TextView)vparent.findViewById(R.id.zhichu_phone);
		LogUtil.e("positon",String.valueOf(pos));
		orderId = infos.get(pos).getOrderId();
		RelativeLayout ss = (RelativeLayout)vparent.getParent();
		RelativeLayout ss1 = (RelativeLayout)ss.findViewById(R.id.zhichu_content_type_miaoshu_contair);
		RelativeLayout ss2 = (RelativeLayout)ss1.findViewById(R.id.zhichu_content_name_contair);
		zhuangTai = (TextView)ss2.findViewById(R.id.zhichu_content_states_tv);
		switch (v.getId()){
			case R.id.zhichu_toushu:
				// getParams reads orderIndex and orderId only when confirm is pressed, so it uses
				// whatever the latest click set.
				orderIndex = 2;
				final Callback<ResponseObject> toushuCallback = rowCallback(2, quxiao, toushu, pingjia, dianhua, zhuangTai, childrenView, pos);
				// With duplicate order ids the last match sets fromUserId.
				for(int i = 0 ; i < infos.size(); i++){
					if(infos.get(i).getOrderId() == orderId){
						fromUserId = infos.get(i).getTouserid();
					}
				}
				nadailog = new ApplyAddGroupDialog(context,"投诉内容","取消","确定",new ConfirmDialog.onClickCallBack() {
					@Override
					public void onConfirm() {
						// Built at confirm time so the payload carries the dialog's current text.
						Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().handleTousu(getParams(-1));
						XiuxiankaServiceManager.getInstances().enqueue(call, true, toushuCallback, context);
					}
					@Override
					public void onCancel() {
					}
				});
				nadailog.show();
				break;
			case R.id.zhichu_reject:
					orderIndex = 1;
					final Callback<ResponseObject> rejectCallback = rowCallback(1, quxiao, toushu, pingjia, dianhua, zhuangTai, childrenView, pos);
					nadailog = new ApplyAddGroupDialog(context,"取消原因","取消","确定",new ConfirmDialog.onClickCallBack() {
						@Override
						public void onConfirm() {
							// Set before getParams, which copies them into the cancel payload.
							isReceive=false;
							isCancel=true;
							Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().handleOrders(getParams(-1));
							XiuxiankaServiceManager.getInstances().enqueue(call, true, rejectCallback, context);
						}
						@Override
						public void onCancel() {
						}
					});
					nadailog.show();
				break;
			case R.id.zhichu_comment:
				Intent zintent = new Intent(context,OrderCommentActivity.class);
				zintent.putExtra("signalorderId", orderId);
				((MineOrderActivity)context).startActivityForResult(zintent,GET_ZHICHU_ORDER_COMMENT);
				break;
			case R.id.zhichu_phone:
				String phoneNumber = "";
				// With duplicate order ids the last match's number is used; a null or empty number
				// shows the missing-number toast.
				for(int i = 0 ; i < infos.size(); i++){
					if(infos.get(i).getOrderId() == orderId){
						phoneNumber = infos.get(i).getToPhoneNumber();
					}
				}
				if(phoneNumber != null && !phoneNumber.isEmpty()){
					// ACTION_DIAL opens the dialer with the number filled in without placing the
					// call; NEW_TASK lets a non-activity context start it.
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+phoneNumber));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}else{
					Toast.makeText(context, "电话号码不存在", Toast.LENGTH_SHORT).show();
				}
		}
	}
	/**
	 * For orderIndex 1 it sends the order id, both flags and the reason as JSON; for 2 the
	 * receiving user id and the reason; any other value returns null. Both take their URL from
	 * getRequestURL, which reads the same field.
	 */
	public RequestObject getParams(int type) {
		RequestObject object = null;
		if(orderIndex == 1){
			ShouRuRejectOrToushuVo sVo=new ShouRuRejectOrToushuVo();
			sVo.setOrderId(orderId);
			sVo.setReceive(isReceive);
			sVo.setCancel(isCancel);
			if(nadailog != null){
				rejectComment = nadailog.getContent();
			}
			sVo.setRejectComment(rejectComment);
			object = new RequestObject(getRequestURL());
			object.setBusinessParam(JSONUtil.toJson(sVo));
		}else if(orderIndex == 2){
			OrderToushuVo ovo = new OrderToushuVo();
			ovo.setToUserId(fromUserId);
			if(nadailog != null){
				rejectComment = nadailog.getContent();
			}
			ovo.setResation(rejectComment);
			object = new RequestObject(getRequestURL());
			object.setBusinessParam(JSONUtil.toJson(ovo));
		}
		return object;
	}
	/**
	 * Same orderIndex switch as getParams, so the endpoint always matches the payload type.
	 */
	public String getRequestURL() {
		if(orderIndex == 1){
			return CommonConstants.SERVER_HOST_URL + "ordermanager/handleOrders";
		}else if(orderIndex == 2){
			return CommonConstants.SERVER_HOST_URL + "ordermanager/tousu";
		}else{
			return null;
		}
	}
	/**
	 * These accessors expose the last clicked row's views; replacing them changes what the
	 * adapter-level onResponse updates.
	 */
	public TextView getPingjia() {
		return pingjia;
	}
	public void setPingjia(TextView pingjia) {
		this.pingjia = pingjia;
	}
	public TextView getToushu() {
		return toushu;
	}
	public void setToushu(TextView toushu) {
		this.toushu = toushu;
	}
	public TextView getQuxiao() {
		return quxiao;
	}
	public void setQuxiao(TextView quxiao) {
		this.quxiao = quxiao;
	}
	public TextView getZhuangTai() {
		return zhuangTai;
	}
	public void setZhuangTai(TextView zhuangTai) {
		this.zhuangTai = zhuangTai;
	}
	/**
	 * Cached child lookups stored as the row's tag so recycled rows skip findViewById.
	 */
	private class ViewHolder{
		private TextView orderNumber;
		private TextView orderCreattime;
		private ImageView headerImage;
		private TextView nikeName;
		private TextView orderState;
		private TextView serverDesc;
		private TextView prices;
		private TextView reject;
		private TextView toushu;
		private TextView comment;
		private RelativeLayout buttonContair;
		/**
		 * onClick parses this text with Integer.valueOf, so it must hold only the position number.
		 */
		private TextView orderId;//用来隐藏当前是第几条信息
		private TextView serverType;//订单的服务类型
		private TextView phone; //给商家打电话
	}
}
