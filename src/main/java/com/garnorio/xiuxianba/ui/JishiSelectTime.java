/*
 * Lets the user pick a work start time, an end time and a segment length in minutes, then splits
 * that span into work slots separated by fixed 10-minute breaks and sends them to a preview
 * screen. Values passed in from the previous screen prefill the fields and set where the pickers
 * open. The two TimePickerDialog callbacks write zero-padded HH:mm text, which the compute button
 * parses back into minutes since midnight. The compute step fills timeInt with alternating slot
 * starts and ends, pairs them into "HH:mm-HH:mm" labels in perfectTimeContair, and opens the
 * preview for a result. A RESULT_OK reply from the preview is passed straight back to this
 * screen's caller.
 */
package com.garnorio.xiuxianba.ui;

import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.util.LogUtil;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.garnorio.xiuxianba.util.ToastUtils;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * 自动计时的选择工作时间界面
 */
public class JishiSelectTime extends ECSuperActivity implements View.OnClickListener {

    private Calendar c;

    private ArrayList<String> timeContair = new ArrayList<>();

    private RelativeLayout jishiStartTimeR, jishiOverTimeR;
    //从上个界面传过来的时间片段，开始时间，结束时间
    private String jst, jot, tpdIndex;
    private EditText jishiTimePianDuanE;
    private TextView jishiStartTimeT, jishiOverTimeT;
    private Button jiSuan;
    /**
     * Slot labels such as "08:00-08:20", rebuilt on each compute press and sent to the preview
     * under "jishiSelectTime".
     */
    private ArrayList<String> perfectTimeContair = new ArrayList<>();
    /**
     * Minutes since midnight, alternating slot start and slot end; when labels are built, a
     * trailing value without a partner is ignored.
     */
    private ArrayList<Integer> timeInt = new ArrayList<>();
    /**
     * Selections received from the previous screen; forwarded to the preview only while start, end
     * and segment still equal the values passed in.
     */
    private ArrayList<String> jsWorkSelectedTimeIndex = new ArrayList<>();
    /**
     * Request code for the preview screen; onActivityResult relays only replies carrying this
     * code.
     */
    public static final int GET_SELECTED_WORK_TIME = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.alligator_jishi_select_time;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this call comes before
        // super.onCreate.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        getIntent().getStringExtra("fromTag");
        initView();
        registerListener();
        initTitle();
    }

    /**
     * Precondition: the caller passes all three string extras, using an empty string for "not
     * chosen yet"; an absent extra is null and the isEmpty checks below would throw.
     */
    private void initView() {
        Intent das = getIntent();
        jst = das.getStringExtra("isHasJsWorkStartTime");
        jot = das.getStringExtra("isHasJsWorkOverTime");
        tpdIndex = das.getStringExtra("isHasJsWorkPianDuan");
        jsWorkSelectedTimeIndex = das.getStringArrayListExtra("isHasJsWorkSelectedTime");
        jishiStartTimeR = (RelativeLayout)findViewById(R.id.rl_jishi_start_time);
        jishiOverTimeR = (RelativeLayout)findViewById(R.id.rl_jishi_over_time);
        jishiTimePianDuanE = (EditText)findViewById(R.id.rl_jishi_time_pianduan);

        jishiStartTimeT = (TextView)findViewById(R.id.rl_jishi_start_time_text);
        jishiOverTimeT = (TextView)findViewById(R.id.rl_jishi_over_time_text);
        jiSuan = (Button)findViewById(R.id.jisuan_time_button);
        c = Calendar.getInstance();
        // An empty incoming value keeps the layout's own text, which the compute step then reads
        // as the current choice.
        if (!jst.isEmpty())
            jishiStartTimeT.setText(jst);
        if (!jot.isEmpty())
            jishiOverTimeT.setText(jot);
        if (!tpdIndex.isEmpty())
            jishiTimePianDuanE.setText(tpdIndex);
    }

    private void registerListener() {
        jishiStartTimeR.setOnClickListener(this);
        jishiOverTimeR.setOnClickListener(this);
        jishiTimePianDuanE.setOnClickListener(this);
        jiSuan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_jishi_start_time: {
                c.setTimeInMillis(System.currentTimeMillis());
                // The picker opens at 08:00 unless a start time came in from the previous screen;
                // that value is split on ':' and must look like "8:30" or "08:30", otherwise
                // parsing or indexing throws.
                int hour = 8;
                int minute = 0;
                if (!jst.isEmpty()) {
                    String[] jstHourOrMin = jst.split(":");
                    hour = Integer.valueOf(jstHourOrMin[0]);
                    minute = Integer.valueOf(jstHourOrMin[1]);
                }
                // 24-hour picker; the chosen time is written back zero-padded, e.g. hour 9 and
                // minute 5 become "09:05", which is the shape the compute step splits on ':'.
                new TimePickerDialog(JishiSelectTime.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        StringBuilder sb = new StringBuilder();
                        if (hourOfDay < 10) {
                            sb.append("0");
                        }
                        sb.append(hourOfDay);
                        sb.append(":");
                        if (minute < 10) {
                            sb.append("0");
                        }
                        sb.append(minute);
                        jishiStartTimeT.setText(sb.toString());
                    }
                }, hour, minute, true).show();
                break;
            }
            case R.id.rl_jishi_over_time: {
                c.setTimeInMillis(System.currentTimeMillis());
                // Same as the start picker, but it defaults to 17:00 and reads the incoming end
                // time.
                int overhour = 17;
                int overminute = 0;
                if (!jot.isEmpty()) {
                    String[] jotHourOrMin = jot.split(":");
                    overhour = Integer.valueOf(jotHourOrMin[0]);
                    overminute = Integer.valueOf(jotHourOrMin[1]);
                }
                new TimePickerDialog(JishiSelectTime.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        StringBuilder sb = new StringBuilder();
                        if (hourOfDay < 10) {
                            sb.append("0");
                        }
                        sb.append(hourOfDay);
                        sb.append(":");
                        if (minute < 10) {
                            sb.append("0");
                        }
                        sb.append(minute);
                        jishiOverTimeT.setText(sb.toString());
                    }
                }, overhour, overminute, true).show();
                break;
            }
            case R.id.jisuan_time_button: {
                // All three inputs are read from the views, not from the incoming extras, so
                // freshly picked times are used.
                String timePianDuan = jishiTimePianDuanE.getText().toString();
                LogUtil.e("时间片段", timePianDuan);
                String startTime = jishiStartTimeT.getText().toString();
                LogUtil.e("开始时间", startTime);
                String overTime = jishiOverTimeT.getText().toString();
                LogUtil.e("结束时间", overTime);

                // Inputs are checked in the order segment, start, end; the first empty one shows
                // its toast and nothing is computed.
                if (!TextUtils.isEmpty(timePianDuan)) {
                    if (!TextUtils.isEmpty(startTime)) {
                        if (!TextUtils.isEmpty(overTime)) {
                            // Both lists are cleared so that a second press rebuilds the slots
                            // instead of appending to the old ones.
                            timeInt.clear();
                            perfectTimeContair.clear();
                            // Integer.valueOf throws NumberFormatException if the segment field
                            // holds anything but an integer.
                            int tpd = Integer.valueOf(timePianDuan);
                            String[] stimesb = startTime.split(":");
                            int shour = Integer.valueOf(stimesb[0]);
                            int sminu = Integer.valueOf(stimesb[1]);
                            // Start as minutes since midnight, e.g. "08:30" gives 8 * 60 + 30 =
                            // 510; the end time is converted the same way.
                            int stime = (shour * 60) + sminu;
                            String[] otimesb = overTime.split(":");
                            int ohour = Integer.valueOf(otimesb[0]);
                            int ominu = Integer.valueOf(otimesb[1]);
                            int otime = (ohour * 60) + ominu;
                            int ziYou = 0;
                            // Only an end strictly later than the start is handled within one day;
                            // an equal or earlier end is treated as falling on the next day.
                            if (stime < otime) {//在同一天开始结束时间段之内
                                int panduan = 0;
                                // Step 0 adds the first slot start; each later step adds the end
                                // of the previous slot (stime + i * tpd + breaks so far) and the
                                // next start 10 minutes later, with ziYou adding up the breaks.
                                // panduan holds the last start and ends the loop once it reaches
                                // otime, so the last slot may run past otime. Example: 08:00 to
                                // 09:00 with tpd 20 gives 480, 500, 510, 530, 540.
                                for (int i = 0; i < 24; i++) {
                                    int stimeAndtpd = (i * tpd) + stime + ziYou;
                                    if (panduan < otime) {
                                        if (i == 0) {
                                            timeInt.add(stimeAndtpd);
                                        } else {
                                            timeInt.add(stimeAndtpd);
                                            int renYi = (stimeAndtpd) + 10;
                                            timeInt.add(renYi);
                                            ziYou += 10;
                                            panduan = renYi;
                                            LogUtil.e("stimeAndtpd", String.valueOf(stimeAndtpd));
                                            LogUtil.e("renYi", String.valueOf(renYi));
                                        }
                                    } else {
                                        break;
                                    }
                                }
                                // n is the index of the next slot start: when z reaches n, values
                                // z and z + 1 become one label, and on the next index n moves on
                                // by 2. Pairs (0,1), (2,3) and so on are read, and an odd last
                                // value is skipped. In the example this gives "08:00-08:20" and
                                // "08:30-08:50", and 540 is left out.
                                if (timeInt.size() > 0) {
                                    int n = 0;
                                    for (int z = 0; z < timeInt.size(); z++) {
                                        if (n < timeInt.size() - 1) {
                                            if (z == n) {
                                                String ssString = "";
                                                int sstime = timeInt.get(z);
                                                // Integer division already gives whole hours and %
                                                // 60 the minutes, e.g. 510 gives 8 and 30, padded to
                                                // "08" and "30".
                                                int shour2 = (int) Math.floor(sstime / 60);
                                                int sminu2 = sstime % 60;
                                                String szfhour = "";
                                                String szfminu = "";
                                                if (shour2 < 10) {
                                                    szfhour = "0" + shour2;
                                                } else {
                                                    szfhour = "" + shour2;
                                                }
                                                if (sminu2 < 10) {
                                                    szfminu = "0" + sminu2;
                                                } else {
                                                    szfminu = "" + sminu2;
                                                }
                                                int ootime = timeInt.get(z + 1);
                                                int oohour = (int) Math.floor(ootime / 60);
                                                int oominu = ootime % 60;
                                                String ozfhour = "";
                                                String ozfminu = "";
                                                if (oohour < 10) {
                                                    ozfhour = "0" + oohour;
                                                } else {
                                                    ozfhour = "" + oohour;
                                                }
                                                if (oominu < 10) {
                                                    ozfminu = "0" + oominu;
                                                } else {
                                                    ozfminu = "" + oominu;
                                                }
                                                // Label format is "HH:mm-HH:mm", the slot start then
                                                // the slot end.
                                                ssString = szfhour + ":" + szfminu + "-" + ozfhour + ":" + ozfminu;
                                                perfectTimeContair.add(ssString);
                                            } else {
                                                n = n + 2;
                                            }

                                        }

                                    }
                                }
                            } else {//在不同天开始结束时间段之内
                                // panduan is compared with quanDay, the 1440 minutes of one day,
                                // to notice when a value crosses midnight. When it does, stime is
                                // set to the wrapped value, breaks reset, and i = -1 restarts the
                                // counter so the next pass enters the next-day loop.
                                int panduan = 0;
                                int quanDay = 1440;
                                for (int i = 0; i < 24; i++) {
                                    int stimeAndtpd = (i * tpd) + stime + ziYou;
                                    if (panduan < quanDay) {
                                        // Adds the first slot start and looks ahead at its end; if
                                        // that end reaches midnight it becomes the new stime (e.g.
                                        // 1380 + 120 gives 60), and the restart hands it to the
                                        // next-day loop.
                                        if (i == 0) {
                                            timeInt.add(stimeAndtpd);
                                            panduan = stime + (1 * tpd);
                                            if (panduan >= quanDay) {
                                                stime = panduan - quanDay;
                                                ziYou = 0;
                                                i = -1;
                                            }
                                        } else {
                                            timeInt.add(stimeAndtpd);
                                            int renYi = (stimeAndtpd) + 10;
                                            // The next start lies past midnight (its slot end is
                                            // below 1440 but the end plus the break is not): it is
                                            // stored wrapped, e.g. 1445 becomes 5. stime becomes
                                            // that start plus tpd, which is the wrapped end of the
                                            // slot the next-day loop adds first.
                                            if (renYi > quanDay) {
                                                panduan = renYi;
                                                int duoYu = renYi - quanDay;
                                                timeInt.add(duoYu);
                                                stime = duoYu + tpd;
                                                ziYou = 0;
                                                i = -1;
                                            } else if (renYi == quanDay) {
                                                timeInt.add(0);
                                                panduan = renYi;
                                                ziYou += 10;
                                                int nextDuan = ((i + 1) * tpd) + stime + ziYou;
                                                if (nextDuan >= quanDay) {
                                                    panduan = nextDuan;
                                                    stime = nextDuan - quanDay;
                                                    ziYou = 0;
                                                    i = -1;
                                                }
                                            } else {
                                                // Normal step. If the slot starting here would end
                                                // at or after midnight, its wrapped end becomes
                                                // stime and the counter restarts.
                                                timeInt.add(renYi);
                                                panduan = renYi;
                                                ziYou += 10;
                                                int nextDuan = ((i + 1) * tpd) + stime + ziYou;
                                                if (nextDuan >= quanDay) {
                                                    panduan = nextDuan;
                                                    stime = nextDuan - quanDay;
                                                    ziYou = 0;
                                                    i = -1;
                                                }
                                            }

                                            LogUtil.e("stimeAndtpd", String.valueOf(stimeAndtpd));
                                            LogUtil.e("renYi", String.valueOf(renYi));
                                        }
                                    } else {
                                        // Reached right after a restart, with i back at 0, so
                                        // zpanduan and stime hold the wrapped end of the slot that
                                        // crossed midnight. Each m adds that end and the next
                                        // start 10 minutes later, until a start reaches otime; the
                                        // outer loop then stops. Example: 23:00 to 00:30 with tpd
                                        // 60 gives 1380, 0, 10, 70, 80, read as "23:00-00:00" and
                                        // "00:10-01:10".
                                        int zpanduan = stimeAndtpd;
                                        for (int m = 0; m < 24; m++) {
                                            int andtpd = (m * tpd) + stime + ziYou;
                                            if (zpanduan < otime) {
                                                timeInt.add(andtpd);
                                                int renYi = (andtpd) + 10;
                                                timeInt.add(renYi);
                                                zpanduan = renYi;
                                                ziYou += 10;
                                            } else {
                                                break;
                                            }
                                        }
                                        // After the next-day part is built, the first-day loop
                                        // must not resume, so the outer loop ends here.
                                        break;
                                    }
                                }
                                // Same pairing as in the same-day branch; values on the next day
                                // are already wrapped below 1440.
                                if (timeInt.size() > 0) {
                                    int n = 0;
                                    for (int z = 0; z < timeInt.size(); z++) {
                                        if (n < timeInt.size() - 1) {
                                            if (z == n) {
                                                String ssString = "";
                                                int sstime = timeInt.get(z);
                                                int shour2 = (int) Math.floor(sstime / 60);
                                                int sminu2 = sstime % 60;
                                                String szfhour = "";
                                                String szfminu = "";
                                                if (shour2 < 10) {
                                                    szfhour = "0" + shour2;
                                                } else {
                                                    szfhour = "" + shour2;
                                                }
                                                if (sminu2 < 10) {
                                                    szfminu = "0" + sminu2;
                                                } else {
                                                    szfminu = "" + sminu2;
                                                }
                                                int ootime = timeInt.get(z + 1);
                                                int oohour = (int) Math.floor(ootime / 60);
                                                int oominu = ootime % 60;
                                                String ozfhour = "";
                                                String ozfminu = "";
                                                if (oohour < 10) {
                                                    ozfhour = "0" + oohour;
                                                } else {
                                                    ozfhour = "" + oohour;
                                                }
                                                if (oominu < 10) {
                                                    ozfminu = "0" + oominu;
                                                } else {
                                                    ozfminu = "" + oominu;
                                                }
                                                ssString = szfhour + ":" + szfminu + "-" + ozfhour + ":" + ozfminu;
                                                perfectTimeContair.add(ssString);
                                            } else {
                                                n = n + 2;
                                            }

                                        }

                                    }
                                }
                            }
                            // Nothing opens when fewer than two values were produced, e.g. 23:00
                            // to 00:00 with tpd 60 yields only 1380 and so no label.
                            if (perfectTimeContair.size() > 0) {
                                Intent intent = new Intent(JishiSelectTime.this, PreviewJishiSelectedTime.class);
                                String workStartTime = jishiStartTimeT.getText().toString();
                                String workOverTime = jishiOverTimeT.getText().toString();
                                String PianDuan = jishiTimePianDuanE.getText().toString();
                                intent.putExtra("jsworkStartTime", workStartTime);
                                intent.putExtra("jsworkOverTime", workOverTime);
                                intent.putExtra("timePianDuan", PianDuan);

                                // Earlier selections are forwarded only when start, end and
                                // segment all equal the values passed in. Otherwise an empty list
                                // is sent, and the field is replaced with it too.
                                if (workStartTime.equals(jst) &&
                                        workOverTime.equals(jot) &&
                                        PianDuan.equals(tpdIndex)) {
                                    intent.putStringArrayListExtra("jsWST", jsWorkSelectedTimeIndex);
                                } else {
                                    jsWorkSelectedTimeIndex = new ArrayList<String>();
                                    intent.putStringArrayListExtra("jsWST", jsWorkSelectedTimeIndex);
                                }

                                intent.putStringArrayListExtra("jishiSelectTime", perfectTimeContair);
                                // The preview's reply comes back in onActivityResult under
                                // GET_SELECTED_WORK_TIME.
                                startActivityForResult(intent, GET_SELECTED_WORK_TIME);
                            }
                        } else {
                            ToastUtils.toast(this, R.string.please_select_jishi_over_time);
                        }
                    } else {
                        ToastUtils.toast(this, R.string.please_select_jishi_start_time);
                    }
                } else {
                    ToastUtils.toast(this, R.string.please_write_jishi_time_pianduan);
                }
                break;
            }
        }
    }

    private void initTitle() {
        // The back arrow hides the keyboard and closes the screen without setting a result.
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18, R.string.jishi_select_time_wid_title);
    }

    /**
     * Only a RESULT_OK reply to GET_SELECTED_WORK_TIME is relayed. The preview's data Intent
     * becomes this screen's result and the screen closes, so the caller gets the preview's data
     * directly. Any other reply leaves the screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode) {
            switch (requestCode) {
                case GET_SELECTED_WORK_TIME: {
                    setResult(RESULT_OK, data);
                    finish();
                    break;
                }

                default:
                    break;
            }
        }

    }
}
