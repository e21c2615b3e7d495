/*
 * Stand-in for pickerview's DatePickerPopWin (com.bruce.pickerview, not served): a bottom popup with year,
 * month and day wheels, its views with the ids of the library's layout (btn_cancel, btn_confirm,
 * picker_year, picker_month, picker_day).
 */
package com.bruce.pickerview.popwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bruce.pickerview.LoopView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class DatePickerPopWin extends PopupWindow {
    public interface OnDatePickedListener {
        /** month is 1 to 12; dateDesc is "yyyy-MM-dd". */
        void onDatePickCompleted(int year, int month, int day, String dateDesc);
    }

    public static class Builder {
        private final Context context;
        private final OnDatePickedListener listener;
        private String textConfirm = "Confirm";
        private String textCancel = "Cancel";
        private int colorConfirm = Color.BLACK;
        private int colorCancel = Color.GRAY;
        private int minYear = 1900;
        private String dateChose;

        public Builder(Context context, OnDatePickedListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder textConfirm(String textConfirm) {
            this.textConfirm = textConfirm;
            return this;
        }

        public Builder textCancel(String textCancel) {
            this.textCancel = textCancel;
            return this;
        }

        public Builder colorConfirm(int colorConfirm) {
            this.colorConfirm = colorConfirm;
            return this;
        }

        public Builder colorCancel(int colorCancel) {
            this.colorCancel = colorCancel;
            return this;
        }

        public Builder minYear(int minYear) {
            this.minYear = minYear;
            return this;
        }

        /** The date shown first, "yyyy-MM-dd"; today when absent or unreadable. */
        public Builder dateChose(String dateChose) {
            this.dateChose = dateChose;
            return this;
        }

        public DatePickerPopWin build() {
            return new DatePickerPopWin(this);
        }
    }

    private final OnDatePickedListener listener;
    private final int minYear;
    private final int maxYear = Calendar.getInstance().get(Calendar.YEAR);
    private final LoopView yearView;
    private final LoopView monthView;
    private final LoopView dayView;
    private int yearPos;
    private int monthPos;
    private int dayPos;

    private DatePickerPopWin(Builder builder) {
        super(builder.context);
        Context context = builder.context;
        listener = builder.listener;
        minYear = Math.min(builder.minYear, maxYear);
        Calendar date = parse(builder.dateChose);
        yearPos = Math.max(0, Math.min(date.get(Calendar.YEAR), maxYear) - minYear);
        monthPos = date.get(Calendar.MONTH);
        dayPos = date.get(Calendar.DAY_OF_MONTH) - 1;

        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout bar = new LinearLayout(context);
        TextView cancel = button(context, "btn_cancel", builder.textCancel, builder.colorCancel, padding);
        TextView confirm = button(context, "btn_confirm", builder.textConfirm, builder.colorConfirm, padding);
        View space = new View(context);
        bar.addView(cancel);
        bar.addView(space, new LinearLayout.LayoutParams(0, 1, 1f));
        bar.addView(confirm);

        LinearLayout wheels = new LinearLayout(context);
        yearView = wheel(context, "picker_year", wheels);
        monthView = wheel(context, "picker_month", wheels);
        dayView = wheel(context, "picker_day", wheels);
        List<String> years = new ArrayList<>();
        for (int year = minYear; year <= maxYear; year++) years.add(String.valueOf(year));
        List<String> months = new ArrayList<>();
        for (int month = 1; month <= 12; month++) months.add(String.format(Locale.US, "%02d", month));
        yearView.setCanLoop(false);
        yearView.setDataList(years);
        yearView.setInitPosition(yearPos);
        monthView.setDataList(months);
        monthView.setInitPosition(monthPos);
        fillDays();
        yearView.setLoopListener(item -> {
            yearPos = item;
            fillDays();
        });
        monthView.setLoopListener(item -> {
            monthPos = item;
            fillDays();
        });
        dayView.setLoopListener(item -> dayPos = item);

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        panel.addView(bar);
        panel.addView(wheels);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(0x66000000);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.setOnClickListener(v -> dismiss());
        cancel.setOnClickListener(v -> dismiss());
        confirm.setOnClickListener(v -> {
            int year = minYear + yearPos;
            int month = monthPos + 1;
            int day = dayPos + 1;
            listener.onDatePickCompleted(year, month, day,
                    String.format(Locale.US, "%d-%02d-%02d", year, month, day));
            dismiss();
        });

        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setFocusable(true);
    }

    private static Calendar parse(String text) {
        Calendar date = Calendar.getInstance();
        if (text == null) return date;
        String[] parts = text.trim().split("-");
        try {
            if (parts.length >= 3) {
                date.set(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]) - 1,
                        Integer.parseInt(parts[2].substring(0, Math.min(2, parts[2].length()))));
            }
        } catch (NumberFormatException ignored) {
            return Calendar.getInstance();
        }
        return date;
    }

    /** The id the library's layout gives this view, as the app's resources name it. */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    private static TextView button(Context context, String id, String text, int color, int padding) {
        TextView button = new TextView(context);
        button.setId(id(context, id));
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(16);
        button.setPadding(padding, padding, padding, padding);
        return button;
    }

    private static LoopView wheel(Context context, String id, LinearLayout parent) {
        LoopView view = new LoopView(context);
        view.setId(id(context, id));
        view.setTextSize(18);
        parent.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return view;
    }

    private void fillDays() {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(minYear + yearPos, monthPos, 1);
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        List<String> list = new ArrayList<>();
        for (int day = 1; day <= days; day++) list.add(String.format(Locale.US, "%02d", day));
        dayPos = Math.min(dayPos, days - 1);
        dayView.setDataList(list);
        dayView.setInitPosition(dayPos);
    }

    public void showPopWin(Activity activity) {
        showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }
}
