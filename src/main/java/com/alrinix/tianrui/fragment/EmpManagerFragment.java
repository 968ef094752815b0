/*
 * Landing page for employee tasks: four rows each open a separate activity for overtime, leave,
 * turn and vacation, and the right title-bar icon handler opens SetUpActivity. onViewCreated sets
 * up the title bar through BaseFragment helpers and registers this fragment as the click listener
 * on each row. onClick maps the tapped view's id to an Intent and starts it.
 */
package com.alrinix.tianrui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.activity.EmpLeaveActivity;
import com.alrinix.tianrui.activity.EmpOverTimeActivity;
import com.alrinix.tianrui.activity.EmpTurnActivity;
import com.alrinix.tianrui.activity.EmpVacationActivity;
import com.alrinix.tianrui.activity.SetUpActivity;
import com.ly.quickdev.library.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class EmpManagerFragment extends BaseFragment implements View.OnClickListener{
	
	private LinearLayout emp_overtime_layout;
	private LinearLayout emp_leave_layout;
	private LinearLayout emp_turn_layout;
	private LinearLayout emp_vacation_layout;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_empmanager, null);
	}
	
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		// The title bar gets the logo on the left, a settings icon on the right and a fixed title
		// text.
		onLeftClick(view, R.drawable.ic_logo);
		setRightIcon(view, R.drawable.ic_setup);
		setRightClick();
		setTitleBar(view, "示例公司");
		
		emp_overtime_layout = (LinearLayout) view.findViewById(R.id.emp_overtime_layout);
		emp_overtime_layout.setOnClickListener(this);
		emp_leave_layout = (LinearLayout) view.findViewById(R.id.emp_leave_layout);
		emp_leave_layout.setOnClickListener(this);
		emp_turn_layout = (LinearLayout) view.findViewById(R.id.emp_turn_layout);
		emp_turn_layout.setOnClickListener(this);
		emp_vacation_layout = (LinearLayout) view.findViewById(R.id.emp_vacation_layout);
		emp_vacation_layout.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// The Intent is chosen by view id; in this class only the four rows are registered with
		// this listener, so a tap from any of them hits one of the four cases.
		Intent tent = null;
		switch (v.getId()) {
		case R.id.emp_overtime_layout:
			tent = new Intent(getActivity(), EmpOverTimeActivity.class);
			break;
		case R.id.emp_leave_layout:
			tent = new Intent(getActivity(), EmpLeaveActivity.class);
			break;
		case R.id.emp_turn_layout:
			tent = new Intent(getActivity(), EmpTurnActivity.class);
			break;
		case R.id.emp_vacation_layout:
			tent = new Intent(getActivity(), EmpVacationActivity.class);
			break;

		default:
			break;
		}
		
		startActivity(tent);
	}
	
	@Override
	public void onRightIconClick() {
		// Opens SetUpActivity, the same target MessageManagerFragment uses for its right icon.
		Intent tent = new Intent(getActivity(), SetUpActivity.class);
		startActivity(tent);
	}
	
	
	
}
