/*
 * Drives LoginActivity through the shared login helper and direct field input. The first test
 * checks what LocalMessage stores for the logged-in user and that a new login screen moves
 * straight to MainActivity. The second steps through the empty-name, empty-password and
 * wrong-password toasts, checking that nothing is saved and no activity starts.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.alrinix.tianrui.activity.LoginActivity;
import com.alrinix.tianrui.activity.MainActivity;
import com.alrinix.tianrui.local.LocalMessage;

import org.junit.Test;
import org.robolectric.Robolectric;

public class LoginTest extends AppTestBase {

    @Test
    public void logsInAndNextStartSkipsTheForm() throws Exception {
        LoginActivity login = login("zhangsan", "123456");
        next(login, MainActivity.class);
        LocalMessage local = LocalMessage.getInstance(app);
        assertEquals("u1", local.getCurrentUser().getUserId());
        assertEquals("张三", local.getCurrentUser().getName());
        assertEquals("123456", local.getCurrentUser().getUserpass());
        // The password is kept on the stored user object, but under no "password" preference key.
        assertFalse(local.getSharedPreferences().contains("password"));
        // The push stand-in's registration id was saved when the app started.
        assertFalse(local.getJpushId().isEmpty());

        // A second launch after a saved login skips the form and moves on to MainActivity.
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        next(again, MainActivity.class);
    }

    @Test
    public void refusesEmptyFieldsAndAWrongPassword() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.login_submit);
        assertEquals("请输入用户名", toast());
        type(login, R.id.login_name, "zhangsan");
        click(login, R.id.login_submit);
        assertEquals("请输入密码", toast());
        type(login, R.id.login_password, "wrong");
        click(login, R.id.login_submit);
        assertEquals("用户名或密码错误", toast());
        assertFalse(LocalMessage.getInstance(app).isLogined());
        // After every rejection no next activity was started.
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
