/*
 * Shows one feed post with its comments, and lets the user comment, reply to a commenter and
 * follow the author. The post comes from a JSON extra, or from the server by id when a "jpush"
 * extra is present. onCreate reads the extras and binds the views; initView then fills the header
 * through initdata and asks for the first page of comments. Replies are handled in onResponse,
 * which uses commentSendLable to tell a sent comment (1), a follow (2), a post lookup (3) and a
 * comment page (0) apart, so that field must be set before each enqueue. Comments are kept as
 * server pages, comments posted here, and their merge shown by the adapter, and changes are
 * announced to other screens through broadcasts.
 */
package com.garnorio.xiuxianba.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.DyGridViewAdapter;
import com.garnorio.xiuxianba.bean.UnBlockListener;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.CommonUtil;
import com.garnorio.xiuxianba.util.DateUtil;
import com.garnorio.xiuxianba.util.FreebarSharedPreferences;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.CommentInfoVo;
import com.garnorio.xiuxianba.vo.CommentVo;
import com.garnorio.xiuxianba.vo.DynamicStateVo;
import com.garnorio.xiuxianba.widget.CommentRefreshView;
import com.garnorio.xiuxianba.widget.DyGridView;
import com.taobao.phenix.intf.Phenix;
import com.yuntongxun.ecdemo.common.utils.ToastUtil;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 展示跳过来的单个动态信息
 */
public class SignalDynamicStateDetail extends ECSuperActivity implements CommentRefreshView.OnFooterRefreshListener,
        UnBlockListener {
    private ScrollView sviw;
    private LinearLayout innSviw;
    private EditText commentcontent;
    private Button commentButton;
    private ImageView userheader;
    private RelativeLayout userheaderLayout;
    private TextView sasNikename;
    private LinearLayout sex;
    private ImageView sexlable;
    private TextView age;
    private TextView creattime;
    private TextView distance;
    private DyGridView dynamicimage;
    private TextView descrip;
    private TextView guanZhu;
    private ListView hascomment;
    private CommentRefreshView refreshView;
    /**
     * Post shown in the header. It is read from the intent extra, or from the server reply when
     * the screen is opened from a push. initdata finishes the screen when it is null.
     */
    private DynamicStateVo dyvo;
    /**
     * Author of the post. It is sent as toUserId when following, and compared with sdUserid so
     * users cannot follow themselves.
     */
    private int guanzhuTouserId;
    /**
     * Non-null when the caller passed a fromActivity extra; back then just finishes instead of
     * going to the launcher screen.
     */
    private String fromActivtiy;
    /**
     * Post id from a push; when non-null the post is fetched from the server instead of read from
     * the intent.
     */
    private String jpush;
    /**
     * Id of the post, used in every comment query, in each comment sent and in the broadcasts to
     * other screens.
     */
    private int dyNewId;
    /**
     * Row index of the post in the list that opened this screen, default 0, echoed back in the
     * comment-count broadcast.
     */
    private int dyIndex;
    /**
     * Prefix such as 回复Nick: set by tapping a comment; it is prepended to the next comment sent,
     * then cleared.
     */
    private String replyTips = "";
    private UserCommtentAdapter adpater;
    /**
     * Comments the adapter shows: server comments from realDatas followed by comments posted from
     * this screen from newAddDatas.
     */
    private List<CommentInfoVo> datas = new ArrayList<>();
    /**
     * Parsed first page of comments.
     */
    private List<CommentInfoVo> dyff = new ArrayList<>();
    /**
     * Parsed page from a load-more request.
     */
    private List<CommentInfoVo> dyZhouDatas = new ArrayList<>();
    /**
     * Only comments that came from the server, in the order received; its last entry gives the
     * cursor for the next page.
     */
    private List<CommentInfoVo> realDatas = new ArrayList<>();
    /**
     * Comments posted from this screen, kept so they stay at the end of datas when older pages
     * arrive.
     */
    private List<CommentInfoVo> newAddDatas = new ArrayList<>();
    private int changeCommentlength = 0;
    /**
     * Paging cursor sent as updatetime: 0 for the first page, then the createtime of the last
     * server comment.
     */
    private long updateLine = 0;
    /**
     * 评论发送的标识
     * 0：是默认状态
     * 1：是发送评论
     * 2：是关注
     * 3：是极光推送跳转过来的数据
     */
    private int commentSendLable = 0;
    /**
     * 拉取评论数据的标识符，0标识首次加载
     * 1标识加载更多
     */
    private int refreshOrMore = 0;
    /**
     * Value sent as the flag path element of every comment query.
     */
    private static final String MORE = "more";
    /**
     * True while a reply target is chosen; tapping any comment switches between choosing it and
     * clearing it.
     */
    private boolean isAtOne = false;
    /**
     * User the next comment is addressed to; 0 for a plain comment.
     */
    private int toUserId;
    /**
     * Logged-in user from shared preferences; 0 means no saved user, and following then opens the
     * login screen.
     */
    private int sdUserid;
    /**
     * Text of the last comment sent, including any reply prefix; onResponse reuses it to show the
     * comment locally.
     */
    private String content;
    /**
     * Set by the first onResume; onDestroy unregisters the receiver only when it is true.
     */
    private boolean receiverRegistered = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        jpush = getIntent().getStringExtra("jpush");
        fromActivtiy = getIntent().getStringExtra("fromActivity");
        // Order matters: views must be bound before initView fills them, and the listeners and the
        // title use the same views.
        initWidgets();
        initView();
        registerListeners();
        initTitle();
    }

    private void initWidgets() {
        sviw = (ScrollView) findViewById(R.id.personal_update_detail_sv);
        innSviw = (LinearLayout) findViewById(R.id.personal_update_detail_layout);
        commentcontent = (EditText) findViewById(R.id.detail_input_comment_et);
        commentcontent.clearFocus();
        commentButton = (Button) findViewById(R.id.detail_send_comment_btn);
        userheaderLayout = (RelativeLayout) findViewById(R.id.detail_pdate_item_avatar_img_rl);
        userheader = (ImageView) userheaderLayout.findViewById(R.id.photo_iv);
        sasNikename = (TextView) findViewById(R.id.detail_update_player_name_tv);
        sex = (LinearLayout) findViewById(R.id.detail_sex_age_ll);
        sexlable = (ImageView) findViewById(R.id.detail_sex_mark_iv);
        age = (TextView) findViewById(R.id.age_tv);
        creattime = (TextView) findViewById(R.id.detail_update_time_tv);
        distance = (TextView) findViewById(R.id.detail_update_distance_tv);
        dynamicimage = (DyGridView) findViewById(R.id.detail_big_iv);
        descrip = (TextView) findViewById(R.id.detail_update_description_tv);
        guanZhu = (TextView) findViewById(R.id.detail_update_guanzhu_button);
        refreshView = (CommentRefreshView) findViewById(R.id.main_pull_refresh_view);
        refreshView.setNO_NEED_REFRESH(1);
        // Pulling the footer calls onFooterRefresh to load older comments.
        refreshView.setOnFooterRefreshListener(this);
        hascomment = (ListView) findViewById(R.id.personal_update_comments_lv);
    }

    private void initView() {
        // 0 when no user id is saved; used for following and for the self-follow check.
        sdUserid = (int) FreebarSharedPreferences.getData(getApplicationContext(), "userId", 0);
        if (jpush != null) {//判断是否为极光推送过来的
            // The reply to this lookup arrives in onResponse under label 3, which parses the post,
            // fills the header and only then asks for comments.
            commentSendLable = 3;//极光推送
            xiuxiankaServiceManager.enqueue(
                    xiuxiankaServiceManager.getXiuxianKaService().querybynewsid(jpush,
                            userId),
                    false, this,
                    this);
        } else {
            // The post travels as JSON; if it parses to null, initdata finishes the screen.
            dyvo = JSONUtil.fromJson(
                    getIntent().getStringExtra("signal_dynamic"),
                    DynamicStateVo.class);
            // initdata sets dyNewId, so it must run before the first comment query below, which
            // starts with updateLine 0 under label 0.
            initdata();
           //实时更新第一次加载
            xiuxiankaServiceManager.enqueue(
                    xiuxiankaServiceManager.getXiuxianKaService().querynews_comment(dyNewId,
                            updateLine, MORE,
                            userId),
                    false, this,
                    this);
        }
    }

    private void initdata() {
        dyIndex = getIntent().getIntExtra("dy_index", 0);// 第几行动态点击进入
        if (dyvo == null) {
            finish();
            return;
        }
        // The adapter holds datas; later changes pass the list again through setCommentVos.
        adpater = new UserCommtentAdapter(SignalDynamicStateDetail.this, datas);
        hascomment.setAdapter(adpater);
        guanzhuTouserId = dyvo.getUserId();
        dyNewId = dyvo.getNewId();
        // 头像
        if (dyvo.getUserHeaderPath() != null) {
            Phenix.instance().with(this).load(dyvo.getUserHeaderPath())
                    .placeholder(android.R.drawable.ic_menu_rotate)
                    .error(R.drawable.default_load_fail)
                    .into(userheader);
            // Tapping the avatar opens the author's profile by user id.
            userheader.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intentDetail = new Intent(SignalDynamicStateDetail.this,
                            JSDetailActivity.class);
                    intentDetail.putExtra("jsId", dyvo.getUserId());
                    startActivity(intentDetail);
                }
            });
        }
        sasNikename.setText(dyvo.getNickname());
        // 性别
        if (dyvo.getSex() == 0) {
            sexlable.setBackgroundResource(R.drawable.alligator_female_white);
            sex.setBackgroundResource(R.drawable.alligator_red_bg);
        } else {
            sexlable.setBackgroundResource(R.drawable.alligator_male_white);
            sex.setBackgroundResource(R.drawable.alligator_blue_bg);
        }
        age.setText(String.valueOf(dyvo.getAge()));
        // 距离
        distance.setText(String.valueOf(dyvo.getDistances()));
        // 时间
        creattime.setText(DateUtil.getDateString(dyvo.getCreatetime(), 3));
        // 图像
        if (dyvo.getNewsImgInfos().size() > 0) {
            // This adapter is replaced in each branch below.
            DyGridViewAdapter dga = new DyGridViewAdapter(SignalDynamicStateDetail.this,
                    SignalDynamicStateDetail.this, dyvo, dyvo.getNewsImgInfos());
            dynamicimage.setAdapter(dga);
        }
        // Column count follows the image count. One image gives 1 column, and 2 or 4 images give 2
        // columns, so four show as a 2×2 block. Three, five or more images give 3 columns. Only
        // the single-image adapter is given the grid view.
        int newSize = dyvo.getNewsImgInfos().size();
        if (newSize > 0) {
            dynamicimage.setVisibility(View.VISIBLE);
            if (newSize == 1) {
                dynamicimage.setNumColumns(1);
                DyGridViewAdapter dga = new DyGridViewAdapter(SignalDynamicStateDetail.this,
                        SignalDynamicStateDetail.this, dyvo, dyvo.getNewsImgInfos());
                dga.setDgView(dynamicimage);
                dynamicimage.setAdapter(dga);
            } else if (newSize == 4 || newSize == 2) {
                dynamicimage.setNumColumns(2);
                DyGridViewAdapter dga = new DyGridViewAdapter(SignalDynamicStateDetail.this,
                        SignalDynamicStateDetail.this, dyvo, dyvo.getNewsImgInfos());
                dynamicimage.setAdapter(dga);
            } else {
                dynamicimage.setNumColumns(3);
                DyGridViewAdapter dga = new DyGridViewAdapter(SignalDynamicStateDetail.this,
                        SignalDynamicStateDetail.this, dyvo, dyvo.getNewsImgInfos());
                dynamicimage.setAdapter(dga);
            }
        } else {
            dynamicimage.setVisibility(View.GONE);
        }
        // A null or empty text hides the description.
        if (dyvo.getCommentinfo() != null && !dyvo.getCommentinfo().isEmpty()) {
            descrip.setText(dyvo.getCommentinfo());
        } else {
            descrip.setVisibility(View.GONE);
        }
        // The follow button is hidden when the post is already followed (1) or the author is the
        // current user. INVISIBLE keeps its space in the layout.
        int gz = dyvo.getIsAttationed();/* 是否关注：1是已关注 */
        // 判断当前用户是否为自己,自己不能关注自己
        if (gz == 1 || sdUserid == guanzhuTouserId) {
            guanZhu.setVisibility(View.INVISIBLE);
        }
    }

    private void registerListeners() {
        userheaderLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        commentButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; nothing is sent.
                String comm = commentcontent.getText().toString();
                if (TextUtils.isEmpty(comm)) {
                    ToastUtil.showMessage("评论内容不能为空");
                } else {
                    // With a reply chosen, e.g. nickname A and text hi, the content sent is
                    // 回复A:hi.
                    content = replyTips + comm;
                    CommonUtil.hideSoftKeyboard(SignalDynamicStateDetail.this);
                    // The label must be set before getParams, which builds the body from it, and
                    // before the reply arrives, since onResponse reads it.
                    commentSendLable = 1;
                    xiuxiankaServiceManager.enqueue(
                            xiuxiankaServiceManager.getXiuxianKaService().sendcomment_fornews_v1(
                                    getParams(-1)),
                            false, SignalDynamicStateDetail.this,
                            SignalDynamicStateDetail.this);
                    // The input and the reply prefix are cleared at once, without waiting for the
                    // server; content keeps the text for onResponse.
                    commentcontent.setHint("");
                    commentcontent.setText("");
                    replyTips = "";
                }
            }
        });

        guanZhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A saved user id of 0 sends the user to log in instead.
                if (sdUserid != 0) {
                    commentSendLable = 2;
                    xiuxiankaServiceManager.enqueue(
                            xiuxiankaServiceManager.getXiuxianKaService().attation(getParams(-1)),
                            false,
                            SignalDynamicStateDetail.this,
                            SignalDynamicStateDetail.this);
                } else {
                    Intent tent = new Intent(SignalDynamicStateDetail.this, LoginActivity.class);
                    startActivity(tent);
                }
            }
        });
    }

    // 标题栏
    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fromActivtiy != null) {//指定了来源页面则直接关闭
                    finish();
                }else{//否则回到启动页
                    Intent homeIntent = new Intent(SignalDynamicStateDetail.this, LauncherActivity.class);
                    // Without a source screen, NEW_TASK and CLEAR_TOP bring the launcher screen
                    // forward and clear activities above it in its task. Back from a push then
                    // lands in the app instead of leaving it.
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(homeIntent);
                    finish();
                }
                hideSoftKeyboard();// 隐藏软键盘
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.discovery_dynamic_state_detail);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is handled like the title-bar arrow; returning true stops the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (fromActivtiy != null) {
                finish();
            }else{
                Intent homeIntent = new Intent(SignalDynamicStateDetail.this, LauncherActivity.class);
                homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(homeIntent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_signal_dynamic_state_detail;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter(
                "news_comments_ats");
        // Registered at the first resume only: each further registration would hear every push
        // once more, and each would load the comments again.
        if (!receiverRegistered) {
            registerReceiver(broadcastReceiver, intentFilter);
        }
        receiverRegistered = true;
        CommonUtil.hideSoftKeyboard(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen that finished in onCreate is destroyed without a resume, so it never registered.
        if (receiverRegistered) {
            unregisterReceiver(broadcastReceiver);
        }
    }

    /**
     * On a news_comments_ats broadcast, the comment state is reset to a first load and page one is
     * fetched again.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("news_comments_ats")) {
                // 重置数据并重新拉取评论
                datas = new ArrayList<CommentInfoVo>();
                dyff = new ArrayList<CommentInfoVo>();
                dyZhouDatas = new ArrayList<CommentInfoVo>();
                realDatas = new ArrayList<CommentInfoVo>();
                newAddDatas = new ArrayList<>();
                // Label 0 and refreshOrMore 0 make onResponse treat the reply as a first page.
                commentSendLable = 0;
                refreshOrMore = 0;
                updateLine = 0;
                xiuxiankaServiceManager.enqueue(
                        xiuxiankaServiceManager.getXiuxianKaService().querynews_comment(dyNewId,
                                updateLine, MORE,
                                userId),
                        false, SignalDynamicStateDetail.this,
                        SignalDynamicStateDetail.this);
            }
        }
    };



    /**
     * Binds each comment row; a row also sets the reply target and opens the commenter's profile.
     */
    private class UserCommtentAdapter extends BaseAdapter {
        private Context context;
        private List<CommentInfoVo> commentVos;

        public List<CommentInfoVo> getCommentVos() {
            return commentVos;
        }

        /**
         * Replaces the list and redraws; onResponse calls it after each change to datas.
         */
        public void setCommentVos(List<CommentInfoVo> commentVos) {
            this.commentVos = commentVos;
            notifyDataSetChanged();
        }

        public UserCommtentAdapter(Context context, List<CommentInfoVo> commentVos) {
            this.context = context;
            this.commentVos = commentVos;
        }

        @Override
        public int getCount() {
            return commentVos.size();
        }

        @Override
        public Object getItem(int position) {
            return commentVos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled; the holder saves the view lookups for
            // reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.alligator_user_comment, null);
                holder = new ViewHolder();
                holder.commentuserheader = (ImageView) convertView.findViewById(R.id.photo_iv);
                holder.commentnike = (TextView) convertView.findViewById(R.id.comment_player_name_tv);
                holder.commentcontentUser = (TextView) convertView
                        .findViewById(R.id.comment_huifu_comment);
                holder.commenttime = (TextView) convertView
                        .findViewById(R.id.comment_update_time_tv);
                holder.commentitem = (LinearLayout) convertView
                        .findViewById(R.id.dynamic_state_comments_item);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CommentInfoVo inVo = commentVos.get(position);
            if (inVo != null) {// 空值判断
                if (inVo.getHeaderImgPath() != null) {
                    Phenix.instance().with(context).load(inVo.getHeaderImgPath())
                            .placeholder(android.R.drawable.ic_menu_rotate)
                            .error(R.drawable.default_load_fail)
                            .into(holder.commentuserheader);
                }
                if (!TextUtils.isEmpty(inVo.getNickName()) && inVo.getNickName() != null) {
                    holder.commentnike.setText(inVo.getNickName());
                }

                if (!TextUtils.isEmpty(inVo.getComment()) && inVo.getComment() != null) {
                    holder.commentcontentUser.setText(inVo.getComment());
                }
                holder.commenttime.setText(DateUtil.getDateString(inVo.getCreatetime(), 3));
                // The nickname is stored on the row so the click handler can read it back from the
                // view.
                holder.commentitem.setTag(R.id.personal_update_item, inVo.getNickName());
                holder.commentitem.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping any row while a reply is active cancels it, resetting the target
                        // and the hint. Otherwise this row's author becomes the target, and the
                        // 回复name: prefix goes into the hint and replyTips.
                        if (isAtOne) {
                            toUserId = 0;
                            isAtOne = false;
                            commentcontent.setText("");
                            commentcontent.setHint("请输入评论内容(50)");
                        } else {
                            StringBuilder sb = new StringBuilder();
                            sb.append("回复");
                            sb.append((String) v.getTag(R.id.personal_update_item));
                            sb.append(":");
                            commentcontent.setHint(sb.toString());
                            replyTips = sb.toString();
                            toUserId = inVo.getUserId();
                            isAtOne = true;
                        }
                    }
                });
                // Tapping a commenter's avatar opens their profile with nickname and user id.
                holder.commentuserheader.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Intent intent = new Intent(SignalDynamicStateDetail.this,
                                JSDetailActivity.class);
                        intent.putExtra("userName", inVo.getNickName());
                        intent.putExtra("jsId", inVo.getUserId());
                        startActivity(intent);
                    }
                });
            }// 空值判断
            return convertView;
        }

        private class ViewHolder {
            private LinearLayout commentitem;
            private ImageView commentuserheader;
            private TextView commentnike;
            private TextView commenttime;
            private TextView commentcontentUser;
        }
    }

    /**
     * Builds the request body from the current label. Label 1 gives CommentVo JSON with post id,
     * text and addressed user, and label 2 gives a JSON object with toUserId. Any other label
     * returns null.
     */
    public RequestObject getParams(int type) {
        RequestObject object = null;
        if (commentSendLable == 1) {
            CommentVo ob = new CommentVo();
            ob.setNewid(dyNewId);
            ob.setComment(content);
            ob.setAtUserId(toUserId);
            object = new RequestObject(getRequestURL());
            object.setUrl(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(ob));
        } else if (commentSendLable == 2) {
            JSONObject object1 = new JSONObject();
            object1.put("toUserId", guanzhuTouserId);
            object = new RequestObject(getRequestURL());
            object.setBusinessParam(JSONUtil.toJson(object1));
        }
        return object;
    }

    /**
     * Maps the current label to a server path: 1 for a comment, 2 for a follow, 3 for a post
     * lookup, and anything else for the comment query. refreshOrMore does not change the result.
     */
    public String getRequestURL() {
        String requUrlStr = null;
        if (commentSendLable == 1) {
            return CommonConstants.SERVER_HOST_URL + "news/sendcomment_fornews_v1";
        } else if (commentSendLable == 2) {
            return CommonConstants.SERVER_HOST_URL + "pay_attation/attation";
        } else if (commentSendLable == 3) {
            return CommonConstants.SERVER_HOST_URL + "news/querybynewsid/{jpushId}/{userId}"
                    + jpush + "/" + userId;
        } else {
            if (refreshOrMore == 0) {
                requUrlStr = CommonConstants.SERVER_HOST_URL
                        + "news/querynews_comment/{newId}/{updatetime}/{flag}/{userId}"
                        + dyNewId + "/"
                        + updateLine + MORE + "/" + userId;
            } else {
                requUrlStr = CommonConstants.SERVER_HOST_URL
                        + "news/querynews_comment/{newId}/{updatetime}/{flag}/{userId}"
                        + dyNewId + "/"
                        + updateLine + MORE + "/" + userId;
            }
        }
        return requUrlStr;
    }

    @Override
    public void onFooterRefresh(CommentRefreshView view) {
        // Marks the next reply as a load-more page under label 0.
        refreshOrMore = 1;
        commentSendLable = 0;
        // With nothing shown there is nothing older to fetch, so only the spinner is stopped.
        if (datas.size() > 0) {
            long zuiZaoTime = 0;
            if (realDatas.size() > 0) {
                // The cursor is the createtime of the last server comment; comments posted here
                // are not counted, since they sit only in newAddDatas.
                zuiZaoTime = realDatas.get(realDatas.size() - 1).getCreatetime();
            }
            // The same cursor as last time means the last page added nothing. For example, if
            // createtime 1000 was already requested, a toast says the earliest data is shown and
            // the request is not repeated.
            if (updateLine != zuiZaoTime) {
                updateLine = zuiZaoTime;
                xiuxiankaServiceManager.enqueue(
                        xiuxiankaServiceManager.getXiuxianKaService().querynews_comment(dyNewId,
                                updateLine, MORE,
                                userId),
                        false, this,
                        this);
            } else {
                refreshView.onFooterRefreshComplete();
                Toast.makeText(SignalDynamicStateDetail.this, "已更新为最早数据",
                        Toast.LENGTH_LONG).show();
            }
        } else {
            refreshView.onFooterRefreshComplete();
            Toast.makeText(SignalDynamicStateDetail.this, "暂无评论!", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onUnBlock(DynamicStateVo dynamicStateVo) {
    }


    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject responseObject = response.body();
        // A missing body still stops the footer spinner, so a load-more never stays spinning.
        if (responseObject == null) {
            refreshView.onFooterRefreshComplete();
            return;
        }
        int resultCode = responseObject.getResponseStatus();
        // Status 1 is success; any other status stops the spinner and shows the server message.
        if (1 == resultCode) {
            if (commentSendLable == 1) {// 发表评论
                // The new comment is shown at once from local data, with the current user's name
                // and avatar and the current time.
                CommentInfoVo cVo = new CommentInfoVo();
                cVo.setUserId(sdUserid);
                cVo.setNickName(nickname);
                cVo.setHeaderImgPath(headerImages);
                cVo.setComment(content);
                long lo = System.currentTimeMillis();
                cVo.setCreatetime(lo);
                if (datas.size() > 0) {
                    datas.add(cVo);
                    newAddDatas.add(cVo);
                    adpater.setCommentVos(datas);
                    CommonUtil.setListViewHeight(hascomment);
                    CommonUtil.setScrollToBottom(sviw, innSviw);
                } else {
                    // The list may have been hidden when there were no comments, so it is made
                    // visible first.
                    hascomment.setVisibility(View.VISIBLE);
                    datas.add(cVo);
                    newAddDatas.add(cVo);
                    adpater.setCommentVos(datas);
                    CommonUtil.setListViewHeight(hascomment);
                    CommonUtil.setScrollToBottom(sviw, innSviw);
                }
                // Tells other screens the new comment count of post dyNewId at row dyIndex.
                Intent mIntent = new Intent("SignalDynamicState_Detail");
                mIntent.putExtra("commentLength", datas.size());
                mIntent.putExtra("dy_hot_atten_index", dyIndex);
                mIntent.putExtra("dyNewId_signal", dyNewId);
                sendBroadcast(mIntent);
            } else if (commentSendLable == 2) {// 关注
                // The button is hidden once the server confirms; the broadcast carries 1 and the
                // author id so other screens can mark the follow.
                guanZhu.setVisibility(View.INVISIBLE);
                Intent mIntent = new Intent("SignalDynamicState_attentioned");
                mIntent.putExtra("dyNewId_attationed", 1);
                mIntent.putExtra("dyNewId_attationedUserid", guanzhuTouserId);
                sendBroadcast(mIntent);
            } else if (commentSendLable == 3) {// 根据jpush极光推送
                // The post fetched by push id replaces the intent data. The label is reset to 0
                // before the comment query so its reply is read as a comment page.
                dyvo = JSONUtil.fromJson(
                        responseObject.getBusinessParam(),
                        DynamicStateVo.class);
                initdata();
                commentSendLable = 0;
                xiuxiankaServiceManager.enqueue(
                        xiuxiankaServiceManager.getXiuxianKaService().querynews_comment(dyNewId,
                                updateLine, MORE,
                                userId),
                        false, this,
                        this);
            } else {
                String jsData = responseObject.getBusinessParam();
                // First page: the parsed comments are appended to both datas and realDatas, then
                // the count is broadcast.
                if (refreshOrMore == 0) {
                    if (jsData != null && jsData.length() != 0) {
                        dyff = JSONUtil.stringToArray(jsData, CommentInfoVo[].class);
                    }
                    if (dyff.size() <= 0 || dyff == null) {
                        dyff = new ArrayList<CommentInfoVo>();
                    }
                    for (int f = 0; f < dyff.size(); f++) {
                        datas.add(dyff.get(f));
                        realDatas.add(dyff.get(f));
                    }
                    Intent mIntent = new Intent("SignalDynamicState_Detail");
                    mIntent.putExtra("commentLength", datas.size());
                    mIntent.putExtra("dy_hot_atten_index", dyIndex);
                    mIntent.putExtra("dyNewId_signal", dyNewId);
                    sendBroadcast(mIntent);
                } else {
                    // Load more: older comments are appended after those already shown.
                    refreshView.onFooterRefreshComplete();
                    dyZhouDatas = JSONUtil.stringToArray(jsData, CommentInfoVo[].class);
                    if (dyZhouDatas.size() <= 0 || dyZhouDatas == null) {
                        dyZhouDatas = new ArrayList<CommentInfoVo>();
                    }
                    for (int i = 0; i < dyZhouDatas.size(); i++) {
                        datas.add(dyZhouDatas.get(i));
                        realDatas.add(dyZhouDatas.get(i));
                    }
                }
                // The sizes differ only when comments were posted here; datas is then rebuilt as
                // all server comments followed by the local ones, so local posts stay last. E.g.
                // with 3 server and 1 local, 2 older arrive: datas 6, realDatas 5, rebuilt as 5
                // server then 1 local.
                if (datas.size() != realDatas.size()) {
                    datas.clear();
                    for (int z = 0; z < realDatas.size(); z++) {
                        datas.add(realDatas.get(z));
                    }
                    for (int k = 0; k < newAddDatas.size(); k++) {
                        datas.add(newAddDatas.get(k));
                    }
                }
                // With no comments at all the list is hidden.
                if (datas != null && datas.size() > 0) {
                    adpater.setCommentVos(datas);
                    CommonUtil.setListViewHeight(hascomment);
                } else {
                    hascomment.setVisibility(View.GONE);
                }
            }
        } else {
            refreshView.onFooterRefreshComplete();
            Toast.makeText(this, responseObject.getResponseMsg(), Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFailure(Call<ResponseObject> call,
            Throwable t) {
        super.onFailure(call, t);
        // Only a load-more shows the footer spinner, so only then is it stopped; every failure
        // shows its message.
        if (refreshOrMore == 1) {
            refreshView.onFooterRefreshComplete();
        }
        Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
    }
}
