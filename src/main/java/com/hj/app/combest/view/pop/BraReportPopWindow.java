/*
 * A full-screen popup shows one use report: a user name, the record's save date, a two-column grid
 * of eight mode usage times sorted from longest to shortest, and a report text. The constructor
 * stores the activity, name, record and report, then calls initView, which fills every view at
 * once. There is no Builder and no listener. The popup only shows and closes, using a slide-up in
 * showPopWin and a slide-down in dismissPopWin, which closes the window only after the animation
 * ends, with the dismissing flag blocking taps in between.
 */
package com.hj.app.combest.view.pop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.hj.app.combest.R;
import com.hj.app.combest.adapter.BraUseRecordAdapter;
import com.hj.app.combest.bean.BraUseRecordItem;
import com.hj.app.combest.device.bra.UseRecord;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BraReportPopWindow extends PopupWindow implements View.OnClickListener {
    private Activity mActivity;
    private View contentView, iv_close;
    private View pickerContainerV;
    private boolean dismissing;
    private String userName, report;
    /**
     * This must be non-null, because initView reads its save date and getRecordList reads all
     * eight times from it.
     */
    private UseRecord braUseRecord;

    /**
     * Each of the eight items pairs a mode's string resource with that mode's time from
     * braUseRecord; the list is then sorted so the longest time comes first.
     */
    private List<BraUseRecordItem> getRecordList() {
        List<BraUseRecordItem> list = new ArrayList<>();
        BraUseRecordItem item1 = new BraUseRecordItem();
        item1.setModeName(mActivity.getString(R.string.dredge));
        item1.setUseTime(braUseRecord.getDredgeTime());
        BraUseRecordItem item2 = new BraUseRecordItem();
        item2.setModeName(mActivity.getString(R.string.physiotherapy));
        item2.setUseTime(braUseRecord.getPhysiotherapyTime());
        BraUseRecordItem item3 = new BraUseRecordItem();
        item3.setModeName(mActivity.getString(R.string.tall_and_straight));
        item3.setUseTime(braUseRecord.getTallAndStraightTime());
        BraUseRecordItem item4 = new BraUseRecordItem();
        item4.setModeName(mActivity.getString(R.string.chest_enlarge));
        item4.setUseTime(braUseRecord.getChestEnlargeTime());
        BraUseRecordItem item5 = new BraUseRecordItem();
        item5.setModeName(mActivity.getString(R.string.point_massage));
        item5.setUseTime(braUseRecord.getPointMassageTime());
        BraUseRecordItem item6 = new BraUseRecordItem();
        item6.setModeName(mActivity.getString(R.string.massage));
        item6.setUseTime(braUseRecord.getMassageTime());
        BraUseRecordItem item7 = new BraUseRecordItem();
        item7.setModeName(mActivity.getString(R.string.pull_through));
        item7.setUseTime(braUseRecord.getPullThroughTime());
        BraUseRecordItem item8 = new BraUseRecordItem();
        item8.setModeName(mActivity.getString(R.string.decompress));
        item8.setUseTime(braUseRecord.getDecompressTime());
        list.add(item1);
        list.add(item2);
        list.add(item3);
        list.add(item4);
        list.add(item5);
        list.add(item6);
        list.add(item7);
        list.add(item8);
        // o2 is compared before o1, which gives descending order; for example, times 30, 120 and 0
        // end up as 120, 30, 0. Long.compare avoids the overflow that subtracting longs could
        // cause, and Collections.sort is stable, so equal times keep the order they were added in.
        Collections.sort(list, new Comparator<BraUseRecordItem>() {
            @Override
            public int compare(BraUseRecordItem o1, BraUseRecordItem o2) {
                return Long.compare(o2.getUseTime(), o1.getUseTime());
            }
        });
        return list;
    }

    private void initRecord(RecyclerView recyclerView) {
        recyclerView.setAdapter(new BraUseRecordAdapter(mActivity, getRecordList()));
        // Two columns lay the eight items out in four rows.
        recyclerView.setLayoutManager(new GridLayoutManager(mActivity, 2));
    }

    @SuppressLint("InflateParams")
    private void initView(Context context) {
        contentView = LayoutInflater.from(context).inflate(R.layout.layout_bra_report_test, null);
        // A tap on the root around the report card closes the popup.
        contentView.setOnClickListener(this);
        pickerContainerV = contentView.findViewById(R.id.container_picker);
        TextView tvName = contentView.findViewById(R.id.tv_name);
        tvName.setText(userName);
        // The name and the header get a listener that onClick ignores, so taps on them are handled
        // there and do not close the popup.
        tvName.setOnClickListener(this);
        TextView tvDate = contentView.findViewById(R.id.tv_date);
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        // The save date is shown exactly as the record returns it.
        tvDate.setText(braUseRecord.getSaveDate());
        initRecord(recyclerView);
        TextView tvReport1 = contentView.findViewById(R.id.tv_report1);
        tvReport1.setText(report);
        iv_close = contentView.findViewById(R.id.iv_close);
        iv_close.setOnClickListener(this);
        // The header is made clickable for the same reason as the name: a tap on it should not
        // close the popup.
        contentView.findViewById(R.id.rl_header).setOnClickListener(this);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setAnimationStyle(R.style.FadeInPopWin);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public void dismissPopWin() {
        // The card slides down by its own height over 400 ms, speeding up, and dismiss runs only
        // when the animation ends.
        TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_SELF, 1f);
        trans.setDuration(400);
        trans.setInterpolator(new AccelerateInterpolator());
        trans.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Set for the length of the slide so that onClick ignores further close taps.
                dismissing = true;
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                dismissing = false;
                dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // do nothing;
            }
        });
        pickerContainerV.startAnimation(trans);
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored while a dismissal is already animating.
        if (dismissing) return;
        // Only the root and the close icon close the popup; the name and header fall through and
        // do nothing.
        if (v == contentView || v == iv_close) dismissPopWin();
    }

    /**
     * A null activity does nothing. Otherwise the window is anchored at the bottom of the decor
     * view, and the card slides up from one container height below in 400 ms.
     */
    public void showPopWin(Activity activity) {
        if (activity != null) {
            TranslateAnimation trans = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_SELF, 1f,
                    TranslateAnimation.RELATIVE_TO_SELF, 0f);
            showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
            trans.setDuration(400);
            trans.setInterpolator(new AccelerateDecelerateInterpolator());
            pickerContainerV.startAnimation(trans);
        }
    }

    /**
     * Every field is assigned before initView, which reads all of them; the activity serves as
     * both the inflation context and the source of the mode name strings.
     */
    public BraReportPopWindow(Activity activity, String userName, UseRecord braUseRecord, String report) {
        this.userName = userName;
        this.braUseRecord = braUseRecord;
        this.report = report;
        this.mActivity = activity;
        initView(activity);
    }
}
