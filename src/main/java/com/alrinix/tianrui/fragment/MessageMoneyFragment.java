/*
 * The month label is both the input and the trigger. It starts at the current month, tapping it
 * opens the picker, and any change to its text calls loadData, which sends the user id and the
 * label's month to salary/list. showSheets then flattens each returned sheet into one list row per
 * label-and-value pair.
 */
package com.alrinix.tianrui.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.Money;
import com.alrinix.tianrui.util.ServerAnswer;
import com.alrinix.tianrui.util.StrUtil;
import com.ly.quickdev.library.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The salary sheet of the month in the label (salary/list), each field under its name; the label
 * opens the month picker and a new month is loaded.
 */
public class MessageMoneyFragment extends BaseFragment implements View.OnClickListener, TextWatcher {
	private TextView money_month;
	private TextView empty_text;
	private ListView money_list;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		money_list = (ListView) view.findViewById(R.id.message_list);
		empty_text = (TextView) view.findViewById(R.id.empty_text);
		money_month = (TextView) view.findViewById(R.id.money_month);
		money_month.setVisibility(View.VISIBLE);
		// Set before the TextWatcher is attached, so this first text does not trigger a load; the
		// loadData call below does it once.
		money_month.setText(StrUtil.changeDateToCh(getSystemDate()));
		money_month.setOnClickListener(this);
		money_month.addTextChangedListener(this);
		loadData();
	}

	@Override
	public void onClick(View v) {
		showDateChoices(money_month, true);
	}

	@Override
	public void afterTextChanged(Editable s) {
		loadData();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	private void loadData() {
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(getActivity()).getCurrentUser().getUserId());
			// The label's text is converted by StrUtil.changeDateToChar, and every "-" is removed
			// before sending.
			js.put("month", StrUtil.changeDateToChar(money_month.getText().toString()).replace("-", ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerAnswer(getActivity()) {
			@Override
			protected void onAnswer(JSONObject answer) throws JSONException {
				showSheets(Money.parseList(answer.getJSONObject("data").getJSONArray("list").toString()));
			}
		}.send("salary/list", js);
	}

	private void showSheets(List<Money> sheets) {
		// The answer can arrive after the fragment has left its activity; in that case nothing is
		// drawn.
		if (getActivity() == null) {
			return;
		}
		List<String> rows = new ArrayList<String>();
		for (Money m : sheets) {
			// Holds labels and values alternately, so the length is even and each even index i is
			// a label with its value at i+1.
			String[] fields = { "月份", m.getMonth(), "姓名", m.getUserName(), "底薪", m.getDixin(),
					"地区补贴", m.getDiqubutian(), "加班费", m.getJiabanfei(), "通讯补贴", m.getTxbt(),
					"交通补贴", m.getJttbt(), "管理补贴", m.getGlbt(), "基本补贴", m.getJbbt(),
					"KPI奖金", m.getKpijj(), "日常奖罚", m.getRcjf(), "销售奖金", m.getXsjj(),
					"应发工资", m.getYfgz(), "养老保险", m.getYanglao(), "失业保险", m.getShiye(),
					"医疗保险", m.getYiliao(), "代扣税", m.getDks(), "实发工资", m.getSfgz() };
			for (int i = 0; i < fields.length; i += 2) {
				// A null value shows as nothing after the colon rather than as "null".
				rows.add(fields[i] + "：" + (fields[i + 1] == null ? "" : fields[i + 1]));
			}
		}
		empty_text.setText(R.string.money_empty);
		// With no sheets there are no rows, so the empty text shows; each sheet adds eighteen
		// rows.
		empty_text.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
		money_list.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, rows));
	}
}
