package com.hj.app.combest.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.ReportDtoForPillow;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.view.chart.MyAxisValueFormatter;
import com.hj.app.combest.view.chart.TimeAxisValueFormatter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 枕头睡眠日志view（旧版）：日期，当天各段睡眠合并（段间空隙补空）后的打鼾柱状图和汇总表
 */
public class PillowDataView extends LinearLayout implements View.OnClickListener {
    private TextView tv_date;
    private BarChart barChart;
    private PillowTableDataView pillow_table_data_view;
    private String currentDate;
    private OnDateSelectListener onDateSelectListener;

    public PillowDataView(Context context) {
        super(context);
        init(context);
    }

    public PillowDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_pillow_data, this);
        tv_date = findViewById(R.id.tv_date);
        barChart = findViewById(R.id.barChart);
        pillow_table_data_view = findViewById(R.id.pillow_table_data_view);
        findViewById(R.id.ll_date).setOnClickListener(this);
        barChart.getDescription().setEnabled(false);
        barChart.getAxisRight().setEnabled(false);
        barChart.getAxisLeft().setAxisMinimum(0f);
        barChart.getAxisLeft().setValueFormatter(new MyAxisValueFormatter());
        barChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        barChart.getXAxis().setDrawGridLines(false);
    }

    /**
     * 显示一天的数据：多段睡眠合并成一段
     */
    public void updateView(List<PillowReportData> list) {
        ReportDtoForPillow merged = PillowDataUtil.mergeReports(list);
        if (merged == null) return;
        PillowReportData data = PillowDataUtil.toReportData(merged);
        currentDate = DateUtils.formatDate(data.getEndTime());
        tv_date.setText(currentDate);

        List<BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < data.getList().size(); i++) {
            entries.add(new BarEntry(i + 1, data.getList().get(i).getSnore()));
        }
        BarDataSet set = new BarDataSet(entries, "");
        set.setDrawValues(false);
        set.setColor(Color.parseColor("#73AAE3"));
        barChart.getXAxis().setAxisMinimum(0f);
        barChart.getXAxis().setAxisMaximum(entries.size() + 1);
        barChart.getXAxis().setValueFormatter(new TimeAxisValueFormatter(data));
        barChart.setData(new BarData(Collections.singletonList(set)));
        barChart.invalidate();

        pillow_table_data_view.updateView(data);
    }

    @Override
    public void onClick(View v) {
        new DatePickerPopWin.Builder(getContext(), (year, month, day, dateDesc) -> {
            if (onDateSelectListener != null) {
                onDateSelectListener.onDateSelect(DateUtils.parseDate(dateDesc, DateUtils.DATE_FORMAT).getTime());
            }
        }).textConfirm("确定").textCancel("取消").minYear(2019).dateChose(currentDate).build()
                .showPopWin((Activity) getContext());
    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    public interface OnDateSelectListener {
        void onDateSelect(long time);
    }
}
