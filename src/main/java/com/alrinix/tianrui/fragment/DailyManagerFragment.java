/*
 * Daily-report home screen built from six tappable tiles under a title bar with a logo on the left
 * and a settings icon on the right. onViewCreated sets up the bar and binds every tile to onClick,
 * which dispatches by view id. The sales and message tiles open their activities, the other four
 * only show a placeholder message, and the right icon opens SetUpActivity.
 */
package com.alrinix.tianrui.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.activity.DailyAddMessageActivity;
import com.alrinix.tianrui.activity.SalesActivity;
import com.alrinix.tianrui.activity.SetUpActivity;
import com.ly.quickdev.library.fragment.BaseFragment;

@SuppressLint("ValidFragment")
public class DailyManagerFragment extends BaseFragment implements View.OnClickListener , AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener{
	private LinearLayout daily_sales,daily_message,daily_my,daily_jingpin,daily_chenlie,daily_kucun;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the root's layout_* attributes in the XML are not applied; the
		// returned view is attached by the fragment manager.
		View view = inflater.inflate(R.layout.fragment_main_dailymanager, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		onLeftClick(view, R.drawable.ic_logo);
		setTitleBar(view, "日报管理");
		setRightIcon(view, R.drawable.ic_setup);
		setRightClick();
		daily_sales=(LinearLayout) view.findViewById(R.id.daily_sales);
		daily_sales.setOnClickListener(this);
		daily_message=(LinearLayout) view.findViewById(R.id.daily_message);
		daily_message.setOnClickListener(this);
		daily_my=(LinearLayout) view.findViewById(R.id.daily_my);
		daily_my.setOnClickListener(this);
		daily_jingpin=(LinearLayout) view.findViewById(R.id.daily_jingpin);
		daily_jingpin.setOnClickListener(this);
		daily_chenlie=(LinearLayout) view.findViewById(R.id.daily_chenlie);
		daily_chenlie.setOnClickListener(this);
		daily_kucun=(LinearLayout) view.findViewById(R.id.daily_kucun);
		daily_kucun.setOnClickListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
			long arg3) {

	}

	@Override
	public void onClick(View v) {
		// Dispatch is by view id, so a tile added to the layout needs both its own binding in
		// onViewCreated and a case here; any other id falls through and does nothing.
		switch(v.getId()){
			case R.id.daily_sales:
				startActivity(new Intent(getActivity(),SalesActivity.class));
				break;
			case R.id.daily_message:
				startActivity(new Intent(getActivity(),DailyAddMessageActivity.class));
				break;
			// This tile and the three below have no screen yet and all show the same message.
			case R.id.daily_my:
				showMessage("敬请期待");
				break;
			case R.id.daily_jingpin:
				showMessage("敬请期待");
				break;
			case R.id.daily_chenlie:
				showMessage("敬请期待");
				break;
			case R.id.daily_kucun:
				showMessage("敬请期待");
				break;

		}

	}

	@Override
	public void onRightIconClick() {
		// A plain intent with no extras or flags, so each tap pushes a new settings activity onto
		// the stack.
		Intent tent=new Intent(getActivity(),SetUpActivity.class);
		startActivity(tent);
	}


}
