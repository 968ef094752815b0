/*
 * Shows the current user's clock-in records for one month and lets the user pick another month.
 * The month label drives loading: loadData reads its text, builds a JSON request, signs it with a
 * random nonce and SHA1 over App.encodingAesKey, and posts it to "api/service/check/list". A
 * successful reply replaces notesList, which NotesAdapter renders row by row. Tapping the label
 * opens a year-month picker that rewrites the label and calls loadData again. A non-empty list and
 * its month are written to the saved instance state and read back in onCreate, so a recreated view
 * shows them without a new request.
 */
package com.alrinix.tianrui.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.DutyNotes;
import com.alrinix.tianrui.util.StrUtil;
import com.ly.quickdev.library.fragment.BaseFragment;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class DutyNotesFragment extends BaseFragment implements View.OnClickListener{
	private ListView duty_notes_list;
	private NotesAdapter noteAdapter;
	private TextView money_month;
	private TextView empty_text;
	/**
	 * Label text of the month behind notesList; it is set only together with a successful refill,
	 * so the two stay paired in the saved state.
	 */
	private String note_month;
	/**
	 * Refilled by loadData and read by NotesAdapter; onCreate swaps in whatever list the bundle
	 * holds, which is why later code checks it for null.
	 */
	private List<DutyNotes> notesList = new ArrayList<DutyNotes>();
	
	public static DutyNotesFragment newInstance() {
		return new DutyNotesFragment();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			note_month = savedInstanceState.getString("month");
			notesList = savedInstanceState.getParcelableArrayList("noteslist");
		}
	}
	
	
	@SuppressLint("InflateParams")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_main_duty_notes, null);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		duty_notes_list = (ListView) view.findViewById(R.id.duty_notes_list);
		empty_text = (TextView) view.findViewById(R.id.empty_text);
		money_month = (TextView) view.findViewById(R.id.money_month);
		// A restored list keeps the month that it was loaded for.
		money_month.setText(note_month != null ? note_month : StrUtil.changeDateToCh(getSystemDate()));
		money_month.setOnClickListener(this);
		
		noteAdapter = new NotesAdapter();
		// With nothing restored, the label is reset to the system date, replacing the text set
		// above, and that month is fetched; otherwise the restored list is shown as it is and no
		// request is made.
		if (notesList == null || notesList.size() < 1) {
			money_month.setText(StrUtil.changeDateToCh(getSystemDate()));
			loadData();
		} else {
			empty_text.setVisibility(View.GONE);
			duty_notes_list.setVisibility(View.VISIBLE);
			noteAdapter = new NotesAdapter();
			duty_notes_list.setAdapter(noteAdapter);
		}
		
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.money_month:
			showDateChoice(money_month, true);
			break;
			
		default:
			break;
		}
	}
	
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		if (notesList != null && notesList.size() > 0) {
			outState.putString("month", note_month);
			outState.putParcelableArrayList("noteslist", (ArrayList<DutyNotes>) notesList);
		}
		super.onSaveInstanceState(outState);
	}
	
	private void loadData() {
		if (notesList == null)
			notesList = new ArrayList<DutyNotes>();
		
		// The month comes from the label's display text, so the label must already hold the wanted
		// month before this runs, as showDateChoice arranges.
		final String month = money_month.getText().toString();
		System.out.println("获取到的日期为"+month);
		
		JSONObject js = new JSONObject();
		// If a put fails, the error is only printed and the request still goes out with whichever
		// fields were added.
		try {
			js.put("userId", LocalMessage.getInstance(getActivity()).getCurrentUser().getUserId());
			// The label text goes through StrUtil.changeDateToChar and then every dash is removed,
			// so a dashed year-month is sent as digits only.
			js.put("month", StrUtil.changeDateToChar(month).replace("-", ""));
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		System.out.println(js.toString());
		
		HashMap<String, String> params = new HashMap<String, String>();
		// 签名
		String nonce = RandomUtil.getRandomStr();
		params.put("nonce", nonce);

		// Stays empty if hashing throws, and the request is then sent with the empty signature.
		String signature = "";
		try {
			// Computed over the same JSON text that is sent as postData, together with the nonce
			// that is sent alongside it.
			signature = SHA1.getSHA1(App.encodingAesKey,js.toString(),nonce);
		} catch (AesException e1) {
			e1.printStackTrace();
		}
		
		params.put("signature", signature);
		params.put("postData", js.toString());
		
		new CommAsyncTask(getActivity(), "api/service/check/list", "post", new CommAsyncTask.TaskFinishedListener() {
			
			@Override
			public void onFinished(Map param) {
				// The reply map carries "_____error" on failure, or "_____success" holding the
				// response body text.
				if (param.containsKey("_____error")) {
					empty_text.setText("加载数据失败:" + param.get("_____error").toString());
				} else {
					try {
						JSONObject result = new JSONObject(param.get("_____success").toString());
						boolean status = result.getBoolean("success");
						
						if (status) {
							//服务器返回true则去加载列表
							JSONObject jsonOb = result.getJSONObject("data");
							System.out.println(jsonOb.toString());
							JSONArray jsonArr = jsonOb.getJSONArray("list");
							
							System.out.println("获取到的打卡记录为"+jsonArr.toString()+"；"+jsonArr.length());
							
							// The list is cleared only after the server reports success, and
							// note_month is set to the requested month, so a failed load keeps the
							// previous data and month in memory.
							notesList.clear();
							note_month = month;
							for (int i = 0;i < jsonArr.length(); i++) {
								DutyNotes tmp = new DutyNotes();
								// The return value of loadFromServerData replaces tmp, so the
								// first instance only serves to make the call.
								tmp = tmp.loadFromServerData(jsonArr.getJSONObject(i));
								notesList.add(tmp);
							}
							System.out.println("获取到的notesList的长度为为"+notesList.size());
							
							if (notesList.size() > 0) {
								// A fresh adapter is set on each load instead of notifying the
								// existing one.
								noteAdapter = new NotesAdapter();
								duty_notes_list.setAdapter(noteAdapter);
								
								empty_text.setVisibility(View.GONE);
								duty_notes_list.setVisibility(View.VISIBLE);
							} else {
								empty_text.setVisibility(View.VISIBLE);
								duty_notes_list.setVisibility(View.GONE);
								empty_text.setText("暂无该月份的打卡记录");
							}
						} else {
							empty_text.setText("加载数据失败:"+result.getString("message"));
							empty_text.setVisibility(View.VISIBLE);
							duty_notes_list.setVisibility(View.GONE);
							empty_text.setText("数据加载失败，请稍后再试");
						}
					} catch (JSONException e) {
						e.printStackTrace();
						showMessage("加载失败:"+e.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
						showMessage("加载失败:"+e.getMessage());
					}
				}
			}
			
			@Override
			public void onError(String err) {
				showMessage(err);
			}
		}).setDialogMessage("加载中，请稍后。。。").execute(params);
		
		
		
	}
	
	@SuppressLint("ServiceCast")
	public void showDateChoice(final TextView tv, final boolean flag) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.choice_date, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);

		// When flag is set, the day spinner is hidden by position, as the third child of the first
		// nested group inside the picker, so only year and month are chosen.
		if (datePicker != null && flag) {
			// 只选年月时隐藏日的选择框
			((ViewGroup) ((ViewGroup) datePicker.getChildAt(0))
					.getChildAt(0)).getChildAt(2).setVisibility(View.GONE);
		}
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// The picker always opens on today's date, not on the month currently in the label.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选择日期");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				String str;
				if (flag) {
					// DatePicker months are zero-based, so getMonth() 0 is written as "01" and 11
					// as "12".
					sb.append(String.format("%d-%02d",
							datePicker.getYear(),
							(datePicker.getMonth() + 1)));
				} else {
					// The full date; the label below shows its year and month.
					sb.append(String.format("%d-%02d-%02d",
							datePicker.getYear(),
							datePicker.getMonth() + 1,
							datePicker.getDayOfMonth()));
				}
				// A trailing space is appended before conversion; StrUtil.changeDateToCh receives
				// "yyyy-MM " or "yyyy-MM-dd ".
				sb.append(" ");
				str = StrUtil.changeDateToCh(sb.toString());
				tv.setText(str);
				dialog.cancel();
				// Runs after the label is updated because loadData reads the month from the label.
				loadData();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		Dialog dialog = builder.create();
		dialog.show();
	}

	private class NotesAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return notesList == null ? 0 : notesList.size();
		}

		@Override
		public DutyNotes getItem(int position) {
			return notesList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0; nothing in this class reads item ids.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Row views are inflated once and then recycled; the ViewHolder kept in the tag saves
			// repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_main_duty_listone, null);
				mHolder = new ViewHolder();
				mHolder.duty_date = (TextView) convertView.findViewById(R.id.duty_date);
				mHolder.duty_name = (TextView) convertView.findViewById(R.id.duty_name);
				mHolder.duty_on_time = (TextView) convertView.findViewById(R.id.duty_on_time);
				mHolder.duty_on_state = (TextView) convertView.findViewById(R.id.duty_on_state);
				mHolder.duty_on_location = (TextView) convertView.findViewById(R.id.duty_on_location);
				mHolder.duty_off_time = (TextView) convertView.findViewById(R.id.duty_off_time);
				mHolder.duty_off_state = (TextView) convertView.findViewById(R.id.duty_off_state);
				mHolder.duty_off_location = (TextView) convertView.findViewById(R.id.duty_off_location);
				convertView.setTag(mHolder);
			} else
				mHolder = (ViewHolder) convertView.getTag();
			
			// With no list or an out-of-range position, a recycled row keeps whatever text it
			// already shows.
			if (notesList == null || position >= notesList.size()) {
			} else {
				DutyNotes notes = notesList.get(position);
				String startTime = notes.getNote_on_time();
				String endTime = notes.getNote_off_time();
				
				String date = "";
				// Timestamps are split by position: the first 10 characters are the date and
				// everything from index 11 is the time, so "yyyy-MM-dd HH:mm:ss" gives
				// "yyyy-MM-dd" and "HH:mm:ss". The date comes from the on-duty time, or from the
				// off-duty time when the on-duty time is null or empty.
				if (startTime == null || "".equals(startTime)) {
					if (endTime != null) {
						date = endTime.substring(0, 10);
					}
				} else {
					date = startTime.substring(0, 10);
					startTime = startTime.substring(11);
				}
				
				
				if (endTime != null && !"".equals(endTime)) {
					endTime = endTime.substring(11);
				}
				
				mHolder.duty_date.setText(date);
				// Every row shows the current user's name rather than a name taken from the
				// record.
				mHolder.duty_name.setText(LocalMessage.getInstance(getActivity()).getCurrentUser().getName());
				mHolder.duty_on_time.setText(startTime);
				
				String stateOn = notes.getNote_on_state();
				String stateOnStr = "";
				// State codes "0", "1" and "2" map to three labels; any other value, including
				// null, leaves the field blank.
				if ("0".equals(stateOn)) {
					stateOnStr = "正常";
				} else if ("1".equals(stateOn)) {
					stateOnStr = "迟到";
				} else if ("2".equals(stateOn)) {
					stateOnStr = "加班";
				}
				mHolder.duty_on_state.setText(stateOnStr);
				String stateOff = notes.getNote_off_state();
				String stateOffStr = "";
				// Same code-to-label mapping as for the on-duty state.
				if ("0".equals(stateOff)) {
					stateOffStr = "正常";
				} else if ("1".equals(stateOff)) {
					stateOffStr = "迟到";
				} else if ("2".equals(stateOff)) {
					stateOffStr = "加班";
				}
				mHolder.duty_off_state.setText(stateOffStr);
				
				mHolder.duty_on_location.setText(notes.getNote_on_location());
				mHolder.duty_off_time.setText(endTime);
				mHolder.duty_off_location.setText(notes.getNote_off_location());
			}
			return convertView;
		}
		
		private class ViewHolder{
			TextView duty_date;			//日期
			TextView duty_name;			//姓名
			TextView duty_on_time;			//上班时间
			TextView duty_on_state;		//上班状态
			TextView duty_on_location;	//上班打卡地点
			TextView duty_off_time;		//下班时间
			TextView duty_off_state;	//下班状态
			TextView duty_off_location;	//下班打卡地点
		}
		
	}
	
}
