/*
 * Builds a push-time form entirely in code, with no layout file: seven day boxes, start and end
 * hour pickers and a set button, stacked in a scrolling vertical layout. A click on the button
 * checks the hours, gathers the checked day indexes, hands days and hours to
 * JPushInterface.setPushTime and closes the screen.
 */
package com.calletra.mobile.sonhoo.Push;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 推送时间设置：选择允许推送的星期几和每天的时段，交给 JPushInterface.setPushTime。
 */
public class PushTimeSettingActivity extends InstrumentedActivity implements
		View.OnClickListener {

	/** Index i is the JPush week day i (0 = Sunday). */
	private static final String[] DAY_NAMES = { "星期日", "星期一", "星期二", "星期三",
			"星期四", "星期五", "星期六" };

	/**
	 * Box i matches DAY_NAMES[i], so its index is the day number that onClick sends.
	 */
	CheckBox[] dayBoxes = new CheckBox[DAY_NAMES.length];
	TimePicker startPicker, endPicker;
	Button setButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setPadding(20, 20, 20, 20);

		TextView daysTitle = new TextView(this);
		daysTitle.setText("允许推送的日期");
		layout.addView(daysTitle);
		for (int i = 0; i < DAY_NAMES.length; i++) {
			dayBoxes[i] = new CheckBox(this);
			dayBoxes[i].setText(DAY_NAMES[i]);
			// All days start checked, so an untouched form allows pushes on every day of the week.
			dayBoxes[i].setChecked(true);
			layout.addView(dayBoxes[i]);
		}

		TextView startTitle = new TextView(this);
		startTitle.setText("开始时间");
		layout.addView(startTitle);
		// Start 0 and end 23 give the widest window by default.
		startPicker = createHourPicker(0);
		layout.addView(startPicker);

		TextView endTitle = new TextView(this);
		endTitle.setText("结束时间");
		layout.addView(endTitle);
		endPicker = createHourPicker(23);
		layout.addView(endPicker);

		setButton = new Button(this);
		setButton.setText("设置");
		setButton.setOnClickListener(this);
		layout.addView(setButton);

		// The scroll view lets the tall form scroll on small screens.
		ScrollView scrollView = new ScrollView(this);
		scrollView.addView(layout);
		setContentView(scrollView);
	}

	private TimePicker createHourPicker(int hour) {
		TimePicker picker = new TimePicker(this);
		picker.setIs24HourView(true);
		picker.setCurrentHour(hour);
		picker.setCurrentMinute(0);
		return picker;
	}

	@Override
	public void onClick(View v) {
		if (v == setButton) {
			// Only whole hours count for JPush; the minutes of the pickers are not used.
			int startHour = startPicker.getCurrentHour();
			int endHour = endPicker.getCurrentHour();
			// Equal hours are accepted, e.g. 9 to 9; a start after the end, e.g. 22 to 6, is
			// refused with a toast and the screen stays open.
			if (startHour > endHour) {
				Toast.makeText(this, "开始时间不能晚于结束时间", Toast.LENGTH_SHORT).show();
				return;
			}
			// Insertion order follows the boxes, Sunday first; with no box checked an empty set is
			// sent.
			Set<Integer> days = new LinkedHashSet<Integer>();
			for (int i = 0; i < dayBoxes.length; i++) {
				if (dayBoxes[i].isChecked()) {
					days.add(i);
				}
			}
			JPushInterface.setPushTime(getApplicationContext(), days, startHour,
					endHour);
			Toast.makeText(this, "推送时间设置成功", Toast.LENGTH_SHORT).show();
			finish();
		}
	}
}
