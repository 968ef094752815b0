/*
 * Swaps the fragment in main_content whenever a bottom tab is checked. A new fragment is built
 * each time, except for the message tab, whose fragment comes from
 * MessageManagerFragment.getInstance().
 */
package com.alrinix.tianrui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.RadioGroup;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.fragment.DailyManagerFragment;
import com.alrinix.tianrui.fragment.DutyManagerFragment;
import com.alrinix.tianrui.fragment.EmpManagerFragment;
import com.alrinix.tianrui.fragment.MessageManagerFragment;
import com.ly.quickdev.library.activity.BaseActivity;

/**
 * The main screen: four bottom tabs, each replacing the one shown, since the fragments find their
 * settings icon through the activity.
 */
public class MainActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		RadioGroup tabs = (RadioGroup) findViewById(R.id.main_tabs);
		tabs.setOnCheckedChangeListener(this);
		// Checked after the listener is set, so onCheckedChanged runs at once and the employee tab
		// is shown on start.
		tabs.check(R.id.tab_emp);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment;
		if (checkedId == R.id.tab_daily) {
			fragment = new DailyManagerFragment();
		} else if (checkedId == R.id.tab_duty) {
			fragment = new DutyManagerFragment();
		} else if (checkedId == R.id.tab_message) {
			fragment = MessageManagerFragment.getInstance();
		} else {
			fragment = new EmpManagerFragment();
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.main_content, fragment).commit();
	}
}
