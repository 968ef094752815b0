/*
 * Message page whose two header tabs swap a child fragment inside content_message: mark 1 shows
 * MessageMoneyFragment and any other value shows MessageNotesFragment. mark lives on the instance,
 * so showPage can pick the tab before the view is built, and onViewCreated applies it through
 * initView and changeTitleTextStyle. getInstance hands out one lazily created shared instance,
 * which onDestroy releases so that the next call builds a new one. Each tab change commits a
 * replace with a new child fragment instance.
 */
package com.alrinix.tianrui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.activity.SetUpActivity;
import com.ly.quickdev.library.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class MessageManagerFragment extends BaseFragment implements View.OnClickListener{
	private FrameLayout content_message;
	private TextView title_money;	//资金
	private TextView title_message;	//消息
	/**
	 * Selected tab: 1 for money, any other value for messages; the default 0 opens messages.
	 */
	private int mark = 0;
	private ImageView img_left;
	
	/**
	 * Shared single instance handed out by getInstance; it is released when the fragment is
	 * destroyed.
	 */
	static MessageManagerFragment messageFragment;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_messagemanager, null);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view,savedInstanceState);
		setRightClick();
		initView(view, mark);
	}
	
	private void initView(View view, int num) {
		content_message = (FrameLayout) view.findViewById(R.id.content_message);
		title_money = (TextView) view.findViewById(R.id.title_money);
		title_message = (TextView) view.findViewById(R.id.title_message);
		
		title_money.setOnClickListener(this);
		title_message.setOnClickListener(this);
		
		// Applies the stored mark, so a rebuilt view returns to the last chosen tab.
		changeTitleTextStyle(mark);
		
	}
	
	public static MessageManagerFragment getInstance() {
		if (messageFragment == null)
			messageFragment = new MessageManagerFragment();
		return messageFragment;
	}
	
	/**
	 * Only records the tab; the header style and child fragment are applied when the view is next
	 * built, not right away.
	 */
	public void showPage(int num) {
		mark = num;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_message:
			mark = 0;
			break;

		case R.id.title_money:
			mark = 1;
			break;
		}
		// Tapping the tab that is already selected still replaces the child with a new instance.
		changeTitleTextStyle(mark);
	}
	
	/**
	 * 切换标题栏的样式
	 * @param mark 1--资金   其他--消息
	 */
	private void changeTitleTextStyle(int mark) {
		// The selected tab gets the white border with sky text, and the other tab the sky fill
		// with white text.
		if (mark == 1) {
			title_money.setBackgroundResource(R.drawable.border_white);
			title_money.setTextColor(getResources().getColor(R.color.sky));
			title_message.setBackgroundResource(R.drawable.border_sky_true);
			title_message.setTextColor(getResources().getColor(R.color.white));
			getChildFragmentManager().beginTransaction().replace(R.id.content_message, new MessageMoneyFragment()).commit();
		} else {
			title_message.setBackgroundResource(R.drawable.border_white);
			title_message.setTextColor(getResources().getColor(R.color.sky));
			title_money.setBackgroundResource(R.drawable.border_sky_true);
			title_money.setTextColor(getResources().getColor(R.color.white));
			getChildFragmentManager().beginTransaction().replace(R.id.content_message, new MessageNotesFragment()).commit();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Clears the shared reference only when it points at this instance, so destroying a
		// separately created fragment leaves the one from getInstance in place.
		if (messageFragment == this) {
			messageFragment = null;
		}
	}

	@Override
	public void onRightIconClick() {
		Intent tent = new Intent(getActivity(), SetUpActivity.class);
		startActivity(tent);
	}
}
