/*
 * Stand-in for android-pickers (cn.addapp.pickers): a year / month / day wheel picker within a
 * date range. Months and days offered follow the chosen year and month (and the range ends);
 * turning a wheel is reported to the OnWheelListener, confirming reports the date as text
 * ("2001", "05", "09") to the OnYearMonthDayPickListener.
 */
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DatePicker extends WheelPicker {

    public interface OnYearMonthDayPickListener {
        void onDatePicked(String year, String month, String day);
    }

    public interface OnWheelListener {
        void onYearWheeled(int index, String year);

        void onMonthWheeled(int index, String month);

        void onDayWheeled(int index, String day);
    }

    private int startYear = 1970;
    private int startMonth = 1;
    private int startDay = 1;
    private int endYear = 2050;
    private int endMonth = 12;
    private int endDay = 31;

    private int selectedYear;
    private int selectedMonth;
    private int selectedDay;

    private OnYearMonthDayPickListener onDatePickListener;
    private OnWheelListener onWheelListener;

    private NumberPicker yearWheel;
    private NumberPicker monthWheel;
    private NumberPicker dayWheel;

    public DatePicker(Activity activity) {
        super(activity);
        Calendar today = Calendar.getInstance();
        selectedYear = today.get(Calendar.YEAR);
        selectedMonth = today.get(Calendar.MONTH) + 1;
        selectedDay = today.get(Calendar.DAY_OF_MONTH);
        clampSelection();
    }

    public void setRangeStart(int year, int month, int day) {
        startYear = year;
        startMonth = month;
        startDay = day;
        clampSelection();
        refreshWheels();
    }

    public void setRangeEnd(int year, int month, int day) {
        endYear = year;
        endMonth = month;
        endDay = day;
        clampSelection();
        refreshWheels();
    }

    public void setSelectedItem(int year, int month, int day) {
        selectedYear = year;
        selectedMonth = month;
        selectedDay = day;
        clampSelection();
        refreshWheels();
    }

    public void setOnDatePickListener(OnYearMonthDayPickListener listener) {
        this.onDatePickListener = listener;
    }

    public void setOnWheelListener(OnWheelListener listener) {
        this.onWheelListener = listener;
    }

    public String getSelectedYear() {
        return String.valueOf(selectedYear);
    }

    public String getSelectedMonth() {
        return twoDigits(selectedMonth);
    }

    public String getSelectedDay() {
        return twoDigits(selectedDay);
    }

    private static String twoDigits(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    private int firstMonth(int year) {
        return year == startYear ? startMonth : 1;
    }

    private int lastMonth(int year) {
        return year == endYear ? endMonth : 12;
    }

    private int firstDay(int year, int month) {
        return year == startYear && month == startMonth ? startDay : 1;
    }

    private int lastDay(int year, int month) {
        int days = new GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH);
        if (year == endYear && month == endMonth) {
            days = Math.min(days, endDay);
        }
        return days;
    }

    /** Keeps the chosen date inside the range and the month's length. */
    private void clampSelection() {
        selectedYear = Math.max(startYear, Math.min(endYear, selectedYear));
        selectedMonth = Math.max(firstMonth(selectedYear), Math.min(lastMonth(selectedYear), selectedMonth));
        selectedDay = Math.max(firstDay(selectedYear, selectedMonth),
                Math.min(lastDay(selectedYear, selectedMonth), selectedDay));
    }

    private static String[] labels(int from, int to, boolean pad) {
        int count = Math.max(0, to - from + 1);
        String[] out = new String[count];
        for (int i = 0; i < count; i++) {
            out[i] = pad ? twoDigits(from + i) : String.valueOf(from + i);
        }
        return out;
    }

    private void refreshWheels() {
        if (yearWheel == null) {
            return;
        }
        fillWheel(yearWheel, labels(startYear, endYear, false), selectedYear - startYear);
        refreshMonthAndDay();
    }

    private void refreshMonthAndDay() {
        int first = firstMonth(selectedYear);
        fillWheel(monthWheel, labels(first, lastMonth(selectedYear), true), selectedMonth - first);
        refreshDay();
    }

    private void refreshDay() {
        int first = firstDay(selectedYear, selectedMonth);
        fillWheel(dayWheel, labels(first, lastDay(selectedYear, selectedMonth), true), selectedDay - first);
    }

    @Override
    protected View makeCenterView() {
        LinearLayout row = new LinearLayout(activity);
        row.setOrientation(LinearLayout.HORIZONTAL);
        yearWheel = makeWheel(new String[]{""}, 0);
        monthWheel = makeWheel(new String[]{""}, 0);
        dayWheel = makeWheel(new String[]{""}, 0);
        refreshWheels();

        yearWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedYear = startYear + newVal;
                clampSelection();
                refreshMonthAndDay();
                if (onWheelListener != null) {
                    onWheelListener.onYearWheeled(newVal, getSelectedYear());
                }
            }
        });
        monthWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedMonth = firstMonth(selectedYear) + newVal;
                clampSelection();
                refreshDay();
                if (onWheelListener != null) {
                    onWheelListener.onMonthWheeled(newVal, getSelectedMonth());
                }
            }
        });
        dayWheel.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                selectedDay = firstDay(selectedYear, selectedMonth) + newVal;
                clampSelection();
                if (onWheelListener != null) {
                    onWheelListener.onDayWheeled(newVal, getSelectedDay());
                }
            }
        });

        row.addView(yearWheel, columnParams(1f));
        row.addView(monthWheel, columnParams(1f));
        row.addView(dayWheel, columnParams(1f));
        return row;
    }

    @Override
    protected void onSubmit() {
        if (onDatePickListener != null) {
            onDatePickListener.onDatePicked(getSelectedYear(), getSelectedMonth(), getSelectedDay());
        }
    }
}
