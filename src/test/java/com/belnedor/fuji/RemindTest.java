/*
 * Robolectric tests of the to-do list on the 提醒 tab, each driving MainActivity through clicks,
 * popups and touch handlers and then checking both the rows on screen and what the database holds.
 * Each test starts with an emptied to-do table, may seed rows straight into the database, and only
 * then calls start(), which tears down any earlier activity, builds a new one and opens the 任务
 * page; a second start() stands for leaving and reopening the app. Every interaction is followed
 * by running the main looper (idle, or settle where list animations need clock time), so rows()
 * and tip() read a laid-out list. rows() and stored() mark finished entries with ✓ in the same
 * way, which lets a test compare screen order with stored order.
 */
package com.belnedor.fuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.fragment.remind.daiban.DaiBan;
import com.belnedor.fuji.note.note;
import com.getbase.floatingactionbutton.FloatingActionsMenu;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.DefaultItemTouchHelper;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The 提醒 tab's to-do list and schedule page, driven from MainActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class RemindTest {
    /**
     * Null until the first start(); close() checks it so that the first start() has nothing to
     * tear down.
     */
    private ActivityController<MainActivity> ctl;
    private MainActivity act;

    /**
     * Runs before each test and deletes every stored to-do, so the rows a test seeds or adds are
     * the only ones its asserts see.
     */
    @Before
    public void clearDaiban() {
        for (DaiBan d : MyNoteDbManager.GetAllDaiban()) MyNoteDbManager.deleteDaiban(d.getId());
    }

    @After
    public void close() {
        // Called after each test and at the top of start(); pause, stop and destroy take the
        // activity through the lifecycle that leaving the app would.
        if (ctl != null) ctl.pause().stop().destroy();
    }

    /** A stored to-do updated minutesAgo minutes ago. */
    private static void seed(String content, boolean finished, int minutesAgo) {
        DaiBan d = new DaiBan(content);
        d.setRemindTime(new Date());
        // The update below finds the row by d.getId(), so it relies on AddDaiban having set that
        // id on d.
        MyNoteDbManager.AddDaiban(d);
        // The private static db field is read by reflection so that the finished flag and the
        // update time can be written directly with SQL.
        SQLiteDatabase db = ReflectionHelpers.getStaticField(MyNoteDbManager.class, "db");
        // updataTime is written as Date.toString() text minutesAgo minutes in the past, so a row
        // seeded with a smaller minutesAgo counts as updated later. The long 60000L keeps the
        // product from overflowing: 40 minutes gives 2,400,000 ms, but as an int anything from
        // about 35,800 minutes on would pass Integer.MAX_VALUE.
        db.execSQL("update fujidaiban set hasFinished=?, updataTime=? where id=?", new Object[]{
                finished ? 1 : 0, new Date(System.currentTimeMillis() - minutesAgo * 60000L).toString(), d.getId()});
    }

    /** Starts (or restarts) the app and opens the 提醒 tab's 任务 page. */
    private void start() {
        // Closing first makes a second start() behave like leaving the app and opening it again,
        // with a fresh activity that reads the database.
        close();
        ctl = Robolectric.buildActivity(MainActivity.class).setup();
        act = ctl.get();
        // Opens the 提醒 tab and then its 任务 page, whose list the helpers below read.
        click(act.findViewById(R.id.tv_tab_remind));
        click(act.findViewById(R.id.rl_renwu));
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without advancing the clock, which is
        // enough for click handlers and adapter updates.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** lets the list's animations run to their end */
    private static void settle() {
        // Advances the looper clock by one second so that delayed tasks, such as the steps of item
        // animations, get run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void click(View v) {
        // performClick returns true only when the view has a click listener, so a missing handler
        // fails here rather than later at an assert.
        assertTrue(v.performClick());
        idle();
    }

    private SwipeRecyclerView list() {
        return act.findViewById(R.id.rv_daibanglist);
    }

    private View row(int pos) {
        // findViewHolderForAdapterPosition gives null for a position without a bound view, which
        // would end here in a NullPointerException, so this works only for rows laid out on the
        // w360dp-h800dp screen.
        return list().findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The rows as shown, in list order; a struck-through (finished) row is marked with "✓". */
    private List<String> rows() {
        // Idling first lets queued adapter changes reach the laid-out rows before they are read.
        idle();
        RecyclerView rv = list();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            TextView tv = row(i).findViewById(R.id.tv_remindcontent);
            // A finished row is told apart only by the strike-through paint flag on its text; a
            // struck row such as D reads as ✓D.
            boolean struck = (tv.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
            out.add((struck ? "✓" : "") + tv.getText());
        }
        return out;
    }

    private String tip() {
        // The count line above the list. Tests expect text such as 共4条代办 已完成2条 for four to-dos of
        // which two are finished.
        return ((TextView) act.findViewById(R.id.tv_tip_indaibanfragment)).getText().toString();
    }

    /** What the database holds, read as a restart reads it. */
    private static List<String> stored() {
        List<String> out = new ArrayList<>();
        // Lists the entries in the order GetAllDaiban returns them, with the same ✓ marking as
        // rows(), so assertEquals(rows(), stored()) checks the stored order as well as the
        // content.
        for (DaiBan d : MyNoteDbManager.GetAllDaiban()) out.add((d.isHasFinished() ? "✓" : "") + d.getRemindContent());
        return out;
    }

    private static PopupWindow popup() {
        // The newest popup the application has shown. The add and edit popups, the multi-select
        // bar and the top menu are all reached this way, so it has to be called right after the
        // click that opens the one wanted.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private void finishIcon(int pos) {
        click(row(pos).findViewById(R.id.iv_finishdaiban_indaibanitem));
    }

    /** Through the floating button: expand the menu, tap 添加待办, type, tap 完成. */
    private void addDaiban(String text) {
        // The expand button belongs to the floating-action-button library, so its id comes from
        // that library's R class.
        click(act.findViewById(com.getbase.floatingactionbutton.R.id.fab_expand_menu_button));
        click(act.findViewById(R.id.fab_adddaiban));
        // Read after the click, so it is the add popup just shown; the done button of the same
        // popup is tapped at the end.
        View pop = popup().getContentView();
        ((EditText) pop.findViewById(R.id.et_remindcontent_adddbpop)).setText(text);
        click(pop.findViewById(R.id.tv_done_inadddaibanpop));
    }

    @Test
    public void listShowsUnfinishedFirstThenFinishedWithCountTip() {
        // Worked example: unfinished A (40 min ago) and C (20) come before finished B (30) and D
        // (10), each group newest first. That gives C, A, ✓D, ✓B and a tip counting 4 rows with 2
        // finished.
        seed("A", false, 40);
        seed("B", true, 30);
        seed("C", false, 20);
        seed("D", true, 10);
        start();
        assertEquals(Arrays.asList("C", "A", "✓D", "✓B"), rows());
        assertEquals("共4条代办 已完成2条", tip());
    }

    @Test
    public void addFromFloatingButton_emptyRefused() {
        seed("old", false, 10);
        start();
        // An empty text is refused with a toast, and the popup stays open so the text can be typed
        // into it again.
        addDaiban("");
        assertEquals("请输入待办事项", ShadowToast.getTextOfLatestToast());
        assertTrue(popup().isShowing());
        ((EditText) popup().getContentView().findViewById(R.id.et_remindcontent_adddbpop)).setText("买牛奶");
        click(popup().getContentView().findViewById(R.id.tv_done_inadddaibanpop));
        assertFalse(popup().isShowing());
        // Saving also collapses the floating menu that was expanded to reach the popup.
        assertFalse(((FloatingActionsMenu) act.findViewById(R.id.fam_menu_intwo)).isExpanded());
        assertEquals(Arrays.asList("买牛奶", "old"), rows());
        assertEquals("共2条代办 已完成0条", tip());
        // The new to-do is at the top of the list and is in storage too.
        assertEquals(Arrays.asList("买牛奶", "old"), stored());
        // 转了屏幕（页面重建）再加
        ctl.recreate();
        // recreate() makes a new activity instance, so act is read again and the tab and page are
        // reopened before adding once more.
        act = ctl.get();
        click(act.findViewById(R.id.tv_tab_remind));
        click(act.findViewById(R.id.rl_renwu));
        addDaiban("转屏后");
        assertEquals(Arrays.asList("转屏后", "买牛奶", "old"), rows());
    }

    @Test
    public void finishAndUnfinish_keptAfterRestart() {
        seed("old", false, 10);
        start();
        addDaiban("new");
        // Finishing the top row moves new below old, into the finished group.
        finishIcon(0);
        assertEquals(Arrays.asList("old", "✓new"), rows());
        assertEquals("共2条代办 已完成1条", tip());
        // Restarting shows that the finished flag was stored, since the new activity builds its
        // list from the database.
        start();
        assertEquals(Arrays.asList("old", "✓new"), rows());
        // Unfinishing new makes it the latest-updated unfinished row, so it goes back to the top.
        finishIcon(1);
        assertEquals(Arrays.asList("new", "old"), rows());
        start();
        assertEquals(Arrays.asList("new", "old"), rows());
    }

    @Test
    public void tapTodo_editsTextAndSaves() {
        start();
        addDaiban("写周报");
        // Tapping a row opens the same popup as adding, filled with that row's text; done then
        // changes the row in place instead of adding a new one.
        click(row(0));
        EditText et = popup().getContentView().findViewById(R.id.et_remindcontent_adddbpop);
        assertTrue(popup().isShowing());
        assertEquals("写周报", et.getText().toString());
        et.setText("写月报");
        click(popup().getContentView().findViewById(R.id.tv_done_inadddaibanpop));
        assertFalse(popup().isShowing());
        assertEquals(Arrays.asList("写月报"), rows());
        assertEquals(Arrays.asList("写月报"), stored());
    }

    @Test
    public void multiSelectDeletesSelected() {
        // By update time the screen shows C(10), B(20), A(30), D(40). Finishing C moves it into
        // the finished group at the end: B, A, D, ✓C.
        seed("A", false, 30);
        seed("B", false, 20);
        seed("C", false, 10);
        seed("D", false, 40);
        start();
        finishIcon(0);
        settle();
        // The edit icon turns on multi-select: rows show their check boxes (checked here on row
        // 0), and a bar with a delete button appears as a popup.
        click(act.findViewById(R.id.iv_edit_indaibanfragment));
        settle();
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.cb_select_indaibanitem).getVisibility());
        PopupWindow bar = popup();
        assertTrue(bar.isShowing());
        // In multi-select a row click selects the row instead of opening the edit popup; rows 1
        // and 3 are A and ✓C.
        click(row(1));
        settle();
        click(row(3));
        settle();
        // Deleting removes the selected A and C, closes the bar and leaves multi-select, so the
        // check boxes are hidden again.
        click(bar.getContentView().findViewById(R.id.tv_delete_indmsp));
        assertFalse(bar.isShowing());
        assertEquals(Arrays.asList("B", "D"), rows());
        for (int i = 0; i < 2; i++) assertEquals(View.GONE, row(i).findViewById(R.id.cb_select_indaibanitem).getVisibility());
        assertEquals("共2条代办 已完成0条", tip());
        assertEquals(Arrays.asList("B", "D"), stored());
    }

    @Test
    public void dragReordersUnfinished_finishedStays() {
        // On screen the order is B, A, ✓C. The move listener of the list's DefaultItemTouchHelper
        // is called directly in place of a long-press drag.
        seed("A", false, 30);
        seed("B", false, 20);
        seed("C", true, 10);
        start();
        // mItemTouchHelper is a private field of SwipeRecyclerView, read by reflection.
        DefaultItemTouchHelper helper = ReflectionHelpers.getField(list(), "mItemTouchHelper");
        assertTrue(helper.isLongPressDragEnabled());
        OnItemMoveListener move = helper.getOnItemMoveListener();
        RecyclerView rv = list();
        // Moving row 0 (B) onto row 1 (A) is accepted and swaps the two.
        assertTrue(move.onItemMove(rv.findViewHolderForAdapterPosition(0), rv.findViewHolderForAdapterPosition(1)));
        assertEquals(Arrays.asList("A", "B", "✓C"), rows());
        // A finished row may not be moved among the unfinished ones: the listener returns false
        // and the order stays as it was.
        assertFalse(move.onItemMove(rv.findViewHolderForAdapterPosition(2), rv.findViewHolderForAdapterPosition(0)));
        assertEquals(Arrays.asList("A", "B", "✓C"), rows());
        finishIcon(0); // the dragged row's icon finishes that row
        // A becomes the newest finished row and is placed above ✓C.
        assertEquals(Arrays.asList("B", "✓A", "✓C"), rows());
    }

    @Test
    public void schedulePageTabsMenuAndButton() {
        start();
        // The pager holds the schedule page at item 0 and the to-do page at item 1, which start()
        // opened.
        ViewPager vp = act.findViewById(R.id.vp_two);
        View tipSchedule = act.findViewById(R.id.tv_tip_richeng), tipTask = act.findViewById(R.id.tv_tip_renwu);
        ArrayList<View> found = new ArrayList<>();
        // The schedule page is found by its empty-state text, to give a view whose presence on
        // screen can be tested.
        vp.findViewsWithText(found, "暂无日程", View.FIND_VIEWS_WITH_TEXT);
        View empty = found.get(0);
        assertEquals(1, vp.getCurrentItem());
        // getGlobalVisibleRect returns false for a view with no part on screen, so this checks
        // that the schedule page is off screen.
        assertFalse(empty.getGlobalVisibleRect(new Rect()));
        assertTrue(list().getGlobalVisibleRect(new Rect())); // the to-do page is on screen
        assertEquals(View.VISIBLE, tipTask.getVisibility());
        assertEquals(View.GONE, tipSchedule.getVisibility());
        // The 日程 header switches the pager to item 0 and swaps which of the two tips is shown.
        click(act.findViewById(R.id.rl_richeng));
        assertEquals(0, vp.getCurrentItem());
        assertTrue(empty.getGlobalVisibleRect(new Rect())); // the schedule page is on screen
        assertEquals(View.VISIBLE, tipSchedule.getVisibility());
        assertEquals(View.GONE, tipTask.getVisibility());
        vp.setCurrentItem(1); // a swipe
        idle();
        assertEquals(View.VISIBLE, tipTask.getVisibility());
        // The menu icon opens a popup, and choosing 日程 in it closes that popup.
        click(act.findViewById(R.id.iv_menu));
        PopupWindow menu = popup();
        assertTrue(menu.isShowing());
        click(menu.getContentView().findViewById(R.id.ll_richeng));
        assertFalse(menu.isShowing());
        FloatingActionsMenu fam = act.findViewById(R.id.fam_menu_intwo);
        // The menu is expanded by code; the add-schedule button has to collapse it when clicked.
        fam.expand();
        click(act.findViewById(R.id.fab_addricheng));
        assertFalse(fam.isExpanded());
    }

    @Test
    public void finishIcon_movesRowToTopOfItsGroup_alsoAfterAnAdd() {
        // Same seeds as the first test. Adding E puts it above C as the newest unfinished row.
        seed("A", false, 40);
        seed("B", true, 30);
        seed("C", false, 20);
        seed("D", true, 10);
        start();
        addDaiban("E");
        assertEquals(Arrays.asList("E", "C", "A", "✓D", "✓B"), rows());
        finishIcon(2); // A finished now: newest finished
        assertEquals(Arrays.asList("E", "C", "✓A", "✓D", "✓B"), rows());
        finishIcon(4); // B unfinished now: newest unfinished
        assertEquals(Arrays.asList("B", "E", "C", "✓A", "✓D"), rows());
        // Five rows, of which A and D are finished.
        assertEquals("共5条代办 已完成2条", tip());
        // Both lists mark finished rows with ✓, so this also checks that the database returns the
        // rows in screen order.
        assertEquals(rows(), stored());
    }

    @Test
    public void remindFromANote_afterTheAppReopened_addsOneTodo() {
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null); // no receivers of other tests
        // Deletes every stored note so that the note list holds only the one added next.
        for (note n : MyNoteDbManager.getAllNotes()) MyNoteDbManager.deleteNote(n.getId());
        MyNoteDbManager.addNote("交电费", false, 0);
        start();
        start(); // left with back, opened again
        // The note list is a SwipeMenuListView, whose first list child is its header.
        click(act.findViewById(R.id.tv_tab_note));
        ListView lv = act.findViewById(R.id.listview1);
        View r = lv.getChildAt(1); // row 0 is the pull-down header
        // The touches run through the vertical middle of the first note row.
        float y = r.getTop() + r.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Seven events: a down near the right edge, five moves and an up, each a tenth of the list
        // width further left. For a 1000 px wide list, x runs 980, 880 … 380, so the row is
        // dragged 600 px to the left.
        for (int i = 0; i <= 6; i++) {
            // All events share the down time, as the events of one gesture do; the last argument
            // is the meta state.
            MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 6 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, lv.getWidth() - 20 - i * lv.getWidth() / 10f, y, 0);
            lv.dispatchTouchEvent(e);
            e.recycle();
        }
        idle();
        click(((ViewGroup) ((ViewGroup) r).getChildAt(1)).getChildAt(1)); // 提醒 in the swiped row's menu
        // Confirms the remind popup as it was opened, without editing it.
        click(popup().getContentView().findViewById(R.id.tv_done_inadddaibanpop));
        click(act.findViewById(R.id.tv_tab_remind));
        // Exactly one to-do is made from the note's text, both on screen and in storage, even
        // though an earlier activity was started and closed first.
        assertEquals(Arrays.asList("交电费"), rows());
        assertEquals(Arrays.asList("交电费"), stored());
    }
}
