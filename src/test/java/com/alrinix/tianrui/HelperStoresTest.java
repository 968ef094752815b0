/*
 * Covers the local stores, the date and number text helpers, pinyin-based sorting and the
 * CListView table. The stores test starts from default preferences, saves and clears a user
 * through LocalMessage, and inserts into the SQLite tables created by DatabaseHelper. The text
 * test compares the two StrUtil classes and GetBeforeTime against values computed from today's
 * date where the output depends on it. The table test hosts a CListView in a Robolectric activity
 * and checks how selection follows a row through a column sort.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.FragmentActivity;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.User;
import com.garbefen.devlib.local.ShareDataLocal;
import com.garbefen.devlib.util.CListView;
import com.garbefen.devlib.webservice.DatabaseHelper;
import com.garbefen.devlib.webservice.GetBeforeTime;
import com.ly.quickdev.library.bean.SortBean;
import com.ly.quickdev.library.sortlistview.ListUtil;
import com.ly.quickdev.library.utils.BaseLocalMessage;
import com.ly.quickdev.library.utils.LoadTimeLabelManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class HelperStoresTest extends AppTestBase {

    @Test
    public void storesKeepSettingsAndTheUser() {
        ShareDataLocal local = ShareDataLocal.getInstance(app);
        // On fresh preferences the first-login flag reads true, and it flips to false once set.
        assertTrue(local.getFirstLogin());
        local.setFirstLogin(false);
        local.setCompanyInfo("c9", "示例公司");
        assertFalse(local.getFirstLogin());
        assertEquals("c9", local.getCompanyId());
        assertEquals("示例公司", local.getCompanyName());

        BaseLocalMessage base = BaseLocalMessage.getInstance(app);
        assertFalse(base.getExitBoolean());
        base.setExitBoolean(true);
        assertTrue(base.getExitBoolean());

        LocalMessage message = LocalMessage.getInstance(app);
        User user = new User();
        user.setUserId("u9");
        user.setName("赵六");
        user.setUserpass("pw");
        message.saveUser(user);
        // saveUser sets all three login checks at once.
        assertTrue(message.isLogined() && message.getLoginState() && message.isShortLogin());
        // After exitsUser both login checks are false, yet the name stays under "username" in the
        // "user" preferences file.
        message.exitsUser(user);
        assertFalse(message.isLogined() || message.hasLoginState());
        assertEquals("赵六", app.getSharedPreferences("user", 0).getString("username", ""));

        // Opening the helper creates both tables. The first inserted SMS row gets smsid 1, which
        // shows the id is assigned by the database.
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO ybtsms (smsaddress, smsbody, smstime) VALUES (?, ?, ?)",
                new Object[] { "10086", "余额提醒", "2026-12-01" });
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name IN ('user', 'ybtsms')", null);
        assertEquals(2, c.getCount());
        c.close();
        c = db.rawQuery("SELECT smsid FROM ybtsms", null);
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(0));
        c.close();
    }

    @Test
    public void textHelpersFormatDatesAndNumbers() {
        // modDate drops the year only for dates in the current year. Today's "yyyy-MM-dd"
        // therefore becomes "MM-dd", while "2014-08-14" comes back unchanged.
        String now = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertEquals("2014年08月", com.alrinix.tianrui.util.StrUtil.changeDateToCh("2014-08-14"));
        assertEquals("2014-08", com.alrinix.tianrui.util.StrUtil.changeDateToChar("2014年08月"));
        assertEquals(now.substring(5), com.alrinix.tianrui.util.StrUtil.modDate(now));
        assertEquals("2014-08-14", com.alrinix.tianrui.util.StrUtil.modDate("2014-08-14"));
        // The int overload treats its argument as hundredths: 1234 gives "12.34" and 150 gives
        // "1.50". The String overload cuts "3.14159" to two decimals.
        assertEquals("12.34", com.alrinix.tianrui.util.StrUtil.indexof(1234));
        assertEquals("1.50", com.alrinix.tianrui.util.StrUtil.indexof(150));
        assertEquals("3.14", com.alrinix.tianrui.util.StrUtil.indexof("3.14159"));

        // getModDate drops the year and the seconds, and getHeadDate keeps only the date part
        // before the "T".
        assertEquals("08-14 13:00", com.ly.quickdev.library.utils.StrUtil.getModDate("2014-08-14 13:00:00"));
        assertEquals("2014-08-14", com.ly.quickdev.library.utils.StrUtil.getHeadDate("2014-08-14T17:34-0400"));
        // indexOfTwo pads a whole number to two decimals ("3" becomes "3.00"), but ".5" only gains
        // a leading zero.
        assertEquals("3.00", com.ly.quickdev.library.utils.StrUtil.indexOfTwo("3"));
        assertEquals("0.5", com.ly.quickdev.library.utils.StrUtil.indexOfTwo(".5"));
        assertEquals("3.14", com.ly.quickdev.library.utils.StrUtil.getStringIndexTwo("3.14159"));
        // One of three is 33.3 percent and yields 34, so the percentage is rounded up.
        assertEquals(34, com.ly.quickdev.library.utils.StrUtil.getPercentNum("1", "3"));
        assertEquals("b", com.ly.quickdev.library.utils.StrUtil.getNotNullStr("a", "b"));
        // Only the length is checked: 32 characters.
        assertEquals(32, com.ly.quickdev.library.utils.StrUtil.getUuid().length());

        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -3);
        // The expected label is built from a Calendar moved back three months, with the month
        // unpadded. For example, today minus three months in March 2025 would give "2024年12月".
        assertEquals(month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月", GetBeforeTime.getBeforeMonth(3));
        // The cutoff is fixed, not relative to today: "2012-05" passes, while "2011-10" and
        // "2010-12" do not.
        assertTrue(GetBeforeTime.checkBeforeMonth("2012-05"));
        assertFalse(GetBeforeTime.checkBeforeMonth("2011-10"));
        assertFalse(GetBeforeTime.checkBeforeMonth("2010-12"));

        // The label depends on the stored timestamp: now reads as today, and one calendar day back
        // reads as yesterday.
        LoadTimeLabelManager.setLoadTime(System.currentTimeMillis(), app);
        assertTrue(LoadTimeLabelManager.getLoadTime(app).startsWith("最近更新:今天"));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_YEAR, -1);
        LoadTimeLabelManager.setLoadTime(yesterday.getTimeInMillis(), app);
        assertTrue(LoadTimeLabelManager.getLoadTime(app).startsWith("最近更新:昨天"));

        // Even with READ_PHONE_STATE granted, both getIMEI variants return an empty string here.
        shadowOf(app).grantPermissions(android.Manifest.permission.READ_PHONE_STATE);
        assertEquals("", com.alrinix.tianrui.util.StrUtil.getIMEI(app));
        assertEquals("", com.ly.quickdev.library.utils.StrUtil.getIMEI(app));
    }

    @Test
    public void sortsNamesByTheirPinyinWithOthersLast() {
        // Expected order: the letter tag comes from the first character's pinyin, or from the
        // Latin letter for "Amy". The name starting with a digit is tagged "#", and the given
        // unknown entry comes last after the other "#" names.
        List<SortBean> people = new ArrayList<>(Arrays.asList(new SortBean("1", "张三"), new SortBean("2", "李四"),
                new SortBean("3", "8号店"), new SortBean("4", "Amy"), new SortBean("5", "王五")));
        SortBean unknown = new SortBean("", "未知居民");
        unknown.setSortLetters("#");
        List<SortBean> sorted = ListUtil.filledData(people, unknown);
        StringBuilder order = new StringBuilder();
        for (SortBean b : sorted) {
            order.append(b.getSortLetters()).append(b.getName()).append(' ');
        }
        assertEquals("AAmy L李四 W王五 Z张三 #8号店 #未知居民 ", order.toString());
        // With a two-element list of lettered names, the result keeps exactly two entries, so the
        // extra bean is not appended.
        assertEquals(2, ListUtil.filledData(new ArrayList<>(sorted.subList(0, 2)), new SortBean("9", "外人")).size());
    }

    @Test
    public void tableViewShowsItsRowsAndSortsByAColumn() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String[]> data = new ArrayList<>();
        data.add(new String[] { "东城店", "30" });
        data.add(new String[] { "西城店", "12" });
        CListView table = new CListView(activity, new String[] { "门店", "销量" }, data);
        activity.setContentView(table);
        // CListView holds the title row at child 0 and the ListView at child 1.
        ListView list = (ListView) table.getChildAt(1);
        assertEquals(2, list.getAdapter().getCount());
        LinearLayout first = (LinearLayout) list.getAdapter().getView(0, null, list);
        assertEquals("东城店", ((TextView) first.getChildAt(0)).getText().toString());
        // Clicking row 0 selects 东城店 before the sort.
        list.performItemClick(first, 0, 0);
        LinearLayout title = (LinearLayout) table.getChildAt(0);
        // Clicking the second title cell sorts by that column, so "12" moves 西城店 to the top. The
        // selected position follows 东城店 to its new index.
        title.getChildAt(1).performClick();
        assertEquals("西城店", table.getItem(0)[0]);
        assertEquals("东城店", table.getItem(table.getSelectedPosition())[0]);
    }
}
