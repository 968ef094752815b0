/*
 * Base class for the library's support fragments, bundling screen-size lookup, title-bar wiring,
 * input checks, toasts, a date-picker dialog, camera capture, a progress popup and a two-button
 * dialog box. Subclasses get behaviour by overriding the empty hooks onLeftImageClick,
 * onRightIconClick, leftBoxBtnClick and rightBoxBtnClick, which the click listeners installed here
 * call. getSysNum fills width and height, and showProgress and showDialogBox call it first because
 * their sizes are fractions of those values. The progress popup and dialog box are kept in fields
 * and reused across calls, and setProgressText and hiddenProgress act on the popup that
 * showProgress built. Umeng analytics sessions are opened in onResume and closed in onPause.
 */
package com.ly.quickdev.library.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ly.quickdev.library.R;
import com.ly.quickdev.library.utils.StrUtil;
import com.ly.quickdev.library.utils.ViewUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public abstract class BaseFragment extends Fragment {

	/**
	 * Request code that goToPhoto passes to startActivityForResult, so a result for code 11 comes
	 * from the camera capture.
	 */
	public static final int PATH_CAMERE = 11;

	/**
	 * Screen size in pixels, written only by getSysNum; both stay 0 until it has run once.
	 */
	public int width, height;

	public int pageSize = 15;

	/**
	 * Shared by every showDialogBox call, which builds it only when it is still null; the button
	 * listeners dismiss this same instance.
	 */
	Dialog dialogBox;

	/**
	 * Bare file name of the last capture, with no directory; the full path is the external storage
	 * root plus /tempImage/ plus this name.
	 */
	public String imagename;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	/**
	 * Needs an attached activity, and TelephonyManager.getDeviceId needs the READ_PHONE_STATE
	 * permission.
	 */
	public String getIMEI() {
		TelephonyManager telephonyManager = (TelephonyManager) getActivity()
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		return imei;
	}

	/**
	 * Reads the default display's size through the deprecated Display getters and caches it in
	 * width and height for later layout maths.
	 */
	public void getSysNum() {
		WindowManager win = (WindowManager) getActivity().getSystemService(
				Context.WINDOW_SERVICE);
		width = win.getDefaultDisplay().getWidth();
		height = win.getDefaultDisplay().getHeight();
	}

	public String getStringResource(int id) {
		return getResources().getString(id);
	}

	/**
	 * 判断设备上是否存在 /dev/moto_sdl
	 * @return
	 */
	public boolean checkPhoneOrMT35A() {
		// Only the presence of this device node decides the result; nothing is opened or read.
		File se4500File = new File("/dev/moto_sdl");
		return se4500File.exists();
	}


	/**
	 * Set to "ok" or "no" by the date dialog's buttons and reset to empty at the start of each
	 * showDateChoices call.
	 */
	String finish = "";

	/**
	 * Shows a date picker starting at today and writes the chosen date into tv; with mark true
	 * only year and month are picked.
	 */
	public boolean showDateChoices(final TextView tv, final boolean mark) {
		finish = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		View view = View.inflate(getActivity(), R.layout.choice_date, null);
		final DatePicker datePicker = (DatePicker) view
				.findViewById(R.id.date_picker);
		if (datePicker!=null) {
			if (mark) {
				// 只选年月时隐藏日的选择框
				View mSpinners = ((ViewGroup)
						((ViewGroup) datePicker.getChildAt(0)).getChildAt(0)).getChildAt(2);
				mSpinners.setVisibility(View.GONE);
			}
		}
		builder.setView(view);
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(System.currentTimeMillis());
		// Starts the picker at the current year, month and day, with no change listener.
		datePicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
				cal.get(Calendar.DAY_OF_MONTH), null);
		builder.setTitle("选择日期");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				StringBuffer sb = new StringBuffer();
				if (mark) {
					// DatePicker months run from 0, hence the +1: March is 2 and is written as
					// "03".
					sb.append(String.format("%d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1));
				}else {
					sb.append(String.format("%d-%02d-%02d", datePicker.getYear(),
							datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
				}
				// A trailing space is appended before the text goes to StrUtil.changeDateToCh,
				// whose result is what tv shows.
				sb.append(" ");
				String str = StrUtil.changeDateToCh(sb.toString());
				tv.setText(str);
				dialog.cancel();
				finish=("ok");
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				finish=("no");
			}
		});

		Dialog dialog = builder.create();
		dialog.show();
    return finish.equals("ok");
	}

	/**
	 * Produces yyyy-MM-dd, the zero-padded form that checkDate depends on for ordering.
	 */
	@SuppressLint("SimpleDateFormat")
	public String getSystemDate() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		return sf.format(date);
	}

	@SuppressLint("SimpleDateFormat")
	public String getSystemTime() {
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat("HH:mm:ss");
		return sf.format(date);
	}

	/**
	 * 判断当前日期是否在开始日期和结束日期之间
	 */
	public boolean checkDate(String starttime, String endtime) {
		String time = getSystemDate();
		// Plain string comparison orders yyyy-MM-dd dates correctly because every field is
		// fixed-width; both bounds are exclusive, so a range that begins or ends today returns
		// false.
		return starttime.compareTo(time) < 0 && endtime.compareTo(time) > 0;
	}

	@SuppressLint("NewApi")
	public void onLeftIconClick_close(View view) {
		ImageView left_img = (ImageView) view.findViewById(R.id.left_image);
		if (left_img != null) {
			left_img.setVisibility(View.VISIBLE);
			left_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getActivity().finish();
				}
			});
		}
	}

	@SuppressLint("NewApi")
	public void onLeftClick(View view, int icon) {
		ImageView left_img = (ImageView) view.findViewById(R.id.left_image);
		// An icon of 0 keeps the image already set in the layout.
		if (icon != 0 && left_img != null) {
			left_img.setImageResource(icon);
		}
		if (left_img != null) {
			left_img.setVisibility(View.VISIBLE);
			left_img.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onLeftImageClick();
				}
			});
		}
	}

	/**
	 * Empty hook that the listener installed by onLeftClick calls; subclasses override it.
	 */
	public void onLeftImageClick() {
		
	}

	public void setTitleBar(View view, String title) {
		// Both overloads fill the same title_centent view and skip silently when it is absent.
		TextView mTitle = (TextView) view.findViewById(R.id.title_centent);
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setTitleBar(View view, int title) {
		TextView mTitle = (TextView) view.findViewById(R.id.title_centent);
		if (mTitle != null) {
			mTitle.setText(title);
		}
	}

	public void setRightIcon(View view, int resId) {
		ImageView mTitle = (ImageView) view.findViewById(R.id.img_right);
		if (mTitle != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setImageResource(resId);
		}
	}

	public void setRightClick() {
		// Searches the activity's whole view tree rather than a fragment view, so it needs the
		// fragment to be attached.
		ImageView mTitle = (ImageView) getActivity().findViewById(R.id.img_right);
		if (mTitle != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onRightIconClick();
				}
			});
		}
	}

	public void onRightIconClick() {

	}

	public void setRightText(int id1) {
		// Also searches the activity's view tree; id1 is a string resource id.
		TextView mTitle = (TextView) getActivity().findViewById(R.id.right_text);

		if (mTitle != null) {
			mTitle.setVisibility(View.VISIBLE);
			mTitle.setText(id1);

		}
	}

	/** 判断是否是手机号 */
	public static boolean isMobileNO(String mobiles) {
		// Exactly eleven digits starting with 1 and then 3, 4, 5 or 8: "13812345678" matches,
		// while "12812345678" and "1381234567" do not.
		Pattern p = Pattern.compile("^1[3458][0-9]{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}
	/** 判断是否是密码（6-16位 a-z A-Z 0-9 ） */
	public static boolean isPassNO(String pass) {
		// Only ASCII letters and digits, 6 to 16 of them: "abc123" passes, while "abc12" and "abc
		// 123" fail.
		Pattern p = Pattern.compile("^[a-zA-Z0-9]{6,16}$");
		Matcher m = p.matcher(pass);
		return m.matches();
	}

	/** string 转 int*/
	public int paseInt(String str) {
		// Throws NumberFormatException for null, empty or non-numeric text; nothing here catches
		// it.
		return  Integer.parseInt(str);
	}

	/** string 转 double*/
	public double paseDouble(String str) {
		return  Double.parseDouble(str);
	}

	/** 判断是否是身份证号 */
	public static boolean isCardNO(String mobiles) {
		// Seventeen digits followed by a digit or X in either case, 18 characters in all; no
		// checksum is verified.
		Pattern p = Pattern.compile("^\\d{17}[0-9Xx]$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	/** 获取字符串资源 */
	public String getLocationStr(int id) {
		return getResources().getString(id);
	}
	
	/**
	 * 以短时间Toas的方式为您消息
	 * @param id
	 *   消息ID 在String资源包内
	 */
	public void showMessage(int id) {
		// getActivity is null once the fragment is detached, so the toast is skipped instead of
		// failing.
		if (getActivity() != null) {
			Toast.makeText(getActivity(),
					getResources().getString(id), Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * 以短时间Toas的方式为您消息
	 * @param str
	 *   消息体
	 */
	public void showMessage(String str) {
		if (getActivity() != null) {
			Toast.makeText(getActivity(), 
					str, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each analytics onResume is paired with the onPause below, so a session spans the
		// fragment's visible time.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}
	/**
	 * 初始化弹窗
	 *
	 * @param context
	 *            the context
	 * @return the popup window
	 */
	public static PopupWindow generatePopupWindow(Context context) {
		// Focus, outside touch and a non-null background together let a tap outside or the back
		// key dismiss the popup.
		PopupWindow popupWindow = new PopupWindow(context);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		return popupWindow;
	}

	/**
	 * 打开拨号界面
	 * @param context
	 * @param phone
	 */
	public static void callPhone(Context context,String phone) {
		// ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
		// the call.
		Uri uri = Uri.parse("tel:"+phone);
		Intent it = new Intent(Intent.ACTION_DIAL, uri);
		context.startActivity(it);
	}

	/**
	 * 拍照
	 * @param context
	 */
	public void goToPhoto(Context context) {
		// Cleared first so a failed or skipped capture never leaves an earlier file name behind.
		imagename = "";
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/tempImage/");
				if (!dir.exists())
					dir.mkdirs();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				// Naming the file by the current millisecond keeps captures unique, for example
				// 1700000000000.JPEG.
				imagename = System.currentTimeMillis() + ".JPEG";
				File f = new File(dir, imagename);
				Uri u = Uri.fromFile(f);

				intent.putExtra("orientation", 0);
				// The camera writes the full-size image to this file URI instead of returning a
				// thumbnail.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, u);
				startActivityForResult(intent, PATH_CAMERE);
			} catch (ActivityNotFoundException e) {
				// Only ActivityNotFoundException is caught, which is thrown when no app handles
				// the capture intent.
				Toast.makeText(context, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}

		} else {
			Toast.makeText(context, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}
	PopupWindow mLiMuPopupWindow = null;
	TextView text = null;

	/**
	 * 显示进度条
	 * @param context
	 * @param view1
	 * @param str
	 */
	public void showProgress(Context context,View view1,String str) {
		// Refreshes width and height, because the popup width is derived from width below.
		getSysNum();
		new Thread(new Runnable() {  
			@Override
			public void run() {
				// The popup is created once and reused; later calls only replace its content.
				if (mLiMuPopupWindow == null) {
					mLiMuPopupWindow = generatePopupWindow(context);
				}
				// Calling while the popup is showing dismisses it instead, so calls alternate
				// between show and hide.
				if (mLiMuPopupWindow.isShowing()) {
					mLiMuPopupWindow.dismiss();
				} else {
					View view = LayoutInflater.from(context).inflate(R.layout.base_progress, null);
					text = (TextView) view.findViewById(R.id.text);
					// The message line is shown only for non-empty text; for null or empty text it
					// keeps its layout visibility.
					if (!TextUtils.isEmpty(str)) {
						text.setVisibility(View.VISIBLE);
						text.setText(str);
					}
					LinearLayout loading_progress = (LinearLayout) view.findViewById(R.id.loading_progress);
					loading_progress.setVisibility(View.VISIBLE);
					// Measuring with unspecified specs gives the content's natural height, which
					// becomes the popup height.
					view.measure(0, 0);
					mLiMuPopupWindow.setContentView(view);
					// Integer division happens first: a width of 1080 gives 1080/3 = 360, times 2
					// = 720 pixels.
					mLiMuPopupWindow.setWidth(width/3*2);
					mLiMuPopupWindow.setHeight(view.getMeasuredHeight());
					mLiMuPopupWindow.showAtLocation(view1, Gravity.CENTER, 0, 0);
				}
			}
		}).run();
	}

	/**
	 * 设置进度条的文本内容
	 * @param str
	 *   消息体
	 */
	public void setProgressText(String str) {
		// text is assigned only in showProgress, so this must follow at least one showProgress
		// call.
		if (mLiMuPopupWindow != null) {
			text.setText(str);
		}
	}
	/**
	 * 隐藏进度条
	 */
	public void hiddenProgress() {
		// Dismisses the reused popup; the instance is kept for the next showProgress.
		if (mLiMuPopupWindow != null) {
			mLiMuPopupWindow.dismiss();
		}
	}
	/**
	 * 显示对话框
	 */
	public void showDialogBox(Context context, String 	content, String left_btn, String right_btn, boolean leftBoolean, boolean rightBoolean, boolean htmlText) {
		// Builds the dialog box for the given text and labels; each button dismisses the shared
		// dialog and then calls its hook.
		getSysNum();
		View view = LayoutInflater.from(context).inflate(R.layout.base_dialog_box, null);
		LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.box_layout);
		LinearLayout loading_progress_layout = (LinearLayout) view.findViewById(R.id.loading_progress_layout);
		TextView leftBtn = (TextView) view.findViewById(R.id.box_left);
		TextView rightBtn = (TextView) view.findViewById(R.id.box_right);
		TextView textContent = (TextView) view.findViewById(R.id.box_content);
		leftBtn.setText(left_btn);
		// If both flags are true the right button wins, because the block below runs second and
		// resets the left button to grey.
		if (leftBoolean) {
			leftBtn.getPaint().setFakeBoldText(true);
			leftBtn.setTextColor(getResources().getColor(R.color.color_sky));
			rightBtn.setTextColor(getResources().getColor(R.color.grey));
		}
		if (rightBoolean) {
			rightBtn.getPaint().setFakeBoldText(true);
			rightBtn.setTextColor(getResources().getColor(R.color.color_sky));
			leftBtn.setTextColor(getResources().getColor(R.color.grey));
		}
		rightBtn.setText(right_btn);
		// With htmlText true the content is parsed as HTML markup; otherwise it is shown
		// literally.
		if (htmlText) {
			textContent.setText(Html.fromHtml(content));
		}else {
			textContent.setText(content);
		}
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogBox!=null) {
					dialogBox.dismiss();
				}
				// The dialog is dismissed before the hook runs, so a hook can open a new dialog
				// box through this method.
				leftBoxBtnClick();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (dialogBox!=null) {
					dialogBox.dismiss();
				}
				rightBoxBtnClick();
			}
		});
		view.startAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_ins));
		loading_progress_layout.measure(0, 0);
		// The inner layout is sized to four fifths of the screen width: 1080 gives 1080/5 = 216,
		// times 4 = 864 pixels.
		ViewUtils.setLayoutWidth(loading_progress_layout, width/5*4, loading_progress_layout.getMeasuredHeight());
		// Only the second assignment survives, so the dialog always uses the R.style.dialog theme.
		if (dialogBox==null) {
			dialogBox = new AlertDialog.Builder(context).create();
			dialogBox = new Dialog(context, R.style.dialog);
		}
		// The content view and window attributes are applied after show, so a reused dialog also
		// takes the new view and size.
		dialogBox.show();
		dialogBox.setContentView(view);
		Window dialogWindow = dialogBox.getWindow();
		dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
		dialogWindow.setGravity(Gravity.CENTER); // 对话框显示的位置
		// The window is stretched to the full screen with a transparent background, while the
		// inner layout keeps its four-fifths width.
		lp.width = width; 
		lp.height = height;
		lp.alpha = 1.0f; // 设置透明度
		dialogWindow.setAttributes(lp);
	}

	/** 左侧按钮点击事件 */
	public void leftBoxBtnClick() {

	}
	/** 右侧按钮点击事件  */
	public void rightBoxBtnClick() {

	}

}
