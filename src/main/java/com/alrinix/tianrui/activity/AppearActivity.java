/*
 * Lets a user report a product's sales and inventory to the server. Tapping the product field
 * fetches the product list once, caches it and shows it in a picker dialog; the chosen item sets
 * productId and the field's text. Tapping commit checks the three inputs and posts them with the
 * current user's id. Both requests follow one pattern: a JSON body, a random nonce, a SHA1
 * signature over key, body and nonce, and a CommAsyncTask whose listener reads an error or success
 * entry from the result map. A successful save returns RESULT_OK to the caller and closes the
 * screen.
 */
package com.alrinix.tianrui.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.alrinix.tianrui.R;
import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.alrinix.tianrui.model.Sales;
import com.alrinix.tianrui.model.User;
import com.ly.quickdev.library.activity.BaseActivity;
import com.garbefen.devlib.comp.CommAsyncTask;
import com.garbefen.devlib.secret.AesException;
import com.garbefen.devlib.secret.RandomUtil;
import com.garbefen.devlib.secret.SHA1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：销量上报
 * <br>
 */
public class AppearActivity extends BaseActivity implements View.OnClickListener{
	private TextView commit;
	private TextView sales;
	/**
	 * Its text is sent to the server as the inventory value on commit.
	 */
	private EditText baseprice;
	private EditText salenum;
	
	/**
	 * Product cache, null until a product list request succeeds, then reused so later taps open
	 * the dialog with no new request.
	 */
	private ArrayList<Sales> list;
	/**
	 * salesNum and inventory are captured from the inputs in onClick and read later by loadData.
	 */
	private String salesNum;
	private String inventory;
	/**
	 * Set only when the user picks an item in the product dialog, so it stays null until a pick is
	 * made.
	 */
	private String productId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appear);
		onLeftIconClick();
		setTitleBar("销量上报");
		sales=(TextView) findViewById(R.id.sales);
		salenum=(EditText) findViewById(R.id.salenum);
		baseprice=(EditText) findViewById(R.id.baseprice);
		
		commit=(TextView) findViewById(R.id.commit);
		sales.setOnClickListener(this);
		commit.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.sales:
			loadProducts();
			break;
		case R.id.commit:
			String name=sales.getText().toString();
			salesNum=salenum.getText().toString();
			inventory=baseprice.getText().toString();
			// Checks name, sales and inventory in that order and shows the message for the first
			// empty one; loadData runs only when all three have text.
			if (TextUtils.isEmpty(name)) {
				showMessage("产品名称不能为空");
			}else if (TextUtils.isEmpty(salesNum)) {
				showMessage("销量不能为空");
			}else if (TextUtils.isEmpty(inventory)) {
				showMessage("库存不能为空");
			}else {
				loadData();
			}
			break;
		default:
			break;
		}
	}
	public void loadProducts(){
		// A cached list skips the network, so the request branch runs only on the first tap or
		// after a failed load.
		if (list!=null) {
			showProductDialog();
		}else{
			LocalMessage.getInstance(this).getCurrentUser();
			// The product list request sends an empty JSON object as its body; the signature still
			// covers that body and the nonce.
			JSONObject js = new JSONObject();
			System.out.println(js.toString());
			HashMap<String, String> param = new HashMap<String, String>();
			// Each request gets a fresh nonce, and postData carries the same js.toString() string
			// that was signed.
			String nonce = RandomUtil.getRandomStr();
			param.put("nonce", nonce);
			String signature = "";
			try {
				signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
			} catch (AesException e1) {
				// A signing failure is only printed; the request is still sent.
				e1.printStackTrace();
			}
			param.put("signature", signature);
			param.put("postData", js.toString());
			new CommAsyncTask(this, "api/service/product/list", "post", new CommAsyncTask.TaskFinishedListener() {
				@Override
				public void onFinished(Map param) {
					// CommAsyncTask puts a transport failure under _____error and the raw response
					// body under _____success.
					if (param.containsKey("_____error")) {
						showMessage("加载数据失败:" + param.get("_____error").toString());
					} else {
						JSONObject obj = null;
						try {
							obj = new JSONObject(param.get("_____success").toString());
							// The reply is an envelope: a success flag, a message on failure, and
							// data.list holding the items on success.
							boolean success = obj.getBoolean("success");
							if (success) {
								// The list is assigned only after a successful response. A failed
								// load, or a reply that cannot be read, leaves it null, so the next
								// tap on the product field retries the request.
								list = new ArrayList<>();
								JSONObject jo = obj.getJSONObject("data");
								JSONArray ja = jo.getJSONArray("list");
								for (int i = 0; i < ja.length(); i++) {
									JSONObject jjo = ja.getJSONObject(i);
									Sales product = Sales.loadFromServerData(jjo);
									list.add(product);
								}
								showProductDialog();
							} else {
								showMessage("加载数据失败:" + obj.getString("message"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Both catch blocks reset the cache, so a partly built list is never
							// reused.
							list = null;
							showMessage("加载失败:" + e.getMessage());
						} catch (Exception e) {
							e.printStackTrace();
							list = null;
							showMessage("加载失败:" + e.getMessage());
						}
					}
				}

				@Override
				public void onError(String err) {
					showMessage(err);
				}
			}).setDialogMessage("请稍后...").execute(param);
		}
	}
	/**
	 * Builds a list dialog over the cached products; list must be non-null, which both calls in
	 * loadProducts ensure.
	 */
	public void showProductDialog(){
		AlertDialog.Builder builder=new AlertDialog.Builder(this);
		ArrayAdapter<Sales> adapter=new ArrayAdapter<Sales>(this, android.R.layout.simple_list_item_1,list){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// The default ArrayAdapter row text is the item's toString(), so each row is
					// set to the product name instead.
					TextView tv = (TextView) super.getView(position, convertView, parent);
					tv.setText(getItem(position).getProductName());
					return tv;
				}

				@Override
				public View getDropDownView(int position, View convertView, ViewGroup parent) {
					TextView tv = (TextView) super.getView(position, convertView, parent);
					tv.setText(getItem(position).getProductName());
					return tv;
				}
			};
			
			builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// i is the tapped row's position, which matches list because the adapter is
					// backed by that same list.
					productId=list.get(i).getProductId();
					sales.setText(list.get(i).getProductName());
				}
			});
			builder.show();
	}
	public void loadData() {
		// Relies on onClick having stored salesNum and inventory and on productId chosen in the
		// dialog; the current user is read without a null check.
		User userinfo = LocalMessage.getInstance(this).getCurrentUser();
		JSONObject js = new JSONObject();
		try {
			js.put("userId", userinfo.getUserId());
			js.put("sales",salesNum);
			js.put("inventory", inventory);
			js.put("productId", productId);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		System.out.println(js.toString());
		HashMap<String, String> param = new HashMap<String, String>();
		String nonce = RandomUtil.getRandomStr();
		param.put("nonce", nonce);
		String signature = "";
		try {
			signature = SHA1.getSHA1(App.encodingAesKey, js.toString(), nonce);
		} catch (AesException e1) {
			e1.printStackTrace();
		}
		param.put("signature", signature);
		param.put("postData", js.toString());
		new CommAsyncTask(this, "api/service/salesVolume/save", "post", new CommAsyncTask.TaskFinishedListener() {
			@Override
			public void onFinished(Map param) {
				if (param.containsKey("_____error")) {
					showMessage("加载数据失败:" + param.get("_____error").toString());
				} else {
					JSONObject obj = null;
					try {
						obj = new JSONObject(param.get("_____success").toString());
						boolean success = obj.getBoolean("success");
						if (success) {
							// An empty Intent with RESULT_OK lets the launching activity know the
							// report was saved before this screen closes.
							setResult(Activity.RESULT_OK, new Intent());
							finish();
						} else {
							// On a failed save the screen stays open with the inputs kept, so the
							// user can commit again.
							showMessage("加载数据失败:" + obj.getString("message"));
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
		}).setDialogMessage("销量上报中，请稍后...").execute(param);
	}
}
