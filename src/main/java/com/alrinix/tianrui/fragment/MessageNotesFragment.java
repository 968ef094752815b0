/*
 * Requests only the first page of notices, of App.pageSize items, from message/list as soon as the
 * view exists. It builds a MessageNotes from each list item and hands them to showNotes, which
 * sets a fresh adapter and shows the empty text when there are none. There is no paging or reload;
 * the notices are fetched again only when the view is created again.
 */
package com.alrinix.tianrui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.MessageNotes;
import com.alrinix.tianrui.util.ServerAnswer;
import com.ly.quickdev.library.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's notices (message/list).
 */
public class MessageNotesFragment extends BaseFragment {
	private ListView message_list;
	private TextView empty_text;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_message_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		message_list = (ListView) view.findViewById(R.id.message_list);
		empty_text = (TextView) view.findViewById(R.id.empty_text);
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(getActivity()).getCurrentUser().getUserId());
			// Always page 1, sent as a string.
			js.put("pageNo", "1");
			js.put("pageSize", App.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new ServerAnswer(getActivity()) {
			@Override
			protected void onAnswer(JSONObject answer) throws Exception {
				JSONArray list = answer.getJSONObject("data").getJSONArray("list");
				List<MessageNotes> notes = new ArrayList<MessageNotes>();
				for (int i = 0; i < list.length(); i++) {
					// loadFromServerData is called on a new instance, and its return value is what
					// gets added.
					notes.add(new MessageNotes().loadFromServerData(list.getJSONObject(i)));
				}
				showNotes(notes);
			}
		}.send("message/list", js);
	}

	private void showNotes(List<MessageNotes> notes) {
		// Guards against an answer that arrives after the fragment was detached, when getActivity
		// is null and the views cannot be updated.
		if (getActivity() == null) {
			return;
		}
		empty_text.setText(R.string.message_empty);
		empty_text.setVisibility(notes.isEmpty() ? View.VISIBLE : View.GONE);
		// Resource 0 is passed because getView inflates fragment_message_listone itself and reuses
		// convertView when one is given.
		message_list.setAdapter(new ArrayAdapter<MessageNotes>(getActivity(), 0, notes) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_message_listone, parent, false);
				}
				MessageNotes note = getItem(position);
				((TextView) convertView.findViewById(R.id.message_title)).setText(note.getTitle());
				((TextView) convertView.findViewById(R.id.message_content)).setText(note.getContent());
				((TextView) convertView.findViewById(R.id.message_time)).setText(note.getTime());
				return convertView;
			}
		});
	}
}
