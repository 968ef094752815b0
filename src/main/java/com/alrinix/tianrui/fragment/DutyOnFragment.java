package com.alrinix.tianrui.fragment;

/** Clock in. */
public class DutyOnFragment extends DutyCheckFragment {
	/**
	 * Sends type "0" to check/save, with the clock-in label on the button.
	 */
	public DutyOnFragment() {
		super("0", "上班签到");
	}
}
