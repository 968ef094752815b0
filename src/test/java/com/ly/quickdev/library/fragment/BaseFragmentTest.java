/*
 * Exercises BaseFragment's shared helpers by attaching a small subclass to a bare
 * FragmentActivity. The helpers covered are the month picker dialog, the progress popup, the
 * two-button dialog box, the date and input checks, and the camera intent. The subclass only
 * counts calls of the two box-button callbacks, so the dialog test can see which hook each button
 * ran.
 */
package com.ly.quickdev.library.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.alrinix.tianrui.AppTestBase;
import com.ly.quickdev.library.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

public class BaseFragmentTest extends AppTestBase {

    public static class Screen extends BaseFragment {
        /**
         * Counters raised by the box-button callbacks and read after the dialog clicks.
         */
        int left, right;

        @Override
        public void leftBoxBtnClick() {
            left++;
        }

        @Override
        public void rightBoxBtnClick() {
            right++;
        }
    }

    /**
     * commitNow attaches the fragment synchronously, so getActivity() is usable as soon as this
     * returns. The fragment is added by tag alone, without a view container.
     */
    private Screen host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Screen screen = new Screen();
        activity.getSupportFragmentManager().beginTransaction().add(screen, "screen").commitNow();
        return screen;
    }

    @Test
    public void picksAMonthIntoTheTextView() throws Exception {
        Screen screen = host();
        TextView month = new TextView(screen.getActivity());
        screen.showDateChoices(month, true);
        DatePicker picker = dialog().findViewById(R.id.date_picker);
        // DatePicker months are zero-based, so month 2 is March and the text reads 03. The
        // expected text carries no day.
        picker.updateDate(2025, 2, 14);
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2025年03月", month.getText().toString());
    }

    @Test
    public void showsTheProgressPopupAndTheTwoButtonDialog() throws Exception {
        Screen screen = host();
        View anchor = screen.getActivity().getWindow().getDecorView();
        screen.showProgress(screen.getActivity(), anchor, "上传中");
        assertTrue(screen.mLiMuPopupWindow.isShowing());
        assertEquals("上传中", screen.text.getText().toString());
        screen.setProgressText("已完成一半");
        assertEquals("已完成一半", screen.text.getText().toString());
        screen.hiddenProgress();
        assertFalse(screen.mLiMuPopupWindow.isShowing());

        screen.showDialogBox(screen.getActivity(), "确定删除吗", "取消", "删除", false, true, false);
        assertTrue(screen.dialogBox.isShowing());
        TextView content = screen.dialogBox.findViewById(R.id.box_content);
        assertEquals("确定删除吗", content.getText().toString());
        // Clicking the right button is expected to dismiss the box.
        screen.dialogBox.findViewById(R.id.box_right).performClick();
        assertFalse(screen.dialogBox.isShowing());
        // The content is passed as HTML; the expected plain text 提示 shows the b tags are rendered
        // rather than shown.
        screen.showDialogBox(screen.getActivity(), "<b>提示</b>", "好", "不好", true, false, true);
        assertEquals("提示", ((TextView) screen.dialogBox.findViewById(R.id.box_content)).getText().toString());
        screen.dialogBox.findViewById(R.id.box_left).performClick();
        // Both counters are 1: right comes from the first box's click and left from the second's.
        assertEquals(1, screen.left);
        assertEquals(1, screen.right);
    }

    @Test
    public void checksDatesAndNumbers() {
        Screen screen = host();
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        Calendar c = Calendar.getInstance();
        String today = day.format(c.getTime());
        c.add(Calendar.DAY_OF_MONTH, -1);
        String yesterday = day.format(c.getTime());
        // Moving forward two days from yesterday lands on tomorrow; all three dates use the
        // yyyy-MM-dd form that checkDate is given.
        c.add(Calendar.DAY_OF_MONTH, 2);
        String tomorrow = day.format(c.getTime());
        // By these cases a range starting yesterday passes, while one starting today is refused,
        // as is a reversed range.
        assertTrue(screen.checkDate(yesterday, tomorrow));
        assertFalse(screen.checkDate(today, tomorrow));
        assertFalse(screen.checkDate(tomorrow, yesterday));

        // The cases fix an 11-digit length and refuse 12 as the first two digits.
        assertTrue(BaseFragment.isMobileNO("13812345678"));
        assertFalse(BaseFragment.isMobileNO("12812345678"));
        assertFalse(BaseFragment.isMobileNO("1381234567"));
        // Six letters and digits pass; three characters, or an embedded space, fail.
        assertTrue(BaseFragment.isPassNO("abc123"));
        assertFalse(BaseFragment.isPassNO("abc"));
        assertFalse(BaseFragment.isPassNO("abc 123"));
        // Eighteen characters ending in a digit or X pass; sixteen digits, or a lone letter, fail.
        assertTrue(BaseFragment.isCardNO("110101199001011234"));
        assertTrue(BaseFragment.isCardNO("11010119900101123X"));
        assertFalse(BaseFragment.isCardNO("1101011990010112"));
        assertFalse(BaseFragment.isCardNO("x"));
    }

    @Test
    public void takesAPhotoIntoANamedFile() {
        Screen screen = host();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        screen.goToPhoto(screen.getActivity());
        // With storage mounted, the kept name is digits followed by .JPEG.
        assertTrue(screen.imagename.matches("\\d+\\.JPEG"));
        Intent camera = shadowOf(screen.getActivity()).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file handed to the camera sits in a tempImage folder and must use the same name the
        // fragment keeps in imagename.
        assertTrue(out.getPath(), out.getPath().endsWith("/tempImage/" + screen.imagename));

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        screen.goToPhoto(screen.getActivity());
        // With storage removed, the name is reset to empty.
        assertEquals("", screen.imagename);
    }
}
