/*
 * Form for creating or changing one overtime application, opened from the list with a pageFlag
 * extra and, when changing, an OverTime extra. With "add", the edit layout shows empty. Any other
 * flag shows the passed record read-only, and for state "3" offers a button that copies the record
 * into the edit layout. The button's current label decides what a tap does: switch to editing,
 * save a new record, or update the record. Submitting checks that the four fields are filled,
 * signs the JSON body, posts it, and on success returns RESULT_OK so the list reloads.
 */
package com.alrinix.tianrui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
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
import com.alrinix.tianrui.model.OverTime;
import com.alrinix.tianrui.model.User;
import com.ly.quickdev.library.activity.BaseActivity;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "ClickableViewAccessibility" })
public class EmpOverTimeAddActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	// 只读显示
	private TextView emp_overtime_head_text;
	private TextView emp_overtime_start_text;
	private TextView emp_overtime_end_text;
	private TextView emp_overtime_reason_text;
	private TextView emp_overtime_state;

	// EditText输入框
	private EditText emp_overtime_head;
	private EditText emp_overtime_start;
	private EditText emp_overtime_end;
	private EditText emp_overtime_reason;

	private LinearLayout layout_edit;
	private LinearLayout layout_text;
	private TextView submit_request;

	private String pageFlag = "";
	private OverTime overTime = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_overtime_listone_add);

		pageFlag = getIntent().getStringExtra("pageFlag");
		// In add mode no OverTime is passed, so this is null, and only the non-add branch of
		// initView reads it.
		overTime = getIntent().getParcelableExtra("overTime");
		onLeftIconClick();
		initView();
	}

	public void initView() {
		emp_overtime_head_text = (TextView) findViewById(R.id.emp_overtime_head_text);
		emp_overtime_start_text = (TextView) findViewById(R.id.emp_overtime_start_text);
		emp_overtime_end_text = (TextView) findViewById(R.id.emp_overtime_end_text);
		emp_overtime_reason_text = (TextView) findViewById(R.id.emp_overtime_reason_text);
		emp_overtime_state = (TextView) findViewById(R.id.emp_overtime_state);
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		layout_text = (LinearLayout) findViewById(R.id.layout_text);

		emp_overtime_head = (EditText) findViewById(R.id.emp_overtime_head);
		emp_overtime_start = (EditText) findViewById(R.id.emp_overtime_start);
		emp_overtime_end = (EditText) findViewById(R.id.emp_overtime_end);
		emp_overtime_reason = (EditText) findViewById(R.id.emp_overtime_reason);
		submit_request = (TextView) findViewById(R.id.submit_request);
		// Start and end are filled through touch handling, not by typing; see onTouch.
		emp_overtime_start.setOnTouchListener(EmpOverTimeAddActivity.this);
		emp_overtime_end.setOnTouchListener(EmpOverTimeAddActivity.this);
		submit_request.setOnClickListener(EmpOverTimeAddActivity.this);

		// Any flag other than "add", null included, takes the read-only branch, which needs
		// overTime.
		if("add".equals(pageFlag)){
			setTitleBar(R.string.emp_overtime_new);
			submit_request.setText(R.string.submit);
			showView(true);
		}else{
			setTitleBar(R.string.emp_overtime_mod);
			submit_request.setText(R.string.modify);
			refreshTextView();
			showView(false);
		}
	}
	
	private void showView(boolean mark) {
		if(mark){
			layout_edit.setVisibility(View.VISIBLE);
			layout_text.setVisibility(View.GONE);
		}else{
			layout_text.setVisibility(View.VISIBLE);
			layout_edit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_request:
			// The action is chosen by comparing the label text with these literals, so it depends
			// on the string resources set on this view in initView, refreshTextView and
			// refreshEditText.
			String str = submit_request.getText().toString();
			String url = "";
			// The first tap in read-only mode only moves to the edit layout; nothing is sent.
			if("修改".equals(str)){
				refreshEditText();				
				return;
			}else if("提交申请".equals(str)){
				url = "api/service/workApply/save";
			}else if("重新提交".equals(str)){
				url = "api/service/workApply/update";
			}
			submitOverTimeWithNetwork(url);
			break;
		default:
			break;
		}
	}

	private void refreshTextView() {
		emp_overtime_head_text.setText(overTime.getTitle());
		emp_overtime_start_text.setText(overTime.getTime_start());
		emp_overtime_end_text.setText(overTime.getTime_end());
		emp_overtime_reason_text.setText(overTime.getContent());
		// States "1" and "2" hide the button, so only a rejected record, state "3", can be edited
		// again. Other states leave the text empty and keep the layout's colour and button
		// visibility.
		String state = overTime.getTime_state();
		String str = "";
		int id = 0;
		if("1".equals(state)){
			str = "审核中";
			id = R.color.yellow_weight;
			submit_request.setVisibility(View.GONE);
		}else if("2".equals(state)){
			str = "审核通过";
			id = R.color.blue_true;
			submit_request.setVisibility(View.GONE);			
		}else if("3".equals(state)){
			str = "审核不通过";
			id = R.color.red;
			submit_request.setVisibility(View.VISIBLE);
			submit_request.setText(R.string.modify);
		}
		emp_overtime_state.setText(str);
		if (id != 0) {
			emp_overtime_state.setTextColor(getResources().getColor(id));
		}
	}
	
	// Prefills the edit fields from the record and relabels the button with R.string.update, so
	// the next tap submits rather than switching again.
	private void refreshEditText() {
		emp_overtime_head.setText(overTime.getTitle());
		emp_overtime_start.setText(overTime.getTime_start());
		emp_overtime_end.setText(overTime.getTime_end());
		emp_overtime_reason.setText(overTime.getContent());
		submit_request.setText(R.string.update);
		showView(true);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts only when the finger lifts, so one tap opens one chooser. Returning false lets the
		// EditText keep its own touch handling.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			switch (v.getId()) {
			case R.id.emp_overtime_start:
				showDateTimeChoice(emp_overtime_start);
				break;
			case R.id.emp_overtime_end:
				showDateTimeChoice(emp_overtime_end);
				break;
			default:
				break;
			}
		}
		return false;
	}

	// 提交加班申请数据
	private void submitOverTimeWithNetwork(String url) {
		final String head = emp_overtime_head.getText().toString();
		final String start = emp_overtime_start.getText().toString();
		final String end = emp_overtime_end.getText().toString();
		final String reason = emp_overtime_reason.getText().toString();
		// Checks run in order and report only the first empty field; in that case no request is
		// sent.
		if (TextUtils.isEmpty(head)) {
			showMessage(R.string.toast_show_head);
		} else if (TextUtils.isEmpty(start)) {
			showMessage(R.string.toast_show_start);
		} else if (TextUtils.isEmpty(end)) {
			showMessage(R.string.toast_show_end);
		} else if (TextUtils.isEmpty(reason)) {
			showMessage(R.string.toast_show_reason);
		} else {
			User user = LocalMessage.getInstance(this).getCurrentUser();
			JSONObject js = new JSONObject();
			try {
				// Reads the stored user without a null check, so this needs a signed-in user.
				js.put("proposer", user.getUserId());
				js.put("proposerName", user.getName());
				js.put("sdate", start);
				js.put("edate", end);
				js.put("title", head);
				js.put("explain", reason);
				// Only in modify mode is the existing record's id added, so the body identifies
				// which application to change.
				if ("modify".equals(pageFlag)) {
					js.put("id", overTime.getId());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			String nonce = RandomUtil.getRandomStr();
			params.put("nonce", nonce);
			String signature = "";
			try {
				signature = SHA1.getSHA1(App.encodingAesKey, js.toString(),
						nonce);
			} catch (AesException e1) {
				e1.printStackTrace();
			}
			params.put("signature", signature);
			params.put("postData", js.toString());

			CommAsyncTask task = new CommAsyncTask(this, url, "post",
					new CommAsyncTask.TaskFinishedListener() {

						@Override
						public void onFinished(Map param) {
							// On failure the screen stays open with its input, and no result is
							// set.
							if (param.containsKey("_____error")) {
								showMessage("申请失败:"
										+ param.get("_____error").toString());
								return;
							}
							try {
								JSONObject result = new JSONObject(param.get(
										"_____success").toString());
								boolean status = result.getBoolean("success");
								if (!status) {
									showMessage("申请失败:"
											+ result.getString("message"));
								} else {
									showMessage("您的申请提交成功");
									Intent tent = new Intent();
									// RESULT_OK is what the list's onActivityResult checks for
									// request code 1 before reloading page one.
									setResult(RESULT_OK, tent);
									finish();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								showMessage("申请失败:" + e.getMessage());
							} catch (Exception e) {
								e.printStackTrace();
								showMessage("申请失败:" + e.getMessage());
							}
						}

						@Override
						public void onError(String err) {
							Toast.makeText(EmpOverTimeAddActivity.this, err,
									Toast.LENGTH_SHORT).show();
						}
					});
			// setDialogMessage returns the task, so execute is called on the same object, with
			// this text in its progress dialog.
			task.setDialogMessage("处理中，请稍候...").execute(params);
		}
	}
}
