/*
 * Displays a usage report for one bra session: the save date as heading, a report text, and the
 * time spent in each of eight functions. The constructor takes the record and the report. show()
 * inflates the layout, fills it through initDialogView, and shows a centered window 300 dp wide
 * that outside touches cannot close. The confirm button closes it.
 */
package com.hj.app.combest.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.device.bra.UseRecord;
import com.hj.app.combest.util.DateUtils;
import com.hj.app.combest.util.DensityUtil;
import com.hj.app.combest.view.MyTextView;

public class BraReportDialog implements View.OnClickListener {
    private Activity mActivity;
    private Dialog dialog;

    /**
     * Source of the heading date and the eight durations. It must be non-null by the time show()
     * runs, since initDialogView reads it directly.
     */
    private UseRecord braUseRecord;
    private String report;      // 健康报告

    public BraReportDialog(Activity activity, UseRecord braUseRecord, String report) {
        mActivity = activity;
        this.braUseRecord = braUseRecord;
        this.report = report;
    }

    private void initDialogView(View view) {
        TextView tv_use_date = view.findViewById(R.id.tv_use_date);
        // The heading is the record's save date as getSaveDate returns it, followed by " 使用报告".
        tv_use_date.setText(braUseRecord.getSaveDate() + " 使用报告");

        MyTextView tv_report = view.findViewById(R.id.tv_report);
        tv_report.setText(report);
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        tv_confirm.setOnClickListener(this);

        TextView tv_use_record = view.findViewById(R.id.tv_use_record);
        // Each line is "label : duration", with the label from a string resource and the duration
        // formatted by DateUtils.formatDurationChinese. Lines are joined with "\n", so the order
        // of these statements is the order on screen.
        String useRecordText = mActivity.getString(R.string.dredge) + " : " + DateUtils.formatDurationChinese(braUseRecord.getDredgeTime());
        useRecordText += "\n" + mActivity.getString(R.string.physiotherapy) + " : " + DateUtils.formatDurationChinese(braUseRecord.getPhysiotherapyTime());
        useRecordText += "\n" + mActivity.getString(R.string.tall_and_straight) + " : " + DateUtils.formatDurationChinese(braUseRecord.getTallAndStraightTime());
        useRecordText += "\n" + mActivity.getString(R.string.chest_enlarge) + " : " + DateUtils.formatDurationChinese(braUseRecord.getChestEnlargeTime());

        // The remaining four functions follow the same pattern and are appended after the first
        // four.
        useRecordText += "\n" + mActivity.getString(R.string.point_massage) + " : " + DateUtils.formatDurationChinese(braUseRecord.getPointMassageTime());
        useRecordText += "\n" + mActivity.getString(R.string.massage) + " : " + DateUtils.formatDurationChinese(braUseRecord.getMassageTime());
        useRecordText += "\n" + mActivity.getString(R.string.pull_through) + " : " + DateUtils.formatDurationChinese(braUseRecord.getPullThroughTime());
        useRecordText += "\n" + mActivity.getString(R.string.decompress) + " : " + DateUtils.formatDurationChinese(braUseRecord.getDecompressTime());

        tv_use_record.setText(useRecordText);
    }

    public void dismiss() {
        if (isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Calls dialog.dismiss() directly. The button can only be tapped while the dialog is
        // shown, so the field is set at that point.
        if (id == R.id.tv_confirm) {
            dialog.dismiss();
        }
    }

    /**
     * There is no isShowing guard here. Each call builds a new Dialog and stores it in the field,
     * replacing the reference to any earlier one.
     */
    public void show() {
        LayoutInflater inflater = mActivity.getLayoutInflater();
        View view = inflater.inflate(R.layout.dialog_bra_report, null);
        initDialogView(view);
        dialog = new Dialog(mActivity);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = DensityUtil.dipToPx(mActivity, 300);
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;    // height由内部内容控制，不能设置固定值
        attributes.gravity = Gravity.CENTER;

        window.getDecorView().setPadding(0, 0, 0, 0);   // 去掉默认padding
        dialog.onWindowAttributesChanged(attributes); // 将属性设置给窗体
        // Outside taps are ignored, leaving the confirm button or the back key to close the
        // report.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
