/*
 * Posts the trimmed note text with the current user's id to daily/save and closes the screen once
 * the server accepts it. A refusal or failed request goes to ServerAnswer, which shows its message
 * and leaves the screen open, so the typed text stays.
 */
package com.alrinix.tianrui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.util.ServerAnswer;
import com.ly.quickdev.library.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes the day's note.
 */
public class DailyAddMessageActivity extends BaseActivity implements View.OnClickListener {
	private EditText daily_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_daily_message);
		onLeftIconClick();
		setTitleBar(R.string.daily_title);
		daily_content = (EditText) findViewById(R.id.daily_content);
		findViewById(R.id.daily_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so a note of only spaces counts as empty and is never sent.
		String content = daily_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showMessage(R.string.daily_empty);
			return;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(this).getCurrentUser().getUserId());
			js.put("content", content);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerAnswer(this) {
			@Override
			protected void onAnswer(JSONObject answer) {
				showMessage(R.string.daily_done);
				// Reached only on a successful answer, so the screen closes only once the note has
				// been accepted.
				finish();
			}
		}.send("daily/save", js);
	}
}
