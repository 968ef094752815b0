package com.alrinix.tianrui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import backend.StandInServer;

import com.alrinix.tianrui.local.LocalMessage;
import com.alrinix.tianrui.model.App;
import com.garbefen.devlib.local.ShareDataLocal;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in backend for each test, points the app's server setting at it and clears the
 * app's singletons afterwards, since Robolectric gives every test a new application.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StandInServer server;
    protected App app;

    @Before
    public void startServer() throws Exception {
        // Each test gets its own server on a free port, started before any activity can send a
        // request.
        server = new StandInServer(System.getProperty("standin.data")).start(0);
        app = (App) RuntimeEnvironment.getApplication();
        ShareDataLocal.getInstance(app).setServer("127.0.0.1:" + server.getPort());
        // Location is granted by default; a test that needs a refusal denies it again itself.
        shadowOf(app).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    @After
    public void stopServer() throws Exception {
        server.stop();
        // These singletons hold the previous application and its server address. Left set, the
        // next test would reach a stopped server.
        clear(LocalMessage.class, "sInstance");
        clear(ShareDataLocal.class, "instance");
        clear(com.alrinix.tianrui.fragment.MessageManagerFragment.class, "messageFragment");
    }

    private static void clear(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the main looper until the condition holds, as the app's requests come back. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A condition that never holds fails the test after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the callbacks already posted before each check, so the condition sees replies
            // that have arrived.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Waits for a toast since the last click and returns its text. */
    protected static String toast() throws InterruptedException {
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    protected static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    protected static void click(View v) {
        // Clears earlier toasts, so toast() only returns one raised by this click.
        ShadowToast.reset();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Logs the seeded user in through the log-in screen and returns it. */
    protected com.alrinix.tianrui.activity.LoginActivity login(String name, String password) throws Exception {
        com.alrinix.tianrui.activity.LoginActivity login = Robolectric
                .buildActivity(com.alrinix.tianrui.activity.LoginActivity.class).setup().get();
        type(login, R.id.login_name, name);
        type(login, R.id.login_password, password);
        click(login, R.id.login_submit);
        // Login counts as done once the app records the user as logged in, not when a screen
        // opens.
        waitFor(() -> LocalMessage.getInstance(app).isLogined());
        return login;
    }

    /** Starts the next activity that the given one asked for. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails unless the next started activity is exactly the expected class.
        assertTrue("no " + type.getSimpleName() + " started", intent != null
                && intent.getComponent().getClassName().equals(type.getName()));
        return Robolectric.buildActivity(type, intent).setup().get();
    }
    /** A finger lifted on the field, which opens its picker. */
    protected static void touch(Activity a, int id) {
        // Only an up event at (0,0) is sent, with no down event before it.
        a.findViewById(id).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    protected static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static void pick(Activity a, int field) {
        touch(a, field);
        choose(DialogInterface.BUTTON_POSITIVE);
    }

    /** Clicks the latest dialog's button, whose listener runs on the main looper. */
    protected static void choose(int button) {
        dialog().getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The text of the list's row for the record at the position. */
    protected static String row(ListView list, int position) {
        StringBuilder sb = new StringBuilder();
        // Position 0 is the first record; header rows are skipped.
        int first = list.getHeaderViewsCount();
        collect(list.getAdapter().getView(first + position, null, list), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v instanceof android.widget.TextView) {
            // Each text is followed by '|', e.g. a row with texts "a" and "b" gives "a|b|".
            sb.append(((android.widget.TextView) v).getText()).append('|');
        } else if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                collect(((android.view.ViewGroup) v).getChildAt(i), sb);
            }
        }
    }

    /** Waits for a dialog that lists items to choose from. */
    protected static AlertDialog listDialog() throws InterruptedException {
        // Waits until the list has at least one item, so item() has something to click.
        waitFor(() -> dialog() != null && dialog().isShowing() && dialog().getListView() != null
                && dialog().getListView().getCount() > 0);
        return dialog();
    }

    /** Picks the item of the latest list dialog. */
    protected static void item(int index) {
        shadowOf(dialog()).clickOnItem(index);
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

}
