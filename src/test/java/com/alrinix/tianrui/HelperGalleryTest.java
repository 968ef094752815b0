package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ly.quickdev.library.bean.BaseImage;
import com.ly.quickdev.library.view.FinalBitmapUtil;
import com.ly.quickdev.library.viewpager.PhotoView;
import com.ly.quickdev.library.viewpager.ViewPagerFragment;

import java.io.File;
import java.io.FileOutputStream;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelperGalleryTest extends AppTestBase {

    private String photo() throws Exception {
        Bitmap green = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        green.eraseColor(Color.GREEN);
        File file = new File(app.getCacheDir(), "shelf.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            green.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    private static Bitmap shown(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private View open(FragmentActivity activity, BaseImage image) {
        ViewPagerFragment page = ViewPagerFragment.getInstance(image);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        return page.getView();
    }

    @Test
    public void galleryPageShowsThePhotoAtItsSizeWithItsCaption() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        View page = open(activity, new BaseImage(photo(), "2026-12-01 10:00", "端架陈列"));
        PhotoView view = page.findViewById(com.ly.quickdev.library.R.id.book_img);
        int width = activity.getWindowManager().getDefaultDisplay().getWidth();
        waitFor(() -> shown(view).getWidth() == width);
        assertEquals(width * 4 / 3, shown(view).getHeight());
        assertEquals(Color.GREEN, shown(view).getPixel(1, 1));
        assertEquals("2026-12-01 10:00", text(page, com.ly.quickdev.library.R.id.image_time));
        assertEquals("端架陈列", text(page, com.ly.quickdev.library.R.id.image_des));

        View bare = open(activity, new BaseImage(photo(), "", "无时间"));
        assertEquals(View.GONE, bare.findViewById(com.ly.quickdev.library.R.id.image_linelauout).getVisibility());
    }

    @Test
    public void imageLoaderShowsLoadingThenTheImageOrTheFailure() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FinalBitmap fb = FinalBitmap.create(activity);
        ImageView loaded = new ImageView(activity);
        ImageView failed = new ImageView(activity);
        FinalBitmapUtil.loadBitMap(activity, fb, loaded, photo());
        FinalBitmapUtil.loadBitMap(activity, fb, failed, new File(app.getCacheDir(), "none.png").getPath());
        int loading = shown(failed).getPixel(0, 0);

        waitFor(() -> shown(loaded).getWidth() == 4);
        assertEquals(Color.GREEN, shown(loaded).getPixel(0, 0));
        waitFor(() -> shown(failed).getPixel(0, 0) != loading);
        assertEquals(Color.rgb(211, 47, 47), shown(failed).getPixel(0, 0));
    }
}
