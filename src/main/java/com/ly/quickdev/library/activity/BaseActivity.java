/*
 * Gives subclasses title-bar setup, toasts, a date or date-and-time picker dialog, and text for
 * the date and version. The title-bar helpers look up their views by id and do nothing when the
 * current layout lacks them, so they work only after setContentView. setRightClick routes taps to
 * onRightIconClick, which subclasses override and which is empty here.
 */
package com.ly.quickdev.library.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.ly.quickdev.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Base screen with the title-bar helpers that BaseFragment offers, applied to the activity's own
 * views.
 */
public class BaseActivity extends FragmentActivity {

	/** The left icon closes the screen. */
	public void onLeftIconClick() {
		ImageView left = (ImageView) findViewById(R.id.left_image);
		if (left != null) {
			left.setVisibility(View.VISIBLE);
			left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	public void setTitleBar(int title) {
		// Resolves the string resource and goes through the String overload, so both share its
		// missing-view check.
		setTitleBar(getString(title));
	}

	public void setTitleBar(String title) {
		TextView mTitle = (TextView) findViewById(R.id.title_centent);
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setRightIcon(int resId) {
		ImageView right = (ImageView) findViewById(R.id.img_right);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			right.setImageResource(resId);
		}
	}

	/**
	 * Also makes the icon visible, so a screen can wire the tap without calling setRightIcon.
	 */
	public void setRightClick() {
		ImageView right = (ImageView) findViewById(R.id.img_right);
		if (right != null) {
			right.setVisibility(View.VISIBLE);
			right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightIconClick();
				}
			});
		}
	}

	public void onRightIconClick() {
	}

	public void showMessage(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	public void showMessage(int id) {
		showMessage(getString(id));
	}

	/** Writes the picked date into the field as yyyy-MM-dd. */
	public void showDateChoice(final EditText et) {
		showChoice(et, R.layout.choice_date, false);
	}

	/** Writes the picked date and time into the field as yyyy-MM-dd HH:mm. */
	public void showDateTimeChoice(final EditText et) {
		showChoice(et, R.layout.choice_date_time, true);
	}

	private void showChoice(final EditText et, int layout, final boolean withTime) {
		View view = View.inflate(this, layout, null);
		final DatePicker datePicker = (DatePicker) view.findViewById(R.id.date_picker);
		// Null when the layout has no time_picker; it is read only when withTime is set.
		final TimePicker timePicker = (TimePicker) view.findViewById(R.id.time_picker);
		Calendar cal = Calendar.getInstance();
		// Starts the picker on today. Null means no change listener; the value is read only when
		// the dialog is confirmed.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		if (timePicker != null) {
			timePicker.setIs24HourView(true);
		}
		new AlertDialog.Builder(this).setTitle("选择日期").setView(view)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// DatePicker counts months from 0, hence the +1. For example, month index
						// 0 and day 5 give "-01-05" after the year.
						String text = String.format("%d-%02d-%02d", datePicker.getYear(),
								datePicker.getMonth() + 1, datePicker.getDayOfMonth());
						if (withTime) {
							// Written in 24-hour form to match setIs24HourView above; for example,
							// 9 and 7 give " 09:07".
							text += String.format(" %02d:%02d", timePicker.getHour(),
									timePicker.getMinute());
						}
						et.setText(text);
					}
				}).setNegativeButton("取消", null).show();
	}

	@SuppressLint("SimpleDateFormat")
	public String getSystemDate() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	public String getVersionName() {
		try {
			return getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
