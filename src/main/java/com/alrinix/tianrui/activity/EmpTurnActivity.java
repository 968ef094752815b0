/*
 * Shows the current user's shop-transfer requests in a pull-to-refresh list that loads pages from
 * the server, and opens EmpTurnAddActivity to create or edit one. onCreate wires up the list and
 * fetches page 1. Pulling down resets pageNo to 1 and pulling up advances it; both then call
 * loadData, whose callback fills mList and ends the pull through endLoad. pageNo and mList are
 * shared by these callbacks and by the adapter, which reads mList directly. A RESULT_OK return
 * from the edit screen reloads page 1.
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
import com.alrinix.tianrui.model.EmpTurn;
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

public class EmpTurnActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	public View mLoadingView;
	public View mEmptyView;
	public PullToRefreshListView mListView;
	/**
	 * The activity owns this list and hands it to TurnListAdapter by reference, so clearing or
	 * appending here is what the adapter shows after a rebind or notifyDataSetChanged.
	 */
	public List<EmpTurn> mList = new ArrayList<EmpTurn>();
	public TurnListAdapter mAdapter;

	/**
	 * Page 1 means "start over": its reply replaces mList and rebinds the adapter.
	 */
	public int pageNo = 1; // 当前加载页
	/**
	 * Lowest page number: endLoad never steps pageNo below it, and a pull-down resets pageNo to
	 * it.
	 */
	public int mDefaultPage = 1;


	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_overtime);

		mLoadingView =  findViewById(R.id.loading);
		mEmptyView =  findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		mListView.setEmptyView(mEmptyView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);

		// BOTH enables pull-down and pull-up, so either refresh callback below can fire.
		mListView.setMode(getRefreshMode());
		// The first load runs while pageNo is still 1, so its reply binds the adapter.
		loadData();
		
		setTitleBar(R.string.emp_turn);
		setRightIcon(R.drawable.ic_new);
		
		onLeftIconClick();
		setRightClick();
		
	}
	
	@Override
	public void onRightIconClick() {
		// 点击新增
		Intent tent = new Intent(this,EmpTurnAddActivity.class);
		tent.putExtra("pageFlag", "add");
		// Request code 1 is also used for item clicks, and onActivityResult reloads on it.
		startActivityForResult(tent, 1);
		
	}
	


	@Override
	public void onClick(View v) {
		
	}
	
	/**
	 * 加载数据
	 */
	public void loadData() {
		JSONObject js = new JSONObject();
		try {
			// The body is JSON sent as text in postData, and pageNo goes into it as a string.
			js.put("userId", LocalMessage.getInstance(this).getCurrentUser().getUserId());
			js.put("pageNo", ""+this.pageNo);
			js.put("pageSize", App.pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		// A new nonce is drawn for each request. SHA1.getSHA1 combines it with App.encodingAesKey
		// and the JSON text, and the nonce, signature and body are sent together as form fields.
		String nonce = RandomUtil.getRandomStr();
		params.put("nonce", nonce);
		String signature = "";
		try {
			signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
		} catch (AesException e1) {
			e1.printStackTrace();
		}
		params.put("signature", signature);
		params.put("postData", js.toString());
		new CommAsyncTask(this, "api/service/transferShop/list", "post", new CommAsyncTask.TaskFinishedListener() {

			@Override
			public void onFinished(Map response) {
				// CommAsyncTask reports a transport failure under the _____error key and the raw
				// reply under _____success. The reply's own success flag then decides the outcome.
				if (response.containsKey("_____error")) {
					showMessage("加载数据失败:" + response.get("_____error").toString());
					endLoad(true);
				} else {
					try {
						JSONObject result = new JSONObject(response.get("_____success").toString());
						
						boolean status = result.getBoolean("success");
						
						if (status) {
							JSONArray jsonArr = result.getJSONObject("data").getJSONArray("list");
							System.out.println(jsonArr.toString());
							// Only a first-page reply empties the list, so later pages are appended
							// after rows already shown, and a failed load keeps them.
							if (pageNo == 1 && mList != null) {
								mList.clear();
							}
							for (int i = 0; i < jsonArr.length(); i++) {
								EmpTurn tmp = new EmpTurn();
								tmp = tmp.loadFromServerData(jsonArr.getJSONObject(i));
								mList.add(tmp);
							}

							// The adapter is built once and keeps the same mList, so later pages
							// only need a notify.
							if (mAdapter == null) {
								mAdapter = new TurnListAdapter(EmpTurnActivity.this, mList);
							}

							// A first-page reply rebinds the adapter so the list view redraws with
							// the replaced rows.
							if (pageNo == 1) {
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}

							// The refresh indicator is cleared on every path. Otherwise the pull
							// gesture would stay in its loading state.
							endLoad(jsonArr.length() == 0);

						} else {
							showMessage("加载数据失败:" + result.getString("message"));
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
			}

			@Override
			public void onError(String err) {
				showMessage(err);
				endLoad(true);
			}

		}).execute(params);
	}
	

	/**
	 * getCount and getItem use the list passed in, while getView reads mList. These are the same
	 * object when the adapter is built in loadData.
	 */
	public class TurnListAdapter extends BaseAdapter {
		private List list;
		private Context context;

		public TurnListAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getCount() {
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
			if (convertView == null) {
				// Each row is inflated once and its TextViews are cached in a ViewHolder tag, so
				// recycled rows skip findViewById.
				convertView = LayoutInflater.from(EmpTurnActivity.this).inflate(R.layout.activity_emp_turn_listone, null);
				mHolder = new ViewHolder();
				mHolder.turn_time = (TextView) convertView.findViewById(R.id.turn_time);
				mHolder.turn_old = (TextView) convertView.findViewById(R.id.turn_old);
				mHolder.turn_new = (TextView) convertView.findViewById(R.id.turn_new);
				mHolder.turn_reason = (TextView) convertView.findViewById(R.id.turn_reason);
				mHolder.turn_state = (TextView) convertView.findViewById(R.id.turn_state);
				convertView.setTag(mHolder);
			} else {
				mHolder = (ViewHolder) convertView.getTag();
			}

			EmpTurn over = mList.get(position);
			mHolder.turn_time.setText(over.getTurn_time());
			mHolder.turn_new.setText(over.getTurn_new_store());
			mHolder.turn_reason.setText(over.getTurn_reason());
		
			String state = over.getTurn_state();
			String str="";
			// Status codes: 1 is pending, 2 is approved, 3 is rejected. Each sets both the label
			// and its colour; any other code keeps the colour as it is.
			int i=0;
			if("1".equals(state)){
				str="审核中";
				i=R.color.yellow_weight;
			}else if("2".equals(state)){
				str="审核通过";
				i=R.color.blue_true;
			}else if("3".equals(state)){
				str="申请被拒绝";
				i=R.color.red;
			}
			
			
			mHolder.turn_state.setText(str);
			// A zero resource id means the state code matched none of the three.
			if (i != 0) {
				mHolder.turn_state.setTextColor(getResources().getColor(i));
			}
			
			
			return convertView;
		}

		private class ViewHolder {
			TextView turn_time; // 调岗日期
			TextView turn_new; // 调往门店名称
			TextView turn_old;
			TextView turn_reason; // 调岗理由
			TextView turn_state; // 调岗状态
			
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions from the inner ListView count its header views, so these are subtracted to
		// index mList. For example, with one header, position 1 maps to mList.get(0).
		EmpTurn overtime = mList.get(position - mListView.getRefreshableView().getHeaderViewsCount());
		Intent tent = new Intent(this,EmpTurnAddActivity.class);
		// The tapped EmpTurn goes as a parcelable extra under overTime, and EmpTurnAddActivity
		// reads it back from there.
		tent.putExtra("overTime", overtime);
		tent.putExtra("pageFlag", "modify");
		startActivityForResult(tent,1);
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
		// Example: a pull-up from page 2 asks for page 3. An empty reply steps pageNo back to 2,
		// so the next pull-up asks for page 3 again. At page 1 nothing changes.
		if (stepBack && pageNo > mDefaultPage) {
			pageNo--;
		}
		mListView.onRefreshComplete();
		// The loading view is hidden and the list shown even after a failure, so the empty view
		// can appear in its place.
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

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Resetting to mDefaultPage (1) makes the reply replace the list.
		pageNo = mDefaultPage;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// The page is advanced before the request, and a failed or empty load steps it back.
		pageNo++;
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// EmpTurnAddActivity sets RESULT_OK only after a successful save or update. Leaving it
			// any other way keeps the current list.
			if(resultCode==RESULT_OK){
				pageNo=1;
				loadData();
			}
			break;

		default:
			break;
		}
	}

}
