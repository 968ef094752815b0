/*
 * Base for the clock-in and clock-out screens; subclasses pass only the type sent to check/save
 * and the button label. When the view is created, and again on every tap, readLocation picks the
 * newest last known fix among the enabled providers and stores it in the static
 * PhotoCollectVariable.LAT and LNG, which address then formats. A tap with no fix shows
 * duty_no_location and sends nothing.
 */
package com.alrinix.tianrui.fragment;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.util.ServerAnswer;
import com.ly.quickdev.library.fragment.BaseFragment;
import com.ly.quickdev.library.viewpager.PhotoCollectVariable;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Clock in or out (check/save) at the device's last known location, which is kept in
 * PhotoCollectVariable and sent as text, since no geocoding service is at hand.
 */
public abstract class DutyCheckFragment extends BaseFragment implements View.OnClickListener {
	private final String type;
	private final String label;
	private TextView location;

	protected DutyCheckFragment(String type, String label) {
		this.type = type;
		this.label = label;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_duty_check, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		((TextView) view.findViewById(R.id.duty_check_date)).setText(getSystemDate());
		((TextView) view.findViewById(R.id.duty_check_time)).setText(getSystemTime().substring(0, 5));
		location = (TextView) view.findViewById(R.id.duty_check_location);
		TextView button = (TextView) view.findViewById(R.id.duty_check_button);
		button.setText(label);
		button.setOnClickListener(this);
		location.setText(readLocation() ? address() : getString(R.string.duty_no_location));
	}

	/** Keeps the last known fix in PhotoCollectVariable; false when there is none. */
	private boolean readLocation() {
		LocationManager manager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			// getProviders(true) returns only enabled providers. Among their last fixes, the one
			// with the largest getTime, the most recent, is kept.
			for (String provider : manager.getProviders(true)) {
				Location last = manager.getLastKnownLocation(provider);
				if (last != null && (fix == null || last.getTime() > fix.getTime())) {
					fix = last;
				}
			}
		} catch (SecurityException e) {
			fix = null;
		}
		if (fix == null) {
			return false;
		}
		PhotoCollectVariable.LAT = fix.getLatitude();
		PhotoCollectVariable.LNG = fix.getLongitude();
		return true;
	}

	private String address() {
		// Locale.US keeps a dot as the decimal mark on any device locale. For example, 12.5 and
		// 3.25 become "12.500000,3.250000".
		return String.format(Locale.US, "%.6f,%.6f", PhotoCollectVariable.LAT, PhotoCollectVariable.LNG);
	}

	@Override
	public void onClick(View v) {
		// Read again on each tap, so the address sent is the latest known fix rather than the one
		// from when the screen opened.
		if (!readLocation()) {
			location.setText(R.string.duty_no_location);
			showMessage(R.string.duty_no_location);
			return;
		}
		location.setText(address());
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(getActivity()).getCurrentUser().getUserId());
			js.put("type", type);
			js.put("address", address());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerAnswer(getActivity()) {
			@Override
			protected void onAnswer(JSONObject answer) {
				// The server's message is shown as it is, with no local text.
				showMessage(answer.optString("message"));
			}
		}.send("check/save", js);
	}
}
