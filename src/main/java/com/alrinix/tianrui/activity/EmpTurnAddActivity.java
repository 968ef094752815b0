/*
 * Lets the user create a shop-transfer request, or view and resubmit an existing one, posting it
 * to the server and returning RESULT_OK to the caller. The pageFlag extra picks either the
 * editable layout (add) or the read-only layout filled from the parcelled EmpTurn. After that, the
 * submit button's current label decides whether a click switches to editing or posts to the save
 * or update endpoint. Choosing the destination shop runs loadData, which fills shopAllList or
 * shopList and opens a picker. The picker sets newShop, which submitTurnWithNetwork requires.
 */
package com.alrinix.tianrui.activity;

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
import com.alrinix.tianrui.model.EmpTurn;
import com.alrinix.tianrui.model.ShopType;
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

public class EmpTurnAddActivity extends BaseActivity implements View.OnTouchListener,View.OnClickListener{
	private TextView turn_new_text;
	private TextView turn_old_text;
	private TextView turn_reason_text;
	private TextView turn_time_text;
	
	private EditText turn_old;
	private EditText turn_new;
	private EditText turn_time;
	private EditText turn_reason;
	private TextView submit_request;
	
	private TextView turn_choice_shop;
	private LinearLayout layout_edit;
	private LinearLayout layout_text;
	private TextView turn_state;
	
	/**
	 * newShop is set by the shop picker or by refreshEditText, and it must be non-null before
	 * submitTurnWithNetwork posts.
	 */
	private ShopType oldShop;
	private ShopType newShop;
	private User user;
	
	
	/**
	 * shopList holds name-filtered results. shopAllList holds the unfiltered list and is reused as
	 * a cache when the search text is empty.
	 */
	private List<ShopType> shopList = new ArrayList<ShopType>();
	private List<ShopType> shopAllList = new ArrayList<ShopType>();
	
	private String pageFlag="";
	private EmpTurn turn=null; //点击item项才不为空
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emp_turn_listone_add);
		
		pageFlag = getIntent().getStringExtra("pageFlag");
		// This is null when the screen is opened for adding; the modify path and refreshTextView
		// read it.
		turn = getIntent().getParcelableExtra("overTime");
		
		onLeftIconClick();
		initView();
		// user is assigned after initView, and it is read only later, when a submit fills the
		// proposer fields.
		user=LocalMessage.getInstance(this).getCurrentUser();
	}

	public void initView(){
		
		turn_time_text = (TextView) findViewById(R.id.turn_time_text);
		turn_new_text = (TextView) findViewById(R.id.turn_new_text);
		turn_old_text = (TextView) findViewById(R.id.turn_old_text);
		turn_reason_text = (TextView) findViewById(R.id.turn_reason_text);
		turn_state = (TextView) findViewById(R.id.turn_state);
		
		layout_edit =(LinearLayout) findViewById(R.id.layout_edit);
		layout_text =(LinearLayout) findViewById(R.id.layout_text);
		
		turn_time = (EditText) findViewById(R.id.turn_time);
		turn_new = (EditText) findViewById(R.id.turn_new);
		turn_old = (EditText) findViewById(R.id.turn_old);
		turn_reason = (EditText) findViewById(R.id.turn_reason);
		turn_choice_shop = (TextView) findViewById(R.id.turn_choice_shop);
		turn_time.setOnTouchListener(this);
		turn_choice_shop.setOnClickListener(this);
		turn_new.setOnTouchListener(this);

		submit_request = (TextView) findViewById(R.id.submit_request);
		submit_request.setOnClickListener(this);
		// Any flag other than add is treated as viewing a record, which needs turn to be present.
		if("add".equals(pageFlag)){
			submit_request.setText(R.string.submit);
			setTitleBar(R.string.turn_add);
			showView(true); 
		}else{
			setTitleBar(R.string.turn_add);
			submit_request.setText(R.string.modify);
			refreshTextView(); 
			showView(false);
		}
	}
	
	/**
	 * true shows the editable form and false the read-only summary; exactly one of the two layouts
	 * is visible.
	 */
	private void showView(boolean mark) {
		if(mark){
			layout_edit.setVisibility(View.VISIBLE);
			layout_text.setVisibility(View.GONE);
		}else{
			layout_text.setVisibility(View.VISIBLE);
			layout_edit.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 给editText赋值
	 */
	private void refreshEditText(){
		System.out.println(turn + "此时turn的值");
		
		turn_time.setText(turn.getTurn_time());
		turn_new.setText(turn.getTurn_new_store());
		turn_reason.setText(turn.getTurn_reason());
		// The new label is what onClick compares on the next click.
		submit_request.setText(R.string.update);
		// Seeding newShop from the record lets an edit be resubmitted without choosing a shop
		// again.
		newShop = new ShopType();
		newShop.setId(turn.getTurn_new_store_id());
		newShop.setTypename(turn.getTurn_new_store());
		showView(true);
	}
	
	private void refreshTextView(){
		turn_time_text.setText(turn.getTurn_time());
		turn_new_text.setText(turn.getTurn_new_store());
		turn_reason_text.setText(turn.getTurn_reason());
		
		String state = turn.getTurn_state();
		String str="";
		int i=0;
		// Codes 1 and 2 hide the submit button. Only 3 shows it, with the modify label, so that a
		// rejected request can be edited.
		if("1".equals(state)){
			str="审核中";
			i=R.color.yellow_weight;
			submit_request.setVisibility(View.GONE);
		}else if("2".equals(state)){
			str="审核通过";
			i=R.color.blue_true;
			submit_request.setVisibility(View.GONE);
		}else if("3".equals(state)){
			str="审核不通过";
			i=R.color.red;
			submit_request.setVisibility(View.VISIBLE);
			submit_request.setText(R.string.modify);
		}
		
		turn_state.setText(str);
		turn_state.setTextColor(i == 0 ? 0 : getResources().getColor(i));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Only the finger-up event opens the date chooser, so one tap opens it once. Returning
		// false lets the view handle the touch as well.
		if (MotionEvent.ACTION_UP == event.getAction()) {
			switch (v.getId()) {
			case R.id.turn_time:
				showDateChoice(turn_time);
				break;
			
			default:
				break;
			}
		}
		return false;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_request:
			String str = submit_request.getText().toString();
			String url="";
			// The label set by initView, refreshTextView or refreshEditText picks the action: 修改
			// opens the form, 提交申请 posts to save, and 重新提交 posts to update.
			if("修改".equals(str)){
				refreshEditText();
			}else{
				if("提交申请".equals(str)){
					url="api/service/transferShop/save";
				}else if("重新提交".equals(str)){
					url="api/service/transferShop/update";
				}
				submitTurnWithNetwork(url);
			}
			
			break;
		//选择调往的门店
		case R.id.turn_choice_shop:
			String str1 = turn_new.getText().toString();
			// An empty search with shops already cached reopens the picker without a request.
			// Otherwise the shops are fetched, filtered by the typed name when there is one.
			if(TextUtils.isEmpty(str1) && shopAllList.size() > 0){
				showShopListDialog(shopAllList);
			}else{
				loadData();
			}
			break;

		default:
			break;
		}
		
	}

	/**
	 * loadData sets this before the request, and its callback reads it to choose which list to
	 * fill and show.
	 */
	boolean isAll=false;
	/**
	 * 加载数据
	 */
	public void loadData() {
		// Empty text means list all shops. The list about to be filled is cleared first, so
		// results don't accumulate across searches.
		String str = turn_new.getText().toString();
		if(TextUtils.isEmpty(str)){
			str = "";
			isAll=true;
			if (shopAllList != null) {
				shopAllList.clear();
			}
		}else{
			isAll=false;
			if (shopList != null) {
				shopList.clear();
			}
		}
		JSONObject js = new JSONObject();
		try {
			js.put("name", str);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> params = new HashMap<String, String>();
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
		
		new CommAsyncTask(this, "api/service/shop/list", "post", new CommAsyncTask.TaskFinishedListener() {

			@Override
			public void onFinished(Map response) {
				if (response.containsKey("_____error")) {
					showMessage("加载数据失败:" + response.get("_____error").toString());
				} else {
					try {
						JSONObject result = new JSONObject(response.get("_____success").toString());
						
						boolean status = result.getBoolean("success");
						
						if (status) {
							JSONArray jsonArr = result.getJSONObject("data").getJSONArray("list");
							System.out.println(jsonArr.toString());
							for (int i = 0; i < jsonArr.length(); i++) {
								ShopType tmp = new ShopType();
								tmp = tmp.loadFromServerData(jsonArr.getJSONObject(i));
								if(isAll){
									shopAllList.add(tmp);
								}else{
									shopList.add(tmp);
								}
								
							}
							// A picker opens only when the list just filled has entries; otherwise
							// a no-shops message is shown.
							if(isAll && shopAllList.size() > 0){
								showShopListDialog(shopAllList);
							}else if(!isAll && shopList.size() > 0){
								showShopListDialog(shopList);
							}else{
								showMessage("暂未查询到门店信息");
							}
							

						} else {
							showMessage("加载数据失败:" + result.getString("message"));
						}
					} catch (JSONException e) {
						e.printStackTrace();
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

		}).setDialogMessage("正在加载门店信息，请稍后...").execute(params);
	}
	

	/*
	 * 提交申请
	 */
	private void submitTurnWithNetwork(String url) {
		String time = turn_time.getText().toString();
		String reason = turn_reason.getText().toString();
		
		// The checks run in the order date, shop, reason, and only the first failure is reported.
		// Nothing is sent until all three pass.
		if (TextUtils.isEmpty(time)) {
			showMessage(R.string.toast_show_head);
		}else if(newShop == null){
			showMessage("请先选择调往的门店");
		} else  if (TextUtils.isEmpty(reason)) {
			showMessage(R.string.toast_show_reason);
		} else {
			JSONObject js = new JSONObject();
			try {
				// Only the modify path adds the record id from turn; a new request carries none.
				if("modify".equals(pageFlag)){
					js.put("id", turn.getId());
				}
				js.put("proposer", user.getUserId());
				js.put("proposerName", user.getName());
				js.put("shopId", newShop.getId());
				js.put("explain", reason);
				js.put("transferDate", time);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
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
			new CommAsyncTask(this, url, "post", new CommAsyncTask.TaskFinishedListener() {

				@Override
				public void onFinished(Map response) {
					if (response.containsKey("_____error")) {
						showMessage("申请失败:" + response.get("_____error").toString());
					} else {
						try {
							JSONObject result = new JSONObject(response.get("_____success").toString());

							boolean status = result.getBoolean("success");

							if (!status) {
								showMessage("申请失败:" + result.getString("message"));
							} else {
								showMessage("您的申请提交成功");
								Intent tent = new Intent();
								// RESULT_OK makes EmpTurnActivity reload its first page.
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
				}

				@Override
				public void onError(String err) {
					// Network errors are shown as a toast and the screen stays open, so the user
					// can submit again.
					Toast.makeText(EmpTurnAddActivity.this, err, Toast.LENGTH_SHORT).show();
				}

			}).setDialogMessage("处理中，请稍候...").execute(params);
			
		}
	}
	
	
	private void showShopListDialog(final List<ShopType> list){
		AlertDialog.Builder mBuilder = new AlertDialog.Builder(this);
		// getView is overridden so that each row shows the shop's typename instead of the item's
		// toString.
		mBuilder.setAdapter(new ArrayAdapter<ShopType>(this,android.R.layout.simple_list_item_1,list){
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getTypename());
				return tv;
			};
			
			public View getDropDownView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setText(getItem(position).getTypename());
				return tv;
			};
		}, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the tapped row's index into the list shown, so it picks the matching
				// ShopType and fills the shop field with its name.
				newShop = list.get(which);
				turn_new.setText(newShop.getTypename());
			}
		});
		mBuilder.show();
	}
	
}
