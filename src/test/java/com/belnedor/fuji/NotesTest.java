/*
 * Robolectric tests that drive the notes app through its screens and check the views, toasts,
 * popups, dialogs and database that result. Each test seeds notes or classes through
 * MyNoteDbManager, starts MainActivity with startApp, and then acts through helpers that click,
 * type, drag, long-press or open started activities. After almost every action the helpers run the
 * main looper, so work posted by the app has landed before the next assert. The shared fields
 * mainCtl and main are set only by startApp. Notes seeded before startApp show at once; notes
 * added later appear only after a pull-down refresh or backToMain.
 */
package com.belnedor.fuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnedor.fuji.Db.DataBaseUtil;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.fragment.note.edit.MainOneEditActivity;
import com.belnedor.fuji.fragment.note.share.Note_ShareActivity;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.DataTool;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/**
 * Runs every test in a Robolectric sandbox, so activities, views, the looper, toasts and the
 * content resolver are simulated in the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {
    /**
     * Kept so backToMain can drive the same activity through its lifecycle again; stays null in a
     * test that never calls startApp.
     */
    private ActivityController<MainActivity> mainCtl;
    private MainActivity main;

    /**
     * MyNoteDbManager opens the database once per sandbox, in the data folder of the first test,
     * while the editor opens "Note.db" of the running test: point the manager at this test's
     * (empty) database, as a new start of the app would.
     */
    @Before
    public void freshDb() throws Exception {
        // The field is static, which is why set is passed null as the target; reflection throws if
        // the field is renamed.
        Field db = MyNoteDbManager.class.getDeclaredField("db");
        db.setAccessible(true);
        // getWritableDatabase creates or opens the file in the current test's data folder, so each
        // test starts with no notes and no classes.
        db.set(null, new DataBaseUtil(RuntimeEnvironment.getApplication(), "Note.db", null, 1).getWritableDatabase());
    }

    // ---- helpers ----
    private static void idle() {
        // Runs every task already queued on the main looper, so handlers and posts the app made
        // during the last action take effect before the test reads the UI.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls up to 200 rounds of 50 ms, about 10 seconds, running the looper each round so results
     * that background work posts to the main thread get delivered; the final assert fails the test
     * if the condition never held.
     */
    private static void waitFor(BooleanSupplier cond) throws InterruptedException {
        for (int i = 0; i < 200 && !cond.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(cond.getAsBoolean());
    }

    private void startApp() {
        // Set before setup so any Settings.canDrawOverlays check made while the activity starts
        // sees the permission as granted.
        ShadowSettings.setCanDrawOverlays(true);
        // setup drives create, start, post-create, resume and visible in one call, so the views
        // are laid out before the first assert.
        mainCtl = Robolectric.buildActivity(MainActivity.class).setup();
        main = mainCtl.get();
        idle();
    }

    /** the user comes back to the notes tab */
    private void backToMain() {
        // A full leave-and-return cycle, so code the activity runs on restart, start or resume
        // (such as reloading the list after an edit) runs as it would on a device.
        mainCtl.pause().stop().restart().start().resume();
        idle();
    }

    private static void click(Activity a, int id) {
        // Fires the view's click listener directly, then idles so the app's reaction is visible.
        a.findViewById(id).performClick();
        idle();
    }

    /** the activity the app started last, now running */
    private static <T extends Activity> T next(Class<T> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be consumed once; it returns null when nothing was started, and the next line then
        // throws.
        Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), i.getComponent().getClassName());
        // Builds the activity from the same intent the app sent, so its extras (such as which note
        // to edit) reach the new activity.
        T a = Robolectric.buildActivity(cls, i).setup().get();
        idle();
        return a;
    }

    /** types s key by key at the cursor of the note editor */
    private static void type(Activity ed, String s) {
        EditText et = ed.findViewById(R.id.et_content);
        // Inserts one character at a time at the cursor; the cursor moves past each insert, so the
        // text keeps its order and every key fires the text watchers on its own. The undo test
        // depends on this: undo after typing "ab" leaves "a".
        for (char c : s.toCharArray()) et.getText().insert(et.getSelectionStart(), String.valueOf(c));
        idle();
    }

    private ListView list() {
        return main.findViewById(R.id.listview1);
    }

    /** the row content of list position p (row 0 is the pull-to-refresh header) */
    private View row(int p) {
        // Positions count the pull-to-refresh header as 0, so the first note is p = 1.
        ListView lv = list();
        idle();
        // A ListView only has child views for rows on screen, so an off-screen row is scrolled
        // into view first.
        if (p < lv.getFirstVisiblePosition() || p > lv.getLastVisiblePosition()) {      //滚到它
            lv.setSelection(p);
            idle();
        }
        // Converts the adapter position into a child index, e.g. p = 5 with first visible 3 gives
        // child 2; child 0 of that row is its content, and child 1 is the swipe menu that
        // swipeMenu uses.
        return ((ViewGroup) lv.getChildAt(p - lv.getFirstVisiblePosition())).getChildAt(0);
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static note addNote(String content, long minutesAgo, boolean top, int classId) {
        // Works in whole seconds: divide now by 1000, subtract minutesAgo * 60, multiply back, so
        // minutesAgo = 5 gives a time 300 s earlier with its milliseconds dropped; the list order
        // in the tests comes from these times.
        note n = new note(content, new Date((System.currentTimeMillis() / 1000 - minutesAgo * 60) * 1000), false, top, false, false);
        // Class 0 is used in the tests for a note without a class; its row shows no class label.
        n.setClass_id(classId);
        MyNoteDbManager.addNote(n);
        return n;
    }

    private static void touch(View v, int action, float x, float y, long down) {
        // Every event of one gesture shares the same down time, so the view treats them as a
        // single touch sequence.
        MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    /** drag on view v from (x, y) by (dx, dy) */
    private static void drag(View v, float x, float y, float dx, float dy) {
        long down = SystemClock.uptimeMillis();
        touch(v, MotionEvent.ACTION_DOWN, x, y, down);
        // Five evenly spaced moves, e.g. dy = 400 gives y + 80, + 160 and so on up to + 400, so
        // the drag passes the touch slop and the view can track it.
        for (int i = 1; i <= 5; i++) touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, down);
        touch(v, MotionEvent.ACTION_UP, x + dx, y + dy, down);
        idle();
    }

    private static void tapRow(ListView lv, int p) {
        idle();
        // Calls the list's item click listener as a tap would, passing the row's child view, its
        // position and its id.
        lv.performItemClick(lv.getChildAt(p - lv.getFirstVisiblePosition()), p, lv.getItemIdAtPosition(p));
        idle();
    }

    private static View popup() {
        // The popup shown most recently; the helpers assume the one being used is the latest.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    private static void popupClick(int id) {
        popup().findViewById(id).performClick();
        idle();
    }

    /** opens the class chips of the editor and taps the one named name */
    private static void pickClass(Activity ed, String name) {
        // Tapping the heading opens the class chip popup; every chip whose text equals name is
        // tapped.
        click(ed, R.id.tv_xinzeng);
        ViewGroup chips = popup().findViewById(R.id.cvg_selectclass);
        for (int i = 0; i < chips.getChildCount(); i++)
            if (((TextView) chips.getChildAt(i)).getText().toString().equals(name)) chips.getChildAt(i).performClick();
        idle();
    }

    /** a small red PNG, as a camera or the album would give */
    private static void writePng(Uri to) throws Exception {
        // 40 by 30 pixels filled with red, so the saved file decodes as a real image.
        Bitmap bmp = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.RED);
        try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(to)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** the titles the notes list shows, top down */
    private List<String> titles() {
        List<String> t = new ArrayList<>();
        // Starts at 1 to skip the header; row scrolls as needed, so rows below the screen are read
        // too.
        for (int p = 1; p < list().getCount(); p++) t.add(text(row(p), R.id.tv_name));
        return t;
    }

    /** swipes row p of lv to the left and taps its menu button index */
    private static void swipeMenu(ListView lv, int p, int index) {
        idle();
        ViewGroup r = (ViewGroup) lv.getChildAt(p - lv.getFirstVisiblePosition());
        // Starts 20 px inside the right edge at the row's middle and drags left by half the list
        // width; the assert checks that the row scrolled sideways, showing its menu. In these
        // tests index 1 is remind, 2 pin or unpin, and 3 delete.
        drag(lv, lv.getWidth() - 20, r.getTop() + r.getHeight() / 2f, -lv.getWidth() / 2f, 0);
        assertTrue(r.getScrollX() > 0);
        ((ViewGroup) r.getChildAt(1)).getChildAt(index).performClick();
        idle();
    }

    /** presses row p of lv until the long press fires */
    private static void longPress(ListView lv, int p) {
        idle();
        View r = lv.getChildAt(p - lv.getFirstVisiblePosition());
        // Presses the middle of the row.
        float x = lv.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        touch(lv, MotionEvent.ACTION_DOWN, x, y, down);
        // Advances the looper clock by one second with the finger down, longer than the platform
        // long-press timeout, so the long-press callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(lv, MotionEvent.ACTION_UP, x, y, down);
        idle();
    }

    /** the multi-select check boxes of the rows, top down */
    private List<Boolean> checked() {
        List<Boolean> c = new ArrayList<>();
        for (int p = 1; p < list().getCount(); p++) {
            CheckBox cb = row(p).findViewById(R.id.cb_checkbox);
            // A row counts as checked only when its box is both shown and ticked, so rows outside
            // multi-select always read false.
            c.add(cb.getVisibility() == View.VISIBLE && cb.isChecked());
        }
        return c;
    }

    /** row i of the open class popup */
    private static View classRow(int i) {
        idle();
        RecyclerView rv = popup().findViewById(R.id.rv_classlist_pcp);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out; the idle
        // first lets the RecyclerView lay out new data.
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** "name count" of each row of the open class popup */
    private static List<String> classRows() {
        idle();
        RecyclerView rv = popup().findViewById(R.id.rv_classlist_pcp);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            View r = classRow(i);
            // Joins the class name and its count with one space, e.g. "工作 0".
            rows.add(((TextView) r.findViewById(R.id.tv_class_name_ci)).getText() + " " + ((TextView) r.findViewById(R.id.tv_class_num_ci)).getText());
        }
        return rows;
    }

    /** taps "新建分组" in the open class popup, types name and confirms */
    private static void addClass(String name) {
        popupClick(R.id.ll_addclass_inpcp);
        // The new-class dialog is the latest dialog; after a refused name it stays open, and the
        // caller dismisses it.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_newclassname_dac)).setText(name);
        d.findViewById(R.id.tv_ok_dac).performClick();
        idle();
    }

    /** the note counts the database holds for each class */
    private static List<Integer> counts() {
        List<Integer> n = new ArrayList<>();
        // Only the stored classes appear here in stored order, not the "全部便签" row the popup shows
        // first.
        for (Classification c : MyNoteDbManager.getAllNoteClasses()) n.add(c.getNum());
        return n;
    }

    @Test
    public void listShowsTipWhenEmptyThenNotesWithClassTimeAndPinAfterPullDown() {
        startApp();
        // With no notes the empty tip shows and the search bar is hidden.
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noNotetip).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_searchview).getVisibility());

        // Both notes go in after the app started, so the list does not show them until it is
        // refreshed.
        MyNoteDbManager.AddNoteClass(new Classification(1, "工作", 0));
        note a = addNote("买菜", 5, false, 1);
        addNote("开会\n三楼", 1, true, 0);
        // Pulls the list down 400 px from near its top, then advances the clock a second so the
        // refresh the pull starts can finish and show its toast.
        drag(list(), 100, 10, 0, 400);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("刷新成功", ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_searchview).getVisibility());
        // Header plus two notes.
        assertEquals(3, list().getCount());
        View r1 = row(1), r2 = row(2);
        // The row title is only the first line of the content; the pinned note comes first and,
        // having class 0, shows no class label.
        assertEquals("开会", text(r1, R.id.tv_name));
        assertEquals(View.VISIBLE, r1.findViewById(R.id.ll_inintop).getVisibility());
        assertEquals(View.GONE, r1.findViewById(R.id.tv_class_noteitem).getVisibility());
        assertEquals("买菜", text(r2, R.id.tv_name));
        assertEquals("工作", text(r2, R.id.tv_class_noteitem));
        // The time label is formatted from the stored update time with DataTool.showDate.
        assertEquals(DataTool.showDate(a.getUpdataTime()), text(r2, R.id.tv_updatatime));
        assertEquals(View.GONE, r2.findViewById(R.id.ll_inintop).getVisibility());
    }

    @Test
    public void plusButtonsAddNote_savedByDoneOrLeaving_blankNotSaved() {
        startApp();
        click(main, R.id.iv_addnote);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        type(ed, "第一条");
        // The first save creates the note; typing more and saving again updates that same note, so
        // the count stays 1.
        click(ed, R.id.iv_done);
        assertEquals(1, MyNoteDbManager.getNotesNum());
        type(ed, "，续");
        click(ed, R.id.iv_done);
        // Leaving the editor finishes it.
        click(ed, R.id.back_inedit);
        assertTrue(ed.isFinishing());
        assertEquals("第一条，续", MyNoteDbManager.getAllNotes().get(0).getContent());

        click(main, R.id.iv_addnote_big);
        ed = next(MainOneEditActivity.class);
        ((EditText) ed.findViewById(R.id.et_content)).getText().insert(0, "第二条");     //输入法一次提交
        click(ed, R.id.back_inedit);
        click(main, R.id.iv_addnote);
        ed = next(MainOneEditActivity.class);
        // Content made only of spaces is neither saved by done nor by leaving, so the count stays
        // 2.
        type(ed, "   ");
        click(ed, R.id.iv_done);
        click(ed, R.id.back_inedit);
        // The list reloads on return; both notes were made moments apart, so only the set of
        // titles is compared, not their order.
        backToMain();
        assertEquals(2, MyNoteDbManager.getNotesNum());
        assertEquals(3, list().getCount());
        assertEquals(new HashSet<>(Arrays.asList("第一条，续", "第二条")),
                new HashSet<>(Arrays.asList(text(row(1), R.id.tv_name), text(row(2), R.id.tv_name))));
    }

    @Test
    public void tapRowEditsNote_emptiedNoteGoesToTrash() throws Exception {
        addNote("旧内容", 10, false, 0);
        startApp();
        // Tapping a note opens the editor with its text and the heading "编辑便签".
        tapRow(list(), 1);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        EditText et = ed.findViewById(R.id.et_content);
        assertEquals("旧内容", et.getText().toString());
        assertEquals("编辑便签", text(ed.getWindow().getDecorView(), R.id.tv_xinzeng));
        // type inserts at the cursor, so it is moved to the end to append.
        et.setSelection(et.length());
        type(ed, "新");
        click(ed, R.id.iv_done);
        assertEquals("旧内容新", MyNoteDbManager.getAllNotes().get(0).getContent());

        // Saving an emptied note closes the editor and moves the note to the deleted list instead
        // of keeping an empty note.
        et.getText().clear();
        click(ed, R.id.iv_done);
        assertTrue(ed.isFinishing());
        assertEquals(0, MyNoteDbManager.getNotesNum());
        assertEquals("旧内容新", MyNoteDbManager.getAllDeletedNotes().get(0).getContent());
        backToMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_noNotetip).getVisibility());

        // 图片还没显示出来就把字删光：图片到了也不出错
        File pic = new File(Environment.getExternalStorageDirectory(), "later.png");
        pic.getParentFile().mkdirs();
        writePng(Uri.fromFile(pic));
        addNote("看图<img src=\"" + pic.getPath() + "\"/>", 1, false, 0);
        backToMain();
        tapRow(list(), 1);
        // Only create is run, so the text can be cleared before start and resume, while the
        // picture tag's image has not been shown yet.
        ActivityController<MainOneEditActivity> opening = Robolectric.buildActivity(MainOneEditActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).create();
        EditText et2 = opening.get().findViewById(R.id.et_content);
        et2.getText().clear();
        opening.start().resume().visible();
        // Gives the picture about a second (20 rounds of 50 ms) to load into the now empty text;
        // the test passes if nothing throws and the text stays empty.
        for (int i = 0; i < 20; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("", et2.getText().toString());
    }

    @Test
    public void editorUndoRedoCountClassPicturesAndMore() throws Exception {
        MyNoteDbManager.AddNoteClass(new Classification(1, "工作", 0));
        startApp();
        click(main, R.id.iv_addnote);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        EditText et = ed.findViewById(R.id.et_content);
        View screen = ed.getWindow().getDecorView();
        type(ed, "ab");
        // The word count follows each keystroke: two characters give "2字".
        assertEquals("2字", text(screen, R.id.tv_wordnum_inoneedit));
        // Each key was its own edit, so one undo removes only "b"; one redo brings it back,
        // leaving nothing further to redo.
        click(ed, R.id.iv_undo_inoneedit);
        assertEquals("a", et.getText().toString());
        assertEquals("1字", text(screen, R.id.tv_wordnum_inoneedit));
        click(ed, R.id.iv_redo_inoneedit);
        assertEquals("ab", et.getText().toString());
        assertTrue(!ed.findViewById(R.id.iv_redo_inoneedit).isEnabled());

        pickClass(ed, "工作");
        // Choosing a class shows a toast and changes the new-note heading to include the class
        // name.
        assertEquals("已选择工作分组", ShadowToast.getTextOfLatestToast());
        assertEquals("新增工作便签", text(screen, R.id.tv_xinzeng));

        // 拍照：先要权限，允许后相机把照片写进给它的文件
        click(ed, R.id.iv_addpic_inoneedit);
        // Without the camera permission the first try only shows a toast asking for it.
        popupClick(R.id.tv_takephoto);
        assertEquals("需要拍照权限", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant is delivered by calling the permission callback directly with request code
        // 100; the editor then starts the capture intent.
        ed.onRequestPermissionsResult(100, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent camera = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera: writes the image to the uri the editor passed in EXTRA_OUTPUT.
        writePng((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // shots[0] is taken to be the one photo the editor prepared under FuJi/Camera.
        File[] shots = new File(Environment.getExternalStorageDirectory(), "FuJi/Camera").listFiles();
        shadowOf(ed).receiveResult(camera, Activity.RESULT_OK, null);
        String tag = "<img src=\"" + shots[0].getAbsolutePath() + "\"/>";
        // The picture is inserted as an img tag holding the file path, on its own line after the
        // existing text.
        waitFor(() -> et.getText().toString().equals("ab\n" + tag + "\n"));

        // 点图片预览，删除：图片连同它的换行一起去掉
        et.setSelection(4);
        et.performClick();
        Dialog preview = ShadowDialog.getLatestDialog();
        preview.findViewById(R.id.ll_delete_indpdialog).performClick();
        idle();
        // Deleting from the preview removes the tag together with its trailing newline, so only
        // "ab\n" is left, and the dialog closes.
        assertEquals("ab\n", et.getText().toString());
        assertTrue(!preview.isShowing());

        // 相册：选中的图片按其文件路径插入
        ContentResolver resolver = ed.getContentResolver();
        ContentValues inAlbum = new ContentValues();
        inAlbum.put(MediaStore.Images.Media.DISPLAY_NAME, "album.png");
        inAlbum.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Adds an image entry to the media store and writes a PNG into it, as an album picture
        // would be.
        Uri picked = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, inAlbum);
        writePng(picked);
        click(ed, R.id.iv_addpic_inoneedit);
        popupClick(R.id.tv_selectfromalbum);
        Intent album = shadowOf(ed).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        shadowOf(ed).receiveResult(album, Activity.RESULT_OK, new Intent().setData(picked));
        // The tag must use the file path from the DATA column, not the content uri, so the
        // expected text is built from that column.
        Cursor c = resolver.query(picked, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        c.moveToFirst();
        String albumTag = "<img src=\"" + c.getString(0) + "\"/>";
        c.close();
        waitFor(() -> et.getText().toString().equals("ab\n" + albumTag + "\n"));

        click(ed, R.id.iv_more_intitleoneedit);
        // The more button opens a popup window.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        click(ed, R.id.iv_done);
        note saved = MyNoteDbManager.getAllNotes().get(0);
        // Saving keeps the content with its img tags and the chosen class id 1.
        assertEquals(et.getText().toString(), saved.getContent());
        assertEquals(1, saved.getClass_id());
    }

    @Test
    public void shareAsPicture_savedSharedThroughChooserAndQq_emptyRefused() throws Exception {
        File pic = new File(Environment.getExternalStorageDirectory(), "pic.png");
        pic.getParentFile().mkdirs();
        writePng(Uri.fromFile(pic));
        addNote("晒一晒\n<img src=\"" + pic.getPath() + "\"/>", 1, false, 0);
        startApp();
        click(main, R.id.iv_addnote);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        click(ed, R.id.iv_share_intitleoneedit);
        // Sharing an empty new note is refused with a toast, and no activity is started.
        assertEquals("请输入内容后再分享", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
        click(ed, R.id.back_inedit);

        tapRow(list(), 1);
        ed = next(MainOneEditActivity.class);
        click(ed, R.id.iv_share_inoneedit);
        popupClick(R.id.tv_shareinpic);
        Note_ShareActivity share = next(Note_ShareActivity.class);
        TextView preview = share.findViewById(R.id.tv_share_content);
        // The share preview renders the note's one picture as an ImageSpan once it has loaded.
        waitFor(() -> ((Spanned) preview.getText()).getSpans(0, preview.length(), ImageSpan.class).length == 1);
        File notes = new File(Environment.getExternalStorageDirectory(), "FuJi/Notes");

        // Saving locally writes one decodable .jpg to FuJi/Notes; it is then deleted so the later
        // count starts again from zero.
        click(share, R.id.tv_bdstore);
        assertEquals("图片已存储到/FuJi/Notes", ShadowToast.getTextOfLatestToast());
        File[] jpegs = notes.listFiles();
        assertEquals(1, jpegs.length);
        assertTrue(jpegs[0].getName().endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeFile(jpegs[0].getPath()));
        assertTrue(jpegs[0].delete());

        click(share, R.id.tv_sharepic);
        popupClick(R.id.sharenotepictoother);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));

        // QQ：先把图片存下来交给QQ（替身报告QQ不可用）
        click(share, R.id.tv_sharepic);
        popupClick(R.id.sharenotepictoqq);
        // The QQ path writes the picture to FuJi/Notes first, giving one file again.
        assertEquals(1, notes.listFiles().length);
        click(share, R.id.iv_backinps);
        assertTrue(share.isFinishing());
    }

    /** text sharing sends the note without any of its picture tags */
    @Test
    public void textShareDropsEveryPictureTag() {
        // Expected text traced: the first tag goes, leaving "\n"; "头", then the two tags go, "尾\n"
        // stays, giving "\n头尾\n".
        addNote("<img src=\"/sdcard/a.png\"/>\n头<img src=\"/sdcard/b.png\"/><img src=\"/sdcard/c.png\"/>尾\n", 1, false, 0);
        startApp();
        tapRow(list(), 1);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        click(ed, R.id.iv_share_inoneedit);
        popupClick(R.id.tv_shareintext);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("\n头尾\n", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void swipeRowToRemindPinUnpinAndDelete() {
        // "晚的" is newer, so the list starts as 晚的, 早的.
        addNote("早的", 10, false, 0);
        addNote("晚的", 5, false, 0);
        startApp();
        // Pinning row 2 (早的) moves it above the newer note; unpinning it restores time order.
        swipeMenu(list(), 2, 2);
        assertEquals("已置顶", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("早的", "晚的"), titles());
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.ll_inintop).getVisibility());
        swipeMenu(list(), 1, 2);
        assertEquals("已取消置顶", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("晚的", "早的"), titles());

        // The remind button opens a popup whose done button stores a reminder with the note's
        // content, shown first on the remind tab.
        swipeMenu(list(), 1, 1);
        popupClick(R.id.tv_done_inadddaibanpop);
        assertEquals("晚的", MyNoteDbManager.GetAllDaiban().get(0).getRemindContent());
        click(main, R.id.tv_tab_remind);
        RecyclerView todos = main.findViewById(R.id.rv_daibanglist);
        assertEquals("晚的", text(todos.findViewHolderForAdapterPosition(0).itemView, R.id.tv_remindcontent));
        click(main, R.id.tv_tab_note);

        // The delete button removes the row and puts the note in the deleted list.
        swipeMenu(list(), 1, 3);
        assertEquals(Arrays.asList("早的"), titles());
        assertEquals("晚的", MyNoteDbManager.getAllDeletedNotes().get(0).getContent());
    }

    @Test
    public void longPressMultiSelect_allNonePinDeleteMove() {
        // Newest first, the list reads 三, 二, 一.
        addNote("一", 30, false, 0);
        addNote("二", 20, false, 0);
        addNote("三", 10, false, 0);
        startApp();
        // A long press enters multi-select: the select-all button replaces the add button and only
        // the pressed row is checked.
        longPress(list(), 1);
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_allselect).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.iv_addnote).getVisibility());
        assertEquals(Arrays.asList(true, false, false), checked());

        // Select all checks every row and relabels the button "全不选"; a second tap clears every
        // box.
        click(main, R.id.tv_allselect);
        assertEquals("全不选", text(main.getWindow().getDecorView(), R.id.tv_allselect));
        assertEquals(Arrays.asList(true, true, true), checked());
        // The pin action applies to every checked note.
        popupClick(R.id.tv_longclick_totop);
        assertEquals("已全部置顶", ShadowToast.getTextOfLatestToast());
        for (note n : MyNoteDbManager.getAllNotes()) assertTrue(n.getIsInTop());

        click(main, R.id.tv_allselect);
        assertEquals(Arrays.asList(false, false, false), checked());
        // Deleting with nothing checked is refused with a toast.
        popupClick(R.id.tv_longclick_delete);
        assertEquals("请选择要删除的便签", ShadowToast.getTextOfLatestToast());
        // All three are pinned now, so order stays newest first and row 2 is 二.
        tapRow(list(), 2);
        popupClick(R.id.tv_longclick_delete);
        assertEquals(Arrays.asList("三", "一"), titles());
        assertEquals("二", MyNoteDbManager.getAllDeletedNotes().get(0).getContent());
        popupClick(R.id.tv_longclick_move);
        assertEquals("分类功能暂未开发好", ShadowToast.getTextOfLatestToast());

        // The edit button leaves multi-select, hiding the boxes and bringing the add button back.
        click(main, R.id.tv_edit);
        assertEquals(View.GONE, main.findViewById(R.id.tv_allselect).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_addnote).getVisibility());
        assertEquals(View.GONE, row(1).findViewById(R.id.cb_checkbox).getVisibility());
    }

    @Test
    public void searchFiltersWithCount_opensPinsAndDeletesResults() throws Exception {
        addNote("苹果", 30, false, 0);
        addNote("苹果派", 20, false, 0);
        addNote("香蕉", 10, false, 0);
        startApp();
        click(main, R.id.rl_searchview);
        View pop = popup();
        EditText query = pop.findViewById(R.id.et_searchedit);
        TextView result = pop.findViewById(R.id.tv_searchresult);
        ListView found = pop.findViewById(R.id.listview2);
        // Two notes contain the query, so the popup list has the header plus two rows and the
        // label counts 2; a query with no match shows "无搜索结果".
        query.setText("苹果");
        waitFor(() -> result.getText().toString().equals("共搜到2个结果"));
        assertEquals(3, found.getCount());
        query.setText("梨");
        waitFor(() -> result.getText().toString().equals("无搜索结果"));
        query.setText("苹果");
        waitFor(() -> found.getCount() == 3);

        // Matches are newest first, so row 1 of the results is 苹果派; pinning it also reorders the
        // main list.
        swipeMenu(found, 1, 2);     //苹果派
        assertEquals("已置顶", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("苹果派", "香蕉", "苹果"), titles());
        waitFor(() -> found.getCount() == 3);
        // Deleting a result from the search list updates the result count and the main list, and
        // the note goes to the deleted list.
        swipeMenu(found, 2, 3);     //苹果
        waitFor(() -> result.getText().toString().equals("共搜到1个结果"));
        assertEquals(Arrays.asList("苹果派", "香蕉"), titles());
        assertEquals("苹果", MyNoteDbManager.getAllDeletedNotes().get(0).getContent());

        // Tapping a result opens it in the editor.
        tapRow(found, 1);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        assertEquals("苹果派", ((EditText) ed.findViewById(R.id.et_content)).getText().toString());
    }

    @Test
    public void classesWithCounts_filterAddAndDelete() {
        addNote("无类", 10, false, 0);
        startApp();
        click(main, R.id.ll_class);
        // The popup always starts with an all-notes row holding the total count.
        assertEquals(Arrays.asList("全部便签 1"), classRows());
        // A blank name is refused with a toast and the dialog stays open, so it is dismissed by
        // hand.
        addClass("  ");
        assertEquals("请输入名称", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        addClass("工作");
        addClass("生活");
        assertEquals(Arrays.asList("全部便签 1", "工作 0", "生活 0"), classRows());
        // The all-notes row is not a stored class, so index 0 of the stored list is 工作; its id
        // must not be 0, the id of notes without a class.
        int work = MyNoteDbManager.getAllNoteClasses().get(0).getClass_id();
        assertTrue(work != 0);

        addNote("周报", 5, false, work);
        // The open popup does not see the new note, so it is closed and reopened to read fresh
        // counts.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().dismiss();
        click(main, R.id.ll_class);
        assertEquals(Arrays.asList("全部便签 2", "工作 1", "生活 0"), classRows());
        // Choosing a class shows its name as the list title and lists only its notes.
        classRow(1).performClick();
        idle();
        assertEquals("工作", text(main.getWindow().getDecorView(), R.id.tv_note));
        assertEquals(Arrays.asList("周报"), titles());

        click(main, R.id.ll_class);
        // Long-pressing a class and confirming deletes it; its notes drop to class 0 and the list
        // shows all notes again.
        classRow(1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes_yesorno).performClick();
        idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("全部便签 2", "生活 0"), classRows());
        assertEquals(0, MyNoteDbManager.getAllNotes().get(0).getClass_id());
        assertEquals(Arrays.asList("周报", "无类"), titles());
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_class_noteitem).getVisibility());
        // 新分组的id不能是0，也不能是还在用的
        addClass("学习");
        List<Classification> classes = MyNoteDbManager.getAllNoteClasses();
        // The new class's id must differ from 0 and from the remaining class 生活.
        assertTrue(classes.get(1).getClass_id() != 0 && classes.get(1).getClass_id() != classes.get(0).getClass_id());
    }

    /** pinned notes come first, each group newest first: in all notes, in a class, after an edit */
    @Test
    public void pinnedFirstThenNewestFirst_inAllInAClassAndAfterAnEdit() {
        MyNoteDbManager.AddNoteClass(new Classification(1, "工作", 0));
        // All notes: pinned 丁 (20 min) and 乙 (30 min) newest first, then 丙 (10 min) and 甲 (40
        // min).
        addNote("甲", 40, false, 1);
        addNote("乙", 30, true, 1);
        addNote("丙", 10, false, 1);
        addNote("丁", 20, true, 0);
        startApp();
        assertEquals(Arrays.asList("丁", "乙", "丙", "甲"), titles());
        click(main, R.id.ll_class);
        classRow(1).performClick();
        idle();
        // Within class 1 the same rule gives 乙, then 丙, 甲.
        assertEquals(Arrays.asList("乙", "丙", "甲"), titles());

        // Row 3 of the filtered list is 甲; the cursor starts at 0, so typing gives "改甲", and the
        // save makes it the newest unpinned note, ahead of 丙.
        tapRow(list(), 3);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        type(ed, "改");
        click(ed, R.id.iv_done);
        click(ed, R.id.back_inedit);
        backToMain();
        assertEquals(Arrays.asList("丁", "乙", "改甲", "丙"), titles());
    }

    /** a class counts its notes when a note is saved again, moves class or is deleted */
    @Test
    public void classCountsFollowNotesSavedMovedAndDeleted() {
        MyNoteDbManager.AddNoteClass(new Classification(1, "工作", 0));
        MyNoteDbManager.AddNoteClass(new Classification(2, "生活", 0));
        MyNoteDbManager.AddNoteClass(new Classification(3, "家", 0));
        startApp();
        click(main, R.id.iv_addnote);
        MainOneEditActivity ed = next(MainOneEditActivity.class);
        pickClass(ed, "工作");
        type(ed, "会议");
        click(ed, R.id.iv_done);
        type(ed, "纪要");
        click(ed, R.id.iv_done);
        // Saving the same note twice counts it once.
        assertEquals(Arrays.asList(1, 0, 0), counts());
        pickClass(ed, "生活");
        // Switching class twice before saving counts the note only in the last class chosen.
        pickClass(ed, "家");
        click(ed, R.id.iv_done);
        assertEquals(Arrays.asList(0, 0, 1), counts());
        ((EditText) ed.findViewById(R.id.et_content)).getText().clear();
        click(ed, R.id.iv_done);
        backToMain();
        click(main, R.id.ll_class);
        assertEquals(Arrays.asList("全部便签 0", "工作 0", "生活 0", "家 0"), classRows());
    }
}
