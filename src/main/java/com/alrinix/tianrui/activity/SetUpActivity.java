/*
 * Settings screen that shows the app version and offers password change and logout. onCreate wires
 * the three rows and caches the current user from the LocalMessage singleton. onClick opens
 * ModifyPassActivity only for a logged-in user, and on logout passes that cached user to
 * exitsUser, then returns to LoginActivity and finishes itself.
 */
package com.alrinix.tianrui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.User;
import com.ly.quickdev.library.activity.BaseActivity;

public class SetUpActivity extends BaseActivity implements View.OnClickListener{
	private TextView setup_mod,setup_loginout,setup_update,version;
	private User user;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_setup);
		onLeftIconClick();
		setTitleBar(R.string.setup_title);
		setup_mod=(TextView) findViewById(R.id.setup_mod);
		setup_mod.setOnClickListener(this);
		setup_loginout=(TextView) findViewById(R.id.setup_loginout);
		setup_loginout.setOnClickListener(this);
		setup_update=(TextView) findViewById(R.id.setup_update);
		setup_update.setOnClickListener(this);
		// Read once at creation, so logout acts on this cached object rather than re-reading the
		// current user.
		user = LocalMessage.getInstance(this).getCurrentUser();
		version=(TextView) findViewById(R.id.version);
		version.setText("Version:"+getVersionName());
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.setup_mod:
			// When nobody is logged in, the tap is ignored without any feedback.
			if(LocalMessage.getInstance(this).isLogined()){
			startActivity(new Intent(this, ModifyPassActivity.class));
			}
			break;
		case R.id.setup_update:
			// This only rewrites the label with the same getVersionName result shown in onCreate;
			// no update check happens here.
			version.setText("Version:"+getVersionName());
			break;
		case R.id.setup_loginout:
			LocalMessage.getInstance(this).exitsUser(user);

			showMessage("退出成功");

			Intent tent = new Intent(this, LoginActivity.class);

			// CLEAR_TOP with SINGLE_TOP: if a LoginActivity is already in the task, everything
			// above it is removed and that instance gets onNewIntent instead of being recreated;
			// finish() then drops this screen too.
			tent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

			tent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

			startActivity(tent);

			finish();
			break;
		}

	}
}
