/*
 * Stand-in for com.bigkoo.pickerview.TimePickerView (Android-PickerView 2.x), which is not served
 * here. A dialog over android's DatePicker and TimePicker; its OK button ("确定") hands the chosen
 * time to the OnTimeSelectListener.
 */
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {

    /** Which fields the picker offers. YEAR_MONTH and YEAR_MONTH_DAY both show the date picker. */
    public enum Type {
        ALL, YEAR_MONTH_DAY, HOURS_MINS, MONTH_DAY_HOUR_MIN, YEAR_MONTH
    }

    public interface OnTimeSelectListener {

        void onTimeSelect(Date date);
    }

    private final DatePicker mDatePicker;
    private final TimePicker mTimePicker;
    private final AlertDialog mDialog;
    private final Calendar mTime = Calendar.getInstance();
    private OnTimeSelectListener mOnTimeSelectListener;

    public TimePickerView(Context context, Type type) {
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        mDatePicker = new DatePicker(context);
        mTimePicker = new TimePicker(context);
        mTimePicker.setIs24HourView(true);
        if (type != Type.HOURS_MINS) {
            content.addView(mDatePicker);
        }
        if (type == Type.ALL || type == Type.HOURS_MINS || type == Type.MONTH_DAY_HOUR_MIN) {
            content.addView(mTimePicker);
        }
        ScrollView scroll = new ScrollView(context);
        scroll.addView(content);
        setTime(new Date());
        // The library's picker is a wheel panel laid over the activity's content view, while this
        // stub shows an AlertDialog with the platform pickers, so the context must be one that can
        // host a dialog.
        mDialog = new AlertDialog.Builder(context)
                .setView(scroll)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select();
                    }
                })
                .setNegativeButton("取消", null)
                .create();
    }

    public void setTime(Date date) {
        mTime.setTime(date != null ? date : new Date());
        mDatePicker.updateDate(mTime.get(Calendar.YEAR), mTime.get(Calendar.MONTH),
                mTime.get(Calendar.DAY_OF_MONTH));
        mTimePicker.setCurrentHour(mTime.get(Calendar.HOUR_OF_DAY));
        mTimePicker.setCurrentMinute(mTime.get(Calendar.MINUTE));
    }

    /** android's pickers decide their own wrapping, so this changes nothing. */
    public void setCyclic(boolean cyclic) {
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        mDialog.setCanceledOnTouchOutside(cancelable);
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        mOnTimeSelectListener = listener;
    }

    public void show() {
        mDialog.show();
    }

    // Fields the picker doesn't show keep the time given to setTime; seconds are 0.
    private void select() {
        Calendar time = (Calendar) mTime.clone();
        if (mDatePicker.getParent() != null) {
            time.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        }
        if (mTimePicker.getParent() != null) {
            time.set(Calendar.HOUR_OF_DAY, mTimePicker.getCurrentHour());
            time.set(Calendar.MINUTE, mTimePicker.getCurrentMinute());
        }
        time.set(Calendar.SECOND, 0);
        time.set(Calendar.MILLISECOND, 0);
        if (mOnTimeSelectListener != null) {
            mOnTimeSelectListener.onTimeSelect(time.getTime());
        }
    }
}
