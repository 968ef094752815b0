/*
 * Pager adapter that builds the three duty pages in a fixed order: on-duty, off-duty, then notes.
 * DutyManagerFragment indexes its radio buttons and indicator images in that same order.
 */
package com.alrinix.tianrui.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.alrinix.tianrui.fragment.DutyNotesFragment;
import com.alrinix.tianrui.fragment.DutyOffFragment;
import com.alrinix.tianrui.fragment.DutyOnFragment;
import com.ly.quickdev.library.fragment.BaseFragment;

public class DutyManagerAdapter extends FragmentStatePagerAdapter{
	int type;
	private Context context;
	public DutyManagerAdapter(FragmentManager fm,int type,Context context) {
		super(fm);
		this.context=context;
		this.type=type;
	}



	@Override
	public Fragment getItem(int position) {
		// A fresh fragment is built on each call; any position other than 0 to 2 returns null.
		BaseFragment fragment=null;
		switch (position) {
		case 0:
			fragment =new DutyOnFragment();
			break;
		case 1:
			fragment =new DutyOffFragment();
			break;
		case 2:
			fragment =new DutyNotesFragment();
			break;

		default:
			break;
		}
		return fragment;
	}

	@Override
	public int getCount() {
		// This must equal the number of switch cases and the length of radioIds and imageview in
		// DutyManagerFragment.
		return 3;
	}

}
