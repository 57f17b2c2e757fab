/*
 * Inflates a popup with year, month and day wheels. Wheel indexes map to values by offsets: year
 * index 0 is 1900, and month index 0 is the first month, the same zero-based month number Calendar
 * uses. updateDays rebuilds the day wheel's adapter whenever the year or month changes, so it has
 * as many entries as that month has days. showAtLocation first moves the wheels to a given date.
 * The submit button builds a Date from the current indexes and passes it to the listener, and both
 * buttons close the popup.
 */
package com.dranemex.jy365.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dranemex.jy365.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 时间选择弹窗:年、月(、日)三个滚轮,点"确定"把选中的日期回调给OnTimeSelectListener
 * 并关闭,点"取消"或窗外关闭。YEAR_MONTH 只选年月,回调的日期是该月1日。
 */
public class TimePopupWindow extends PopupWindow implements View.OnClickListener {
    public enum Type {
        YEAR_MONTH_DAY, YEAR_MONTH
    }

    /**
     * The year wheel covers 1900 through 2100 inclusive, which is 201 entries.
     */
    private static final int START_YEAR = 1900;
    private static final int END_YEAR = 2100;

    private Type type;
    private WheelView wvYear;
    private WheelView wvMonth;
    private WheelView wvDay;
    private OnTimeSelectListener timeSelectListener;

    public TimePopupWindow(Context context, Type type) {
        super(context);
        this.type = type;
        View root = LayoutInflater.from(context).inflate(R.layout.pw_time, null);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        root.findViewById(R.id.btnSubmit).setOnClickListener(this);
        root.findViewById(R.id.btnCancel).setOnClickListener(this);
        wvYear = (WheelView) root.findViewById(R.id.year);
        wvMonth = (WheelView) root.findViewById(R.id.month);
        wvDay = (WheelView) root.findViewById(R.id.day);
        wvYear.setAdapter(new NumericWheelAdapter(START_YEAR, END_YEAR, "%d年"));
        // Month entries read 01月 to 12月 at indexes 0 to 11.
        wvMonth.setAdapter(new NumericWheelAdapter(1, 12, "%02d月"));
        if (type == Type.YEAR_MONTH) {
            // In year-month mode the day wheel is only hidden, and onClick ignores its value.
            wvDay.setVisibility(View.GONE);
        }
        // 年、月变化时更新当月的天数
        OnWheelChangedListener dayUpdater = new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                updateDays();
            }
        };
        wvYear.addChangingListener(dayUpdater);
        wvMonth.addChangingListener(dayUpdater);
        // Runs once so the day wheel has an adapter before the first show.
        updateDays();
    }

    private void updateDays() {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        // The month index goes straight in because Calendar months are zero-based. Year index 124
        // (1900 + 124 = 2024) with month index 1 gives 29 days.
        calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), 1);
        wvDay.setAdapter(new NumericWheelAdapter(1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH), "%02d日"));
    }

    /** 滚轮停在date(为空时用今天),然后在parent上按gravity显示 */
    public void showAtLocation(View parent, int gravity, int x, int y, Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // Example: the year 2024 becomes index 2024 - 1900 = 124.
        wvYear.setCurrentItem(calendar.get(Calendar.YEAR) - START_YEAR);
        wvMonth.setCurrentItem(calendar.get(Calendar.MONTH));
        // Days are rebuilt for the new year and month before the day is set, so the day index
        // falls within a list of the right length. Day 31 becomes index 30.
        updateDays();
        wvDay.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
        // Calls the inherited PopupWindow overload, which actually shows the popup.
        showAtLocation(parent, gravity, x, y);
    }

    @Override
    public void onClick(View v) {
        // A click that is not submit, meaning cancel, skips the callback but still closes the
        // popup.
        if (v.getId() == R.id.btnSubmit && timeSelectListener != null) {
            Calendar calendar = Calendar.getInstance();
            // clear resets the time-of-day fields, so the callback gets midnight of the chosen day
            // in the default time zone.
            calendar.clear();
            // Day index 9 gives day 10. Year-month mode always uses day 1, the first of the chosen
            // month.
            int day = type == Type.YEAR_MONTH ? 1 : wvDay.getCurrentItem() + 1;
            calendar.set(START_YEAR + wvYear.getCurrentItem(), wvMonth.getCurrentItem(), day);
            timeSelectListener.onTimeSelect(calendar.getTime());
        }
        dismiss();
    }

    public void setOnTimeSelectListener(OnTimeSelectListener timeSelectListener) {
        this.timeSelectListener = timeSelectListener;
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }

    /** 连续整数的滚轮条目,按format显示 */
    private static class NumericWheelAdapter implements WheelAdapter {
        private int min;
        private int max;
        private String format;

        NumericWheelAdapter(int min, int max, String format) {
            this.min = min;
            this.max = max;
            this.format = format;
        }

        @Override
        public int getItemsCount() {
            // Both ends are included, so 1 to 12 gives 12 entries.
            return max - min + 1;
        }

        @Override
        public String getItem(int index) {
            return String.format(format, min + index);
        }

        @Override
        public int getMaximumLength() {
            // Width of the largest value's text, taken as the widest entry. "%d年" with 2100 gives
            // 5 characters.
            return String.format(format, max).length();
        }
    }
}
