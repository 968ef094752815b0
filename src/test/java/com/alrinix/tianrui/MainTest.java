/*
 * Checks MainActivity's tab switching and the resource ids pinned for the library. The first test
 * logs in, walks the four tabs and checks that exactly one fragment view sits in the content
 * container and that the right icon still opens SetUpActivity. The second reads the public.xml
 * file from disk, resolves each listed type and name through the library's generated R class, and
 * checks that the app's resources map that id back to the same type and name.
 */
package com.alrinix.tianrui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.alrinix.tianrui.activity.MainActivity;
import com.alrinix.tianrui.activity.SetUpActivity;
import com.alrinix.tianrui.fragment.DailyManagerFragment;
import com.alrinix.tianrui.fragment.DutyManagerFragment;
import com.alrinix.tianrui.fragment.EmpManagerFragment;
import com.alrinix.tianrui.fragment.MessageManagerFragment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;

public class MainTest extends AppTestBase {

    /**
     * Returns whichever fragment currently occupies the main content container.
     */
    private static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    @Test
    public void fourTabsEachWithTheSettingsIconWhereItHasOne() throws Exception {
        MainActivity main = next(login("zhangsan", "123456"), MainActivity.class);
        // The first tab after login is the employee tab, and its right icon opens the settings
        // screen.
        assertTrue(shown(main) instanceof EmpManagerFragment);
        click(main, R.id.img_right);
        next(main, SetUpActivity.class);

        int[] tabs = { R.id.tab_daily, R.id.tab_duty, R.id.tab_message };
        Class<?>[] fragments = { DailyManagerFragment.class, DutyManagerFragment.class, MessageManagerFragment.class };
        for (int i = 0; i < tabs.length; i++) {
            click(main, tabs[i]);
            waitFor(() -> true);
            assertEquals(fragments[i], shown(main).getClass());
            // Only the shown tab's view is in the container.
            assertEquals(1, ((android.view.ViewGroup) main.findViewById(R.id.main_content)).getChildCount());
        }
        // The right icon still opens settings after visiting the message tab, and again after
        // returning to the daily tab.
        click(main, R.id.img_right);
        next(main, SetUpActivity.class);
        click(main, R.id.tab_daily);
        waitFor(() -> true);
        click(main, R.id.img_right);
        next(main, SetUpActivity.class);
    }

    @Test
    public void everyPinnedLibraryIdResolvesToItsName() throws Exception {
        String xml = new String(Files.readAllBytes(Paths.get("src/main/res/values/public.xml")), "UTF-8");
        // The pattern expects the type attribute before the name attribute, and each match names a
        // nested class of the library R class and a field in it.
        Matcher m = Pattern.compile("<public type=\"(\\w+)\" name=\"(\\w+)\"").matcher(xml);
        Resources res = app.getResources();
        int count = 0;
        while (m.find()) {
            Class<?> type = Class.forName("com.ly.quickdev.library.R$" + m.group(1));
            int id = type.getField(m.group(2)).getInt(null);
            // The id read by reflection must resolve back to the same type and entry name in the
            // app's resources.
            assertEquals(m.group(1) + "/" + m.group(2), res.getResourceTypeName(id) + "/" + res.getResourceEntryName(id));
            count++;
        }
        // More than 20 matches guards against the pattern silently matching nothing, and the
        // choice_date layout must load by its library id.
        assertTrue(count > 20);
        assertNotNull(res.getLayout(com.ly.quickdev.library.R.layout.choice_date));
    }
}
