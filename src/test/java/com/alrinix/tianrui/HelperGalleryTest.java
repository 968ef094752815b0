/*
 * Tests the gallery page fragment and FinalBitmapUtil with a real PNG written to the cache
 * directory. open adds a ViewPagerFragment for a BaseImage with commitNow, so the fragment's view
 * exists when open returns. shown reads the bitmap an ImageView currently holds, and the tests
 * poll it through waitFor until loading has finished.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;

import com.ly.quickdev.library.bean.BaseImage;
import com.ly.quickdev.library.view.FinalBitmapUtil;
import com.ly.quickdev.library.viewpager.PhotoView;
import com.ly.quickdev.library.viewpager.ViewPagerFragment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import net.tsz.afinal.FinalBitmap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperGalleryTest extends AppTestBase {

    /** A real 4x4 PNG; the default graphics mode reads its size but not its pixels. */
    private String photo() throws Exception {
        // Each call rewrites the same file, so every load in a test reads the same 4x4 image.
        File file = new File(app.getCacheDir(), "shelf.png");
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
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
        // The page sizes the bitmap to the display width and four thirds of that in height, using
        // integer division: a width of 480 gives 640.
        waitFor(() -> shown(view).getWidth() == width);
        assertEquals(width * 4 / 3, shown(view).getHeight());
        // Robolectric's description of the bitmap names the path it was decoded from, which shows
        // that this file was loaded.
        assertTrue(shadowOf(shown(view)).getDescription().contains("shelf.png"));
        assertEquals("2026-12-01 10:00", text(page, com.ly.quickdev.library.R.id.image_time));
        assertEquals("端架陈列", text(page, com.ly.quickdev.library.R.id.image_des));

        // With an empty time, the page hides the image_linelauout container.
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
        // A loopback connection to port 1 is expected to be refused, so this load fails.
        FinalBitmapUtil.loadBitMap(activity, fb, failed, "http://127.0.0.1:1/none.png");
        // The loading placeholder is already in place right after the call, before either load
        // completes.
        assertEquals(com.ly.quickdev.library.R.drawable.image_loading, shadowOf(shown(failed)).getCreatedFromResId());

        waitFor(() -> shown(loaded).getWidth() == 4);
        assertTrue(shadowOf(shown(loaded)).getDescription().contains("shelf.png"));
        // The failed load replaces the placeholder with the error drawable.
        waitFor(() -> shadowOf(shown(failed)).getCreatedFromResId() == com.ly.quickdev.library.R.drawable.image_loading_error);
    }
}
