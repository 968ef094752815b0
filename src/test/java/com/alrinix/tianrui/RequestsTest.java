/*
 * Tests the request screens for overtime, leave, transfer and resignation against the test server,
 * whose records() returns each kind's records in filing order and whose review() sets a record's
 * status. The list screens show records newest first. Status "1" shows as pending, "2" as passed,
 * "3" as rejected, and "0" shows no review label. Only a rejected request opens into an editable
 * form that resubmits with status "1". The file helpers open the add form from a list's right
 * icon, fill it and assert the success toast. survivesFailedLoads reaches each list's mList and
 * pageNo by reflection to check paging and failed loads on all three list screens.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.alrinix.tianrui.activity.EmpLeaveActivity;
import com.alrinix.tianrui.activity.EmpOverTimeActivity;
import com.alrinix.tianrui.activity.EmpOverTimeAddActivity;
import com.alrinix.tianrui.activity.EmpTurnActivity;
import com.alrinix.tianrui.activity.EmpTurnAddActivity;
import com.alrinix.tianrui.activity.EmpVacationActivity;
import com.alrinix.tianrui.activity.EmpVacationAddActivity;
import com.alrinix.tianrui.model.App;
import com.garbefen.devlib.local.ShareDataLocal;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class RequestsTest extends AppTestBase {

    /**
     * The form finishes with RESULT_OK, which the caller may feed back to the list to trigger a
     * reload.
     */
    private EmpOverTimeAddActivity fileOvertime(EmpOverTimeActivity list, String title) throws Exception {
        list.onRightIconClick();
        EmpOverTimeAddActivity form = next(list, EmpOverTimeAddActivity.class);
        type(form, R.id.emp_overtime_head, title);
        pick(form, R.id.emp_overtime_start);
        pick(form, R.id.emp_overtime_end);
        type(form, R.id.emp_overtime_reason, "盘点");
        click(form, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        return form;
    }

    @Test
    public void overtimeIsFiledListedRejectedAndSentAgain() throws Exception {
        login("zhangsan", "123456");
        EmpOverTimeActivity list = Robolectric.buildActivity(EmpOverTimeActivity.class).setup().get();
        // Waits for the first load to finish so later size checks start from a settled list.
        waitFor(() -> list.mListView.getRefreshableView().getAdapter() != null);

        list.onRightIconClick();
        EmpOverTimeAddActivity empty = next(list, EmpOverTimeAddActivity.class);
        click(empty, R.id.submit_request);
        assertEquals("请填写标题", toast());

        fileOvertime(list, "周末加班");
        // Feeding the form's result back to the list triggers its reload, which now holds one
        // record.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        waitFor(() -> list.mList.size() == 1);
        java.text.SimpleDateFormat minute = new java.text.SimpleDateFormat("MM-dd HH:mm");
        // The time is taken before the second filing. The row may show this minute or a later one
        // if the clock rolls over during the filing.
        String sent = minute.format(new java.util.Date());
        EmpOverTimeAddActivity second = fileOvertime(list, "晚间加班");
        // The second filing is not fed back, so an explicit pull-down refresh loads it.
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 2);
        ListView rows = list.mListView.getRefreshableView();
        assertTrue(row(rows, 0), row(rows, 0).startsWith("晚间加班|审核中|盘点|"));
        String now = minute.format(new java.util.Date());
        assertTrue(row(rows, 0), row(rows, 0).contains(sent) || row(rows, 0).contains(now));

        // Index 1 is the second filing, the evening overtime that the list shows as row 0.
        Map<String, String> filed = server.records("workApply").get(1);
        assertEquals("u1", filed.get("proposer"));
        server.review("workApply", filed.get("id"), "3");
        list.onPullDownToRefresh(list.mListView);
        // The wait checks the status too, because the list already has two rows before this
        // refresh completes.
        waitFor(() -> list.mList.size() == 2 && "3".equals(list.mList.get(0).getTime_state()));
        assertTrue(row(rows, 0).contains("|审核不通过|"));

        // Positions count the pull-to-refresh header views, so adding the header count selects the
        // first record.
        list.onItemClick(rows, null, rows.getHeaderViewsCount(), 0);
        EmpOverTimeAddActivity view = next(list, EmpOverTimeAddActivity.class);
        // A rejected record opens read-only with a modify button. The first click switches to an
        // edit form pre-filled with the record, and the second click resubmits.
        assertEquals(View.GONE, view.findViewById(R.id.layout_edit).getVisibility());
        assertEquals("审核不通过", text(view.getWindow().getDecorView(), R.id.emp_overtime_state));
        assertEquals("修改", text(view.getWindow().getDecorView(), R.id.submit_request));
        click(view, R.id.submit_request);
        assertEquals("晚间加班", text(view.getWindow().getDecorView(), R.id.emp_overtime_head));
        assertEquals("重新提交", text(view.getWindow().getDecorView(), R.id.submit_request));
        type(view, R.id.emp_overtime_reason, "补录盘点");
        click(view, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        // filed was fetched before the resubmit, so this reads the server's own record, whose
        // status went back to "1".
        assertEquals("1", filed.get("status"));
        assertEquals("补录盘点", server.records("workApply").get(1).get("explain"));
    }

    /**
     * type is the index picked in the leave-type dialog opened by touching the type field.
     */
    private EmpVacationAddActivity fileLeave(EmpVacationActivity list, String title, int type) throws Exception {
        list.onRightIconClick();
        EmpVacationAddActivity form = next(list, EmpVacationAddActivity.class);
        type(form, R.id.emp_overtime_head, title);
        pick(form, R.id.emp_overtime_start);
        pick(form, R.id.emp_overtime_end);
        type(form, R.id.emp_overtime_reason, "家中有事");
        touch(form, R.id.emp_overtime_type);
        item(type);
        click(form, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        return form;
    }

    @Test
    public void leaveIsFiledWithItsTypeRejectedAndSentAgain() throws Exception {
        login("zhangsan", "123456");
        EmpVacationActivity list = Robolectric.buildActivity(EmpVacationActivity.class).setup().get();
        list.onRightIconClick();
        EmpVacationAddActivity form = next(list, EmpVacationAddActivity.class);
        type(form, R.id.emp_overtime_head, "病假");
        click(form, R.id.submit_request);
        assertEquals("请填写开始时间", toast());
        pick(form, R.id.emp_overtime_start);
        pick(form, R.id.emp_overtime_end);
        type(form, R.id.emp_overtime_reason, "头疼");
        type(form, R.id.emp_overtime_type, "病假");
        click(form, R.id.submit_request);
        assertEquals("请填写原因", toast());

        // Each leave type is sent as index plus one: index 1 is stored as "2", and index 6 later
        // as "7".
        fileLeave(list, "看病", 0);
        fileLeave(list, "回家", 1);
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 2);
        ListView rows = list.mListView.getRefreshableView();
        // The newer filing is row 0, and the leave type is appended to the title in brackets.
        assertTrue(row(rows, 0), row(rows, 0).startsWith("回家(事假)|审核中|家中有事|"));
        assertTrue(row(rows, 1), row(rows, 1).startsWith("看病(病假)|"));
        assertEquals("2", server.records("holidayApply").get(1).get("type"));

        // Record 0 is the older "看病" request, which the list shows as row 1, hence the wait on
        // mList.get(1) and the header count plus one.
        server.review("holidayApply", server.records("holidayApply").get(0).get("id"), "3");
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 2 && "3".equals(list.mList.get(1).getTime_state()));
        list.onItemClick(rows, null, rows.getHeaderViewsCount() + 1, 0);
        EmpVacationAddActivity view = next(list, EmpVacationAddActivity.class);
        assertEquals("病假", text(view.getWindow().getDecorView(), R.id.emp_overtime_type_text));
        // The first click opens the edit form; the type is then changed to index 6 before
        // resubmitting.
        click(view, R.id.submit_request);
        touch(view, R.id.emp_overtime_type);
        item(6);
        click(view, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        Map<String, String> changed = server.records("holidayApply").get(0);
        assertEquals("7", changed.get("type"));
        assertEquals("1", changed.get("status"));
    }

    /**
     * With an empty search, the shop dialog lists all three shops, and the first one is picked.
     */
    private void fileTransferToTheFirstShop(EmpTurnActivity list) throws Exception {
        list.onRightIconClick();
        EmpTurnAddActivity form = next(list, EmpTurnAddActivity.class);
        pick(form, R.id.turn_time);
        click(form, R.id.turn_choice_shop);
        assertEquals(3, listDialog().getListView().getCount());
        item(0);
        type(form, R.id.turn_reason, "人手不足");
        click(form, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
    }

    @Test
    public void transferPicksItsShopFromTheSearchRejectedAndSentAgain() throws Exception {
        login("zhangsan", "123456");
        EmpTurnActivity list = Robolectric.buildActivity(EmpTurnActivity.class).setup().get();
        list.onRightIconClick();
        EmpTurnAddActivity form = next(list, EmpTurnAddActivity.class);
        pick(form, R.id.turn_time);
        type(form, R.id.turn_reason, "离家近");
        click(form, R.id.submit_request);
        // Submitting without a chosen shop is refused.
        assertEquals("请先选择调往的门店", toast());

        // The shop button searches by the typed text: "北城" finds nothing and shows a toast, "东城"
        // finds two shops, and the chosen name is written into the field.
        type(form, R.id.turn_new, "北城");
        click(form, R.id.turn_choice_shop);
        assertEquals("暂未查询到门店信息", toast());
        type(form, R.id.turn_new, "东城");
        click(form, R.id.turn_choice_shop);
        assertEquals(2, listDialog().getListView().getCount());
        item(1);
        assertEquals("东城二号店", text(form.getWindow().getDecorView(), R.id.turn_new));
        type(form, R.id.turn_new, "");
        click(form, R.id.turn_choice_shop);
        assertEquals(3, listDialog().getListView().getCount());
        // Index 2 of the full list is the shop the list later shows for this first filing.
        item(2);
        click(form, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());

        fileTransferToTheFirstShop(list);

        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 2);
        ListView rows = list.mListView.getRefreshableView();
        assertTrue(row(rows, 0), row(rows, 0).startsWith("东城一号店|审核中|"));
        assertTrue(row(rows, 1), row(rows, 1).startsWith("西城旗舰店|审核中|"));

        // Record 0 is the first filing, shown as row 1 in the newest-first list.
        server.review("transferShop", server.records("transferShop").get(0).get("id"), "3");
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 2 && "3".equals(list.mList.get(1).getTurn_state()));
        list.onItemClick(rows, null, rows.getHeaderViewsCount() + 1, 0);
        EmpTurnAddActivity view = next(list, EmpTurnAddActivity.class);
        assertEquals("审核不通过", text(view.getWindow().getDecorView(), R.id.turn_state));
        click(view, R.id.submit_request);
        // Edit mode restores the previously chosen shop name into the field.
        assertEquals("西城旗舰店", text(view.getWindow().getDecorView(), R.id.turn_new));
        type(view, R.id.turn_reason, "改期");
        click(view, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        assertEquals("改期", server.records("transferShop").get(0).get("explain"));
        assertEquals("1", server.records("transferShop").get(0).get("status"));
    }

    @Test
    public void resignationShowsItsRequestAndCanBeChangedWhenRejected() throws Exception {
        login("zhangsan", "123456");
        EmpLeaveActivity leave = Robolectric.buildActivity(EmpLeaveActivity.class).setup().get();
        // With no request on file, the resignation screen opens its edit layout. After a
        // successful submit it shows the read-only layout and hides the submit button.
        waitFor(() -> leave.findViewById(R.id.leave_layout_edit).getVisibility() == View.VISIBLE);
        click(leave, R.id.submit_request);
        assertEquals("请填写标题", toast());
        pick(leave, R.id.leave_time);
        type(leave, R.id.leave_reason, "回老家发展");
        click(leave, R.id.submit_request);
        assertEquals("您的申请提交成功", toast());
        waitFor(() -> leave.findViewById(R.id.leave_layout_text).getVisibility() == View.VISIBLE);
        View root = leave.getWindow().getDecorView();
        assertEquals("审核中", text(root, R.id.leave_status));
        assertEquals("回老家发展", text(root, R.id.leave_reason_text));
        assertEquals(View.GONE, leave.findViewById(R.id.submit_request).getVisibility());

        server.review("quitApply", server.records("quitApply").get(0).get("id"), "3");
        // A new screen opened after the rejection shows the refused status and lets the reason be
        // edited. An update reports a different success toast than the first filing.
        EmpLeaveActivity again = Robolectric.buildActivity(EmpLeaveActivity.class).setup().get();
        waitFor(() -> "申请被拒绝".equals(text(again.getWindow().getDecorView(), R.id.leave_status)));
        click(again, R.id.submit_request);
        assertEquals("回老家发展", text(again.getWindow().getDecorView(), R.id.leave_reason));
        type(again, R.id.leave_reason, "家人需要照顾");
        click(again, R.id.submit_request);
        assertEquals("您的申请更新成功", toast());
        waitFor(() -> "审核中".equals(text(again.getWindow().getDecorView(), R.id.leave_status)));
        assertEquals("家人需要照顾", server.records("quitApply").get(0).get("explain"));
    }

    @Test
    public void listsPageAndShowEachStatus() throws Exception {
        login("zhangsan", "123456");
        // pageSize is a shared static, so it is saved and restored in finally to keep other tests
        // on the normal size.
        String pageSize = App.pageSize;
        App.pageSize = "2";
        try {
            EmpOverTimeActivity list = Robolectric.buildActivity(EmpOverTimeActivity.class).setup().get();
            for (String title : new String[] { "一", "二", "三" }) {
                fileOvertime(list, title);
            }
            // Record 1 is "二", so its row should show as passed while the other two stay pending.
            server.review("workApply", server.records("workApply").get(1).get("id"), "2");
            list.onPullDownToRefresh(list.mListView);
            // With a page size of 2, the first load holds two rows and a pull-up adds the third.
            waitFor(() -> list.mList.size() == 2);
            list.onPullUpToRefresh(list.mListView);
            waitFor(() -> list.mList.size() == 3);
            ListView rows = list.mListView.getRefreshableView();
            assertTrue(row(rows, 0).startsWith("三|审核中|"));
            assertTrue(row(rows, 1).startsWith("二|审核通过|"));
            assertTrue(row(rows, 2).startsWith("一|审核中|"));
            // A pull-up past the last page leaves the list at three. The sleep gives the load time
            // to finish, since there is no state change to wait on.
            list.onPullUpToRefresh(list.mListView);
            Thread.sleep(300);
            waitFor(() -> true);
            assertEquals(3, list.mList.size());
            // A pull-down starts again from the first page, so the list drops back to two rows.
            list.onPullDownToRefresh(list.mListView);
            waitFor(() -> list.mList.size() == 2);
        } finally {
            App.pageSize = pageSize;
        }
    }

    @Test
    public void onlyARejectedRequestCanBeSentAgain() throws Exception {
        login("zhangsan", "123456");
        EmpOverTimeActivity list = Robolectric.buildActivity(EmpOverTimeActivity.class).setup().get();
        fileOvertime(list, "夜班");
        String id = server.records("workApply").get(0).get("id");
        server.review("workApply", id, "3");
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 1 && "3".equals(list.mList.get(0).getTime_state()));
        ListView rows = list.mListView.getRefreshableView();
        list.onItemClick(rows, null, rows.getHeaderViewsCount(), 0);
        EmpOverTimeAddActivity view = next(list, EmpOverTimeAddActivity.class);
        click(view, R.id.submit_request);
        // The manager approves it while the user edits it.
        server.review("workApply", id, "2");
        click(view, R.id.submit_request);
        // The server rejects the edit because the record is no longer rejected, and the approved
        // status stays "2".
        assertEquals("申请失败:只有未通过的申请可以修改", toast());
        assertEquals("2", server.records("workApply").get(0).get("status"));

        server.review("workApply", id, "1");
        list.onPullDownToRefresh(list.mListView);
        waitFor(() -> list.mList.size() == 1 && "1".equals(list.mList.get(0).getTime_state()));
        list.onItemClick(rows, null, rows.getHeaderViewsCount(), 0);
        EmpOverTimeAddActivity pending = next(list, EmpOverTimeAddActivity.class);
        // A pending record opens without a submit button.
        assertEquals(View.GONE, pending.findViewById(R.id.submit_request).getVisibility());
    }

    /**
     * A list screen with one record filed: an unknown status shows no label, and failed loads end the
     * pull, keep the rows and the page and leave the list on screen to pull again.
     */
    @SuppressWarnings("unchecked")
    private void survivesFailedLoads(Activity screen, String kind) throws Exception {
        PullToRefreshListView view = screen.findViewById(R.id.list);
        ListView rows = view.getRefreshableView();
        // The three list screens share no declared type here, so the listener is reached by cast
        // and the public mList and pageNo fields by reflection.
        PullToRefreshBase.OnRefreshListener2<ListView> pulls = (PullToRefreshBase.OnRefreshListener2<ListView>) screen;
        List<?> records = (List<?>) screen.getClass().getField("mList").get(screen);
        pulls.onPullDownToRefresh(view);
        waitFor(() -> records.size() == 1);
        // Status "0" has no label. The old adapter is kept so the wait can tell when the refreshed
        // adapter replaces it.
        server.review(kind, server.records(kind).get(0).get("id"), "0");
        Object adapter = rows.getAdapter();
        pulls.onPullDownToRefresh(view);
        waitFor(() -> rows.getAdapter() != adapter);
        assertFalse(row(rows, 0), row(rows, 0).contains("审核"));

        String up = ShareDataLocal.getInstance(app).getServer();
        // Points requests at an address where the loads fail; the working address is saved to
        // restore at the end.
        ShareDataLocal.getInstance(app).setServer("127.0.0.1:1");
        // Puts the view into the refreshing state, so the wait below passes only once the failed
        // load has ended the pull.
        view.setRefreshing(false);
        pulls.onPullDownToRefresh(view);
        waitFor(() -> !view.isRefreshing());
        // A failed refresh keeps the single record already shown.
        assertEquals(1, records.size());
        ShadowToast.reset();
        pulls.onPullUpToRefresh(view);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A failed pull-up does not advance pageNo and leaves the list visible.
        assertEquals(1, screen.getClass().getField("pageNo").getInt(screen));
        assertEquals(View.VISIBLE, view.getVisibility());
        ShadowToast.reset();
        // A fresh screen whose first load fails shows a toast and hides its loading view.
        Activity fresh = Robolectric.buildActivity(screen.getClass()).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(View.GONE, fresh.findViewById(R.id.loading).getVisibility());
        ShareDataLocal.getInstance(app).setServer(up);
    }

    @Test
    public void listsSurviveAnUnknownStatusAndFailedLoads() throws Exception {
        // Each screen gets exactly one filed record, which survivesFailedLoads expects when it
        // waits for a size of 1.
        login("zhangsan", "123456");
        EmpOverTimeActivity overtime = Robolectric.buildActivity(EmpOverTimeActivity.class).setup().get();
        fileOvertime(overtime, "夜班");
        survivesFailedLoads(overtime, "workApply");

        EmpVacationActivity leave = Robolectric.buildActivity(EmpVacationActivity.class).setup().get();
        fileLeave(leave, "看病", 0);
        survivesFailedLoads(leave, "holidayApply");

        EmpTurnActivity turn = Robolectric.buildActivity(EmpTurnActivity.class).setup().get();
        fileTransferToTheFirstShop(turn);
        survivesFailedLoads(turn, "transferShop");
    }
}
