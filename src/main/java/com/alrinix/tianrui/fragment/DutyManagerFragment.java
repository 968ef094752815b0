/*
 * Duty screen built from a LazyViewPager over DutyManagerAdapter's three pages, a row of three
 * radio tabs, and three indicator images. onViewCreated runs initView and then asks for location
 * permissions. Tab clicks and page swipes both end in the same steps: select the page, check the
 * matching radio, and call changeColor. The index 0 to 2 is shared by radioIds, imageview and the
 * adapter positions, and type holds the last page selected.
 */
package com.alrinix.tianrui.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.adapter.DutyManagerAdapter;
import com.ly.quickdev.library.fragment.BaseFragment;
import com.ly.quickdev.library.view.LazyViewPager;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DutyManagerFragment extends BaseFragment implements View.OnClickListener {

	private LazyViewPager vp;
	private DutyManagerAdapter adapter;
	private RadioGroup mRadioGroup;
	private RadioButton duty_on,duty_off,duty_notes;
	private ImageView duty_on_img,duty_off_img,duty_notes_img;
	/**
	 * Indicator images in tab order; entry i pairs with radioIds[i] and adapter page i.
	 */
	private ImageView[] imageview;

	private int[] radioIds = new int[] { R.id.duty_on, R.id.duty_off,
			R.id.duty_notes };

	/**
	 * Index of the selected page, starting at 0; only onPageSelected changes it.
	 */
	private int type = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_main_dutymanager, null);
		return view;

	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initView(view);

		getPermissions();
	}

	public void refreshFind() {
		// Resets to the first page and highlights its image; the radio button is not checked here
		// directly.
		vp.setCurrentItem(0);
		changeColor(0);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 定位权限
	 */
	private final int SDK_PERMISSION_REQUEST = 127;
	@TargetApi(23)
	private void getPermissions() {
		// Runtime permission checks exist only from API 23 (M); below that, manifest permissions
		// are granted at install and nothing is requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ArrayList<String> permissions = new ArrayList<String>();
            /***
             * 定位权限为必须权限，用户如果禁止，则每次进入都会申请
             */
			// 定位精确位置
			if(getActivity().checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
			}
			if(getActivity().checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
			}

			// Only the missing permissions are requested; if both are already granted, no dialog
			// appears.
			if (permissions.size() > 0) {
				// Requested through the host activity, so the result with code 127 arrives in the
				// activity's onRequestPermissionsResult, not in this fragment.
				getActivity().requestPermissions(permissions.toArray(new String[permissions.size()]), SDK_PERMISSION_REQUEST);
			}
		}
	}

	private void initView(View view) {

		vp = (LazyViewPager) view.findViewById(R.id.ku_pager);
		mRadioGroup = (RadioGroup) view.findViewById(R.id.type);

		duty_on = (RadioButton) view.findViewById(R.id.duty_on);
		duty_off = (RadioButton) view.findViewById(R.id.duty_off);
		duty_notes = (RadioButton) view.findViewById(R.id.duty_notes);

		duty_on.setOnClickListener(this);
		duty_off.setOnClickListener(this);
		duty_notes.setOnClickListener(this);

		duty_on_img = (ImageView) view.findViewById(R.id.duty_on_img);
		duty_off_img = (ImageView) view.findViewById(R.id.duty_off_img);
		duty_notes_img = (ImageView) view.findViewById(R.id.duty_notes_img);
		imageview = new ImageView[]{duty_on_img,duty_off_img,duty_notes_img};
		// The child fragment manager keeps the page fragments nested inside this fragment's
		// lifecycle.
		adapter = new DutyManagerAdapter(getChildFragmentManager(), type ,getActivity().getApplicationContext());
		// The first highlight is set directly because the page listener is registered only after
		// the initial setCurrentItem, so it never sees the starting page.
		imageview[type].setBackgroundColor(getResources().getColor(R.color.yellow));

		vp.setAdapter(adapter);
		vp.setCurrentItem(type);
		adapter.notifyDataSetChanged();
		mRadioGroup.check(radioIds[type]);
		vp.setOnPageChangeListener(new LazyViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int arg0) {
				System.out.println("---------------------------------");
				// arg0 indexes radioIds, so it has to stay within the adapter's count of 3.
				mRadioGroup.check(radioIds[arg0]);
				type = arg0;
				changeColor(arg0);
			}
		});
	}


	/**
	 * When num is 0 to 2, exactly one image turns yellow and the rest turn white; for any other
	 * value all turn white. Example: num=1 gives white, yellow, white.
	 */
	public void changeColor(int num) {
		for(int i = 0; i < imageview.length; i++){
			if (num == i) {
				imageview[i].setBackgroundColor(getResources().getColor(R.color.yellow));
			} else {
				imageview[i].setBackgroundColor(getResources().getColor(R.color.white));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab sets the page and the highlight itself rather than waiting for onPageSelected;
		// notifyDataSetChanged makes the pager query the adapter again.
		switch (v.getId()) {
			case R.id.duty_on:
				vp.setCurrentItem(0);
				changeColor(0);
				adapter.notifyDataSetChanged();
				break;
			case R.id.duty_off:
				vp.setCurrentItem(1);
				changeColor(1);
				adapter.notifyDataSetChanged();
				break;
			case R.id.duty_notes:
				vp.setCurrentItem(2);
				changeColor(2);
				adapter.notifyDataSetChanged();
				break;

			default:
				break;
		}

	}

}
