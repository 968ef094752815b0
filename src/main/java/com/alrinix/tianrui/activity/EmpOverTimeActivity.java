/*
 * Shows the signed-in user's overtime applications as a paged list, where pull-down reloads from
 * the first page and pull-up fetches the next one. loadData sends the user id, pageNo and
 * App.pageSize as a signed post through CommAsyncTask, and its callback fills mList before calling
 * endLoad. pageNo is shared state: each caller sets it before calling loadData, and the callback
 * reads it to choose between replacing and appending rows. The new icon and each row tap open
 * EmpOverTimeAddActivity with request code 1, and a RESULT_OK reply reloads page one.
 */
package com.alrinix.tianrui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.OverTime;
import com.alrinix.tianrui.util.StrUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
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

public class EmpOverTimeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * 列表数据
	 */
	public List<OverTime> mList = new ArrayList<OverTime>();

	/**
	 * 适配器
	 */
	public OverTimeListAdapter mAdapter;
	/**
	 * 加载中
	 */
	public View mLoadingView;

	/**
	 * 无数据
	 */
	public View mEmptyView;

	/**
	 * 列表视图
	 */
	public PullToRefreshListView mListView;

	/**
	 * 当前页数
	 */
	public int pageNo = 1;

	/**
	 * 默认起始页
	 */
	public int mDefaultPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_overtime);
		// The views are found and the listeners wired before loadData runs, because its callback
		// uses mListView and mLoadingView.
		mLoadingView = findViewById(R.id.loading);
		mEmptyView = findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setEmptyView(mEmptyView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		mListView.setMode(getRefreshMode());
		// Starts from mDefaultPage, the lowest page that endLoad will step back to.
		pageNo = mDefaultPage;
		loadData();
		setTitleBar(R.string.emp_overtime_title);
		setRightIcon(R.drawable.ic_new);
		setRightClick();
		onLeftIconClick();
	}

	@Override
	public void onRightIconClick() {
		Intent tent = new Intent(this,EmpOverTimeAddActivity.class);
		// With "add" the form opens in the empty edit layout, and no OverTime is passed; code 1 is
		// the one onActivityResult acts on.
		tent.putExtra("pageFlag", "add");
		startActivityForResult(tent, 1);
	}
	
	@Override
	public void onClick(View v) {

	}

	/**
	 * Reads pageNo as it stands, so the pull handlers and onActivityResult set it first; the reply
	 * is handled in the callback, not in this method.
	 */
	public void loadData() {
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(EmpOverTimeActivity.this).getCurrentUser().getUserId());
			// The page number is sent as a string, while the page size is sent as App.pageSize as
			// it is.
			js.put("pageNo", pageNo + "");
			js.put("pageSize", App.pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		String nonce = RandomUtil.getRandomStr();
		params.put("nonce", nonce);
		String signature = "";
		try {
			// The signature covers the same js.toString() text that is sent as postData, with the
			// nonce sent beside it. If the signing throws, an empty signature is sent.
			signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
		} catch (AesException e1) {
			e1.printStackTrace();
		}
		params.put("signature", signature);
		params.put("postData", js.toString());

		CommAsyncTask task = new CommAsyncTask(this,
				"api/service/workApply/list", "post",
				new CommAsyncTask.TaskFinishedListener() {

					@Override
					public void onFinished(Map param) {
						// CommAsyncTask reports its outcome in the map under "_____error" or
						// "_____success".
						if (param.containsKey("_____error")) {
							showMessage("加载数据失败:" + param.get("_____error").toString());
							endLoad(true);
							return;
						}
						try {
							JSONObject result = new JSONObject(param.get(
									"_____success").toString());
							// A reply without a boolean "success" throws JSONException, which the
							// catch below turns into a message and a step back.
							boolean status = result.getBoolean("success");

							if (status) {
								JSONArray jsonArr = result.getJSONObject("data")
										.getJSONArray("list");
								System.out.println(jsonArr.toString());
								// Page one replaces the list and later pages append to it. The rows
								// are replaced only once the reply is here, so a failed load keeps
								// them, and the adapter is told below.
								if (pageNo == 1 && mList != null) {
									mList.clear();
								}

								for (int i = 0; i < jsonArr.length(); i++) {
									OverTime tmp = new OverTime();
									tmp = tmp.loadFromServerData(jsonArr
											.getJSONObject(i));
									mList.add(tmp);
								}
										
								// The adapter is built once around this same mList object, so rows
								// added later show up after notifyDataSetChanged.
								if (mAdapter == null)
									mAdapter = new OverTimeListAdapter(EmpOverTimeActivity.this,
											mList);
								if (pageNo == 1) {
									mListView.setAdapter(mAdapter);
								} else {
									mAdapter.notifyDataSetChanged();
								}
								// An empty page counts as past the end; for example, a pull-up to
								// page 3 that returns no rows leaves pageNo at 2.
								endLoad(jsonArr.length() == 0);
							} else {
								showMessage("加载数据失败:"
										+ result.getString("message"));
								endLoad(true);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							showMessage("加载失败:" + e.getMessage());
							endLoad(true);
						} catch (Exception e) {
							e.printStackTrace();
							showMessage("加载失败:" + e.getMessage());
							endLoad(true);
						}
					}

					@Override
					public void onError(String err) {
						showMessage(err);
						endLoad(true);
					}
				});
		task.execute(params);
	}

	public class OverTimeListAdapter extends BaseAdapter {

		private Context context;
		@SuppressWarnings("rawtypes")
		private List list;

		@SuppressWarnings("rawtypes")
		public OverTimeListAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
			// A null list shows as zero rows instead of throwing.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// A view is inflated only when there is none to recycle; its ViewHolder is kept in the
			// tag, so recycled rows skip findViewById.
			if (convertView == null) {
				convertView = LayoutInflater.from(EmpOverTimeActivity.this)
						.inflate(R.layout.activity_emp_overtime_listone, null);
				mHolder = new ViewHolder();
				mHolder.emp_overtime_title = (TextView) convertView.findViewById(R.id.emp_overtime_title);
				mHolder.emp_overtime_content = (TextView) convertView.findViewById(R.id.emp_overtime_content);
				mHolder.time_start = (TextView) convertView.findViewById(R.id.emp_overtime_start);
				mHolder.time_end = (TextView) convertView.findViewById(R.id.emp_overtime_end);
				mHolder.time_state = (TextView) convertView.findViewById(R.id.emp_overtime_state);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's mList, which is the same object passed to this adapter in
			// loadData.
			OverTime over = mList.get(position);
			mHolder.time_start.setText(StrUtil.modDate(over.getTime_start()));
			mHolder.time_end.setText(StrUtil.modDate(over.getTime_end()));
			mHolder.emp_overtime_title.setText(over.getTitle());
			mHolder.emp_overtime_content.setText(over.getContent());
			String state = over.getTime_state();
			String str = "";
			// For any state other than "1", "2" or "3", id stays 0 and the colour is left as it is.
			int id = 0;
			if("1".equals(state)){
				str = "审核中";
				id = R.color.yellow_weight;
			}else if("2".equals(state)){
				str = "审核通过";
				id = R.color.blue_true;
			}else if("3".equals(state)){
				str = "审核不通过";
				id = R.color.red;
			}
			mHolder.time_state.setText(str);
			if (id != 0) {
				mHolder.time_state.setTextColor(getResources().getColor(id));
			}
			return convertView;
		}

		private class ViewHolder {
			TextView emp_overtime_title;
			TextView emp_overtime_content;
			TextView time_start;
			TextView time_end;
			TextView time_state;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions count the header rows the pull-to-refresh list adds; for example, with one
		// header, a tap at position 1 picks mList index 0.
		OverTime overtime = mList.get(position
				- mListView.getRefreshableView().getHeaderViewsCount());
		Intent tent = new Intent(this,EmpOverTimeAddActivity.class);
		// Passing the OverTime this way needs it to be Parcelable, and the form reads it back with
		// getParcelableExtra.
		tent.putExtra("overTime", overtime);
		tent.putExtra("pageFlag", "modify");
		startActivityForResult(tent, 1);
	}

	public PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	/**
	 * Ends the pull and keeps the list on screen. A load that failed, or a page past the last one
	 * that came back empty, steps back from the page that it asked for, so the next pull asks for
	 * it again.
	 */
	private void endLoad(boolean stepBack) {
		// The guard keeps pageNo from dropping below mDefaultPage, so a failed page-one load stays
		// on page one.
		if (stepBack && pageNo > mDefaultPage) {
			pageNo--;
		}
		mListView.onRefreshComplete();
		// Shows the list and hides the loading view after every outcome, success or failure.
		showList(true);
	}

	public void showList(boolean mark) {
		if (mark) {
			mLoadingView.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mLoadingView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	}

	public void setEmptyMessage(CharSequence msg) {
		if (mEmptyView instanceof TextView) {
			((TextView) mEmptyView).setText(msg);
		}
	}
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Pull-down always restarts at the first page, so the callback clears mList before adding
		// rows.
		pageNo = mDefaultPage;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A page that comes back empty or fails steps pageNo back again.
		pageNo++;
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1:
				// Only a RESULT_OK reply to request 1 reloads, and it starts over from page one;
				// other results leave the list as it is.
				if(resultCode == RESULT_OK){
					pageNo = 1;
					loadData();
				}
				break;

			default:
				break;
		}
	}
}
