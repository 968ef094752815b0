/*
 * Shows the current user's leave applications in a pull-to-refresh list, one page at a time.
 * loadData posts a signed JSON request with the user id, page number and page size, and its
 * callback fills the shared mList. On page 1 the callback sets the adapter; on later pages it
 * notifies the adapter. Pulling down resets pageNo to mDefaultPage, pulling up increments it, and
 * endLoad steps back again after a failure or an empty page. Tapping a row or the new icon opens
 * EmpVacationAddActivity with request code 1, and a RESULT_OK reply reloads from page 1.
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
import com.alrinix.tianrui.model.Vacation;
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

public class EmpVacationActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
	
	public PullToRefreshListView mListView;
	public View mEmptyView;// 数据为空时提示文字信息
	public View mLoadingView;// 等待网络连接显示为圆圈形式
	public VacationListAdapter mAdapter;
	/**
	 * The same list object is handed to the adapter and read by onItemClick, so it is cleared and
	 * appended in place rather than replaced.
	 */
	public List<Vacation>mList =  new ArrayList<Vacation>();;
	/**
	 * The page the next loadData asks for. The reply handler reads this field when the reply
	 * arrives, so it decides between clearing and appending by the value at that moment.
	 */
	public int pageNo = 1;
	/**
	 * Lower bound for pageNo: a pull down resets to it, and endLoad never steps below it.
	 */
	public int mDefaultPage = 1;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_overtime);
		mLoadingView = findViewById(R.id.loading);
		mEmptyView = findViewById(R.id.empty);
		mListView = (PullToRefreshListView) findViewById(R.id.list);
		// The library shows mEmptyView instead of the rows while the adapter has no items.
		mListView.setEmptyView(mEmptyView);
		mListView.setOnRefreshListener(this);
		mListView.setOnItemClickListener(this);
		// BOTH enables pull down and pull up, which reach onPullDownToRefresh and
		// onPullUpToRefresh.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		loadData();
		setTitleBar(R.string.emp_vacation);
		setRightIcon(R.drawable.ic_new);
		onLeftIconClick();
		setRightClick();

	}
	
	@Override
	public void onRightIconClick() {
		// Request code 1 is the one onActivityResult checks before reloading.
		Intent tent = new Intent(this,EmpVacationAddActivity.class);
		tent.putExtra("pageFlag", "add");
		startActivityForResult(tent, 1);
	}
	
	@Override
	public void onClick(View arg0) {

	}

	/**
	 * 显示数据，更新UI
	 */
	public void loadData() {
		JSONObject js = new JSONObject();
		try {
			js.put("userId", LocalMessage.getInstance(this).getCurrentUser().getUserId());
			// The page number is sent as a string.
			js.put("pageNo", pageNo+"");
			js.put("pageSize", App.pageSize);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> params = new HashMap<String, String>();
		// The signature covers the key, the exact JSON text sent as postData and a fresh nonce, so
		// all three must come from the same js.toString() and nonce.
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
		// The finished map carries either "_____error" or "_____success"; the success value is the
		// raw reply text.
		CommAsyncTask task = new CommAsyncTask(this, "api/service/holidayApply/list", "post", new CommAsyncTask.TaskFinishedListener() {
			@Override
			public void onFinished(Map param) {
				if (param.containsKey("_____error")) { // 出现异常
					showMessage("加载数据失败:"+param.get("_____error").toString());
					endLoad(true);
				} else {
					try {
						// Expected reply shape: a boolean "success", a "data" object holding the
						// "list" array, and a "message" used on failure.
						JSONObject result = new JSONObject(param.get("_____success").toString());
						boolean status = result.getBoolean("success");
						if (status) {
							JSONArray jsonArr = result.getJSONObject("data").getJSONArray("list");
							System.out.println(jsonArr.toString());
							// Page 1 replaces the list once its reply is here, so a failed load
							// keeps the rows. Later pages append to the same list the adapter
							// already holds.
							if (pageNo == 1 && mList != null) {
								mList.clear();
							}
							Vacation tmp;
							for (int i = 0; i < jsonArr.length(); i++) {
								tmp = new Vacation();
								// The object returned by loadFromServerData is the one stored, not
								// the freshly constructed one.
								tmp = tmp.loadFromServerData(jsonArr.getJSONObject(i));
								mList.add(tmp);
							}
							// 设置数据（第一次或方便分页查询）
							if (mAdapter == null) {
								mAdapter = new VacationListAdapter(EmpVacationActivity.this, mList);
							}
							// setAdapter is used for page 1 and notifyDataSetChanged for later
							// pages, so the rows already shown stay in place.
							if (pageNo == 1) {
								mListView.setAdapter(mAdapter);
							} else {
								mAdapter.notifyDataSetChanged();
							}
							// An empty page steps back: with pageNo 3 and zero items, endLoad
							// drops it to 2, so the next pull up asks for page 3 again.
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

		});
		task.execute(params);

	}
	
	public class VacationListAdapter extends BaseAdapter{

		private Context context;
		private List list;
		
		public VacationListAdapter(Context context,List list) {
			this.context = context;
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// A null list counts as zero rows.
			return list == null ? 0 : list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder mHolder;
			// Holder pattern: findViewById runs only when a row view is first inflated; recycled
			// views return their cached holder from the tag.
			if(convertView == null){
				convertView = LayoutInflater.from(EmpVacationActivity.this).inflate(R.layout.activity_emp_overtime_listone, null);
				mHolder = new ViewHolder();
				mHolder.emp_overtime_title = (TextView) convertView.findViewById(R.id.emp_overtime_title);
				mHolder.emp_overtime_content = (TextView) convertView.findViewById(R.id.emp_overtime_content);
				mHolder.time_start = (TextView) convertView.findViewById(R.id.emp_overtime_start);
				mHolder.time_end = (TextView) convertView.findViewById(R.id.emp_overtime_end);
				mHolder.time_state = (TextView) convertView.findViewById(R.id.emp_overtime_state);
				convertView.setTag(mHolder);
			}else {
				mHolder = (ViewHolder) convertView.getTag();
			}
			// Reads the activity's mList, the same object the adapter was built with in loadData.
			Vacation over = mList.get(position);
			mHolder.time_start.setText(StrUtil.modDate(over.getTime_start()));
			String type = over.getType();
			String typename = "";
			// Unknown or null type codes fall through to the same label as code "2".
			if ("1".equals(type)) {
				typename = "病假";
			} else if ("2".equals(type)) {
				typename = "事假";
			} else if ("3".equals(type)) {
				typename = "调休";
			} else if ("4".equals(type)) {
				typename = "婚假";
			} else if ("5".equals(type)) {
				typename = "休班";
			} else if ("6".equals(type)) {
				typename = "产假";
			} else if ("7".equals(type)) {
				typename = "年假";
			}else {
				typename = "事假";
			}
			mHolder.time_end.setText(StrUtil.modDate(over.getTime_end()));
			mHolder.emp_overtime_title.setText(over.getTitle()+"("+typename+")");
			mHolder.emp_overtime_content.setText(over.getContent());
			String state = over.getTime_state();
			String str = "";
			int id = 0;
			// Only states 1 to 3 set a colour. Any other state leaves id at 0 and the colour as it
			// is.
			if ("1".equals(state)) {
				str = "审核中";
				id = R.color.yellow_weight;
			} else if ("2".equals(state)) {
				str = "审核通过";
				id = R.color.blue_true;
			} else if ("3".equals(state)) {
				str = "申请被拒绝";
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

	/**
	 * 点击后打开该请假申请的详情页面
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The pull-to-refresh list adds header views, so the click position is offset; with one
		// header, position 1 maps to index 0.
		Vacation overtime = mList.get(position - mListView.getRefreshableView().getHeaderViewsCount());
		Intent tent = new Intent(this,EmpVacationAddActivity.class);
		// Sent as a Parcelable extra; the edit screen reads it back with getParcelableExtra under
		// the same key.
		tent.putExtra("overTime", overtime);
		tent.putExtra("pageFlag", "modify");
		startActivityForResult(tent, 1);
	}
	
	/**
	 * Ends the pull and keeps the list on screen. A load that failed, or a page past the last one
	 * that came back empty, steps back from the page that it asked for, so the next pull asks for
	 * it again.
	 */
	private void endLoad(boolean stepBack) {
		if (stepBack && pageNo > mDefaultPage) {
			pageNo--;
		}
		mListView.onRefreshComplete();
		// Hides the loading view and shows the list after every load, whether it succeeded or
		// failed.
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
		pageNo = mDefaultPage;
		loadData();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// A load that fails or comes back empty steps the page number back again.
		pageNo++;
		loadData();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        case 1:
            if(resultCode==RESULT_OK){
            	// Returning to page 1 makes the reply handler clear the list and reload it from
            	// the start.
            	pageNo = 1;
            	loadData();
            }
            break;

        default:break;
        }
    }

}
