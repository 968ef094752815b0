/*
 * Covers the daily-work screens. Sales reports are filed through AppearActivity and listed in
 * SalesActivity, and the report form's field checks are tested separately. The daily note form is
 * reached from the main activity's daily tab. report makes one full round trip: it opens the form
 * from the sales list, picks a product from the list dialog, fills in count and stock, submits,
 * and hands the form's result back to the sales list.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.alrinix.tianrui.activity.AppearActivity;
import com.alrinix.tianrui.activity.DailyAddMessageActivity;
import com.alrinix.tianrui.activity.MainActivity;
import com.alrinix.tianrui.activity.SalesActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DailyTest extends AppTestBase {

    private void report(SalesActivity sales, int product, String count, String stock) throws Exception {
        // The right icon starts AppearActivity, and next builds the form from the intent the sales
        // list sent.
        sales.onRightIconClick();
        AppearActivity appear = next(sales, AppearActivity.class);
        click(appear, R.id.sales);
        listDialog();
        item(product);
        type(appear, R.id.salenum, count);
        type(appear, R.id.baseprice, stock);
        click(appear, R.id.commit);
        waitFor(appear::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(appear).getResultCode());
        // Delivers RESULT_OK for the request the sales list made, as if the form had returned to
        // it.
        shadowOf(sales).receiveResult(shadowOf(sales).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
    }

    @Test
    public void salesReportsAreFiledAndListed() throws Exception {
        login("zhangsan", "123456");
        SalesActivity sales = Robolectric.buildActivity(SalesActivity.class).setup().get();
        report(sales, 0, "120", "30");
        report(sales, 2, "45", "8");
        ListView rows = ((PullToRefreshListView) sales.findViewById(R.id.list)).getRefreshableView();
        // The pull-to-refresh list's adapter count includes header and footer views, so they are
        // subtracted to count only report rows.
        waitFor(() -> rows.getAdapter().getCount() - rows.getHeaderViewsCount() - rows.getFooterViewsCount() == 2);
        // The newest report comes first: the second report (product index 2, 45 sold, 8 in stock)
        // is row 0.
        assertTrue(row(rows, 0), row(rows, 0).startsWith("绿茶500ml|销量：45    库存：8|"));
        assertTrue(row(rows, 1).startsWith("纯净水550ml|销量：120    库存：30|"));
        List<Map<String, String>> saved = server.records("salesVolume");
        // Records keep posting order, so entry 0 is the first report, made with product index 0.
        assertEquals("p1", saved.get(0).get("productId"));
        assertEquals("u1", saved.get(1).get("userId"));
    }

    @Test
    public void aSalesReportNeedsEachField() throws Exception {
        login("zhangsan", "123456");
        AppearActivity appear = Robolectric.buildActivity(AppearActivity.class).setup().get();
        click(appear, R.id.commit);
        // The fields are checked in the order product, count, stock, and each submit reports only
        // the first empty one.
        assertEquals("产品名称不能为空", toast());
        click(appear, R.id.sales);
        assertEquals(3, listDialog().getListView().getCount());
        item(1);
        click(appear, R.id.commit);
        assertEquals("销量不能为空", toast());
        type(appear, R.id.salenum, "5");
        click(appear, R.id.commit);
        assertEquals("库存不能为空", toast());
        // After three refused submits the form is still open and no report reached the server.
        assertFalse(appear.isFinishing());
        assertTrue(server.records("salesVolume").isEmpty());
    }

    @Test
    public void dailyNoteIsSavedAndTheOtherTilesAreComingSoon() throws Exception {
        MainActivity main = next(login("zhangsan", "123456"), MainActivity.class);
        click(main, R.id.tab_daily);
        waitFor(() -> main.findViewById(R.id.daily_kucun) != null);
        click(main, R.id.daily_kucun);
        // The stock tile opens nothing and only toasts that it is coming soon.
        assertEquals("敬请期待", toast());
        click(main, R.id.daily_sales);
        // The next two clicks each start an activity, and next asserts which one.
        next(main, SalesActivity.class);
        click(main, R.id.daily_message);
        DailyAddMessageActivity daily = next(main, DailyAddMessageActivity.class);

        click(daily, R.id.daily_submit);
        assertEquals("请填写日报内容", toast());
        type(daily, R.id.daily_content, "走访三家门店，补货两次。");
        click(daily, R.id.daily_submit);
        assertEquals("日报提交成功", toast());
        assertTrue(daily.isFinishing());
        // The note is posted with the logged-in user's id u1 and the typed content unchanged.
        Map<String, String> note = server.records("daily").get(0);
        assertEquals("u1", note.get("userId"));
        assertEquals("走访三家门店，补货两次。", note.get("content"));
    }
}
