/*
 * Renders one night of pillow readings as a scrollable report: a line chart of snore counts per
 * sample, the date, a summary table, and a scored sleep report with a rotating dial. updateView is
 * the entry point. It first clips the data to the sleep window, then passes that clipped data to
 * the chart setup, the embedded table view and the report section. Date picks, poster requests and
 * asleep/awake time edits from the embedded table view all go to a single OnDateSelectListener
 * supplied by the host. setActivity has to run before the first updateView, because building the
 * line data set reads resources through that Activity and the date picker is shown against it.
 * One-time guide tips are shown by showGuide, and each is dismissed at most once, with an EventBus
 * event posted on dismissal.
 */
package com.hj.app.combest.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.model.GradientColor;

import com.bruce.pickerview.popwindow.DatePickerPopWin;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IFillFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.hj.app.combest.R;
import com.hj.app.combest.biz.device.bean.PillowReportData;
import com.hj.app.combest.biz.device.bean.PillowShareData;
import com.hj.app.combest.device.pillow.PillowDataUtil;
import com.hj.app.combest.view.chart.MyAxisValueFormatter;
import com.hj.app.combest.view.chart.TimeAxisValueFormatter;
import com.hj.app.combest.view.chart.XYMarkerView;
import com.garberia.snoresdk.Data2mDTO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import app.common.EventType;

import org.greenrobot.eventbus.EventBus;

import com.github.mikephil.charting.interfaces.dataprovider.LineDataProvider;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

/**
 * 枕头睡眠日志view
 */
public class PillowDataViewNew extends MyScrollview implements View.OnClickListener,OnChartValueSelectedListener,
        PillowTableDataViewNew.OnTimeChangeListener{
    private Context mContext;
    private TextView tv_date;
    private LinearLayout ll_date;
    private BarChart barChart;
    private LineChart lineChart;
    private Typeface mTfLight,mTfRegular;
    private TextView tv_tips_select_date;
    private TextView tv_tips_show_detail;
    /**
     * Both guide flags start true, meaning the tip was already seen, so neither tip appears until
     * showGuide passes false; the hide methods only act while a flag is false.
     */
    private boolean popSelectDateClicked = true;
    private boolean popShowDetailClicked = true;

    protected RectF mOnValueSelectedRectF = new RectF();
    /**
     * Last report date as yyyy-MM-dd; it stays null until updateView runs and is given to the date
     * picker as its preselected date.
     */
    private String currentDate;
    private OnDateSelectListener onDateSelectListener;
    private PillowTableDataViewNew pillow_table_data_view_new;
    private MarkingView marking_go_bed,marking_sleep_time,marking_snore_count;
    private TextView tv_total_score,tv_sleep_tips;
    private LinearLayout ll_sleep_report;
    private LinearLayout ll_create_poster;
    private ImageView view_total_score;
    /**
     * Host Activity; setLineData uses it for the fill drawable and the date picker popup is shown
     * against it, so it must be set before updateView.
     */
    private Activity mActivity;


    public PillowDataViewNew(Context context) {
        super(context);
        init(context);
    }

    public PillowDataViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PillowDataViewNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Loads the two asset fonts used for axis labels, inflates the layout into this view, binds
     * the children and registers this class for the embedded table view's time edits.
     */
    private void init(Context context){
        mContext = context;
        mTfRegular = Typeface.createFromAsset(context.getAssets(), "OpenSans-Regular.ttf");
        mTfLight = Typeface.createFromAsset(context.getAssets(), "OpenSans-Light.ttf");
        LayoutInflater.from(context).inflate(R.layout.view_pillow_data_new,this);
        ll_date = findViewById(R.id.ll_date);
        tv_date = findViewById(R.id.tv_date);
        lineChart = findViewById(R.id.lineChart);
        // Tapping the chart counts as having seen the show-detail tip, the same as tapping the tip
        // itself.
        lineChart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopShowDetail();
            }
        });
        tv_tips_select_date = findViewById(R.id.tv_tips_select_date);
        tv_tips_select_date.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopSelectDate();
            }
        });
        tv_tips_show_detail = findViewById(R.id.tv_tips_show_detail);
        tv_tips_show_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePopShowDetail();
            }
        });
        pillow_table_data_view_new = findViewById(R.id.pillow_table_data_view);
        // Asleep/awake time edits from the table view arrive at onAsleepTimeChange and
        // onAwakeTimeChange below and are passed on to the host listener.
        pillow_table_data_view_new.setOnTimeChangeListener(this);

        ll_sleep_report = findViewById(R.id.ll_sleep_report);
        marking_go_bed = findViewById(R.id.marking_go_bed);
        marking_sleep_time = findViewById(R.id.marking_sleep_time);
        marking_snore_count = findViewById(R.id.marking_snore_count);
        view_total_score = findViewById(R.id.view_total_score);
        tv_total_score = findViewById(R.id.tv_total_score);
        tv_sleep_tips = findViewById(R.id.tv_sleep_tips);
        ll_create_poster = findViewById(R.id.ll_create_poster);

        initListener();
    }


    private void initListener(){
        ll_date.setOnClickListener(this);
        ll_create_poster.setOnClickListener(this);
    }

    /**
     * 隐藏选择时间的引导提示
     */
    private void hidePopSelectDate(){
        // Guarded by the flag, so the tip is hidden and the event posted only once per
        // showGuide(false) cycle; repeat taps do nothing.
        if (!popSelectDateClicked){
            tv_tips_select_date.setVisibility(GONE);
            popSelectDateClicked = true;
            // Announces on the default EventBus that the select-date tip was dismissed.
            EventBus.getDefault().post(EventType.PILLOW_POP_SELECT_DATE);
        }
    }

    /**
     * 隐藏显示详情的引导提示
     */
    private void hidePopShowDetail(){
        // Same one-shot pattern as hidePopSelectDate, posting PILLOW_POP_SHOW_DETAIL instead.
        if (!popShowDetailClicked){
            tv_tips_show_detail.setVisibility(GONE);
            popShowDetailClicked = true;
            EventBus.getDefault().post(EventType.PILLOW_POP_SHOW_DETAIL);
        }
    }

    private void initLineChart(PillowReportData data){

        // Largest snore count in the data; it sets the top of the y axis below, with a floor of 6
        // so a quiet night still gets a usable scale.
        int maxSnore = PillowDataUtil.maxSnore(data);
        lineChart.setOnChartValueSelectedListener(this);
        lineChart.setDrawGridBackground(false);
        lineChart.getDescription().setEnabled(false);
        // enable touch gestures
        lineChart.setTouchEnabled(true);
        // enable x-axis scaling
        lineChart.setScaleXEnabled(true);
        //不设置y轴两个手指放大
        lineChart.setScaleYEnabled(false);
        lineChart.setPinchZoom(false);

        // In MPAndroidChart, value labels are drawn only while fewer than this many entries are
        // visible.
        lineChart.setMaxVisibleValueCount(144);

        //设置x轴标记线
        LimitLine lowerLimit = new LimitLine(10f, "Index 10");
        lowerLimit.setLineWidth(4f);
        lowerLimit.enableDashedLine(10f, 10f, 0f);
        lowerLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        lowerLimit.setTextSize(10f);


        //x轴自定义显示
        TimeAxisValueFormatter xAxisFormatter = new TimeAxisValueFormatter(data);
        XAxis xAxis = lineChart.getXAxis();
        xAxis.enableGridDashedLine(10f, 10f, 0f);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        // Granularity 1 keeps axis labels on whole x positions, and each whole position is one
        // sample.
        xAxis.setGranularity(1f);
        //一个页面显示的x轴
        xAxis.setLabelCount(7);
        xAxis.setAxisMinimum(0f);
        // Entries sit at x = index + 1, so the axis runs from 0 to size + 1 and leaves one empty
        // unit at each end; 48 samples span x = 1..48 on an axis of 0..49.
        xAxis.setAxisMaximum(data.getList().size() + 1);
        xAxis.setValueFormatter(xAxisFormatter);

        //在图标hightlight上面显示
        MarkerView mv = new XYMarkerView(mContext, xAxisFormatter);
        // The marker shares the x formatter, so a highlighted point is labelled with the same time
        // text as the axis.
        mv.setChartView(lineChart); // For bounds control
        lineChart.setMarker(mv); // Set the marker to the chart


        LimitLine leftLimit = new LimitLine(150f, "Upper Limit");
        leftLimit.setLineWidth(4f);
        leftLimit.enableDashedLine(10f, 10f, 0f);
        leftLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_TOP);
        leftLimit.setTextSize(10f);
        leftLimit.setTypeface(mTfRegular);

        LimitLine rightLimit = new LimitLine(-30f, "Lower Limit");
        rightLimit.setLineWidth(4f);
        rightLimit.enableDashedLine(10f, 10f, 0f);
        rightLimit.setLabelPosition(LimitLine.LimitLabelPosition.RIGHT_BOTTOM);
        rightLimit.setTextSize(10f);
        rightLimit.setTypeface(mTfRegular);

        YAxis leftAxis = lineChart.getAxisLeft();
        leftAxis.removeAllLimitLines();
        leftAxis.setTypeface(mTfLight);
        //y轴平均分成7份
        leftAxis.setLabelCount(7,false);
        //强制为所有标签设置确切数量的标签
        leftAxis.setUseAutoScaleMinRestriction(true);
        // Example: maxSnore 4 gives a 0..6 axis; maxSnore 11 gives 0..11.
        leftAxis.setAxisMaximum(maxSnore < 6 ? 6 : maxSnore);
        leftAxis.setAxisMinimum(0f);
        leftAxis.enableGridDashedLine(10f, 10f, 0f);
        // 不显示y轴线
        leftAxis.setDrawZeroLine(false);
        //不显示y轴标记线
        leftAxis.setDrawLimitLinesBehindData(false);

        YAxis rightAxis = lineChart.getAxisRight();
        // Only the left axis is shown for the line chart.
        rightAxis.setEnabled(false);

        // setLineData either builds the styled data set or, on later calls, swaps new values into
        // the existing one; the animation and invalidate below then redraw.
        setLineData(data);
        Legend l = lineChart.getLegend();
        l.setEnabled(false);
        lineChart.animateXY(2500, 2500);
        lineChart.invalidate();
    }

    /**
     * Configures a bar-chart view of the same per-sample snore counts, with the same x-axis layout
     * and a 0..max(6, maxSnore) range on both y axes, then fills it through setData.
     */
    private void initBarChart(PillowReportData data){

        int maxSnore = PillowDataUtil.maxSnore(data);

        barChart.setOnChartValueSelectedListener(this);
        barChart.setDrawBarShadow(false);

        barChart.setDrawValueAboveBar(true);
        barChart.getDescription().setEnabled(false);

        // scaling can now only be done on x- and y-axis separately
        barChart.setMaxVisibleValueCount(144);
        barChart.setPinchZoom(false);
        barChart.setDrawGridBackground(false);

        barChart.setScaleXEnabled(true);
        barChart.setScaleYEnabled(false);
        barChart.animateY(2000);


        //x轴自定义显示
        TimeAxisValueFormatter xAxisFormatter = new TimeAxisValueFormatter(data);

        //x轴
        XAxis xAxis = barChart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setTypeface(mTfLight);
        xAxis.setDrawGridLines(false);
        //设置显示轴线的粒度
        xAxis.setGranularity(1f);
        //一个页面显示的x轴
        xAxis.setLabelCount(7);
        xAxis.setAxisMinimum(0f);
        // Same x layout as the line chart: bars at index + 1 on an axis from 0 to size + 1.
        xAxis.setAxisMaximum(data.getList().size() + 1);
        xAxis.setValueFormatter(xAxisFormatter);


        //自定义轴值格式化程序，该格式化程序应用于y轴上的每个值 。
        //有两个实现基本默认功能:
        //DefaultAxisValueFormatter  这个类是内部自动创建的
        //LargeValueFormatter  已经*1000，K M B
        MyAxisValueFormatter mAxisFormatter = new MyAxisValueFormatter();


        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setTypeface(mTfLight);
        //y轴平均分成7份
        leftAxis.setLabelCount(7,false);
        leftAxis.setValueFormatter(mAxisFormatter);
        leftAxis.setSpaceTop(15f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setAxisMaximum(maxSnore < 6 ? 6 : maxSnore);
        leftAxis.setUseAutoScaleMinRestriction(true);

        //右边轴
        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setTypeface(mTfLight);
        //平均分成7段
        rightAxis.setLabelCount(7,false);
        rightAxis.setValueFormatter(mAxisFormatter);
        rightAxis.setSpaceTop(15f);
        rightAxis.setAxisMinimum(0f);
        // Written the other way round from the left axis but gives the same maximum, so both y
        // axes share one scale.
        rightAxis.setAxisMaximum(maxSnore >= 6 ? maxSnore : 6);
        rightAxis.setUseAutoScaleMinRestriction(true);

        //柱状图底部说明
        Legend l = barChart.getLegend();
        //垂直对齐
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.BOTTOM);
        //水平对齐
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.CENTER);
        //方向
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        //是否在图例中包含。
        l.setDrawInside(false);
        l.setForm(Legend.LegendForm.NONE);
        l.setTextSize(14f);

        //显示highlight的label tip
        MarkerView mv = new XYMarkerView(mContext, xAxisFormatter);
        mv.setChartView(barChart); // For bounds control
        barChart.setMarker(mv); // Set the marker to the chart

        // set data
        setData(data);
    }

    /**
     * Bar x positions are index + 1 and heights are snore counts. If the chart already holds a
     * data set, only its values are replaced and the chart is told to recompute. Otherwise a
     * gradient-coloured set is created.
     */
    private void setData(PillowReportData data){
        ArrayList<BarEntry> yVals1 = new ArrayList<>();
        // Works on a copy of the report's list.
        ArrayList<Data2mDTO> list = new ArrayList<>(data.getList());
        for (int i = 0; i < list.size(); i++){
            yVals1.add(new BarEntry(i+1,list.get(i).getSnore()));
        }
        BarDataSet set1;
        if (barChart.getData() != null && barChart.getData().getDataSetCount() > 0) {
            set1 = (BarDataSet) barChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            barChart.getData().notifyDataChanged();
            barChart.notifyDataSetChanged();
            barChart.invalidate();
        } else {
            set1 = new BarDataSet(yVals1, "");
            set1.setDrawValues(false);
            set1.setDrawIcons(false);

            //设置渐变色
            int startColor = ContextCompat.getColor(mContext, android.R.color.holo_blue_light);
            int endColor = ContextCompat.getColor(mContext, android.R.color.holo_purple);
            List<GradientColor> gradientColors = new ArrayList<>();
            gradientColors.add(new GradientColor(startColor, endColor));
            set1.setGradientColors(gradientColors);

            ArrayList dataSets = new ArrayList<>();
            dataSets.add(set1);

            BarData barData = new BarData(dataSets);
            barData.setValueTextSize(14f);
            barData.setValueTypeface(mTfLight);
            // Each bar takes 0.9 of its one-unit x slot, leaving a small gap between neighbours.
            barData.setBarWidth(0.9f);
            barChart.setData(barData);
            barChart.invalidate();
        }
    }


    /**
     * Finds runs of zero-snore samples. sleepIndexInList gets each run's first index and
     * wakeIndexInList its last index, and runs shorter than 3 samples are dropped. Trace for
     * snores [5,0,0,0,4]: index 1 opens a run, indexes 2 and 3 extend it to 3 samples with
     * currentIndex 3, and index 4 closes it, so the lists become [1] and [3].
     */
    private ArrayList<Entry> getDataSet(PillowReportData data){
        ArrayList<Data2mDTO> list = new ArrayList<>(data.getList());
        ArrayList<Integer> sleepIndexInList = new ArrayList<>();
        ArrayList<Integer> wakeIndexInList = new ArrayList<>();
        boolean sleep = false;
        int continuousWakeTimes = 0;//持续的无呼噜时间次数
        int currentIndex = 0;//当前最近无呼噜时间的index
        for(int i = 0 ; i < list.size(); i++){
            Data2mDTO data2mDTO = list.get(i);
            // sleep is true while inside a zero run; continuousWakeTimes counts that run's samples
            // and currentIndex holds its latest zero index.
            if (sleep){
                if (data2mDTO.getSnore() == 0){
                    continuousWakeTimes += 1;
                    // A run still open at the last sample is closed here, so it is judged like any
                    // other run.
                    if (i == list.size() - 1){
                        sleep = false;
                    }
                    currentIndex = i;
                }else{
                    sleep = false;
                }

                if (!sleep){
                    //睡眠持续时间小于20min
                    if (continuousWakeTimes < 3){
                        sleepIndexInList.remove(sleepIndexInList.size() - 1);
                    }else{
                        wakeIndexInList.add(currentIndex);
                    }
                    continuousWakeTimes = 0;
                    currentIndex = 0;
                }
            }else{
                if (data2mDTO.getSnore() == 0){
                    // Opening a run records its start at once; the start may be removed again if
                    // the run turns out short.
                    sleepIndexInList.add(i);
                    continuousWakeTimes += 1;
                    sleep = true;
                }
            }
        }
        return getDataSet(list,sleepIndexInList,wakeIndexInList);
    }

    /**
     * 跳过持续无呼噜的区间
     */
    private ArrayList<Entry> getDataSet(ArrayList<Data2mDTO> list,ArrayList<Integer> sleepIndexs,
                                        ArrayList<Integer> wakeIndexes){
        // Builds entries that keep the first and last zero of each long run and drop the samples
        // between them, while x stays index + 1 so spacing is preserved. Continuing the trace,
        // starts [1] and ends [3] copy indexes 0,1 and then 3,4, giving x = 1,2,4,5 with x = 3
        // left out.
        ArrayList<Entry> entries = new ArrayList<>();
        //编辑每个时间段的呼噜数
        if (sleepIndexs == null || sleepIndexs.size() == 0
                || wakeIndexes == null || wakeIndexes.size() == 0) {
            // When either list is empty, every sample becomes an entry at x = index + 1.
            for (int i = 0; i < list.size(); i++){
                entries.add(new BarEntry(i+1,list.get(i).getSnore()));
            }
            return entries;
        }

        int sleepIndex = 0;
        int wakeIndex = 0;
        int startIndex = 0;
        // The extra pass at i == sleepIndexs.size() copies from the last run's end through the
        // final sample.
        for (int i = 0; i <= sleepIndexs.size(); i++){
            if (i == sleepIndexs.size()){
                sleepIndex = list.size() - 1;
            }else{
                sleepIndex = sleepIndexs.get(i);
                wakeIndex = wakeIndexes.get(i);
            }
            for (int j = 0; j < list.size(); j++ ){
                // Copies indexes from the current start up to and including this run's first zero.
                if (j >= startIndex && j <= sleepIndex){
                    entries.add(new BarEntry(j+1,list.get(j).getSnore()));
                }
            }
            // The next copy resumes at this run's last zero, skipping everything strictly between
            // the run's first and last zero.
            startIndex = wakeIndex;
        }

        return entries;
    }



    /**
     * Line entries use x = index + 1, y = snore count, and the sample's getMove() value as the
     * entry's data object. An existing data set is updated in place; the first call builds the
     * styled set and attaches it to the chart.
     */
    private void setLineData(PillowReportData data){
        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<Data2mDTO> list = new ArrayList<>(data.getList());
        for (int i = 0; i < list.size(); i++){
            yVals1.add(new BarEntry(i+1,list.get(i).getSnore(),list.get(i).getMove()));
        }
        LineDataSet set1;
        if (lineChart.getData() != null && lineChart.getData().getDataSetCount() > 0) {
            set1 = (LineDataSet) lineChart.getData().getDataSetByIndex(0);
            set1.setValues(yVals1);
            lineChart.getData().notifyDataChanged();
            lineChart.notifyDataSetChanged();
        } else {
            set1 = new LineDataSet(yVals1, "");
            set1.setDrawIcons(false);
            //设置模式为HORIZONTAL
            set1.setMode(LineDataSet.Mode.HORIZONTAL_BEZIER);
            set1.setCubicIntensity(0.3f);
            set1.setDrawCircles(false);
            set1.setColor(Color.parseColor("#73AAE3"));
            set1.setLineWidth(2f);
            set1.setCircleRadius(4f);
            set1.setDrawCircleHole(false);
            set1.setValueTextSize(9f);
            set1.setDrawFilled(true);
            set1.setFormLineWidth(1f);
            set1.setFormLineDashEffect(new DashPathEffect(new float[]{10f, 5f}, 0f));

            set1.setFormSize(15f);
            // Reads mActivity, so setActivity must have been called before the first updateView.
            set1.setFillDrawable(mActivity.getResources().getDrawable(R.drawable.shape_gradient_pillow_data));
            set1.setFillFormatter(new IFillFormatter() {
                @Override
                public float getFillLinePosition(ILineDataSet dataSet, LineDataProvider dataProvider) {
                    // The fill is drawn down to y = -10, below the axis minimum of 0, so the
                    // gradient reaches the bottom of the plot area under every point.
                    return -10f;
                }
            });

            ArrayList<ILineDataSet> dataSets = new ArrayList<>();
            dataSets.add(set1);

            LineData lineData = new LineData(dataSets);
            lineChart.setData(lineData);
        }
    }

    /**
     * Each of the three marking rows gets its score and tip text from the share data, followed by
     * the total-score dial and the overall tip.
     */
    private void setMarkingAndTip(PillowShareData pillowShareData){
        marking_go_bed.setData(pillowShareData.getBedTimeScore(),pillowShareData.getBedTimeTips());
        marking_sleep_time.setData(pillowShareData.getSleepTimeScore(),pillowShareData.getSleepTimeTips());
        marking_snore_count.setData(pillowShareData.getSnoreTimesScore(),pillowShareData.getSnoreTimesTips());
        setTotalScore(pillowShareData.getTotalScore());
        tv_sleep_tips.setText(pillowShareData.getTotalTips());
    }

    /**
     * 根据评分设置旋转角度
     */
    private void setTotalScore(int score){
        // The score is shown as a percentage, e.g. 80 becomes "80%".
        tv_total_score.setText(score + "%");
        ViewGroup.LayoutParams layoutParams = view_total_score.getLayoutParams();
        // The pivot is the view's current pivot shifted right by half of its layout-param width,
        // with the vertical pivot unchanged.
        float pivotX = view_total_score.getPivotX() + layoutParams.width / 2;
        float pivotY = view_total_score.getPivotY();
        // Maps a 0..100 score onto a 270-degree sweep starting at -45: score 0 stays at -45, 50
        // turns to 90, and 100 reaches 225. Scores outside 0..100 rotate past those ends.
        int rotate = (int)(270f*score/100) - 45;
        RotateAnimation ra = new RotateAnimation(-45, rotate, pivotX, pivotY);
        /*
         * 动画执行的时间
         */
        ra.setDuration(1000);
        /*
         * 保持动画结束时的状态
         */
        ra.setFillAfter(true);
        /*
         * 开始动画
         */
        view_total_score.startAnimation(ra);
    }

    /**
     * 显示报告
     */
    private void showReport(PillowReportData data){
        PillowShareData pillowShareData = data.getPillowShareData();
        // Without share data the whole report section is hidden and the dial and tips are left
        // untouched.
        if (pillowShareData == null){
            ll_sleep_report.setVisibility(GONE);
        }else{
            ll_sleep_report.setVisibility(VISIBLE);
            setMarkingAndTip(pillowShareData);
        }
    }


    /**
     * True means the user has already dismissed that tip, so it stays hidden. The sleep-time and
     * wake-time flags belong to the embedded table view and are passed straight to it.
     */
    public void showGuide(boolean popSelectDateClicked,boolean popShowDetailClicked,
                          boolean popSleepTimeClicked,boolean popWakeTimeClicked){
        this.popSelectDateClicked = popSelectDateClicked;
        this.popShowDetailClicked = popShowDetailClicked;
        tv_tips_select_date.setVisibility(popSelectDateClicked ? GONE : VISIBLE);
        tv_tips_show_detail.setVisibility(popShowDetailClicked ? GONE : VISIBLE);
        pillow_table_data_view_new.showGuide(popSleepTimeClicked,popWakeTimeClicked);
    }

    @SuppressLint("SimpleDateFormat")
    public void updateView(PillowReportData data){
        // Clipping happens first, so the chart, the date, the table and the report all use the
        // same trimmed data.
        data = PillowDataUtil.clipToSleepWindow(data);
        initLineChart(data);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Date reads getEndTime as epoch milliseconds, and the default-time-zone formatter turns
        // it into the string that also preselects the picker date.
        currentDate = sdf.format(new Date(data.getEndTime()));
        String formatDate = currentDate;
        tv_date.setText(formatDate);

        pillow_table_data_view_new.updateView(data);

        showReport(data);
    }

    public void setActivity(Activity activity){
        mActivity = activity;
        pillow_table_data_view_new.setActivity(mActivity);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_date:
                hidePopSelectDate();
                // Confirming passes the picker's date text to the host listener. Years before 2019
                // are not offered, and the picker opens on currentDate.
                DatePickerPopWin pickerPopWin = new DatePickerPopWin.Builder(mContext,
                        new DatePickerPopWin.OnDatePickedListener() {
                            @Override
                            public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                                if (onDateSelectListener != null){
                                    onDateSelectListener.onDateSelect(dateDesc);
                                }
                            }
                        }).textConfirm("确定").textCancel("取消").colorCancel(Color.parseColor("#999999"))
                        .colorConfirm(Color.parseColor("#009900")).minYear(2019).dateChose(currentDate).build();
                // The popup is shown against mActivity, so it also needs setActivity first.
                pickerPopWin.showPopWin(mActivity);
                break;
            case R.id.ll_create_poster:
                // Poster creation is left entirely to the host; without a listener the tap does
                // nothing.
                if (onDateSelectListener != null){
                    onDateSelectListener.onCreatePosterClick();
                }
                break;
        }
    }

    /**
     * Required by the chart listener registered in initLineChart; selections need no action here.
     */
    @Override
    public void onValueSelected(Entry e, Highlight h) {

    }

    @Override
    public void onNothingSelected() {

    }

    public void setOnDateSelectListener(OnDateSelectListener onDateSelectListener) {
        this.onDateSelectListener = onDateSelectListener;
    }

    /**
     * Host-side callbacks: date picks and poster taps start in this view, while the two
     * time-change callbacks are relayed from the embedded table view.
     */
    public interface OnDateSelectListener{
        void onDateSelect(String date);
        void onCreatePosterClick();
        void onAsleepTimeChange(long startTime);
        void onAwakeTimeChange(long endTime);
    }

    /**
     * Relays the table view's new asleep time unchanged; it is dropped if no host listener is set.
     */
    @Override
    public void onAsleepTimeChange(long startTime) {
        if (onDateSelectListener != null){
            onDateSelectListener.onAsleepTimeChange(startTime);
        }
    }

    /**
     * Same relay for the awake time.
     */
    @Override
    public void onAwakeTimeChange(long endTime) {
        if (onDateSelectListener != null){
            onDateSelectListener.onAwakeTimeChange(endTime);
        }
    }
}
