/*
 * Date picker dialog that opens on a yyyy-MM-dd date passed as an argument, or on today. It posts
 * the chosen day on the default EventBus as a DateEvent that carries both the formatted text and
 * epoch milliseconds. The dialog calls onDateSet back on this fragment, which builds the result.
 */
package com.lorraro.program.ui.line;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.lorraro.program.data.event.DateEvent;
import com.lorraro.program.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 日期选择, 选中后以 DateEvent 发布 (yyyy-MM-dd)
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    private static final String KEY_DATE = "date";

    /**
     * @param date 初始日期 yyyy-MM-dd, 无法解析时为今天
     */
    public static DatePickerFragment newInstance(String date) {
        DatePickerFragment fragment = new DatePickerFragment();
        Bundle args = new Bundle();
        args.putString(KEY_DATE, date);
        fragment.setArguments(args);
        return fragment;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Calendar calendar = Calendar.getInstance();
        // With no arguments or no date, the calendar stays at the current moment.
        String date = getArguments() != null ? getArguments().getString(KEY_DATE) : null;
        if (date != null) {
            try {
                // Parsing uses the same pattern that onDateSet formats with, so a posted date can
                // be passed back in as the next starting date.
                calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
            } catch (ParseException e) {
                // 非日期文字(如提示语)时用今天
            }
        }
        return new DatePickerDialog(getActivity(), this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Clearing zeroes the time fields, so millis is midnight of the chosen day in the default
        // time zone and does not depend on when the day was picked.
        calendar.clear();
        // The month is zero-based in both DatePicker and Calendar, so it passes through unchanged.
        calendar.set(year, month, dayOfMonth);
        long millis = calendar.getTimeInMillis();
        EventBus.getDefault().post(new DateEvent(DateUtil.format(millis, "yyyy-MM-dd"), millis));
    }
}
