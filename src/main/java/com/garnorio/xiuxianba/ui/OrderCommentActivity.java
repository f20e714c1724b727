/*
 * Lets the user rate a finished order from one to five stars and write a comment, then submits
 * both to the server's compeleteOrders endpoint. initView reads the order id and wires up the
 * stars and a live character counter. onClick keeps the lit stars and satisfiedDegreeIndex in
 * step. The title bar's right button sends the result of getParams through
 * xiuxiankaServiceManager, with this activity receiving the reply. onResponse turns the server
 * status into a toast and, on status 1, returns RESULT_OK and closes.
 */
package com.garnorio.xiuxianba.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.common.CommonConstants;
import com.garnorio.xiuxianba.server.RequestObject;
import com.garnorio.xiuxianba.server.ResponseObject;
import com.garnorio.xiuxianba.util.JSONUtil;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.vo.CompeleteOrderVo;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 订单评论
 *
 */
public class OrderCommentActivity extends ECSuperActivity implements View.OnClickListener {

    /**
     * Star views in left-to-right order. Star 1 is lit in initView and no case in onClick changes
     * it, so the rating never drops below 1.
     */
    private ImageView satisfiedDegree1;
    private ImageView satisfiedDegree2;
    private ImageView satisfiedDegree3;
    private ImageView satisfiedDegree4;
    private ImageView satisfiedDegree5;
    /**
     * backIndexN is true while star N is unlit, meaning the next tap lights it. The lit stars
     * always run from star 1 up to satisfiedDegreeIndex: lighting N also lights 2..N-1, and
     * unlighting N also unlights N+1..5.
     */
    private boolean backIndex1 = true;
    private boolean backIndex2 = true;
    private boolean backIndex3 = true;
    private boolean backIndex4 = true;
    private boolean backIndex5 = true;
    /**
     * Starts at 1, as star 1 is drawn lit, and ranges 1..5. Example: tap 4 gives 4; tap 4 again
     * gives 3; tap 3 while 4 is lit unlights 3–5 and gives 2.
     */
    private int satisfiedDegreeIndex = 1;
    /**
     * Order being rated, taken from the launching intent; 0 means the extra was absent.
     */
    private int orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature is called before super.onCreate because Android only accepts it
        // before any content is set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        initView();
        initTitle();
    }

    private void initView() {
        // getIntExtra returns the default 0 when the extra is missing. finish() only schedules the
        // close, so the rest of initView still runs.
        orderId = getIntent().getIntExtra("signalorderId", 0);
        if (0 == orderId) {
            finish();
        }

        satisfiedDegree1 = (ImageView) findViewById(R.id.order_satisfied_degree_1);
        satisfiedDegree2 = (ImageView) findViewById(R.id.order_satisfied_degree_2);
        satisfiedDegree3 = (ImageView) findViewById(R.id.order_satisfied_degree_3);
        satisfiedDegree4 = (ImageView) findViewById(R.id.order_satisfied_degree_4);
        satisfiedDegree5 = (ImageView) findViewById(R.id.order_satisfied_degree_5);

        sdtext = (EditText) findViewById(R.id.order_satisfaction_comment_text);
        commentTextView = (TextView) findViewById(R.id.order_satisfaction_comment_number);

        // Star 1 starts lit to match satisfiedDegreeIndex = 1. It also gets this listener, but
        // onClick has no case for its id, so tapping it changes nothing.
        satisfiedDegree1.setImageResource(R.drawable.alligator_image_79);
        satisfiedDegree1.setOnClickListener(this);
        satisfiedDegree2.setOnClickListener(this);
        satisfiedDegree3.setOnClickListener(this);
        satisfiedDegree4.setOnClickListener(this);
        satisfiedDegree5.setOnClickListener(this);

        sdtext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Recounts the whole field on every change and shows the total against 50, e.g.
                // 12/50. This code only displays the count and does not cut the text.
                String writeComment = sdtext.getText().toString();
                int contentLength = writeComment.length();
                commentTextView.setText(contentLength + "/50");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initTitle() {
        // The back arrow hides the soft keyboard, then closes without submitting anything.
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            public void onClick(View view) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.order_comment_title);

        TitleBarWrap.enableRightButton(this, R.string.tijiao, "#FFFFFF", 15, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The -1 is ignored by getParams. The request carries whatever comment and rating
                // are current, including empty text. This activity receives the callbacks.
                xiuxiankaServiceManager.enqueue(xiuxiankaServiceManager.getXiuxianKaService().compeleteOrders(getParams(-1)),
                        true, OrderCommentActivity.this, OrderCommentActivity.this);
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_order_comment;
    }

    /**
     * Comment field and its counter. Both are assigned in initView and read by the text watcher,
     * and the field is also read by getParams.
     */
    private EditText sdtext;
    private TextView commentTextView;

    @Override
    public int getTitleLayout() {
        return -1;
    }

    /**
     * Handles taps on stars 2 to 5. Tapping an unlit star N lights stars 2..N and sets the rating
     * to N. Tapping a lit star N unlights N..5 and sets the rating to N-1. Example: with stars 1–3
     * lit, tapping 5 lights 4 and 5, sets 2 and 3 lit again, and gives 5.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_satisfied_degree_2:
                if (backIndex2) {
                    backIndex2 = false;
                    satisfiedDegreeIndex = 2;
                    satisfiedDegree2.setImageResource(R.drawable.alligator_image_79);
                } else {
                    backIndex2 = true;
                    satisfiedDegreeIndex = 1;
                    satisfiedDegree2.setImageResource(R.drawable.alligator_null_manyidu);
                    backIndex3 = true;
                    backIndex4 = true;
                    backIndex5 = true;
                    satisfiedDegree3.setImageResource(R.drawable.alligator_null_manyidu);
                    satisfiedDegree4.setImageResource(R.drawable.alligator_null_manyidu);
                    satisfiedDegree5.setImageResource(R.drawable.alligator_null_manyidu);
                }
                break;
            case R.id.order_satisfied_degree_3:
                if (backIndex3) {
                    backIndex3 = false;
                    satisfiedDegreeIndex = 3;
                    satisfiedDegree3.setImageResource(R.drawable.alligator_image_79);
                    backIndex2 = false;
                    satisfiedDegree2.setImageResource(R.drawable.alligator_image_79);
                } else {
                    backIndex3 = true;
                    satisfiedDegreeIndex = 2;
                    satisfiedDegree3.setImageResource(R.drawable.alligator_null_manyidu);
                    backIndex4 = true;
                    backIndex5 = true;
                    satisfiedDegree4.setImageResource(R.drawable.alligator_null_manyidu);
                    satisfiedDegree5.setImageResource(R.drawable.alligator_null_manyidu);
                }
                break;
            case R.id.order_satisfied_degree_4:
                if (backIndex4) {
                    backIndex4 = false;
                    satisfiedDegreeIndex = 4;
                    satisfiedDegree4.setImageResource(R.drawable.alligator_image_79);
                    backIndex2 = false;
                    satisfiedDegree2.setImageResource(R.drawable.alligator_image_79);
                    backIndex3 = false;
                    satisfiedDegree3.setImageResource(R.drawable.alligator_image_79);
                } else {
                    backIndex4 = true;
                    satisfiedDegreeIndex = 3;
                    satisfiedDegree4.setImageResource(R.drawable.alligator_null_manyidu);
                    backIndex5 = true;
                    satisfiedDegree5.setImageResource(R.drawable.alligator_null_manyidu);
                }
                break;
            case R.id.order_satisfied_degree_5:
                if (backIndex5) {
                    backIndex5 = false;
                    satisfiedDegreeIndex = 5;
                    satisfiedDegree5.setImageResource(R.drawable.alligator_image_79);
                    backIndex2 = false;
                    satisfiedDegree2.setImageResource(R.drawable.alligator_image_79);
                    backIndex3 = false;
                    satisfiedDegree3.setImageResource(R.drawable.alligator_image_79);
                    backIndex4 = false;
                    satisfiedDegree4.setImageResource(R.drawable.alligator_image_79);
                } else {
                    backIndex5 = true;
                    satisfiedDegreeIndex = 4;
                    satisfiedDegree5.setImageResource(R.drawable.alligator_null_manyidu);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Packs the order id, the current comment text and the current rating into a CompeleteOrderVo.
     * It serializes that to JSON as the business param of a request addressed to getRequestURL,
     * and logs the whole request.
     */
    public RequestObject getParams(int type) {

        CompeleteOrderVo cvo = new CompeleteOrderVo();
        cvo.setOrderId(orderId);
        cvo.setComment(sdtext.getText().toString());
        cvo.setSatisfaction(satisfiedDegreeIndex);
        RequestObject requestParam = new RequestObject(getRequestURL());

        requestParam.setBusinessParam(JSONUtil.toJson(cvo));
        LogUtil.e("OrderComment", JSONUtil.toJson(requestParam));
        return requestParam;

    }

    /**
     * Fixed endpoint built on the shared host constant.
     */
    public String getRequestURL() {
        return CommonConstants.SERVER_HOST_URL + "ordermanager/compeleteOrders";
    }

    /**
     * A missing body and status -1 both show the generic failure toast and keep the screen open.
     * Status 1 sets RESULT_OK for a caller that used startActivityForResult, then closes. Any
     * other status shows the server's own message and leaves the screen open for another try.
     */
    @Override
    public void onResponse(Call<ResponseObject> call, Response<ResponseObject> response) {
        super.onResponse(call, response);
        ResponseObject result = response.body();
        if (result == null) {
            Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
            return;
        }
        int responseStatus = result.getResponseStatus();
        if (1 == responseStatus) {
            Toast.makeText(this, "评论成功", Toast.LENGTH_SHORT).show();
            setResult(Activity.RESULT_OK);
            finish();
        } else if (-1 == responseStatus) {
            Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, result.getResponseMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reached when no response arrives at all. It shows a network-check toast and leaves the
     * screen open.
     */
    @Override
    public void onFailure(Call<ResponseObject> call, Throwable t) {
        super.onFailure(call, t);
        Toast.makeText(this, "!请检查网络", Toast.LENGTH_SHORT).show();
    }
}
