/*
 * Shows one BaseImage as a single page of a pager. getInstance stores the image in the arguments
 * under "img", and onCreate reads it back along with the display size. onViewCreated binds the
 * views and calls loadData, which has FinalBitmap load the photo URL into the PhotoView at screen
 * width and a 4:3 height. The time and description are shown only when the time is non-empty. When
 * the page stops being visible, its zoom is reset.
 */
package com.ly.quickdev.library.viewpager;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ly.quickdev.library.R;
import com.ly.quickdev.library.bean.BaseImage;
import com.ly.quickdev.library.imageloader.utils.ImageLoader;

import net.tsz.afinal.FinalBitmap;

/**
 * 图片轮播的Fragment
 * 
 */
public class ViewPagerFragment extends Fragment {

	private BaseImage image;

	private PhotoView detailImg;// 存放图集的那个Imageview

	private LinearLayout image_linelauout;

	private TextView image_time;// 显示拍摄时间
	private TextView image_des;// 显示内容

	private ProgressBar bar;

	private FinalBitmap finalBitmap;
	private int screenHeight;
	private int screenWidth;
	private int imgHeigth;

	private ImageLoader mImageLoader;

	/**
	 * Passing the image through arguments means the framework restores it when it recreates the
	 * fragment, which a constructor parameter would not survive.
	 */
	public static ViewPagerFragment getInstance(BaseImage image) {
		ViewPagerFragment cf = new ViewPagerFragment();
		// 利用Bundle传递参数
		Bundle bundle = new Bundle();
		bundle.putParcelable("img", image);
		cf.setArguments(bundle);
		return cf;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mImageLoader = ImageLoader.getInstance();

		FragmentActivity activity = getActivity();
		Display display = activity.getWindowManager().getDefaultDisplay();
		screenHeight = display.getHeight();
		screenWidth = display.getWidth();
		// Integer arithmetic, so a 720-pixel width gives a height of 960.
		imgHeigth = screenWidth * 4 / 3;

		finalBitmap = FinalBitmap.create(activity);
		// Only fragments built with getInstance have these arguments; any other instance gets null
		// from getArguments and throws here.
		image = getArguments().getParcelable("img");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("ViewPagerFragment.onCreateView()");
		View view = inflater.inflate(R.layout.view_pager, null);

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		System.out.println("ViewPagerFragment.onViewCreated()");

		detailImg = (PhotoView) view.findViewById(R.id.book_img);

		bar = (ProgressBar) view.findViewById(R.id.bar);

		bar.setVisibility(View.GONE);

		image_linelauout = (LinearLayout) view
				.findViewById(R.id.image_linelauout);

		image_time = (TextView) view.findViewById(R.id.image_time);
		image_des = (TextView) view.findViewById(R.id.image_des);

		loadData();
	}

	/**
	 * 加载每页的图片内容
	 */
	private void loadData() {
		// The same placeholder drawable is converted to a bitmap twice and passed as both bitmap
		// arguments of display.
		detailImg.setVisibility(View.VISIBLE);

		finalBitmap.display(
				detailImg,
				image.getPhoto_url(),
				screenWidth,
				imgHeigth,
				drawableToBitmap(getResources().getDrawable(
						R.drawable.image_loading_1)),
				drawableToBitmap(getResources().getDrawable(
						R.drawable.image_loading_1)));

		// 日期
		String time = image.getTime();
		// An empty or null time hides the whole row, description included.
		if (time != null && !time.equals("")) {
			image_time.setText("" + time);
			image_des.setText(image.getDescrition());
		} else {
			image_linelauout.setVisibility(View.GONE);
		}

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		System.out.println("ViewPagerFragment.setUserVisibleHint()");
		// This can be called before onViewCreated. bar is assigned there together with detailImg,
		// so checking bar keeps detailImg from being used while it is still null.
		if (bar != null && !isVisibleToUser) {
			// 放大重置
			detailImg.zoomTo(1f, 1f, 1f);
		}
	}

	/**
	 * 生成一个Bitmap
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		// Uses the drawable's intrinsic size. A drawable without one reports -1, and createBitmap
		// rejects that.
		int width = drawable.getIntrinsicWidth();
		int heigth = drawable.getIntrinsicHeight();

		// Uses ARGB_8888 when the drawable may have transparency. Fully opaque drawables get
		// RGB_565, which has no alpha and uses half the memory per pixel.
		Bitmap bitmap = Bitmap
				.createBitmap(
						width,
						heigth,
						drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
								: Bitmap.Config.RGB_565);
		Canvas cas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, heigth);
		drawable.draw(cas);
		return bitmap;

	}
}
