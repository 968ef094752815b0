/*
 * Runs one HTTP request off the main thread and passes its result to a TaskFinishedListener on the
 * UI thread. The constructor reads the server host from ShareDataLocal. doInBackground prefixes
 * that host to processorUrl and chooses POST, image POST or GET from methodType. Each request
 * helper writes ERROR_KEY or SUCCESS_KEY into the shared tempParamMap and returns that same map.
 * onPostExecute dismisses the dialog and progress bars, then calls onFinished or onError depending
 * on whether ERROR_KEY is present. The dialog, progress bars, toast and refresh view are optional
 * and are set through chained setters before execute.
 */
package com.garbefen.devlib.comp;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.garbefen.devlib.comp.httpclient.HttpClients;
import com.garbefen.devlib.local.ShareDataLocal;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 服务器端数据连接
 */
public class CommAsyncTask extends AsyncTask<Map, String, Map> {
	/**
	 * The one result map every helper writes into and returns. Keys are never removed, so a second
	 * helper call on the same task sees the keys left by the first.
	 */
	private final Map tempParamMap = new HashMap();

	/**
	 * Built in the constructor; each helper checks it for null and reports a server-list error
	 * instead of sending.
	 */
	private HttpClients httpClients = null;

	private ProgressBar bar = null;

	/**
	 * Created only by setDialogMessage; while it is null, no dialog is shown or dismissed.
	 */
	private ProgressDialog pd = null;

	private Context context = null;

	private String toastMessage = null;

	/**
	 * Holds a path relative to the server until doInBackground rewrites it in place to a full URL.
	 * getGetImageResult opens it exactly as it stands, so it needs a full URL at that point.
	 */
	private String processorUrl = null;

	private String methodType = "";

	private ArrayList<ProgressBar> listProgressBar = null;

	private TaskFinishedListener listener = null;

	// 下拉刷新的栏目
	private View refreshView = null;

	/**
	 * The server host is read once here, so a later change to the stored server does not reach a
	 * task that already exists.
	 */
	public CommAsyncTask(Context context, String processorUrl,
			String methodType, TaskFinishedListener listener) {
		this.httpClients = new HttpClients(context);
		this.methodType = methodType;
		this.context = context;// Activity
		this.listener = listener;// 监听
		this.processorUrl = processorUrl;// 地址

		server = ShareDataLocal.getInstance(context).getServer();
	}

	/**
	 * 设置请求地址
	 * 
	 * @param processorUrl
	 */
	public void setProcessorUrl(String processorUrl) {
		this.processorUrl = processorUrl;
	}

	public void setListener(TaskFinishedListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores null; the list is created on first use, and the method returns this so calls can be
	 * chained.
	 */
	public CommAsyncTask addProgressBar(ProgressBar progressBar) {
		if (progressBar != null) {
			if (listProgressBar == null) {
				listProgressBar = new ArrayList<ProgressBar>();
			}
			listProgressBar.add(progressBar);
		}
		return this;
	}

	public CommAsyncTask setRefreshView(View refreshView) {
		this.refreshView = refreshView;
		return this;
	}

	// 显示提示信息
	public CommAsyncTask setDialogMessage(String msg) {
		// Reuses the same dialog on repeated calls. This must run before execute, because
		// onPreExecute is the only place that shows the dialog.
		if (pd == null) {
			pd = new ProgressDialog(context);
		}
		if (msg == null || msg.length() == 0) {
			pd.setMessage("正在提交，请稍候...");
		} else {
			pd.setMessage(msg);
		}
		return this;
	}

	// 最后显示成功
	public CommAsyncTask setToastMessage(String val) {
		this.toastMessage = val;
		return this;
	}

	private String server;

	/**
	 * Only POST_METHOD and IMAGE_METHOD are compared in doInBackground; WEATHER_METHOD, like any
	 * other non-empty value, takes the GET branch.
	 */
	public static final String POST_METHOD = "post";
	public static final String IMAGE_METHOD = "image";
	public static final String GET_METHOD = "get";
	public static final String WEATHER_METHOD = "weather";
	/**
	 * Used both as a key in the result map and as a marker searched for inside raw response text.
	 */
	public static final String ERROR_KEY = "_____error";
	public static final String SUCCESS_KEY = "_____success";

	@Override
	protected Map doInBackground(Map... params) {

		String baseurl = "http://" + server + "/";
		System.out.println("此次连接的URL为" + baseurl);

		Map map = null;
		if (methodType == null || methodType.length() == 0) {
			tempParamMap.put(ERROR_KEY, "方法调用类型不确定");
			map = tempParamMap;
		} else if (methodType.equals(POST_METHOD)) {
			processorUrl = baseurl + processorUrl;
			Log.i("postprocessorUrl", processorUrl.toString());
			// execute must be given at least one argument. A null map is accepted for POST and
			// image, which replace it with an empty one.
			map = getPostMethodResult(params[0]);
			Log.i("postmap", params[0].toString());
			Log.i("postmap", map.toString());
		} else if (methodType.equals(IMAGE_METHOD)) {
			processorUrl = baseurl + processorUrl;
			Log.i("postprocessorUrl", processorUrl.toString());
			map = getImageMethodResult(params[0]);
			Log.i("imagemap", params[0].toString());
			Log.i("imagemap", map.toString());
		} else {
			processorUrl = baseurl + processorUrl;
			Log.i("getprocessorUrl", processorUrl.toString());
			map = getGetMethodResult(params[0]);
			Log.i("getmap", params[0].toString());
			Log.i("getmap", map.toString());
		}

		return map;
	}

	/**
	 * Turns each entry into a name/value pair, with values passed through nullToString and keys
	 * through toString, so a null key throws. The pairs are posted only when isConnect reports a
	 * network. A null or empty response is treated as a successful empty string.
	 */
	public Map getPostMethodResult(Map<String, Object> param) {
		if (httpClients == null) {
			String err = "取服务器列表出错，请稍后再试";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}
		if (CommAsyncTask.isConnect(context)) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			if (param == null) {
				param = new HashMap();
			}
			for (@SuppressWarnings("rawtypes")
			Iterator iter = param.entrySet().iterator(); iter.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				@SuppressWarnings("unused")
				Object key = entry.getKey();
				String val = HttpClients.nullToString(entry.getValue());
				BasicNameValuePair o = new BasicNameValuePair(entry.getKey()
						.toString(), val);
				list.add(o);
			}

			String result = httpClients.doPost(processorUrl, list);
			if (result == null || result.length() == 0) {
				result = "";
			}
			// Any response containing the marker counts as an error: the marker is stripped and
			// "连接异常" is appended, so "_____errortimeout" becomes "timeout连接异常".
			if (result.contains(ERROR_KEY)) {
				tempParamMap.put(ERROR_KEY,
						result.replaceAll(ERROR_KEY, "") + "连接异常");
			} else {
				tempParamMap.put(SUCCESS_KEY, result);
			}
			return tempParamMap;
		} else {
			String err = "当前没有可用网络连接，请检查手机设置";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}

	}

	/**
	 * Builds the pairs in the same way as getPostMethodResult but sends them through doImagePost,
	 * and handles errors with the same marker rules.
	 */
	public Map getImageMethodResult(Map<String, Object> param) {
		if (httpClients == null) {
			String err = "取服务器列表出错，请稍后再试";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}
		if (CommAsyncTask.isConnect(context)) {
			ArrayList<NameValuePair> list = new ArrayList<NameValuePair>();
			if (param == null) {
				param = new HashMap();
			}

			for (@SuppressWarnings("rawtypes")
			Iterator iter = param.entrySet().iterator(); iter.hasNext();) {
				@SuppressWarnings("rawtypes")
				Map.Entry entry = (Map.Entry) iter.next();
				@SuppressWarnings("unused")
				Object key = entry.getKey();
				String val = HttpClients.nullToString(entry.getValue());
				BasicNameValuePair o = new BasicNameValuePair(entry.getKey()
						.toString(), val);
				list.add(o);
			}

			String result = httpClients.doImagePost(processorUrl, list);
			if (result == null || result.length() == 0) {
				result = "";
			}
			if (result.contains(ERROR_KEY)) {
				tempParamMap.put(ERROR_KEY,
						result.replaceAll(ERROR_KEY, "") + "连接异常");
			} else {
				tempParamMap.put(SUCCESS_KEY, result);
			}
			return tempParamMap;
		} else {
			String err = "当前没有可用网络连接，请检查手机设置";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}

	}

	/**
	 * Hands the parameter map to doGet unchanged, then applies the same empty-response and
	 * error-marker rules as the POST path.
	 */
	@SuppressWarnings("rawtypes")
	public Map getGetMethodResult(Map param) {
		if (httpClients == null) {
			String err = "取服务器列表出错，请稍后再试";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}
		if (!CommAsyncTask.isConnect(context)) {
			String err = "当前没有可用网络连接，请检查手机设置";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		} else {
			String result = httpClients.doGet(processorUrl, param);
			if (result == null || result.length() == 0) {
				result = "";
			}
			if (result.contains(ERROR_KEY)) {
				tempParamMap.put(ERROR_KEY,
						result.replaceAll(ERROR_KEY, "") + "连接异常");
				return tempParamMap;
			} else {
				tempParamMap.put(SUCCESS_KEY, result);
				return tempParamMap;
			}
		}
	}

	// 这里直接得到服务器返回的图片的字节byte[]型
	public Map getGetImageResult() {
		// doInBackground never calls this method. It reads the whole response body into memory and
		// stores the byte[] itself under SUCCESS_KEY, not a String.
		if (httpClients == null) {
			String err = "取服务器列表出错，请稍后再试";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		}
		if (!CommAsyncTask.isConnect(context)) {
			String err = "当前没有可用网络连接，请检查手机设置";
			tempParamMap.put(ERROR_KEY, err);
			return tempParamMap;
		} else {

			// 以下是直接从HttpURLConnection获得byte[]----start
			byte[] datas = null;
			try {
				URL url = new URL(processorUrl);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				conn.setRequestMethod("GET");
				// Only the connect timeout is set here, at 60 seconds.
				conn.setConnectTimeout(60000);
				conn.connect();
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len;
				// Copies the stream in 1024-byte chunks until read returns -1, which marks end of
				// stream.
				while ((len = in.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
				datas = bos.toByteArray();
				bos.close();
				in.close();
				conn.disconnect();
			} catch (Exception e) {
				e.printStackTrace();
				tempParamMap.put(ERROR_KEY, "获取图片失败");
				return tempParamMap;
			}
			if (datas == null) {
				tempParamMap.put(ERROR_KEY, "获取图片失败");
				return tempParamMap;
			} else {
				tempParamMap.put(SUCCESS_KEY, datas);
				return tempParamMap;
			}

			// 以上是直接从HttpURLConnection获得byte[]----end
		}
	}

	// 任务开始前显示进度对话框和进度条
	@Override
	protected void onPreExecute() {

		// Runs on the UI thread before doInBackground, so the dialog and bars appear before the
		// request starts.
		if (pd != null) {
			pd.show();
		}

		if (listProgressBar != null && listProgressBar.size() > 0) {
			for (ProgressBar bar : listProgressBar) {
				bar.setVisibility(View.VISIBLE);
			}
		}

	}

	@Override
	protected void onPostExecute(Map result) {

		if (pd != null) {
			pd.dismiss();
		}

		if (listProgressBar != null && listProgressBar.size() > 0) {
			for (ProgressBar bar : listProgressBar) {
				bar.setVisibility(View.GONE);
			}
		}

		// result is never null, because every branch of doInBackground returns tempParamMap. The
		// toast appears only on success.
		if (!result.containsKey(ERROR_KEY)) {
			if (toastMessage != null) {
				Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT)
						.show();
			}
			if (listener != null) {
				listener.onFinished(result);
			}
		} else {
			// Assumes the error value is a String, which is true of every ERROR_KEY value this
			// class puts.
			String errorMsg = (String) result.get(ERROR_KEY);
			Log.d("CommAsyncTask:" + processorUrl, errorMsg);
			if (listener != null) {
				listener.onError(errorMsg);
			}
		}
	}

	// 任务取消时通知监听，隐藏下拉刷新栏目并关闭对话框
	@Override
	protected void onCancelled() {

		// Reports cancellation through onError. Unlike onPostExecute, this path hides refreshView
		// and leaves the progress bars as they are.
		if (listener != null) {
			listener.onError("Cancelled Task");
		}

		if (refreshView != null) {
			refreshView.setVisibility(View.GONE);
		}

		if (pd != null) {
			pd.dismiss();
		}

	}

	/**
	 * 任务完成后的监听
	 */
	public static interface TaskFinishedListener {

		/**
		 * 任务执行成功
		 * 
		 * @param result任务返回结果值
		 */
		public void onFinished(Map result);

		/**
		 * 任务执行出错
		 * 
		 * @param errorMsg错误信息
		 */
		public void onError(String errorMsg);
	}

	// 判断有无网络
	public static boolean isConnect(Context context) {
		// Returns true only when an active network exists, reports isConnected and is in state
		// CONNECTED. Any exception is logged and gives false.
		try {
			ConnectivityManager connectivity = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (connectivity != null) {
				NetworkInfo info = connectivity.getActiveNetworkInfo();
				if (info != null && info.isConnected()) {
					if (info.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		} catch (Exception ex) {
			Log.v("mcn", ex.toString());
		}
		return false;
	}

}
