/*
 * Shows a technician's income orders as list rows and sends accept, reject and complaint requests
 * for them. getView fills each row: the order number, time, avatar, state label, the buttons
 * allowed for that state, a summary of the day lists, the total and a type label. It also writes
 * the row's position into a hidden text view. onClick reads that position back, finds the order
 * and stores the order id, action code and flags in adapter fields. getParams and getRequestURL
 * build the request from those fields. A per-row callback from rowCallback passes the reply to
 * applyResult, which updates the order object and, if the row still shows it, the row's views.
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
 * The adapter is also a Retrofit Callback, but the requests sent from onClick use callbacks from
 * rowCallback, not the adapter itself.
 */
public class ShuruOrderAapter extends BaseAdapter implements View.OnClickListener, Callback<ResponseObject>{

	/**
	 * Holds the views found once per inflated row; it is stored as the row's tag so recycled rows
	 * skip the findViewById calls.
	 */
	private class ViewHolder {
		private TextView orderNumber;
		private TextView orderCreattime;
		private ImageView headerImage;
		private TextView nikeName;
		private TextView orderState;
		private TextView serverDesc;
		private TextView prices;
		private TextView reject;
		private TextView toushu;
		private TextView agree;
		private RelativeLayout buttonContair;
		private TextView orderId;
		private TextView serverType;
		private TextView phone;
	}

	private Context context;
	/**
	 * The constructor and setInfos keep the caller's list reference, so every later count, bind
	 * and click reads whatever that list holds at that moment.
	 */
	private List<MineZhiChuOrderVo> infos = new ArrayList<MineZhiChuOrderVo>();
	/**
	 * These three lists are scratch storage: each bind overwrites them with the current row's
	 * lists, so they never belong to one row.
	 */
	private List<TypeOrderItemVo> today = new ArrayList<TypeOrderItemVo>();
	private List<TypeOrderItemVo> tomarrowafter = new ArrayList<TypeOrderItemVo>();
	private List<TypeOrderItemVo> tomarrow = new ArrayList<TypeOrderItemVo>();

	/**
	 * Request fields filled by onClick and read by getParams when a request is built; orderIndex
	 * selects the action (1 accept, 2 reject, 3 complaint) and so also the URL.
	 */
	private boolean isReceive;//是否接单
	private boolean isCancel;//是否取消
	private String rejectComment;//拒绝原因
	private int orderId;//订单id
	private int orderIndex=0;
	private int fromUserId;

	public ShuruOrderAapter(Context context,List<MineZhiChuOrderVo> infos) {
		this.context = context;
		this.infos = infos;
	}
	/**
	 * @return the infos
	 */
	public List<MineZhiChuOrderVo> getInfos() {
		return infos;
	}

	/**
	 * @param infos the infos to set
	 */
	public void setInfos(List<MineZhiChuOrderVo> infos) {
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list yields zero rows instead of failing.
		return infos!=null?infos.size():0;
	}

	@Override
	public Object getItem(int position) {
		return infos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is just the position.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled view without a tag, such as the bare View returned for a null order, is
		// inflated again.
		if (convertView == null || convertView.getTag() == null) {
			convertView = View.inflate(context, R.layout.alligator_mine_order_shouru_adapter, null);
			holder = new ViewHolder();
			holder.orderNumber=(TextView) convertView.findViewById(R.id.shouru_order_number);
			holder.orderCreattime=(TextView) convertView.findViewById(R.id.shouru_order_creat_time);
			holder.headerImage=(ImageView) convertView.findViewById(R.id.photo_iv);
			holder.nikeName=(TextView) convertView.findViewById(R.id.shouru_content_name_tv);
			holder.orderState=(TextView) convertView.findViewById(R.id.shouru_content_states_tv);
			holder.serverDesc=(TextView) convertView.findViewById(R.id.shouru_content_type_miaoshu);
			holder.prices=(TextView) convertView.findViewById(R.id.shouru_content_price);
			holder.reject=(TextView) convertView.findViewById(R.id.shouru_reject);
			holder.toushu=(TextView) convertView.findViewById(R.id.shouru_toushu);
			holder.agree=(TextView) convertView.findViewById(R.id.shouru_agree);
			holder.buttonContair=(RelativeLayout) convertView.findViewById(R.id.shouru_button_contair);
			holder.orderId=(TextView) convertView.findViewById(R.id.shouru_postion);
			holder.serverType=(TextView) convertView.findViewById(R.id.shouru_order_servertype);
			holder.phone = (TextView) convertView.findViewById(R.id.shouru_phone);
			// The phone listener is set once per inflated row because the dial button works the
			// same in every order state.
			holder.phone.setOnClickListener(this);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry is shown as an empty View that replaces the row; since it has no tag, the
		// next reuse of it inflates a fresh row.
		MineZhiChuOrderVo mzcVo = infos.get(position);
		if(null==mzcVo) {
			convertView = new View(context);
		}else {
			holder.orderNumber.setText(mzcVo.getOrderNumber());//订单编号
			holder.orderCreattime.setText(mzcVo.getOrder_createtime());///下单时间
			//用户头像
			String userImage = mzcVo.getFromHeaderImg();
			Phenix.instance().with(context).load(userImage)
			.placeholder(android.R.drawable.ic_menu_rotate)
			.error(R.drawable.default_load_fail).into(holder.headerImage);

			holder.nikeName.setText(mzcVo.getFromNickName());//用户昵称
			// The state code picks the label and the buttons. PAY, REJECT and WAITPAY hide the
			// button bar, CANCEL shows only complaint, CONFIRM shows reject and complaint, and
			// SUBMIT shows reject and agree.
			String ostate = mzcVo.getOrderState();//订单状态
			if(ostate.equals("PAY")) {
				holder.orderState.setText("已完成");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.agree.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("REJECT")) {
				holder.orderState.setText("已拒绝");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.agree.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("WAITPAY")) {
				holder.orderState.setText("未支付");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.GONE);
				holder.agree.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.GONE);
			}else if(ostate.equals("CANCEL")) {
				holder.orderState.setText("被取消");
				holder.reject.setVisibility(View.GONE);
				holder.toushu.setVisibility(View.VISIBLE);
				holder.agree.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.toushu.setOnClickListener(this);				
			}else if(ostate.equals("CONFIRM")) {
				holder.orderState.setText("已确认");
				holder.reject.setVisibility(View.VISIBLE);
				holder.toushu.setVisibility(View.VISIBLE);
				holder.agree.setVisibility(View.GONE);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.reject.setOnClickListener(this);
				holder.toushu.setOnClickListener(this);
			}else if(ostate.equals("SUBMIT")) {
				holder.orderState.setText("请确认");
				holder.toushu.setVisibility(View.GONE);
				holder.reject.setVisibility(View.VISIBLE);
				// With complaint hidden, reject is pinned to the parent's right edge with a 5 px
				// right margin. These layout params stay on the view when the row is reused.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.reject.getLayoutParams();
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				params.setMargins(0, 0, 5, 0);
				holder.reject.setLayoutParams(params);
				holder.agree.setVisibility(View.VISIBLE);
				holder.buttonContair.setVisibility(View.VISIBLE);
				holder.reject.setOnClickListener(this);
				holder.toushu.setOnClickListener(this);
				holder.agree.setOnClickListener(this);
			}
			// The summary lists today, then tomorrow, then the day after, with one line per item.
			// An item with time T, text D and price P adds "T,D,P;\n". Both branches of each if
			// add the same text, and a null list is treated as empty.
			String serDsc = "";
			if(mzcVo.getContents()!=null) {
				today = mzcVo.getContents().getToday();//今天的订单
				tomarrowafter = mzcVo.getContents().getTomarrowafterday();//后天
				tomarrow = mzcVo.getContents().getTomarrow();//明天
				if(today==null) {
					today = new ArrayList<TypeOrderItemVo>();
				}
				for(int i=0;i<today.size();i++) {
					if(i==today.size()-1) {
						serDsc  += today.get(i).getTime()+","+today.get(i).getServerDesc()+","+today.get(i).getPrices()+";\n";
					}else {
						serDsc  += today.get(i).getTime()+","+today.get(i).getServerDesc()+","+today.get(i).getPrices()+";\n";
					}
				}
				if(tomarrow==null) {
					tomarrow = new ArrayList<TypeOrderItemVo>();
				}
				for(int i=0;i<tomarrow.size();i++) {
					if(i==tomarrow.size()-1) {
						serDsc  += tomarrow.get(i).getTime()+","+tomarrow.get(i).getServerDesc()+","+tomarrow.get(i).getPrices()+";\n";
					}else {
						serDsc  += tomarrow.get(i).getTime()+","+tomarrow.get(i).getServerDesc()+","+tomarrow.get(i).getPrices()+";\n";
					}
				}
				if(tomarrowafter==null) {
					tomarrowafter = new ArrayList<TypeOrderItemVo>();
				}
				for(int i=0;i<tomarrowafter.size();i++) {
					if(i==tomarrowafter.size()-1) {
						serDsc  += tomarrowafter.get(i).getTime()+","+tomarrowafter.get(i).getServerDesc()+","+tomarrowafter.get(i).getPrices()+";\n";
					}else {
						serDsc  += tomarrowafter.get(i).getTime()+","+tomarrowafter.get(i).getServerDesc()+","+tomarrowafter.get(i).getPrices()+";\n";
					}
				}
			}
			// No items in any of the three lists, or no contents at all, gives the fallback text.
			if(serDsc.isEmpty()) {
				serDsc = "没有收入详情";
			}
			holder.serverDesc.setText(serDsc);//服务描述
			// allcost is divided by 100.0 before display: 1999 shows "￥19.99" and 2000 shows
			// "￥20.0", because the double is printed as is.
			holder.prices.setText("￥"+String.valueOf(mzcVo.getAllcost()/100.0));//总收益

			// onClick reads this hidden position back to find the order. It is rewritten on every
			// bind, so a recycled row always points at its current position.
			holder.orderId.setText(String.valueOf(position));
			// Known type codes become labels; an unknown code is shown unchanged.
			String stype = mzcVo.getOrdertype();
			if (stype.equals("SERVER")) {
				stype = "服务订单";
			} else if (stype.equals("DASHANG")) {
				stype = "打赏订单";
			} else if (stype.equals("PIC")) {
				stype = "解封私密图片订单";
			} else if (stype.equals("TUIGUANG")) {
				stype = "推广收益订单";
			} else if (stype.equals("HUIYUAN")) {
				stype = "会员付费订单";
			} else if (stype.equals("TOUSU")) {
				stype = "投诉订单";
			} else if (stype.equals("CHONGZHI")) {
				stype = "充值订单";
			} else if (stype.equals("ZHIBODASHANG")) {
				stype = "直播打赏订单";
			} else if (stype.equals("RZHIBOJF")) {
				stype = "回放解封订单";
			} else if (stype.equals("DBODS")) {
				stype = "回放打赏订单";
			} else if (stype.equals("SIGNIN")) {
				stype = "签到订单";
			}
			holder.serverType.setText(stype);//订单类型		
		}
		return convertView;
	}
	/**
	 * These views belong to the row clicked most recently. Each request keeps the views of its
	 * own row, and a reply changes them only while that row still shows the same position.
	 */
	private TextView tongyi;
	private TextView jujue;
	private TextView quxiao;
	private TextView chstate;
	private ApplyAddGroupDialog nadailog;
	@Override
	public void onClick(View v) {
		// Relies on the row layout's nesting. The button's parent holds the position, agree and
		// reject views, and the grandparent holds the description container, whose name container
		// holds the state view. Any other nesting fails the RelativeLayout casts.
		RelativeLayout vparent = ((RelativeLayout)v.getParent());
		TextView childrenView = (TextView) vparent.findViewById(R.id.shouru_postion);
		tongyi = (TextView) vparent.findViewById(R.id.shouru_agree);
		jujue = (TextView) vparent.findViewById(R.id.shouru_reject);
		// The hidden text must parse as an int; it always does for rows bound by getView.
		int pos = Integer.valueOf(childrenView.getText().toString());
		LogUtil.e("positon", String.valueOf(pos));
		// Sets the shared orderId that getParams sends and the phone and complaint loops match
		// against.
		orderId = infos.get(pos).getOrderId();
		RelativeLayout vvparent = (RelativeLayout)vparent.getParent();
		RelativeLayout vvvparent = (RelativeLayout)vvparent.findViewById(R.id.shouru_content_type_miaoshu_contair);//服务状态
		RelativeLayout vvvvparent = (RelativeLayout)vvvparent.findViewById(R.id.shouru_content_name_contair);//昵称和订单状态
		chstate = (TextView)vvvvparent.findViewById(R.id.shouru_content_states_tv);
		switch (v.getId()) {
			// If several orders share the id, the last match wins. An empty or missing number shows a
			// toast and does not open the dialer. The number called is the customer's (the order's
			// from user); the to user is this technician.
			case R.id.shouru_phone:
				String phoneNumber = "";
				for(int i=0;i<infos.size();i++) {
					if(infos.get(i).getOrderId()==orderId) {
						phoneNumber =infos.get(i).getFromPhoneNumber();
					}
				}
				if(phoneNumber != null && !phoneNumber.isEmpty()){
					Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:" + phoneNumber));  
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);	
				}else {
					Toast.makeText(context, "电话号码不存在", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.shouru_reject://拒绝
				// getParams reads orderIndex, orderId and the dialog when confirm is pressed, not
				// when the dialog opens, so the values used are the ones held at that moment.
				orderIndex = 2;
				// The callback is made now so it holds this row's views, position and order
				// object.
				final Callback<ResponseObject> rejectCallback = rowCallback(2, tongyi, jujue, chstate, childrenView, pos);
				final String titleReject = "拒绝原因";
				String cancelReject = "取消";
				String okReject = "确定";
				nadailog = new ApplyAddGroupDialog(context,titleReject, cancelReject,okReject, new ConfirmDialog.onClickCallBack() {
					@Override
					public void onConfirm() {
						// A reject is sent as not received and not cancelled; getParams takes the
						// comment from the dialog text.
						isReceive = false;
						isCancel = false;
						RequestObject param = getParams(-1);
						Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().handleOrders(param);
						// The result reaches a callback that keeps this row's views and orderIndex.
						XiuxiankaServiceManager.getInstances().enqueue(call, true, rejectCallback, context);
					}

					@Override
					public void onCancel() {
					}
				});
				nadailog.show();
				break;
			case R.id.shouru_toushu://投诉
				orderIndex = 3;
				final Callback<ResponseObject> toushuCallback = rowCallback(3, tongyi, jujue, chstate, childrenView, pos);
				View toushuView = (TextView)v;
				quxiao =(TextView) toushuView;
				// The order's from user becomes the complaint's target; with duplicate ids the
				// last match wins.
				for(int i=0;i<infos.size();i++) {
					if(infos.get(i).getOrderId()==orderId) {
						fromUserId =infos.get(i).getFromuserid();
					}
				}
				final String titleToushu = "投诉内容";
				String cancelToushu = "取消";
				String okToushu = "确定";
				nadailog = new ApplyAddGroupDialog(context,titleToushu, cancelToushu,okToushu, new ConfirmDialog.onClickCallBack() {
					@Override
					public void onConfirm() {
						// With orderIndex 3, getParams builds the complaint body from fromUserId
						// and the dialog text, sent to the complaint URL.
						RequestObject param = getParams(-1);
						Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().handleTousu(param);
						XiuxiankaServiceManager.getInstances().enqueue(call, true, toushuCallback, context);
					}

					@Override
					public void onCancel() {
					}
				});
				nadailog.show();
				break;
			case R.id.shouru_agree://接单
				// Accepting needs no dialog, so the request is built and queued at once.
				orderIndex = 1;
				// Accepting sends an empty comment.
				isReceive = true;
				isCancel = false;
				rejectComment = "";
				RequestObject requestObject = getParams(-1);
				Call<ResponseObject> call = XiuxiankaServiceManager.getInstances().getXiuxianKaService().handleOrders(requestObject);
				XiuxiankaServiceManager.getInstances().enqueue(call, true, rowCallback(1, tongyi, jujue, chstate, childrenView, pos), context);
				break;
			default:
				break;
		}
	}
	@Override
	public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
		// Uses the shared fields and no order object, so only the last clicked row's views can
		// change and no model state is updated.
		applyResult(response, orderIndex, null, tongyi, jujue, chstate);
	}

	/**
	 * Maps a reply to feedback. A missing body or status -1 shows the failure toast, status 1
	 * shows success and applies the action, and any other status shows the server's message. Null
	 * views mean the row now shows another position, so only the order object is changed.
	 */
	private void applyResult(Response<ResponseObject> response, int orderIndex, MineZhiChuOrderVo order, TextView tongyi, TextView jujue, TextView chstate) {
		ResponseObject result = response.body();
		if (result == null) {
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
			return;
		}
		int responseStatus = result.getResponseStatus();
		if (1 == responseStatus) {
			Toast.makeText(context, "成功", Toast.LENGTH_SHORT).show();
			// Accepting sets the model to CONFIRM, so the next bind shows the confirmed label with
			// the reject and complaint buttons; two toasts follow each other here.
			if(orderIndex==1) {
				if(order!=null) {
					order.setOrderState("CONFIRM");
				}
				if(chstate!=null) {
					tongyi.setVisibility(View.GONE);
					jujue.setVisibility(View.GONE);
					chstate.setText("已确认");
				}
				Toast.makeText(context, "确认成功", Toast.LENGTH_SHORT).show();
			}else if(orderIndex==2) {
				if(order!=null) {
					order.setOrderState("REJECT");
				}
				if(chstate!=null) {
					tongyi.setVisibility(View.GONE);
					jujue.setVisibility(View.GONE);
					chstate.setText("已拒绝");
				}
				Toast.makeText(context,"已拒绝", Toast.LENGTH_SHORT).show();
			}else if(orderIndex==3) {
				Toast.makeText(context,"投诉成功，处理中", Toast.LENGTH_SHORT).show();
			}
		} else if (-1 == responseStatus) {
			Toast.makeText(context, "请求失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * Network failures end here and show nothing.
	 */
	@Override
	public void onFailure(Call<ResponseObject> call, Throwable t) {

	}

	/**
	 * The order is taken from infos when the click happens, so a later setInfos does not redirect
	 * the update. The views are used only if posView still shows pos: a click at position 3 whose
	 * row is rebound to 10 before the reply finds "10", so the views are passed as null and only
	 * the order's state is set.
	 */
	private Callback<ResponseObject> rowCallback(final int index, final TextView agreeView, final TextView rejectView, final TextView stateView, final TextView posView, final int pos) {
		final MineZhiChuOrderVo order = infos.get(pos);
		return new Callback<ResponseObject>() {
			@Override
			public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
				boolean sameRow = String.valueOf(pos).equals(posView.getText().toString());
				applyResult(response, index, order, sameRow ? agreeView : null, sameRow ? rejectView : null, sameRow ? stateView : null);
			}

			@Override
			public void onFailure(Call<ResponseObject> call, Throwable t) {
				ShuruOrderAapter.this.onFailure(call, t);
			}
		};
	}

	/**
	 * Builds the request for the current orderIndex. Any other value returns null. For a reject or
	 * complaint, if a dialog has been created, its text replaces rejectComment. The type argument
	 * is not read.
	 */
	public RequestObject getParams(int type) {
		RequestObject param = null;
		if(orderIndex==1||orderIndex==2) {
			ShouRuRejectOrToushuVo sVo = new ShouRuRejectOrToushuVo();
			sVo.setOrderId(orderId);
			sVo.setReceive(isReceive);
			sVo.setCancel(isCancel);
			// Only a reject reads the dialog. An accept sends the empty comment set in onClick
			// even when an older dialog still exists.
			if(orderIndex==2&&nadailog!=null) {
				rejectComment = nadailog.getContent();
			}
			sVo.setRejectComment(rejectComment);
			// The URL is chosen by the same orderIndex, so both must be read before orderIndex
			// changes.
			param = new RequestObject(getRequestURL());
			param.setBusinessParam(JSONUtil.toJson(sVo));
		}else if(orderIndex==3) {
			OrderToushuVo ovo = new OrderToushuVo();
			ovo.setToUserId(fromUserId);
			// Without a dialog the reason is whatever rejectComment last held.
			if(nadailog!=null) {
				rejectComment = nadailog.getContent();
			}
			ovo.setResation(rejectComment);
			param = new RequestObject(getRequestURL());
			param.setBusinessParam(JSONUtil.toJson(ovo));
		}
		return param;
	}

	public String getRequestURL() {
		String result = null;
		// Accept and reject share one endpoint and differ only by the flags in the body; any other
		// orderIndex gives null.
		if(orderIndex==1||orderIndex==2) {
			result = CommonConstants.SERVER_HOST_URL + "ordermanager/handleOrders";
		}else if(orderIndex==3) {
			result = CommonConstants.SERVER_HOST_URL + "ordermanager/tousu";
		}
		return result;
	}

}
