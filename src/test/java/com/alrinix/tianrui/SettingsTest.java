/*
 * Drives the settings and change-password screens under Robolectric after logging in through the
 * shared test base. Results are read from the last toast, the activity each screen starts next,
 * and the user record that LocalMessage keeps for the app. Each test builds its activities
 * directly instead of navigating to them, except where the screen under test is reached by a
 * click.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alrinix.tianrui.activity.LoginActivity;
import com.alrinix.tianrui.activity.ModifyPassActivity;
import com.alrinix.tianrui.activity.SetUpActivity;
import com.alrinix.tianrui.local.LocalMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SettingsTest extends AppTestBase {

    @Test
    public void showsTheVersionAndLogsOut() throws Exception {
        login("zhangsan", "123456");
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        assertEquals("Version:1.0", text(setup.getWindow().getDecorView(), R.id.version));
        click(setup, R.id.setup_update);
        assertEquals("Version:1.0", text(setup.getWindow().getDecorView(), R.id.version));

        click(setup, R.id.setup_loginout);
        assertEquals("退出成功", toast());
        Intent back = shadowOf(setup).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // Masking with the flag tests that one bit, so other flags set on the intent do not change
        // the outcome.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(setup.isFinishing());
        // Clearing the queue of started activities makes the final assertNull see only what the
        // later click starts, not the LoginActivity intent already checked above.
        shadowOf(app).clearNextStartedActivities();
        // The next start asks for the log-in, and the password line opens nothing.
        Robolectric.buildActivity(LoginActivity.class).setup();
        // A new SetUpActivity is built because the first one is already finishing after the
        // logout.
        click(Robolectric.buildActivity(SetUpActivity.class).setup().get(), R.id.setup_mod);
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void changesThePasswordForTheNextLogIn() throws Exception {
        login("zhangsan", "123456");
        SetUpActivity setup = Robolectric.buildActivity(SetUpActivity.class).setup().get();
        click(setup, R.id.setup_mod);
        ModifyPassActivity modify = next(setup, ModifyPassActivity.class);
        type(modify, R.id.modify_old, "123456");
        type(modify, R.id.modify_new, "abc888");
        type(modify, R.id.modify_again, "abc888");
        click(modify, R.id.modify_submit);
        assertEquals("密码修改成功", toast());
        assertTrue(modify.isFinishing());
        // The change is checked in the locally cached user as well as by the toast.
        assertEquals("abc888", LocalMessage.getInstance(app).getCurrentUser().getUserpass());

        // Logging out through LocalMessage before building LoginActivity lets the form be tried
        // with the old password, which must now be refused.
        LocalMessage.getInstance(app).exitsUser(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_name, "zhangsan");
        type(login, R.id.login_password, "123456");
        click(login, R.id.login_submit);
        assertEquals("用户名或密码错误", toast());
        login("zhangsan", "abc888");
    }

    @Test
    public void refusesEmptyFieldsDifferentPasswordsAndAWrongOldOne() throws Exception {
        login("zhangsan", "123456");
        ModifyPassActivity modify = Robolectric.buildActivity(ModifyPassActivity.class).setup().get();
        // Each row holds the old, new and repeated entries and the expected toast. The rows walk
        // the checks one field at a time: row four mismatches n1 and n2, and the last row matches
        // n1 twice but gives the wrong old password 000000.
        String[][] steps = { { "", "", "", "请输入原密码" }, { "123456", "", "", "请输入新密码" },
                { "123456", "n1", "", "请再次输入新密码" }, { "123456", "n1", "n2", "两次输入的新密码不一致" },
                { "000000", "n1", "n1", "原密码错误" } };
        // The same activity serves every row, so all three fields are retyped before each submit.
        for (String[] s : steps) {
            type(modify, R.id.modify_old, s[0]);
            type(modify, R.id.modify_new, s[1]);
            type(modify, R.id.modify_again, s[2]);
            click(modify, R.id.modify_submit);
            assertEquals(s[3], toast());
        }
        // No rejected row may close the screen or touch the stored password.
        assertFalse(modify.isFinishing());
        assertEquals("123456", LocalMessage.getInstance(app).getCurrentUser().getUserpass());
    }
}
