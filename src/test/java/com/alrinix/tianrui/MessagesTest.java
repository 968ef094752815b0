/*
 * Tests the message tab's two pages against the test server: notices, and monthly salary with a
 * month picker. openMessages logs in, opens MainActivity's message tab and stores the activity in
 * a field that the list helpers read. The first test checks the notice rows, the switch to the
 * salary page with its current-month label and rows, and an empty month chosen through the date
 * dialog. The second checks the empty-notice text and the toast and layout after a load fails with
 * the server stopped.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;

import com.alrinix.tianrui.activity.MainActivity;
import com.alrinix.tianrui.fragment.MessageManagerFragment;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;

public class MessagesTest extends AppTestBase {
    /**
     * Set by openMessages and read by the helpers and the lambdas below; each test calls
     * openMessages first.
     */
    private MainActivity main;

    private void openMessages(String name, String password) throws Exception {
        main = next(login(name, password), MainActivity.class);
        click(main, R.id.tab_message);
        waitFor(() -> main.findViewById(R.id.content_message) != null);
    }

    private ListView list() {
        return main.findViewById(R.id.message_list);
    }

    private int rows() {
        ListView list = list();
        // Returns -1 while the list or its adapter is missing, so a wait for 0 rows cannot pass
        // before the first load.
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getCount();
    }

    @Test
    public void showsTheNoticesThenThisMonthsSalaryThenAnEmptyMonth() throws Exception {
        openMessages("zhangsan", "123456");
        waitFor(() -> rows() == 2);
        // Rows are compared as their cell texts joined with "|"; the first notice is the newest.
        assertEquals("新品上市|绿茶500ml下周起在各门店上架。|2026-12-01 10:30:00|", row(list(), 0));
        assertTrue(row(list(), 1).startsWith("月度例会|"));
        TextView message = main.findViewById(R.id.title_message);
        // The selected page title is drawn in the sky color, and switching pages moves that color.
        int sky = main.getResources().getColor(R.color.sky);
        assertEquals(sky, message.getCurrentTextColor());

        click(main, R.id.title_money);
        assertEquals(sky, ((TextView) main.findViewById(R.id.title_money)).getCurrentTextColor());
        assertTrue(sky != message.getCurrentTextColor());
        // The salary page opens on the current month, formatted like "2026年12月".
        String month = new SimpleDateFormat("yyyy年MM月").format(new Date());
        waitFor(() -> main.findViewById(R.id.money_month) != null && rows() > 0);
        assertEquals(month, text(main.getWindow().getDecorView(), R.id.money_month));
        // Row 2 holds the base salary and the last row the net pay.
        assertEquals("底薪：3000.00", row(list(), 2).replace("|", ""));
        assertEquals("实发工资：4560.00", row(list(), rows() - 1).replace("|", ""));

        click(main.findViewById(R.id.money_month));
        DatePicker picker = dialog().findViewById(R.id.date_picker);
        // DatePicker months are zero-based, so 5 picks June 2024, a month with no salary data.
        picker.updateDate(2024, 5, 1);
        choose(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> rows() == 0);
        assertEquals("暂无该月份的工资信息", text(main.getWindow().getDecorView(), R.id.empty_text));
        assertEquals(View.VISIBLE, main.findViewById(R.id.empty_text).getVisibility());
    }

    @Test
    public void noNoticesSaySoAndAFailedLoadShowsWhy() throws Exception {
        // The added notice belongs to u1 only, so wangwu still sees none.
        server.addMessage("u1", "新通知", "只给张三", "2026-12-02 08:00:00");
        openMessages("wangwu", "111111");
        waitFor(() -> rows() == 0);
        assertEquals("暂无消息", text(main.getWindow().getDecorView(), R.id.empty_text));

        // With the server stopped, leaving the tab, pointing the fragment at page 1 and coming
        // back forces a salary load that fails. The failure ends in a connection-error toast and
        // leaves the month selector visible.
        server.stop();
        click(main, R.id.tab_daily);
        MessageManagerFragment.getInstance().showPage(1);
        click(main, R.id.tab_message);
        assertTrue(toast().endsWith("连接异常"));
        waitFor(() -> main.findViewById(R.id.money_month) != null);
        assertEquals(View.VISIBLE, main.findViewById(R.id.money_month).getVisibility());
        server.start(0);
    }
}
