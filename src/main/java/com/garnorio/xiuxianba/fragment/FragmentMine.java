/*
 * Builds the user's profile page from the locally stored login record and from a wallet request
 * sent on each resume. initView reads the first stored login for the user id, name, avatar and
 * invite code without a size check, so a stored login must exist before this fragment is shown.
 * onResume resets webFlag, fills the amount fields with a pending text and enqueues
 * getMyWalletInfo with this fragment as the callback. onResponse runs the base class handling
 * first, then fills in the amounts, the membership type and the approval state, and sets webFlag.
 * onClick opens the screen for each row; the skill-partner row depends on webFlag and jsState from
 * that response.
 */
package com.garnorio.xiuxianba.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.XXBApplication;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.gen.LoginPoDao;
import com.garnorio.xiuxianba.po.LoginPo;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.ui.AboutWeActivity;
import com.garnorio.xiuxianba.ui.HelpActivity;
import com.garnorio.xiuxianba.ui.JishiEnterProtocolActivity;
import com.garnorio.xiuxianba.ui.MineOrderActivity;
import com.garnorio.xiuxianba.ui.MyDynamicActivity;
import com.garnorio.xiuxianba.ui.MyPurseActivity;
import com.garnorio.xiuxianba.ui.MyXiuxianbaActivity;
import com.garnorio.xiuxianba.ui.MyselfInfoActivity;
import com.garnorio.xiuxianba.ui.ShopEnterProtocolActivity;
import com.garnorio.xiuxianba.ui.TobeVIPActivity;
import com.garnorio.xiuxianba.ui.TuiguangAccountActivity;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.garnorio.xiuxianba.vo.MyPurseVo;
import com.taobao.phenix.intf.Phenix;
import com.umeng.analytics.MobclickAgent;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.settings.SettingsActivity;

import retrofit2.Call;
import retrofit2.Response;

public class FragmentMine extends FragmentTemplate implements View.OnClickListener {

    private TextView tvJifen;
    private RelativeLayout rlAbout;
    private RelativeLayout rl_jishi;
    private TextView tvHyType;
    private TextView tvApplyState;
    private TextView userName;
    private ImageView ivHead;
    /**
     * Approval state from the last successful wallet response. It stays empty until then, and
     * onClick treats an empty value like a rejected one.
     */
    private String jsState = "";
    private int allCount;
    private int tgCount;
    /**
     * Total points from the last successful response, shown in the points dialog; it is 0 before
     * any response.
     */
    private int jifen;
    private TextView tvTg;
    private TextView tvAll;
    private TextView tvMyAll;
    private LinearLayout llAnother;
    private LinearLayout llXXB;
    private int userId;
    private TextView tvShowInvite;
    private TextView tvInvitecode;

    private RelativeLayout rl_head;
    private RelativeLayout rl_purse;
    private RelativeLayout rl_vip;
    private RelativeLayout rl_dynamic;
    private RelativeLayout rl_order;
    private RelativeLayout rl_settings;
    private RelativeLayout rl_help;
    private LinearLayout llJinfen;

    /**
     * onCreateView sets this before initView, which depends on it.
     */
    LoginPoDao loginDao;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.alligator_layout_fragment_mine, null);
        loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        initView(layout);
        return layout;
    }

    private void initView(View v) {
        llJinfen = (LinearLayout) v.findViewById(R.id.ll_jifen);
        tvJifen = (TextView) v.findViewById(R.id.tv_jifen);
        rlAbout = (RelativeLayout) v.findViewById(R.id.rl_about);
        tvHyType = (TextView) v.findViewById(R.id.tv_hy_type);
        tvApplyState = (TextView) v.findViewById(R.id.tv_apply_state);
        tvShowInvite = (TextView) v.findViewById(R.id.tv_show_invite);
        tvInvitecode = (TextView) v.findViewById(R.id.tv_invitecode);
        tvMyAll = (TextView) v.findViewById(R.id.tv_all);
        tvTg = (TextView) v.findViewById(R.id.mine_youhuiquan_money);
        tvAll = (TextView) v.findViewById(R.id.mine_xiuxianba_accont_money);
        // get(0) with no size check, so a stored login is required here; onResume and getHeadData
        // check the size first.
        userId = (int) loginDao.loadAll().get(0).getUserId();
        ivHead = (ImageView) v.findViewById(R.id.headIv);
        userName = (TextView) v.findViewById(R.id.userName);
        llXXB = (LinearLayout) v.findViewById(R.id.ll_xiuxianba_account);
        llAnother = (LinearLayout) v.findViewById(R.id.ll_another_account);
        llXXB.setOnClickListener(this);
        llAnother.setOnClickListener(this);

        rl_head = (RelativeLayout) v.findViewById(R.id.mine_header_rl);
        rl_purse = (RelativeLayout) v.findViewById(R.id.rl_purse);
        rl_vip = (RelativeLayout) v.findViewById(R.id.rl_vip_center);
        rl_dynamic = (RelativeLayout)v.findViewById(R.id.rl_my_dongtai);
        rl_order = (RelativeLayout)v.findViewById(R.id.rl_order_center);
        rl_settings = (RelativeLayout)v.findViewById(R.id.rl_settings);
        rl_help = (RelativeLayout)v.findViewById(R.id.rl_help);
        rl_jishi = (RelativeLayout)v.findViewById(R.id.rl_jishi);


        rl_help.setOnClickListener(this);
        rl_settings.setOnClickListener(this);
        rl_order.setOnClickListener(this);
        rl_dynamic.setOnClickListener(this);
        rl_purse.setOnClickListener(this);
        rl_head.setOnClickListener(this);
        rl_vip.setOnClickListener(this);

        llJinfen.setOnClickListener(this);
        rl_jishi.setOnClickListener(this);
        v.findViewById(R.id.rl_shop_enter).setOnClickListener(this);
        rlAbout.setOnClickListener(this);
        // onResume calls this again, so the header is refreshed each time the page comes back.
        getHeadData();
        String inviteCode = loginDao.loadAll().get(0).getMyinvitecode();
        // An empty invite code hides both the label and the code; any other value shows both and
        // puts the code in the text view.
        if (inviteCode.equals("")) {
            tvShowInvite.setVisibility(View.GONE);
            tvInvitecode.setVisibility(View.GONE);
        } else {
            tvInvitecode.setVisibility(View.VISIBLE);
            tvShowInvite.setVisibility(View.VISIBLE);
            tvInvitecode.setText(inviteCode);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cleared before the request, so a tap on the skill-partner row is refused until this
        // resume's wallet response has been handled with status 1.
        webFlag = 0;
        // Falls back to user id 0 when no login is stored.
        int usd = 0;
        if (loginDao.loadAll().size() > 0) {
            usd = (int) loginDao.loadAll().get(0).getUserId();
        }
        // This fragment is the callback, so the result reaches onResponse below or onFailure in
        // FragmentTemplate.
        xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().getMyWalletInfo(usd), false, this,getContext());

        // Pending text stays until onResponse writes the amounts. A failed call or a status other
        // than 1 leaves it in place.
        tvAll.setText("额度计算中...");
        tvMyAll.setText("额度计算中...");
        tvTg.setText("额度计算中...");
        tvJifen.setText("额度计算中");
        MobclickAgent.onPageStart(FragmentMine.class.getSimpleName());
        getHeadData();
    }

    public void getHeadData() {
        // Looks up its own DAO instead of the field. With no stored login the header is left
        // unchanged.
        LoginPoDao loginDao = XXBApplication.getInstance().getDaoSession().getLoginPoDao();
        if (loginDao.loadAll().size() > 0) {
            String name = loginDao.loadAll().get(0).getNickName();
            String headpath = loginDao.loadAll().get(0).getHeaderImages();
            userName.setText(name);
            // The image loader shows the system rotate icon while loading and default_load_fail if
            // the load fails.
            Phenix.instance().with(getActivity()).load(headpath).placeholder(android.R.drawable.ic_menu_rotate)
                    .error(R.drawable.default_load_fail).into(ivHead);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(FragmentMine.class.getSimpleName());
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.mine_header_rl:
                startActivity(new Intent(getActivity(), MyselfInfoActivity.class));
                break;

            case R.id.rl_purse:
                startActivity(new Intent(getActivity(), MyPurseActivity.class));
                break;

            case R.id.ll_xiuxianba_account:
                Intent intent = new Intent(getActivity(), MyXiuxianbaActivity.class);
                startActivity(intent);
                break;

            case R.id.ll_another_account:
                Intent tgintent = new Intent(getActivity(), TuiguangAccountActivity.class);
                startActivity(tgintent);
                break;

            case R.id.ll_jifen:

                // Shows jifen from the last successful response, or 0 before any, and closes on a
                // touch outside the dialog.
                Dialog dialog = new Dialog(getActivity(), R.style.coustomdialog);
                View vDialog = LayoutInflater.from(getActivity()).inflate(R.layout.layout_tip_dialog, null);
                TextView dialog_jifen = (TextView) vDialog.findViewById(R.id.dialog_jifen);
                dialog_jifen.setText(jifen + " 积分");

                dialog.setContentView(vDialog);
                dialog.setCanceledOnTouchOutside(true);
                dialog.show();
                break;

            case R.id.rl_vip_center:
                startActivity(new Intent(getActivity(), TobeVIPActivity.class));
                break;

            case R.id.rl_my_dongtai:
                startActivity(new Intent(getActivity(), MyDynamicActivity.class));
                break;

            case R.id.rl_order_center:
                startActivity(new Intent(getActivity(), MineOrderActivity.class));
                break;

            case R.id.rl_jishi:
                // The wallet info (with the approval state) has not arrived yet
                if (webFlag == 0) {
                    ToastUtil.showMessage("数据请求中，请稍后点击");
                    return;
                }

                // A rejected or empty state opens the protocol screen so the user can apply. The
                // waiting and passed states only show a toast, and any other value does nothing.
                if (jsState.equals(MyPurseVo.ApproveState.NOPASS+"") || jsState.equals("")) {
                    startActivity(new Intent(getActivity(), JishiEnterProtocolActivity.class));
                } else if (jsState.equals(MyPurseVo.ApproveState.WAITE+"")) {
                    ToastUtils.toast(getActivity(), "已提交申请,正在审核中");
                } else if (jsState.equals(MyPurseVo.ApproveState.PASS+"")) {
                    ToastUtils.toast(getActivity(), "你已是技能小伙伴,不能重复申请");
                }
                break;

            case R.id.rl_shop_enter:
                startActivity(new Intent(getActivity(), ShopEnterProtocolActivity.class));
                break;

            case R.id.rl_settings:
                Intent settingsIntent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(settingsIntent);
                break;

            case R.id.rl_help:
                startActivity(new Intent(getActivity(), HelpActivity.class));
                break;

            case R.id.rl_about:
                startActivity(new Intent(getActivity(), AboutWeActivity.class));
                break;
        }
    }

    private int webFlag;

    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {

        // The base class runs first: it dismisses the progress dialog, saves shared fields and
        // handles status -200 by logging out. For -200 the status check below then skips all
        // updates.
        super.onResponse(call, response);
        ResponseObject object = response.body();
        if (object == null) {
            return;
        }
        int result = object.getResponseStatus();
        // Only status 1 updates the page and sets webFlag; any other status leaves the pending
        // text and keeps the skill-partner row blocked.
        if (1 == result) {
            webFlag = 1;
            String json = object.getBusinessParam();
            MyPurseVo purse = JSONUtil.fromJson(json, MyPurseVo.class);
            allCount = purse.getAllCount();
            tgCount = purse.getTgCount();
            // A null membership type shows the non-member label; otherwise the type is shown in
            // parentheses.
            if (purse.getHyType() == null) {
                tvHyType.setText("(非会员)");
            } else {
                tvHyType.setText("(" + purse.getHyType() + ")");
            }

            jsState = purse.getJsState();

            // A passed state is also saved on the first stored login through setIsJs(1) and
            // update, so it outlasts this page.
            if (jsState.equals(MyPurseVo.ApproveState.PASS + "")) {
                loginDao.loadAll().get(0).setIsJs(1);
                loginDao.update(loginDao.loadAll().get(0));
            }

            // The label is set only for the four known values; any other string keeps the previous
            // text.
            if (jsState.equals(MyPurseVo.ApproveState.NOPASS + "")) {
                tvApplyState.setText("未通过");
            } else if (jsState.equals(MyPurseVo.ApproveState.WAITE + "")) {
                tvApplyState.setText("审核中");
            } else if (jsState.equals(MyPurseVo.ApproveState.PASS + "")) {
                tvApplyState.setText("已通过");
            } else if (jsState.equals("")) {
                tvApplyState.setText("待申请");
            }

            // Amounts come in cents
            double my = purse.getHistoryCount() / 100.00;
            // Dividing by 100.00 gives a double, so 12345 cents shows as 123.45 and 500 shows as
            // 5.0, because String.valueOf applies no fixed two-decimal format.
            double all = allCount / 100.00;
            double tg = tgCount / 100.00;

            tvTg.setText(String.valueOf(tg));
            tvAll.setText(String.valueOf(all));
            tvMyAll.setText(String.valueOf(my));
            // Kept in jifen for the points dialog that onClick opens.
            jifen = purse.getZhongJiFen();
            tvJifen.setText(purse.getZhongJiFen() + "积分");
        }
    }

    /**
     * Appends the first stored user id, or 0 when none is stored, to the server host and the
     * wallet path, so user 42 gives an address ending in getMyWalletInfo/42.
     */
    public String getRequestURL() {
        int usd = 0;
        if (loginDao.loadAll().size() > 0) {
            usd = (int) loginDao.loadAll().get(0).getUserId();
        }
        String url = CommonConstants.SERVER_HOST_URL + "userinfo/getMyWalletInfo/" + usd;
        return url;
    }
}
