/*
 * Drives the attendance tab of MainActivity from log-in onward: clocking in and out against a
 * faked GPS fix, then reading the monthly records list. openDuty logs in, stores the main activity
 * and opens the tab. openDutyTab clicks on main, so it needs main to be set first. page polls
 * until the duty fragment's pager has created a child fragment of the wanted type with its view.
 * Results on the server side are checked through server.records, which holds what the app posted.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.alrinix.tianrui.activity.MainActivity;
import com.alrinix.tianrui.fragment.DutyManagerFragment;
import com.alrinix.tianrui.fragment.DutyNotesFragment;
import com.alrinix.tianrui.fragment.DutyOffFragment;
import com.alrinix.tianrui.fragment.DutyOnFragment;
import com.ly.quickdev.library.view.LazyViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class AttendanceTest extends AppTestBase {
    private MainActivity main;

    /**
     * Sets main as a side effect, and openDutyTab and the tests use it afterwards.
     */
    private DutyManagerFragment openDuty() throws Exception {
        main = next(login("zhangsan", "123456"), MainActivity.class);
        return openDutyTab();
    }

    private DutyManagerFragment openDutyTab() throws Exception {
        click(main, R.id.tab_duty);
        waitFor(() -> main.findViewById(R.id.ku_pager) != null);
        return (DutyManagerFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    /**
     * Polls through waitFor until a child fragment of the type exists and its view has been
     * created, then returns that view.
     */
    private static View page(DutyManagerFragment duty, Class<? extends Fragment> type) throws Exception {
        waitFor(() -> find(duty, type) != null && find(duty, type).getView() != null);
        return find(duty, type).getView();
    }

    /**
     * Returns the first child fragment of the type, or null while the pager has not made one.
     */
    private static Fragment find(DutyManagerFragment duty, Class<? extends Fragment> type) {
        for (Fragment f : duty.getChildFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f;
            }
        }
        return null;
    }

    /**
     * Enables the GPS provider and plants a last-known fix stamped with the current time; the
     * pages are then expected to show it to six decimals.
     */
    private void setLocation(double lat, double lng) {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /**
     * click resets the latest toast first, so the returned toast is the one this check raised.
     */
    private static String check(View page) throws Exception {
        click(page.findViewById(R.id.duty_check_button));
        return toast();
    }

    @Test
    public void clocksInAndOutAndSeesTodayInTheRecords() throws Exception {
        setLocation(39.9042, 116.4074);
        DutyManagerFragment duty = openDuty();
        View on = page(duty, DutyOnFragment.class);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), text(on, R.id.duty_check_date));
        // Both coordinates are shown with six decimals, so 39.9042 appears as 39.904200.
        assertEquals("39.904200,116.407400", text(on, R.id.duty_check_location));
        assertEquals("签到成功", check(on));
        // A second clock-in on the same day is refused instead of recorded.
        assertEquals("今天已签到", check(on));

        setLocation(39.9100, 116.4000);
        click(main, R.id.duty_off);
        View off = page(duty, DutyOffFragment.class);
        assertEquals("下班签退", text(off, R.id.duty_check_button));
        assertEquals("签退成功", check(off));
        // Clocking out adds no second 'check' record; the count stays at 1 after both actions.
        assertEquals(1, server.records("check").size());

        // The records page was made beside the clock-out page; coming back to the tab loads it anew.
        click(main, R.id.tab_emp);
        duty = openDutyTab();
        click(main, R.id.duty_notes);
        View notes = page(duty, DutyNotesFragment.class);
        ListView list = notes.findViewById(R.id.duty_notes_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // row joins every text view's text with '|', so the row starts with the date and name and
        // ends with the clock-out position.
        String row = row(list, 0);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(row, row.startsWith(today + "|张三|"));
        assertTrue(row, row.contains("39.904200,116.407400|"));
        assertTrue(row, row.endsWith("39.910000,116.400000|"));
        // Splitting on an hh:mm:ss pattern with limit -1 gives one more piece than there are
        // matches, so this asserts exactly two times, one per clock action.
        assertEquals(2, row.split("\\d\\d:\\d\\d:\\d\\d", -1).length - 1);
    }

    @Test
    public void pagesFollowTheButtonsAndSwipes() throws Exception {
        DutyManagerFragment duty = openDuty();
        LazyViewPager pager = main.findViewById(R.id.ku_pager);
        RadioGroup group = main.findViewById(R.id.type);
        int yellow = main.getResources().getColor(R.color.yellow);
        click(main, R.id.duty_notes);
        // Tapping the records button moves the pager to page 2 and paints that button's image
        // yellow.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(yellow, ((ColorDrawable) main.findViewById(R.id.duty_notes_img).getBackground()).getColor());
        // A direct page change checks the matching radio button and moves the yellow to its image,
        // taking it off the records image.
        pager.setCurrentItem(1);
        assertEquals(R.id.duty_off, group.getCheckedRadioButtonId());
        assertEquals(yellow, ((ColorDrawable) main.findViewById(R.id.duty_off_img).getBackground()).getColor());
        assertTrue(yellow != ((ColorDrawable) main.findViewById(R.id.duty_notes_img).getBackground()).getColor());
    }

    @Test
    public void refusesAClockInWithoutAFixAndShowsAnEmptyMonth() throws Exception {
        // No fix is planted in this test, so the clock-in has to be refused.
        PhotoCollectReset.reset();
        DutyManagerFragment duty = openDuty();
        View on = page(duty, DutyOnFragment.class);
        assertEquals("暂未获取到位置信息，请稍后再试", check(on));
        // Gives any stray request time to arrive before asserting that nothing was recorded.
        Thread.sleep(300);
        assertTrue(server.records("check").isEmpty());

        click(main, R.id.duty_notes);
        View notes = page(duty, DutyNotesFragment.class);
        // The empty text appears only once the month's request has come back.
        waitFor(() -> "暂无该月份的打卡记录".equals(text(notes, R.id.empty_text)));
        click(notes.findViewById(R.id.money_month));
        DatePicker picker = dialog().findViewById(R.id.date_picker);
        // DatePicker months count from 0, so month 0 is January and the label reads 2025年01月.
        picker.updateDate(2025, 0, 1);
        choose(DialogInterface.BUTTON_POSITIVE);
        assertEquals("2025年01月", text(notes, R.id.money_month));
        waitFor(() -> "暂无该月份的打卡记录".equals(text(notes, R.id.empty_text)));
    }

    @Test
    public void asksForTheLocationPermission() throws Exception {
        // Denying overrides the grant that startServer made, so opening the tab has to ask for the
        // permission.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        openDuty();
        assertNotNull(shadowOf(main).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
    }

    /** A fix from an earlier test must not stand for this one's. */
    private static class PhotoCollectReset {
        static void reset() {
            com.ly.quickdev.library.viewpager.PhotoCollectVariable.LAT = 0;
            com.ly.quickdev.library.viewpager.PhotoCollectVariable.LNG = 0;
        }
    }
}
