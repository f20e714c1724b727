/*
 * Shows the computed time slots in a checkable list and returns the chosen ones. onCreate reads
 * the inputs and any earlier flags from the intent, then initView builds
 * PreviewSelectedTimeAdapter over times. The confirm button reads the adapter's flags back and
 * walks them alongside times by index, so the two lists must stay the same length.
 */
package com.garnorio.xiuxianba.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garnorio.xiuxianba.R;
import com.garnorio.xiuxianba.adapter.PreviewSelectedTimeAdapter;
import com.garnorio.xiuxianba.util.TitleBarWrap;
import com.yuntongxun.ecdemo.ui.ECSuperActivity;

import java.util.ArrayList;

/**
 * 预览技师的工作时间段：列出 JishiSelectTime 算出的时间段（"jishiSelectTime"），每段一个勾选框。
 * The earlier choice ("jsWST", one "1"/"0" flag per slot) is checked again when it fits the slot
 * list. "确定" returns RESULT_OK with the checked slots ("JiShiWorkTime"), the flags
 * ("hasSelectedTimeIndex") and the inputs they were computed from ("hasjsworkStartTime",
 * "hasjsworkOverTime", "haspianDuan"); JishiSelectTime hands that on to its caller.
 */
public class PreviewJishiSelectedTime extends ECSuperActivity {

    /**
     * These three values are only shown in the summary and handed back unchanged in the result;
     * nothing here recomputes the slots from them.
     */
    private String workStartTime;
    private String workOverTime;
    private String timePianDuan;
    private ArrayList<String> times;
    private PreviewSelectedTimeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        workStartTime = intent.getStringExtra("jsworkStartTime");
        workOverTime = intent.getStringExtra("jsworkOverTime");
        timePianDuan = intent.getStringExtra("timePianDuan");
        times = intent.getStringArrayListExtra("jishiSelectTime");
        // An absent list becomes an empty one, so the adapter and the confirm loop run over zero
        // rows instead of failing on null.
        if (times == null) {
            times = new ArrayList<String>();
        }
        ArrayList<String> selected = intent.getStringArrayListExtra("jsWST");
        initTitle();
        initView(selected);
    }

    private void initView(ArrayList<String> selected) {
        TextView tvSummary = (TextView) findViewById(R.id.preview_time_summary);
        tvSummary.setText(getString(R.string.widgets_preview_time_summary,
                workStartTime, workOverTime, timePianDuan));
        ListView lvTime = (ListView) findViewById(R.id.preview_time_lv);
        adapter = new PreviewSelectedTimeAdapter(this, times);
        // The earlier flags apply only when there is one per slot.
        if (selected != null && selected.size() == times.size()) {
            // A copy is passed, so the adapter's toggling leaves the intent's list untouched. When
            // the list is absent or the sizes differ, the adapter keeps whatever flags it starts
            // with.
            adapter.setcBoxSelected(new ArrayList<String>(selected));
        }
        lvTime.setAdapter(adapter);
    }

    private void initTitle() {
        TitleBarWrap.enableLeftImaegView(this, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TitleBarWrap.setTitleBarText(this, "#FFFFFF", 18f, getString(R.string.widgets_preview_time_title));
        TitleBarWrap.enableRightButton(this, R.string.sure, "#FFFFFF", 18f, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // For example, times [a, b, c] with flags ["1", "0", "1"] gives workTime [a, c].
                // The loop indexes flags by the positions of times.
                ArrayList<String> flags = adapter.getcBoxSelected();
                ArrayList<String> workTime = new ArrayList<String>();
                for (int i = 0; i < times.size(); i++) {
                    // The comparison is written as "1".equals, so a null flag counts as unchecked
                    // instead of failing.
                    if ("1".equals(flags.get(i))) {
                        workTime.add(times.get(i));
                    }
                }
                Intent data = new Intent();
                data.putStringArrayListExtra("JiShiWorkTime", workTime);
                data.putExtra("hasjsworkStartTime", workStartTime);
                data.putExtra("hasjsworkOverTime", workOverTime);
                data.putExtra("haspianDuan", timePianDuan);
                // The flags are copied, so later changes to the adapter's list do not reach the
                // returned intent.
                data.putStringArrayListExtra("hasSelectedTimeIndex", new ArrayList<String>(flags));
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview_jishi_selected_time;
    }

    @Override
    public int getTitleLayout() {
        return -1;
    }
}
