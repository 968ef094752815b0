/*
 * Checks both fields locally and posts them to user/login. On success it stores the returned user,
 * together with the typed password, through LocalMessage and then opens MainActivity. When
 * onCreate finds a saved log-in, the form is skipped.
 */
package com.alrinix.tianrui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.User;
import com.alrinix.tianrui.util.ServerAnswer;
import com.ly.quickdev.library.activity.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: a saved log-in goes straight to the main screen, otherwise the user logs in. It
 * stays below the main screen, so that log-out (SetUpActivity) comes back to it.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	private EditText login_name, login_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		setTitleBar(R.string.login_title);
		login_name = (EditText) findViewById(R.id.login_name);
		login_password = (EditText) findViewById(R.id.login_password);
		findViewById(R.id.login_submit).setOnClickListener(this);
		// Checked after the views are bound, so the form is ready to use when the user comes back
		// from MainActivity.
		if (LocalMessage.getInstance(this).isLogined()) {
			startActivity(new Intent(this, MainActivity.class));
		}
	}

	@Override
	public void onClick(View v) {
		final String name = login_name.getText().toString().trim();
		// Unlike the name, the password is not trimmed, so leading or trailing spaces stay part of
		// it.
		final String password = login_password.getText().toString();
		if (TextUtils.isEmpty(name)) {
			showMessage(R.string.login_name_empty);
			return;
		}
		if (TextUtils.isEmpty(password)) {
			showMessage(R.string.login_password_empty);
			return;
		}
		JSONObject js = new JSONObject();
		try {
			js.put("loginName", name);
			js.put("password", password);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerAnswer(this) {
			@Override
			protected void onAnswer(JSONObject answer) throws JSONException {
				// The server's data holds no password, so the typed one is passed in and saved
				// with the user. A missing "data" object throws, and ServerAnswer reports it as a
				// failed load.
				User user = User.loadFromServerData(answer.getJSONObject("data"), password);
				LocalMessage.getInstance(LoginActivity.this).saveUser(user);
				// Cleared so that the password is not left in the form when the user comes back to
				// this screen.
				login_password.setText("");
				startActivity(new Intent(LoginActivity.this, MainActivity.class));
			}
		}.send("user/login", js);
	}
}
