/*
 * Shows a date picker and a 24-hour time picker, both preset from a millisecond timestamp.
 * Pressing the positive button reads both pickers back into milliseconds and passes the result to
 * the listener, if one is set. The negative button only closes the dialog.
 */
package com.galvevio.anycheckclient.views;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galvevio.manbingclient.anycheckclient.R;

import java.util.Calendar;

/**
 * 日期+时间选择对话框，点击确定后把所选时间（毫秒）交给监听器
 */
public class DateTimePickerDialog extends AlertDialog {
	private DatePicker mDatePicker;
	private TimePicker mTimePicker;
	/**
	 * Optional; while it is null, the confirm button only closes the dialog.
	 */
	private OnDateTimeSetListener mOnDateTimeSetListener;

	public interface OnDateTimeSetListener {
		void OnDateTimeSet(AlertDialog dialog, long date);
	}

	public DateTimePickerDialog(Context context, long date) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.datetimepicker_dialog, null);
		mDatePicker = (DatePicker) view.findViewById(R.id.datePicker);
		mTimePicker = (TimePicker) view.findViewById(R.id.timePicker);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date);
		// Calendar and DatePicker both count months from 0, so the month passes through unchanged;
		// no date-change listener is needed.
		mDatePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH), null);
		mTimePicker.setIs24HourView(true);
		mTimePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		mTimePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
		setView(view);
		setButton(DialogInterface.BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (mOnDateTimeSetListener != null) {
					mOnDateTimeSetListener.OnDateTimeSet(DateTimePickerDialog.this, getSelectedMillis());
				}
			}
		});
		// A null listener makes cancel simply dismiss the dialog.
		setButton(DialogInterface.BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	public void setOnDateTimeSetListener(OnDateTimeSetListener listener) {
		mOnDateTimeSetListener = listener;
	}

	/** 所选日期时间，秒和毫秒为0 */
	private long getSelectedMillis() {
		// Commits a value still being typed into a spinner.
		mDatePicker.clearFocus();
		mTimePicker.clearFocus();
		Calendar calendar = Calendar.getInstance();
		// clear also zeroes the millisecond field, which set on its own would leave at the current
		// time's milliseconds.
		calendar.clear();
		calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
				mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute(), 0);
		return calendar.getTimeInMillis();
	}
}
