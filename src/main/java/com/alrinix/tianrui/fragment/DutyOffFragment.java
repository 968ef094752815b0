package com.alrinix.tianrui.fragment;

/** Clock out. */
public class DutyOffFragment extends DutyCheckFragment {
	/**
	 * Sends type "1" to check/save, with the clock-out label on the button.
	 */
	public DutyOffFragment() {
		super("1", "下班签退");
	}
}
