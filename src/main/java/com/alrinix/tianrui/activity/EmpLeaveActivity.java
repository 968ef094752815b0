/*
 * Shows the current user's resignation request, or a form to file or change one. On start it loads
 * the first page of the user's requests; the last record returned becomes leave, and showList
 * displays either read-only text with a status or the editable form. The submit button's label
 * picks what a tap does: "提交申请" posts a new request, "修改" turns on the form filled from leave, and
 * "重新提交" posts an update carrying leave's id. Each request is a JSON body signed with a random
 * nonce through SHA1, and a successful save or update calls loadLeaveData again to redraw the
 * screen.
 */
package com.alrinix.tianrui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.EmpLeave;
import com.alrinix.tianrui.model.User;
import com.ly.quickdev.library.activity.BaseActivity;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EmpLeaveActivity extends BaseActivity implements View.OnTouchListener, View.OnClickListener {

	/**
	 * Doubles as the mode switch: its label, changed in refreshTextView and onClick, decides which
	 * action onClick takes.
	 */
	private TextView submit_request;
	private TextView leave_status;

	private TextView leave_time_text;
	private TextView leave_reason_text;
	private TextView leave_create_time_text;

	/**
	 * Shows today's date from getSystemDate, set once in initView.
	 */
	private TextView leave_create_time;
	private EditText leave_time, leave_reason;
	/**
	 * The record on screen; null until a load returns at least one record, and kept as it was when
	 * a later reload returns an empty list.
	 */
	private EmpLeave leave;
	private List<EmpLeave> leaveList = new ArrayList<>();
	/**
	 * showList keeps exactly one of these visible: the edit form or the read-only text.
	 */
	private LinearLayout leave_layout_edit, leave_layout_text;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_leave_add);
		setTitleBar(R.string.emp_leave_new);
		onLeftIconClick();
		initView();
	}

	public void initView() {
		leave_layout_edit = (LinearLayout) findViewById(R.id.leave_layout_edit);
		leave_layout_text = (LinearLayout) findViewById(R.id.leave_layout_text);
		leave_time = (EditText) findViewById(R.id.leave_time);
		leave_reason = (EditText) findViewById(R.id.leave_reason);
		submit_request = (TextView) findViewById(R.id.submit_request);
		leave_create_time = (TextView) findViewById(R.id.leave_create_time);

		leave_time_text = (TextView) findViewById(R.id.leave_time_text);
		leave_reason_text = (TextView) findViewById(R.id.leave_reason_text);
		leave_create_time_text = (TextView) findViewById(R.id.leave_create_time_text);
		leave_status = (TextView) findViewById(R.id.leave_status);

		submit_request.setOnClickListener(this);

		leave_time.setOnTouchListener(this);
		// Views and listeners are bound before loadLeaveData, because its callback fills and
		// toggles them.
		leave_create_time.setText(getSystemDate());

		loadLeaveData();
	}

	public void refreshTextView() {
		// Fills the read-only views from leave and sets the button by status; does nothing while
		// leave is null.
		if (leave != null) {
			setTitleBar(R.string.emp_leave_look);
			leave_time_text.setText(leave.getLeave_time());
			leave_reason_text.setText(leave.getLeave_reason());
			leave_create_time_text.setText(leave.getLeave_create());
			String status = leave.getLeave_state();
			String statusStr = "";
			// Status "1" (pending) and "2" (approved) hide the button; "3" (rejected) relabels it
			// "修改" so the user can edit. Any other value leaves the status text empty and the
			// button as it was.
			if ("1".equals(status)) {
				statusStr = "审核中";
				submit_request.setVisibility(View.GONE);
			} else if ("2".equals(status)) {
				statusStr = "审核通过";
				submit_request.setVisibility(View.GONE);
			} else if ("3".equals(status)) {
				statusStr = "申请被拒绝";
				submit_request.setText("修改");
				submit_request.setVisibility(View.VISIBLE);
			}

			leave_status.setText(statusStr);
		}
	}

	public void refreshEditView() {
		// Copies leave's time and reason into the form and retitles the screen for editing; a null
		// leave leaves the form untouched.
		if (leave != null) {
			setTitleBar(R.string.emp_leave_mod);

			submit_request.setVisibility(View.VISIBLE);
			leave_time.setText(leave.getLeave_time());
			leave_reason.setText(leave.getLeave_reason());
		}
	}

	public void showList(boolean mark) {
		// true shows the text layout but does not touch the button, so refreshTextView must run
		// first; false shows the form and always makes the button visible.
		if (mark) {
			leave_layout_edit.setVisibility(View.GONE);
			leave_layout_text.setVisibility(View.VISIBLE);
		} else {
			leave_layout_edit.setVisibility(View.VISIBLE);
			leave_layout_text.setVisibility(View.GONE);
			submit_request.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 离职申请记录
	 */
	private void loadLeaveData() {
		if (leaveList != null) {
			leaveList.clear();
		}
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(this).getCurrentUser().getUserId());
			// Only the first page, App.pageSize records long, is requested.
			js.put("pageNo", "1");
			js.put("pageSize", App.pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> param = new HashMap<String, String>();
		String nonce = RandomUtil.getRandomStr();
		param.put("nonce", nonce);
		String signature = "";
		try {
			signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
		} catch (AesException e1) {
			e1.printStackTrace();
		}
		param.put("signature", signature);
		param.put("postData", js.toString());
		new CommAsyncTask(this, "api/service/quitApply/list", "post", new CommAsyncTask.TaskFinishedListener() {
			@Override
			public void onFinished(Map param) {
				if (param.containsKey("_____error")) {
					// The failure branches fall back to the empty form, so the user can still file
					// a request; the generic catch only shows the message.
					showMessage("加载数据失败:" + param.get("_____error").toString());
					showList(false);
				} else {
					JSONObject obj = null;
					try {
						obj = new JSONObject(param.get("_____success").toString());
						boolean success = obj.getBoolean("success");
						if (success) {
							JSONObject jo = obj.getJSONObject("data");
							JSONArray ja = jo.getJSONArray("list");
							System.out.println(ja.toString());
							// Each pass overwrites leave, so afterward it holds the last record in
							// the array: with three records, the third. An empty array leaves
							// leave as it was.
							for (int i = 0; i < ja.length(); i++) {
								EmpLeave tmp = new EmpLeave();
								leave = tmp.loadFromServerData(ja.getJSONObject(i));
							}
							// refreshTextView runs before showList so the button state it sets is
							// the one kept when showList(true) shows the text layout.
							refreshTextView();
							if (leave == null) {
								showList(false);
							} else {
								showList(true);
							}
						} else {
							showMessage("加载数据失败:" + obj.getString("message"));
							showList(false);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showList(false);
						showMessage("加载失败:" + e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("加载失败:" + e.getMessage());
					}
				}
			}

			@Override
			public void onError(String err) {
				showMessage(err);
			}
		}).setDialogMessage("加载中，请稍后...").execute(param);
	}

	// 设置时间选择器
	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only a finger lift on leave_time opens the date choice for that field; returning false
		// lets the view still handle the touch itself.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			switch (view.getId()) {
			case R.id.leave_time:

				showDateChoice(leave_time);

				break;
			}
		}
		return false;
	}
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.submit_request:
			// The label is compared as literal text, so these strings must match those set in
			// refreshTextView and here.
			String str = submit_request.getText().toString();
			if ("提交申请".equals(str)) {
				submitEmpLeaveWithNetwork();
			} else if ("修改".equals(str)) {
				// Switches to the form filled from leave and relabels the button, so the next tap
				// sends an update rather than a new request.
				showList(false);
				refreshEditView();
				submit_request.setText("重新提交");
			} else if ("重新提交".equals(str)) {
				submitEmpLeaveForUpdate();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 提交离职申请，用于修改以前申请
	 */
	private void submitEmpLeaveForUpdate() {
		// Time is checked before reason, and each empty field shows its own string resource
		// message; nothing is sent until both have text.
		String time = leave_time.getText().toString();
		String reason = leave_reason.getText().toString();
		if (TextUtils.isEmpty(time)) {
			showMessage(R.string.toast_show_head);
		} else if (TextUtils.isEmpty(reason)) {
			showMessage(R.string.toast_show_start);
		} else {
			User userinfo = LocalMessage.getInstance(this).getCurrentUser();
			JSONObject js = new JSONObject();
			try {
				js.put("proposer", userinfo.getUserId());
				js.put("proposerName", userinfo.getName());
				js.put("quitDate", time);
				js.put("explain",reason);
				// leave is non-null here: the "重新提交" label is set only after "修改", which
				// refreshTextView shows only when leave is non-null.
				js.put("id", leave.getId());
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> param = new HashMap<String, String>();
			String nonce = RandomUtil.getRandomStr();
			param.put("nonce", nonce);
			String signature = "";
			try {
				signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
			} catch (AesException e1) {
				e1.printStackTrace();
			}
			param.put("signature", signature);
			param.put("postData", js.toString());
			new CommAsyncTask(this, "api/service/quitApply/update", "post", new CommAsyncTask.TaskFinishedListener() {
				@Override
				public void onFinished(Map param) {
					if (param.containsKey("_____error")) {
						showMessage("申请失败:" + param.get("_____error").toString());
					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(param.get("_____success").toString());
							boolean success = obj.getBoolean("success");
							if (success) {
								// Reloading refreshes leave from the server and redraws the screen
								// from the new status.
								showMessage("您的申请更新成功");
								loadLeaveData();
							} else {
								showMessage("申请失败:" + obj.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("申请失败:" + e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							showMessage("申请失败:" + e.getMessage());
						}
					}
				}

				@Override
				public void onError(String err) {
					// A transport error is shown as a short Toast with the error text.
					Toast.makeText(EmpLeaveActivity.this, err, Toast.LENGTH_SHORT).show();
				}
			}).setDialogMessage("处理中，请稍候...").execute(param);
		}
	}

	/**
	 * 网络访问
	 */
	private void submitEmpLeaveWithNetwork() {
		// Same validation and signing as submitEmpLeaveForUpdate, but the body has no id and goes
		// to the save endpoint, which files a new request.
		String time = leave_time.getText().toString();
		String reason = leave_reason.getText().toString();
		if (TextUtils.isEmpty(time)) {
			showMessage(R.string.toast_show_head);
		} else if (TextUtils.isEmpty(reason)) {
			showMessage(R.string.toast_show_start);
		} else {
			User userinfo = LocalMessage.getInstance(this).getCurrentUser();
			JSONObject js = new JSONObject();
			try {
				js.put("proposer", userinfo.getUserId());
				js.put("proposerName", userinfo.getName());
				js.put("quitDate", time);
				js.put("explain", reason);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> param = new HashMap<String, String>();
			String nonce = RandomUtil.getRandomStr();
			param.put("nonce", nonce);
			String signature = "";
			try {
				signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
			} catch (AesException e1) {
				e1.printStackTrace();
			}
			param.put("signature", signature);
			param.put("postData", js.toString());
			new CommAsyncTask(this, "api/service/quitApply/save", "post", new CommAsyncTask.TaskFinishedListener() {
				@Override
				public void onFinished(Map param) {
					if (param.containsKey("_____error")) {
						showMessage("申请失败:" + param.get("_____error").toString());
					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(param.get("_____success").toString());
							boolean success = obj.getBoolean("success");
							if (success) {
								// After a successful save the list is reloaded, so the new record
								// becomes leave and the read-only view replaces the form.
								showMessage("您的申请提交成功");
								loadLeaveData();
							} else {
								showMessage("申请失败:" + obj.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("申请失败:" + e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							showMessage("申请失败:" + e.getMessage());
						}
					}
				}

				@Override
				public void onError(String err) {
					Toast.makeText(EmpLeaveActivity.this, err, Toast.LENGTH_SHORT).show();
				}
			}).setDialogMessage("处理中，请稍候...").execute(param);
		}
	}
}
