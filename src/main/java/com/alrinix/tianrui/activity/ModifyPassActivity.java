/*
 * Validates the three fields in order, then posts the user id with the old and new passwords to
 * user/modifyPassword. On success the new password is written into the stored user, so the saved
 * log-in stays current, and the screen closes.
 */
package com.alrinix.tianrui.activity;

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
 * Changes the logged-in user's password.
 */
public class ModifyPassActivity extends BaseActivity implements View.OnClickListener {
	private EditText modify_old, modify_new, modify_again;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pass);
		onLeftIconClick();
		setTitleBar(R.string.modify_pass_title);
		modify_old = (EditText) findViewById(R.id.modify_old);
		modify_new = (EditText) findViewById(R.id.modify_new);
		modify_again = (EditText) findViewById(R.id.modify_again);
		findViewById(R.id.modify_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String oldPass = modify_old.getText().toString();
		final String newPass = modify_new.getText().toString();
		String again = modify_again.getText().toString();
		// The first failing check wins, so only one message is shown per tap. For example, an
		// empty new password with a mismatched confirmation reports only modify_new_empty.
		if (TextUtils.isEmpty(oldPass)) {
			showMessage(R.string.modify_old_empty);
		} else if (TextUtils.isEmpty(newPass)) {
			showMessage(R.string.modify_new_empty);
		} else if (TextUtils.isEmpty(again)) {
			showMessage(R.string.modify_again_empty);
		} else if (!newPass.equals(again)) {
			showMessage(R.string.modify_differ);
		} else {
			final User user = LocalMessage.getInstance(this).getCurrentUser();
			JSONObject js = new JSONObject();
			try {
				js.put("userId", user.getUserId());
				js.put("oldPassword", oldPass);
				js.put("newPassword", newPass);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			new ServerAnswer(this) {
				@Override
				protected void onAnswer(JSONObject answer) {
					// The same User read before the request is updated and saved back, so its
					// other fields keep what LocalMessage held.
					user.setUserpass(newPass);
					LocalMessage.getInstance(ModifyPassActivity.this).saveUser(user);
					showMessage(R.string.modify_done);
					finish();
				}
			}.send("user/modifyPassword", js);
		}
	}
}
