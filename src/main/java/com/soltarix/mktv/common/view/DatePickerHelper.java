/*
 * Opens a date wheel picker preset to today that never lets the selection rest on a day after
 * today. The caller's OnYearMonthDayPickListener gets the final choice. An inner wheel listener
 * tracks each wheel's current value and resets all three wheels to today whenever the combined
 * date passes it.
 */
package com.soltarix.mktv.common.view;

import android.app.Activity;
import android.graphics.Color;

import cn.addapp.pickers.picker.DatePicker;

import com.soltarix.mktv.R;

import java.util.Calendar;

public class DatePickerHelper {
    public static void show(Activity activity, DatePicker.OnYearMonthDayPickListener listener) {
        Calendar calendar = Calendar.getInstance();
        final int year = calendar.get(Calendar.YEAR);
        // Calendar months count from 0 and the picker's from 1, so one is added here.
        final int month = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DATE);

        final DatePicker picker = new DatePicker(activity);
        picker.setAnimationStyle(R.style.bottom_dialog_ani);
        picker.setPressedTextColor(activity.getResources().getColor(R.color.color_orange_ff9d23));
        picker.setSelectedTextColor(activity.getResources().getColor(R.color.primary_color));
        picker.getDialog().setCanceledOnTouchOutside(true);
        picker.setCanLoop(true);
        picker.setWheelModeEnable(true);
        picker.setTopPadding(15);
        picker.setRangeStart(1949, 10, 1);//开始范围
        picker.setRangeEnd(2111, 1, 11);//结束范围
        picker.setSelectedItem(year, month, day);
        picker.setWeightEnable(true);
        picker.setLineColor(Color.BLACK);
        picker.setOnDatePickListener(listener);
        picker.setOnWheelListener(new DatePicker.OnWheelListener() {

            // Read when the listener is built, which is after setSelectedItem, so they start as
            // today's year, month and day.
            int yearValue = Integer.valueOf(picker.getSelectedYear());
            int monthValue = Integer.valueOf(picker.getSelectedMonth());
            int dayValue = Integer.valueOf(picker.getSelectedDay());

            // setSelectedItem moves the wheels without calling back, so the values follow it here.
            private void snappedBack() {
                yearValue = year;
                monthValue = month;
                dayValue = day;
            }

            @Override
            public void onYearWheeled(int index, String yearText) {
                yearValue = Integer.valueOf(yearText);
                // Each wheel snaps back to today when the selected date as a whole is after today.
                if (yearValue * 10000 + monthValue * 100 + dayValue > year * 10000 + month * 100 + day) {
                    picker.setSelectedItem(year, month, day);
                    snappedBack();
                }
            }

            @Override
            public void onMonthWheeled(int index, String monthText) {
                monthValue = Integer.valueOf(monthText);
                if (yearValue * 10000 + monthValue * 100 + dayValue > year * 10000 + month * 100 + day) {
                    picker.setSelectedItem(year, month, day);
                    snappedBack();
                }
            }

            @Override
            public void onDayWheeled(int index, String dayText) {
                dayValue = Integer.valueOf(dayText);
                if (yearValue * 10000 + monthValue * 100 + dayValue > year * 10000 + month * 100 + day) {
                    picker.setSelectedItem(year, month, day);
                    snappedBack();
                }
            }
        });
        picker.show();
    }
}
