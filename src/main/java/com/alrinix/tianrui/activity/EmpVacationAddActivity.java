/*
 * A form screen for a leave application that either creates a new one or shows an existing record
 * and lets the user resubmit it. onCreate reads pageFlag and the Vacation extra. "add" opens the
 * editable layout; any other flag fills the read-only layout from the record, and the record's
 * state decides whether the button shows. onClick branches on the button's current label: one
 * label switches to edit mode through refreshEditText, and the others choose the save or update
 * endpoint for submitVacationWithNetwork. That method validates the fields, posts signed JSON and,
 * on success, returns RESULT_OK and finishes. The type field keeps the current VacationType in the
 * type field, which the picker, refreshTextView and the submit step all share.
 */
package com.alrinix.tianrui.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.User;
import com.alrinix.tianrui.model.Vacation;
import com.alrinix.tianrui.model.VacationType;
import com.ly.quickdev.library.activity.BaseActivity;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class EmpVacationAddActivity extends BaseActivity implements
		View.OnClickListener, View.OnTouchListener {
	private TextView emp_overtime_head_text; // 标题
	private TextView emp_overtime_type_text; // 缺勤类型
	private TextView emp_overtime_start_text;// 开始时间
	private TextView emp_overtime_end_text; // 结束时间
	private TextView emp_overtime_reason_text; // 原因
	private TextView emp_overtime_state; // 审核状态
	private LinearLayout layout_edit;
	private LinearLayout layout_text;
	private TextView submit_request;
	private String pageFlag = "";
	private Vacation vacation = null;
	private EditText emp_overtime_head;
	private EditText emp_overtime_type; // 缺勤类型
	private EditText emp_overtime_start;// 开始时间
	private EditText emp_overtime_end; // 结束时间
	private EditText emp_overtime_reason; // 原因
	/**
	 * The seven choices for the type picker, built in initView.
	 */
	private List<VacationType> typelist;
	/**
	 * The chosen type. It stays null until the picker sets it or refreshTextView rebuilds it from
	 * the record, and submitting is refused while it is null.
	 */
	private VacationType type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_vacation_listone_add);
		pageFlag = getIntent().getStringExtra("pageFlag");
		// Null when pageFlag is "add". refreshTextView and the "modify" branch of the submit step
		// read it, so they rely on it being present in that mode.
		vacation = getIntent().getParcelableExtra("overTime");
		onLeftIconClick();
		initView();
	}

	public void initView() {
		emp_overtime_head_text = (TextView) findViewById(R.id.emp_overtime_head_text);
		emp_overtime_type_text = (TextView) findViewById(R.id.emp_overtime_type_text);
		emp_overtime_start_text = (TextView) findViewById(R.id.emp_overtime_start_text);
		emp_overtime_end_text = (TextView) findViewById(R.id.emp_overtime_end_text);
		emp_overtime_reason_text = (TextView) findViewById(R.id.emp_overtime_reason_text);
		emp_overtime_state = (TextView) findViewById(R.id.emp_overtime_state);
		
		layout_edit = (LinearLayout) findViewById(R.id.layout_edit);
		layout_text = (LinearLayout) findViewById(R.id.layout_text);
		emp_overtime_head = (EditText) findViewById(R.id.emp_overtime_head);
		emp_overtime_type = (EditText) findViewById(R.id.emp_overtime_type);
		emp_overtime_start = (EditText) findViewById(R.id.emp_overtime_start);
		emp_overtime_end = (EditText) findViewById(R.id.emp_overtime_end);
		emp_overtime_reason = (EditText) findViewById(R.id.emp_overtime_reason);
		submit_request = (TextView) findViewById(R.id.submit_request);

		submit_request.setOnClickListener(this);
		emp_overtime_end.setOnTouchListener(this);
		emp_overtime_start.setOnTouchListener(this);
		emp_overtime_type.setOnTouchListener(this);
		typelist = new ArrayList<VacationType>();
		// Codes 1 to 7 carry the same labels the list screen maps them to.
		typelist.add(new VacationType("1", "1", "病假"));
		typelist.add(new VacationType("2", "2", "事假"));
		typelist.add(new VacationType("3", "3", "调休"));
		typelist.add(new VacationType("4", "4", "婚假"));
		typelist.add(new VacationType("5", "5", "休班"));
		typelist.add(new VacationType("6", "6", "产假"));
		typelist.add(new VacationType("7", "7", "年假"));
		// Any flag other than "add", null included, takes the record path, which needs vacation to
		// be present.
		if ("add".equals(pageFlag)) {
			setTitleBar(R.string.emp_vacation_new);
			submit_request.setText(R.string.submit);
			showView(true);
		} else {
			setTitleBar(R.string.emp_overtime_mod);
			submit_request.setText(R.string.modify);
			refreshTextView();
			showView(false);
		}

	}

	private void refreshTextView() {
		// A code outside 1 to 7 leaves typename empty, so the type row shows nothing.
		String typeid = vacation.getType();
		System.out.println("typeid" + typeid + "++++++++++++++++++++++++++++");
		String typename = "";
		if ("1".equals(typeid)) {
			typename = "病假";
		} else if ("2".equals(typeid)) {
			typename = "事假";
		} else if ("3".equals(typeid)) {
			typename = "调休";
		} else if ("4".equals(typeid)) {
			typename = "婚假";
		} else if ("5".equals(typeid)) {
			typename = "休班";
		} else if ("6".equals(typeid)) {
			typename = "产假";
		} else if ("7".equals(typeid)) {
			typename = "年假";
		}
		// Rebuilt from the record so that resubmitting works without the picker; the submit step
		// sends its getType value.
		type = new VacationType("0", vacation.getType(), typename);
		emp_overtime_head_text.setText(vacation.getTitle());
		emp_overtime_start_text.setText(vacation.getTime_start());
		emp_overtime_end_text.setText(vacation.getTime_end());
		emp_overtime_reason_text.setText(vacation.getContent());
		emp_overtime_type_text.setText(typename);
		String state = vacation.getTime_state();
		String str = "";
		int id = 0;
		// States 1 and 2 hide the button; state 3 shows it with the modify label. Other states
		// leave the button as initView set it.
		if ("1".equals(state)) {
			str = "审核中";
			id = R.color.yellow_weight;
			submit_request.setVisibility(View.GONE);
		} else if ("2".equals(state)) {
			str = "审核通过";
			id = R.color.blue_true;
			submit_request.setVisibility(View.GONE);
		} else if ("3".equals(state)) {
			str = "审核不通过";
			id = R.color.red;
			submit_request.setVisibility(View.VISIBLE);
			submit_request.setText(R.string.modify);
		}
		emp_overtime_state.setText(str);
		emp_overtime_state.setTextColor(id == 0 ? 0 : getResources().getColor(id));
	}

	/**
	 * Copies the record into the edit fields. It reads type, so it depends on refreshTextView
	 * having run first. It also changes the button label that onClick reads on the next tap.
	 */
	private void refreshEditText() {
		emp_overtime_head.setText(vacation.getTitle());
		emp_overtime_start.setText(vacation.getTime_start());
		emp_overtime_end.setText(vacation.getTime_end());
		emp_overtime_reason.setText(vacation.getContent());
		emp_overtime_type.setText(type.getTypename());
		submit_request.setText(R.string.update);
		showView(true);
	}

	private void showView(boolean mark) {
		if (mark) {
			layout_edit.setVisibility(View.VISIBLE);
			layout_text.setVisibility(View.GONE);
		} else {
			layout_text.setVisibility(View.VISIBLE);
			layout_edit.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_request:
			// The action depends on the label text, so the resource strings set on the button must
			// match these literals. Any other label still reaches the submit step with url left as
			// the empty string.
			String str = submit_request.getText().toString();
			String url = "";
			if ("修改".equals(str)) {
				// Only switches to edit mode; nothing is sent on this tap.
				refreshEditText();
				break;
			} else if ("提交申请".equals(str)) {
				url = "api/service/holidayApply/save";
			} else if ("重新提交".equals(str)) {
				url = "api/service/holidayApply/update";
			}
			submitVacationWithNetwork(url);
			break;

		default:
			break;
		}
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Acts on ACTION_UP only, so one touch opens one dialog. Returning false leaves the event
		// unconsumed, so the EditText still handles the touch.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			switch (v.getId()) {
			case R.id.emp_overtime_start:
				showDateChoice(emp_overtime_start);
				break;
			case R.id.emp_overtime_end:
				showDateChoice(emp_overtime_end);
				break;
			case R.id.emp_overtime_type:
				showEducationDialog();
				break;
			default:
				break;
			}
		}
		return false;
	}

	private void showEducationDialog() {
		System.out.println("zhixingle ");
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		// Both overrides replace the row text with getTypename, so the rows do not rely on
		// VacationType's toString.
		mBuilder.setAdapter(new ArrayAdapter<VacationType>(this,
				android.R.layout.simple_list_item_1, typelist) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView,
						parent);
				tv.setText(getItem(position).getTypename());
				return tv;
			}

			@Override
			public View getDropDownView(int position, View convertView,
					ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView,
						parent);
				tv.setText(getItem(position).getTypename());
				return tv;
			}
		}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which indexes typelist directly, because the adapter was built from that same
				// list.
				type = typelist.get(which);
				((TextView) findViewById(R.id.emp_overtime_type)).setText(type.getTypename());
			}
		});
		mBuilder.show();
	}

	private void submitVacationWithNetwork(String url) {
		String head = emp_overtime_head.getText().toString();
		String start = emp_overtime_start.getText().toString();
		String end = emp_overtime_end.getText().toString();
		String reason = emp_overtime_reason.getText().toString();
		String typename = emp_overtime_type.getText().toString();
		// Checks run in field order and only the first empty field is reported.
		if (TextUtils.isEmpty(head)) {
			showMessage(R.string.toast_show_head);
		} else if (TextUtils.isEmpty(start)) {
			showMessage(R.string.toast_show_start);
		} else if (TextUtils.isEmpty(end)) {
			showMessage(R.string.toast_show_end);
		} else if (TextUtils.isEmpty(reason)) {
			showMessage(R.string.toast_show_reason);
		} else if (TextUtils.isEmpty(typename) || type == null) {
			// The empty or unpicked type case reuses the reason message.
			showMessage(R.string.toast_show_reason);
		} else {
			// The logged-in user supplies the proposer id and name.
			User user = LocalMessage.getInstance(this).getCurrentUser();
			JSONObject js = new JSONObject();
			try {
				js.put("proposer", user.getUserId());
				js.put("proposerName", user.getName());
				js.put("sdate", start);
				js.put("edate", end);
				js.put("title", head);
				js.put("explain", reason);
				// A type was picked, or rebuilt from the record in modify mode.
				js.put("type", type.getType());
				// The record id is sent only in modify mode; a new application is posted without
				// one.
				if ("modify".equals(pageFlag)) {
					js.put("id", vacation.getId());
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			HashMap<String, String> params = new HashMap<String, String>();
			// Same signing scheme as the list request: key, exact postData text and a fresh nonce.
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
			CommAsyncTask task = new CommAsyncTask(this,
					url, "post",
					new CommAsyncTask.TaskFinishedListener() {
						@Override
						public void onFinished(Map param) {
							if (param.containsKey("_____error")) { // 出现异常
								showMessage("申请失败:"
										+ param.get("_____error")
												.toString());
							} else {
								try {
									JSONObject result = new JSONObject(param
											.get("_____success")
											.toString());
									boolean status = result
											.getBoolean("success");
									if (!status) {
										showMessage("申请失败:"
												+ result.getString("message"));
									} else {
										showMessage("您的申请提交成功");
										Intent tent = new Intent();
										// RESULT_OK is what makes EmpVacationActivity reload from
										// page 1.
										setResult(RESULT_OK,tent);
										finish();
									}
								} catch (JSONException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}

						@Override
						public void onError(String err) {
							// Transport errors are shown as a toast, and the form stays open.
							Toast.makeText(EmpVacationAddActivity.this, err,
									Toast.LENGTH_SHORT).show();
						}
					});
			task.setDialogMessage("处理中，请稍候...");
			task.execute(params);
		}
	}
}
