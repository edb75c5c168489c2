/*
 * Robolectric tests of what MainActivity does when it starts: switching among the three main
 * fragments, adding MainFloatWindow once the overlay permission is granted (or sending the user to
 * the settings page first), and showing an announcement fetched from a local server. The floating
 * window is found by scanning the views the window manager holds. The announcement tests start a
 * Python server process through TestServer and then poll the main looper, since the reply arrives
 * over a real socket.
 */
package com.belnedor.fuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belnedor.fuji.FloatWindow.MainFloatWindow;
import com.belnedor.fuji.dialog.GongGaoDialog;
import com.belnedor.fuji.fragment.MainFragment_Me;
import com.belnedor.fuji.fragment.MainFragment_Note;
import com.belnedor.fuji.fragment.MainFragment_Remind;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

/** The start: tabs and floating window, and the server's announcement. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean floatWindowAdded() {
        for (View v : WindowManagerGlobal.getInstance().getWindowViews())
            if (v instanceof MainFloatWindow && v.isAttachedToWindow()) return true;
        return false;
    }

    @Test
    public void eachTabShowsItsFragment_floatWindowAdded() {
        // With the permission granted before setup, no settings page is started (checked below)
        // and the window is added directly.
        ShadowSettings.setCanDrawOverlays(true);
        MainActivity act = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        assertTrue(floatWindowAdded());
        assertNull(shadowOf(act).getNextStartedActivity());
        int[] tabs = {R.id.tv_tab_note, R.id.tv_tab_remind, R.id.tv_tab_me};
        List<Class<?>> types = Arrays.asList(MainFragment_Note.class, MainFragment_Remind.class, MainFragment_Me.class);
        // The first tab is shown without a click. For each tab, all three fragments must stay
        // added, and only the matching one's view may be shown.
        for (int i = 0; i < tabs.length; i++) {
            if (i > 0) act.findViewById(tabs[i]).performClick();
            idle();
            int shown = 0;
            for (Fragment f : act.getSupportFragmentManager().getFragments()) {
                int type = types.indexOf(f.getClass());
                if (type < 0) continue;
                assertEquals(types.get(type).getSimpleName(), type == i, f.getView().isShown());
                shown++;
            }
            // Three means that no fragment was removed or replaced while switching.
            assertEquals(3, shown);
        }
    }

    @Test
    public void withoutOverlayPermission_asksForIt_addsWindowOnReturn() {
        ShadowSettings.setCanDrawOverlays(false);
        ActivityController<MainActivity> ctl = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        Intent ask = shadowOf(ctl.get()).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, ask.getAction());
        // The intent names the app's own package so that the settings page opens on it.
        assertEquals("package:com.belnedor.fuji", ask.getDataString());
        assertFalse(floatWindowAdded());
        ShadowSettings.setCanDrawOverlays(true); // granted in the settings page, then back
        // Pausing and then resuming stands for coming back from the settings page; the window is
        // added on resume.
        ctl.pause().resume();
        idle();
        assertTrue(floatWindowAdded());
    }

    @Test
    public void announcementShownInGongGaoDialog() throws Exception {
        try (TestServer server = new TestServer("--announcement", "今晚十点停机维护")) {
            Robolectric.buildActivity(MainActivity.class).setup();
            Dialog d = null;
            // Polls for up to 10 s of real time in 50 ms sleeps, idling the looper each round,
            // because the server's reply arrives over a real socket.
            for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(50)) {
                idle();
                d = ShadowDialog.getLatestDialog();
                if (d instanceof GongGaoDialog) break;
            }
            assertTrue(d instanceof GongGaoDialog);
            assertTrue(d.isShowing());
            assertEquals("公告", ((TextView) d.findViewById(R.id.tv_title_inggdialog)).getText().toString());
            assertEquals("今晚十点停机维护", ((TextView) d.findViewById(R.id.tv_ggpop_content)).getText().toString());
            d.findViewById(R.id.tv_ggpop_ok).performClick();
            idle();
            assertFalse(d.isShowing());
        }
    }

    @Test
    public void noAnnouncement_noDialog() throws Exception {
        try (TestServer server = new TestServer()) {
            Robolectric.buildActivity(MainActivity.class).setup();
            for (int i = 0; i < 30; i++) { // the stand-in answers within milliseconds
                idle();
                Thread.sleep(50);
            }
            // About 1.5 s of polling against a server started without an announcement option must
            // produce no dialog at all.
            assertNull(ShadowDialog.getLatestDialog());
        }
    }
}
