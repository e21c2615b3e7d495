/*
 * Bottom-sheet dialog with a year wheel and a month wheel fed by DateSelect. It writes the chosen
 * month to a TextView, builds a year-month-first-day string and posts DATE_SELECTED over EventBus.
 * Each showDateDialog call clears the previous selection and fills the wheels, starting on the
 * last year and on DateSelect's default month. onChanged records whatever the user scrolls to. On
 * completion, a wheel that reported no change falls back to its current item, so an untouched
 * wheel still yields a value.
 */
package com.hj.app.combest.view.wheel;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.hj.app.combest.R;
import com.hj.app.combest.view.wheel.adapters.DateWheelAdapter;
import com.hj.app.combest.view.wheel.util.DateSelect;

import java.util.ArrayList;

import app.common.EventType;
import org.greenrobot.eventbus.EventBus;

public class WheelDateDialog implements View.OnClickListener, OnWheelChangedListener {
    private Activity activity;
    private TextView textView;
    private WheelView mViewYear;
    private WheelView mViewMonth;


    private ArrayList<String> mYearData;

    private ArrayList<String> mMonthData;

    private String selectYear;
    private String selectMonth;
    /**
     * Null until the first completion; after that it holds the year, the month and 01 joined by
     * dashes.
     */
    private String dateString;
    private Dialog dialog;
    private TextView tv_cancel;
    private TextView tv_complete;

    public WheelDateDialog(Activity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    private void initData() {
        mYearData = DateSelect.getYear();
        mMonthData = DateSelect.getMonth();
    }

    /**
     * 初始化数据
     */
    private void setUpData() {
        initData();
        mViewYear.setViewAdapter(new DateWheelAdapter<String>(activity, mYearData));
        // Starts the year wheel on the last entry of the list.
        mViewYear.setCurrentItem(mYearData.size() - 1);
        mViewMonth.setViewAdapter(new DateWheelAdapter<String>(activity, mMonthData));
        // The starting month position comes from DateSelect rather than from the list itself.
        mViewMonth.setCurrentItem(DateSelect.getDefaultMonthViewPosition());
        // 设置可见条目数量
        mViewYear.setVisibleItems(7);
        mViewMonth.setVisibleItems(7);
    }

    public String getDateString() {
        return dateString;
    }

    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewYear) {
            // Uses newValue as an index into the same list the adapter shows.
            selectYear = mYearData.get(newValue);
        } else if (wheel == mViewMonth) {
            selectMonth = mMonthData.get(newValue);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
            // 点击完成之后，在这里获取当前的年月
            case R.id.tv_complete:
                dialog.dismiss();
                // Null here means the wheel fired no onChanged since the dialog opened, so its
                // current item is read instead.
                if (selectYear == null) selectYear = mYearData.get(mViewYear.getCurrentItem());
                if (selectMonth == null) selectMonth = mMonthData.get(mViewMonth.getCurrentItem());
                // The TextView shows only the month followed by the month character; the year
                // appears only in dateString.
                textView.setText(selectMonth + "月");
                // For year item Y and month item M the result is Y-M-01, with the month string
                // used exactly as DateSelect supplies it.
                dateString = selectYear + "-" + selectMonth + "-01";
                EventBus.getDefault().post(EventType.DATE_SELECTED);
                break;
            default:
                break;
        }

    }

    public void showDateDialog() {
        View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_date_wheel, null);
        // Clearing the selection keeps values from an earlier session from overriding the wheel
        // positions on completion.
        selectYear = null;
        selectMonth = null;
        dialog = new Dialog(activity, R.style.transparentFrameWindowStyle);
        dialog.setContentView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.x = 0;
        wl.y = activity.getWindowManager().getDefaultDisplay().getHeight();
        wl.width = LayoutParams.MATCH_PARENT;
        wl.height = LayoutParams.WRAP_CONTENT;
        window.getDecorView().setPadding(0, 0, 0, 0);
        dialog.onWindowAttributesChanged(wl);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        mViewYear = rootView.findViewById(R.id.id_year);
        mViewMonth = rootView.findViewById(R.id.id_month);
        // Listeners are added before setUpData, so later position changes reach onChanged.
        mViewYear.addChangingListener(this);
        mViewMonth.addChangingListener(this);
        tv_cancel = rootView.findViewById(R.id.tv_cancel);
        tv_complete = rootView.findViewById(R.id.tv_complete);
        tv_cancel.setOnClickListener(this);
        tv_complete.setOnClickListener(this);
        setUpData();
    }
}
