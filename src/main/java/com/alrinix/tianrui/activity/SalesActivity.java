/*
 * Loads the current user's sales reports from salesVolume/list, in pages of App.pageSize, into
 * mList, which the adapter shows. pageNo is the only paging state: pull-down and a RESULT_OK from
 * AppearActivity reset it to 1, pull-up increments it, and done steps it back when a page fails or
 * comes back empty. Each request remembers the page it asked for, so an answer for page 1 replaces
 * the list and answers for later pages append to it.
 */
package com.alrinix.tianrui.activity;

import android.content.Intent;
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
import com.alrinix.tianrui.model.Sales;
import com.alrinix.tianrui.util.ServerAnswer;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ly.quickdev.library.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's sales reports, paged: pull-down reloads page 1, pull-up appends the next page. The
 * right icon opens AppearActivity, whose RESULT_OK reloads page 1.
 */
public class SalesActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Backs the adapter directly. It is cleared and filled in place and then notifyDataSetChanged
	 * is called, so the adapter never needs replacing.
	 */
	private final List<Sales> mList = new ArrayList<Sales>();
	private ArrayAdapter<Sales> mAdapter;
	private PullToRefreshListView mListView;
	private View mLoadingView;
	private int pageNo = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_overtime);
		onLeftIconClick();
		setTitleBar(R.string.sales_title);
		setRightIcon(R.drawable.ic_new);
		setRightClick();
		mLoadingView = findViewById(R.id.loading);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setEmptyView(findViewById(R.id.empty));
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(this);
		// Resource 0 is passed because getView inflates activity_sales_listone itself and reuses
		// convertView when one is given.
		mAdapter = new ArrayAdapter<Sales>(this, 0, mList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(R.layout.activity_sales_listone, parent, false);
				}
				Sales sales = getItem(position);
				((TextView) convertView.findViewById(R.id.sales_product)).setText(sales.getProductName());
				((TextView) convertView.findViewById(R.id.sales_count))
						.setText("销量：" + sales.getSales() + "    库存：" + sales.getInventory());
				((TextView) convertView.findViewById(R.id.sales_date)).setText(sales.getCreateDate());
				return convertView;
			}
		};
		mListView.setAdapter(mAdapter);
		loadData();
	}

	private void loadData() {
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(this).getCurrentUser().getUserId());
			// Sent as a string, while pageSize is sent as App.pageSize holds it.
			js.put("pageNo", pageNo + "");
			js.put("pageSize", App.pageSize);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Copied to a final local because pageNo can change before the answer arrives. For
		// example, a pull-down resets it to 1 while page 3 is loading, and the callback still acts
		// on the page it requested.
		final int page = pageNo;
		new ServerAnswer(this) {
			@Override
			protected void onAnswer(JSONObject answer) throws JSONException {
				if (page == 1) {
					mList.clear();
				}
				JSONArray list = answer.getJSONObject("data").getJSONArray("list");
				for (int i = 0; i < list.length(); i++) {
					mList.add(Sales.loadFromServerData(list.getJSONObject(i)));
				}
				mAdapter.notifyDataSetChanged();
				// An empty list marks a page past the end. For example, a pull-up from pageNo 2
				// asks for page 3, gets nothing, and done sets pageNo back to 2, so the next
				// pull-up asks for page 3 again.
				done(page, list.length() == 0);
			}

			@Override
			protected void onRefused(String message) {
				super.onRefused(message);
				done(page, true);
			}
		}.send("salesVolume/list", js);
	}

	/**
	 * Ends the pull. A page that failed, or came back empty past the last one, is stepped back from,
	 * so the next pull-up asks for it again.
	 */
	private void done(int page, boolean stepBack) {
		// Page 1 is never stepped back from, so pageNo stays at least 1.
		if (stepBack && page > 1) {
			pageNo = page - 1;
		}
		mListView.onRefreshComplete();
		// Hides the first-load spinner; later calls leave it hidden.
		mLoadingView.setVisibility(View.GONE);
	}

	@Override
	public void onRightIconClick() {
		startActivityForResult(new Intent(this, AppearActivity.class), 1);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo = 1;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		pageNo++;
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 1 && resultCode == RESULT_OK) {
			pageNo = 1;
			loadData();
		}
	}
}
