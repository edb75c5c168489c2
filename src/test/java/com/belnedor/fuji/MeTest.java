/*
 * Exercises the Me tab end to end under Robolectric: login, logout and automatic login,
 * registration, floating-window settings, the trash, help and feedback, update download and
 * checking, sharing and the security screen. Tests that talk to a server open a TestServer in
 * try-with-resources, so it closes even when an assertion fails. The helpers click, idle and
 * waitFor move the main looper forward, so posted and background results land before assertions.
 * clean resets the state before each test.
 */
package com.belnedor.fuji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.FloatWindow.MainFloatWindow;
import com.belnedor.fuji.config.BaseConfig;
import com.belnedor.fuji.dialog.UpdateDialog;
import com.belnedor.fuji.fragment.me.About_Activity;
import com.belnedor.fuji.fragment.me.ContactUs_Activity;
import com.belnedor.fuji.fragment.me.Help_Activity;
import com.belnedor.fuji.fragment.me.Safe_Activity;
import com.belnedor.fuji.fragment.me.Setting_Activity;
import com.belnedor.fuji.fragment.me.about.Activity_Yinsixieyi;
import com.belnedor.fuji.fragment.me.help.FeedBack_Activity;
import com.belnedor.fuji.fragment.me.login.Login_Activity;
import com.belnedor.fuji.fragment.me.trash.Trash_Activity;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.ToolActivity;
import com.larswerkman.holocolorpicker.ColorPicker;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

/** The Me tab, driven from the launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class MeTest {

    /**
     * Needed after clicks and other actions so the UI work they posted runs before the test reads
     * state.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** idles the main looper until the condition holds (network and decoding threads post to it) */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds of idle plus a 50 ms sleep, about 10 seconds, then the final assertion
        // fails if the condition still does not hold.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    static void waitToast(String text) throws InterruptedException {
        // Compares only with the latest toast, so a matching toast followed by another one does
        // not count.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** a text one of the app's windows shows (utilcode's toasts are windows of their own here) */
    static boolean onScreen(String text) {
        // Searches every root view the window manager holds, not just the activity, so text in
        // separate toast or dialog windows is found.
        for (View w : WindowManagerGlobal.getInstance().getWindowViews())
            if (shows(w, text)) return true;
        return false;
    }

    static boolean shows(View v, String text) {
        // Matches the full text exactly and does not check visibility, so a hidden view with that
        // text still counts.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return true;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }

    /** starts the app with the floating window and opens the Me tab */
    static MainActivity startMe() {
        // The overlay permission is granted before start so MainActivity can add the floating
        // window that FloatWindowTest looks up.
        ShadowSettings.setCanDrawOverlays(true);
        // setup drives create, start and resume and makes the activity visible.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.tv_tab_me);
        return main;
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static void click(View v) {
        // performClick runs the listeners directly; idle then flushes anything they posted.
        v.performClick();
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** the activity the last click started, built and shown */
    static <T extends Activity> T opened(Class<T> cls) {
        // Takes and removes the next started-activity intent, so each call consumes one start, and
        // a second call for the same click finds none.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // Builds a fresh instance from that intent, so the extras the caller put in reach the new
        // activity.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    static String http(String url, String body) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // With a body, setDoOutput turns the request into a POST; without one it stays a GET.
        if (body != null) {
            c.setDoOutput(true);
            c.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
        }
        // Reading the input stream sends the request, and an error status surfaces as an
        // IOException.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Before
    public void clean() {
        // Resets the login flag and empties notes, trash and classes, so each test starts from the
        // same state whatever earlier tests left behind.
        MyApplication.setLogin(false);
        for (note n : MyNoteDbManager.getAllNotes()) MyNoteDbManager.deleteNote(n.getId());
        MyNoteDbManager.clearAllDeletedNotes();
        for (Classification c : MyNoteDbManager.getAllNoteClasses()) MyNoteDbManager.deleteNoteClass(c.getClass_id());
    }

    @Test
    public void loginLogoutAndAutoLogin() throws Exception {
        try (TestServer server = new TestServer()) {
            // Creates the account directly through the server first, so the app only has to log
            // in.
            http(server.url + "register", "{\"uid\":\"alice\",\"pwd\":\"secret\"}");
            MainActivity main = startMe();
            assertEquals("点击登录", text(main, R.id.tv_dwlogin));
            click(main, R.id.tv_dwlogin);
            Login_Activity login = opened(Login_Activity.class);
            // Empty username and then empty password are checked with immediate toasts. The wrong
            // and right password cases below need waitToast because their answers come back from
            // the server.
            click(login, R.id.btn_login);
            assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
            type(login, R.id.et_username, "alice");
            click(login, R.id.btn_login);
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            type(login, R.id.et_password, "wrong");
            click(login, R.id.btn_login);
            waitToast("密码错误");
            type(login, R.id.et_password, "secret");
            click(login, R.id.btn_login);
            waitToast("欢迎你，alice");
            // Logging in finishes the login screen, and the Me tab then shows the account name.
            waitFor(login::isFinishing);
            assertEquals("alice", text(main, R.id.tv_dwlogin));
            // 退出登录
            click(main, R.id.tv_three_exitlogin);
            assertEquals("点击登录", text(main, R.id.tv_dwlogin));
            assertEquals(View.GONE, main.findViewById(R.id.tv_three_exitlogin).getVisibility());
            // 上次的账号已填好
            click(main, R.id.tv_dwlogin);
            assertEquals("alice", text(opened(Login_Activity.class), R.id.et_username));
            // 再次启动时自动登录
            MainActivity again = startMe();
            // Polls rather than asserting at once, because the automatic login completes
            // asynchronously.
            waitFor(() -> "alice".equals(text(again, R.id.tv_dwlogin)));
        }
    }

    @Test
    public void register() throws Exception {
        try (TestServer server = new TestServer()) {
            click(startMe(), R.id.tv_dwlogin);
            Login_Activity login = opened(Login_Activity.class);
            click(login, R.id.tv_register);
            // The register button shows a dialog; getLatestDialog returns it.
            Dialog reg = ShadowDialog.getLatestDialog();
            click(reg.findViewById(R.id.bt_resister));
            assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
            ((EditText) reg.findViewById(R.id.et_resisteruid)).setText("bob");
            click(reg.findViewById(R.id.bt_resister));
            assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
            ((EditText) reg.findViewById(R.id.et_resisterpwd)).setText("pw2");
            click(reg.findViewById(R.id.bt_resister));
            waitToast("注册成功");
            // Success closes the dialog and copies the new name and password into the login form.
            assertFalse(reg.isShowing());
            assertEquals("bob", text(login, R.id.et_username));
            assertEquals("pw2", text(login, R.id.et_password));
            // 用户名已被占用
            click(login, R.id.tv_register);
            Dialog again = ShadowDialog.getLatestDialog();
            ((EditText) again.findViewById(R.id.et_resisteruid)).setText("bob");
            ((EditText) again.findViewById(R.id.et_resisterpwd)).setText("other");
            click(again.findViewById(R.id.bt_resister));
            waitToast("用户名已被注册");
            // A name that is already taken leaves the dialog open for another try.
            assertTrue(again.isShowing());
        }
    }

    @Test
    public void qqLoginReportsQqMissing() {
        click(startMe(), R.id.tv_dwlogin);
        Login_Activity login = opened(Login_Activity.class);
        click(login, R.id.btn_qqlogin);
        // The third-party login fails here with a toast; the login screen stays open and nothing
        // is logged in.
        assertEquals("QQ登录失败：QQ不可用", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(MyApplication.isLogin());
    }

    @Test
    public void settingsSavedAndAppliedToFloatingWindow() throws Exception {
        MainActivity main = startMe();
        MainFloatWindow window = FloatWindowTest.floatWindow();
        EditText edit = window.findViewById(R.id.et_xf_edit);
        click(main, R.id.rl_setting);
        Setting_Activity set = opened(Setting_Activity.class);
        // Before any change the settings page shows the defaults, 150×120 and 18sp.
        assertEquals("150×120", text(set, R.id.tv_xfksize_insetting));
        assertEquals("18sp", text(set, R.id.tv_textsize_insetting));
        click(set, R.id.rl_xfksetting);
        assertEquals(View.VISIBLE, set.findViewById(R.id.ll_xfksetting_detile).getVisibility());
        // 悬浮窗大小：预设“小”
        click(set, R.id.rl_xfksizesetting);
        Dialog size = ShadowDialog.getLatestDialog();
        // Picking the small preset and saving updates the label and resizes the floating window's
        // edit box at once, without a restart.
        click(size.findViewById(R.id.tv_small_insettingsize));
        click(size.findViewById(R.id.tv_save_inxfksizesetting));
        assertEquals("100×80", text(set, R.id.tv_xfksize_insetting));
        assertEquals(ToolActivity.dip2px(main, 100), edit.getLayoutParams().width);
        assertEquals(ToolActivity.dip2px(main, 80), edit.getLayoutParams().height);
        // 字体大小
        click(set, R.id.rl_xfktextsizesetting);
        Dialog textSize = ShadowDialog.getLatestDialog();
        ((NumberPicker) textSize.findViewById(R.id.pv_textsize_insetfw)).setValue(20);
        // The picker value set above must show as 25sp on the label and, converted from sp, as the
        // edit box's text size.
        click(textSize.findViewById(R.id.tv_save_insetfwtextsize));
        assertEquals("25sp", text(set, R.id.tv_textsize_insetting));
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 25, main.getResources().getDisplayMetrics()),
                edit.getTextSize(), 0.01);
        // 字体颜色
        click(set, R.id.rl_xfktextcolorsetting);
        Dialog colour = ShadowDialog.getLatestDialog();
        ((ColorPicker) colour.findViewById(R.id.picker)).setColor(0xFFFF0000);
        click(colour.findViewById(R.id.tv_save_inxfksetting));
        // Saving the colour confirms with a toast and updates both the window and the stored
        // preferences, checked below by reading the same keys.
        assertEquals("设置并保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0xFFFF0000, edit.getCurrentTextColor());
        Save saved = new Save(main);
        assertEquals(100, saved.GetIntData("FloatWindow_Setting", "editwidth"));
        assertEquals(25, saved.GetIntData("FloatWindow_Setting", "textsize"));
        assertEquals(0xFFFF0000, saved.GetIntData("FloatWindow_Setting", "textcolor"));
        // 图标：相册选图，再裁剪
        click(set, R.id.rl_fw_selecticon_insetting);
        // Choosing an icon starts an image-pick activity for result; the test answers it with a
        // small PNG written to the cache directory.
        Intent pick = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File png = new File(set.getCacheDir(), "pick.png");
        ImageIO.write(new BufferedImage(37, 37, BufferedImage.TYPE_INT_RGB), "png", png);
        shadowOf(set).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        // The pick result leads to a crop request on that same file; the crop's output location
        // comes from its EXTRA_OUTPUT extra.
        Intent crop = shadowOf(set).getNextStartedActivityForResult().intent;
        assertEquals(Uri.fromFile(png), crop.getData());
        Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Plays the cropping activity's part: copies the PNG to the requested output and returns
        // OK with no data intent.
        Files.copy(png.toPath(), new File(out.getPath()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        shadowOf(set).receiveResult(crop, Activity.RESULT_OK, null);
        idle();
        assertEquals("设置成功", ShadowToast.getTextOfLatestToast());
        // 悬浮球换成了裁剪后的图标（Robolectric 的 legacy 图形解不了 file: 的 URI，故看它装的 URI）
        Field uri = ImageView.class.getDeclaredField("mUri");
        uri.setAccessible(true);
        assertEquals(out, uri.get(window.findViewById(R.id.xf_icon)));
        // Removes the copied output so later tests do not see it.
        new File(out.getPath()).delete();
    }

    @Test
    public void sizeDialogClampsTypedValues() {
        click(startMe(), R.id.rl_setting);
        Setting_Activity set = opened(Setting_Activity.class);
        click(set, R.id.rl_xfksizesetting);
        Dialog size = ShadowDialog.getLatestDialog();
        EditText width = size.findViewById(R.id.et_width_insettingxfksize);
        EditText height = size.findViewById(R.id.et_height_insettingxfksize);
        // 上限是提示里写的范围，如 "高度(48-500.8)"
        int maxWidth = (int) Double.parseDouble(width.getHint().toString().replaceAll(".*-|\\)", ""));
        int maxHeight = (int) Double.parseDouble(height.getHint().toString().replaceAll(".*-|\\)", ""));
        width.setText("10");
        height.setText("99999");
        click(size.findViewById(R.id.tv_save_inxfksizesetting));
        // Width 10 is raised to 60, and height 99999 is lowered to the maximum in the hint.
        assertEquals("60×" + maxHeight, text(set, R.id.tv_xfksize_insetting));
        click(set, R.id.rl_xfksizesetting);
        size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.et_width_insettingxfksize)).setText("99999");
        ((EditText) size.findViewById(R.id.et_height_insettingxfksize)).setText("3");
        click(size.findViewById(R.id.tv_save_inxfksizesetting));
        // Now the width is lowered to its maximum and height 3 is raised to 48.
        assertEquals(maxWidth + "×48", text(set, R.id.tv_xfksize_insetting));
        // 不是数字：不保存，对话框不关
        click(set, R.id.rl_xfksizesetting);
        size = ShadowDialog.getLatestDialog();
        ((EditText) size.findViewById(R.id.et_width_insettingxfksize)).setText("");
        click(size.findViewById(R.id.tv_save_inxfksizesetting));
        assertTrue(size.isShowing());
        // An empty width keeps the dialog open, and the stored width stays the maximum saved just
        // before.
        assertEquals(maxWidth, new Save(set).GetIntData("FloatWindow_Setting", "editwidth"));
    }

    /** a note of class 7 ("工作") moved to the trash */
    static void noteInTrash(String content) {
        // Adds class 7 only when no class exists yet, so repeated calls reuse it.
        if (MyNoteDbManager.getAllNoteClasses().isEmpty()) MyNoteDbManager.AddNoteClass(new Classification(7, "工作", 0));
        MyNoteDbManager.addNote(content, false, 7);
        // deleteNote moves the note to the trash. Every note with the same content is moved, so
        // the contents passed in should be unique.
        for (note n : MyNoteDbManager.getAllNotes())
            if (n.getContent().equals(content)) MyNoteDbManager.deleteNote(n.getId());
    }

    static Trash_Activity openTrash() {
        click(startMe(), R.id.rl_trash);
        return opened(Trash_Activity.class);
    }

    /** long-presses row i: multi-select with the recover / delete popup */
    static PopupWindow longPress(Trash_Activity trash, int i) {
        ListView list = trash.findViewById(R.id.lv_listview_intrashactivity);
        // Calls the long-click listener directly with position and id both i, then idles so the
        // popup it shows is recorded.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(i), i, i);
        idle();
        // Returns the newest popup the application shadow recorded, the recover and delete menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void trashDeleteSelectedAndClearAll() {
        noteInTrash("一");
        noteInTrash("二");
        noteInTrash("三");
        noteInTrash("四");
        Trash_Activity trash = openTrash();
        ListView list = trash.findViewById(R.id.lv_listview_intrashactivity);
        // Four trashed notes give four rows and hide the empty-trash tip.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(View.GONE, trash.findViewById(R.id.tv_nodatatip).getVisibility());
        PopupWindow pop = longPress(trash, 0);
        // In selection mode the clear button reads as cancel.
        assertEquals("取消", text(trash, R.id.tv_clearalldeletednotes));
        click(pop.getContentView().findViewById(R.id.tv_delete_intrash_listviewitemlongclick_pop));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting the long-pressed row removes it for good: three remain in the trash and nothing
        // returns to the notes.
        assertEquals(3, MyNoteDbManager.getAllDeletedNotes().size());
        assertEquals(3, list.getAdapter().getCount());
        assertTrue(MyNoteDbManager.getAllNotes().isEmpty());
        // 删除后、取消后都回到普通模式：点一行不会把它选进下次删除
        View delete = pop.getContentView().findViewById(R.id.tv_delete_intrash_listviewitemlongclick_pop);
        // A row click in normal mode must not select the row; if it did, the next delete would
        // remove two rows and fewer than two would remain.
        list.performItemClick(list.getChildAt(0), 0, 0);
        longPress(trash, 1);
        click(delete);
        assertEquals(2, MyNoteDbManager.getAllDeletedNotes().size());
        longPress(trash, 0);
        // Here the clear button acts as cancel and leaves selection mode, before the same
        // click-then-long-press check is repeated.
        click(trash, R.id.tv_clearalldeletednotes);
        list.performItemClick(list.getChildAt(0), 0, 0);
        longPress(trash, 1);
        click(delete);
        assertEquals(1, MyNoteDbManager.getAllDeletedNotes().size());
        // 清空：先确认
        click(trash, R.id.tv_clearalldeletednotes);
        Dialog confirm = ShadowDialog.getLatestDialog();
        // Asking to clear only shows the confirmation; nothing is removed until yes is clicked.
        assertEquals(1, MyNoteDbManager.getAllDeletedNotes().size());
        click(confirm.findViewById(R.id.tv_yes_yesorno));
        assertEquals("已清空", ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, trash.findViewById(R.id.tv_nodatatip).getVisibility());
        // With the trash already empty, clear only shows a toast.
        click(trash, R.id.tv_clearalldeletednotes);
        assertEquals("什么都没有", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trashRecoveryRestoresNoteAndClassCount() {
        noteInTrash("找回我");
        // The class count leaves out trashed notes, 0 here, and must rise to 1 once the note is
        // recovered.
        assertEquals(0, MyNoteDbManager.getAllNoteClasses().get(0).getNum());
        Trash_Activity trash = openTrash();
        PopupWindow pop = longPress(trash, 0);
        click(pop.getContentView().findViewById(R.id.tv_recovery_intrash_listviewitemlongclick_pop));
        assertEquals("恢复成功", ShadowToast.getTextOfLatestToast());
        // Recovery closes the popup, leaves selection mode and empties the list, so the tip shows
        // again.
        assertFalse(pop.isShowing());
        assertEquals("清空", text(trash, R.id.tv_clearalldeletednotes));
        assertEquals(View.VISIBLE, trash.findViewById(R.id.tv_nodatatip).getVisibility());
        assertTrue(MyNoteDbManager.getAllDeletedNotes().isEmpty());
        List<note> notes = MyNoteDbManager.getAllNotes();
        assertEquals(1, notes.size());
        assertEquals("找回我", notes.get(0).getContent());
        // The recovered note keeps class 7.
        assertEquals(7, notes.get(0).getClass_id());
        assertEquals(1, MyNoteDbManager.getAllNoteClasses().get(0).getNum());
    }

    @Test
    public void helpAndFeedback() throws Exception {
        try (TestServer server = new TestServer()) {
            click(startMe(), R.id.rl_help);
            Help_Activity help = opened(Help_Activity.class);
            // Each of these two rows starts an ACTION_VIEW intent for a web page; taking the
            // intent clears the way for the next row's start.
            for (int row : new int[]{R.id.rl_contectkf_inhelp, R.id.rl_help_inhelp}) {
                click(help, row);
                Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(Intent.ACTION_VIEW, link.getAction());
                assertTrue(link.getDataString().startsWith("http://wpa.qq.com/"));
            }
            click(help, R.id.rl_feedback_inhelp);
            FeedBack_Activity feedback = opened(FeedBack_Activity.class);
            // An empty content field is refused first.
            click(feedback, R.id.tv_submit_infeedback);
            assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
            // Typing 1001 characters shows the limit toast and leaves 1000; the contact field is
            // cut to 100 the same way.
            type(feedback, R.id.et_submissioncontent_infeedback, "x".repeat(1001));
            assertEquals("反馈内容长度限制1000", ShadowToast.getTextOfLatestToast());
            assertEquals(1000, text(feedback, R.id.et_submissioncontent_infeedback).length());
            type(feedback, R.id.et_qq_infeedback, "1".repeat(101));
            assertEquals(100, text(feedback, R.id.et_qq_infeedback).length());
            type(feedback, R.id.et_qq_infeedback, "");
            // With content present but no contact, the contact check shows its toast.
            click(feedback, R.id.tv_submit_infeedback);
            assertEquals("请输入您的QQ或其他联系方式", ShadowToast.getTextOfLatestToast());
            type(feedback, R.id.et_submissioncontent_infeedback, "悬浮窗很好用");
            type(feedback, R.id.et_qq_infeedback, "12345");
            click(feedback, R.id.tv_submit_infeedback);
            // Once the server accepts the feedback, the content field is cleared, and the server
            // lists the stored entry as JSON with type, contact and content.
            waitToast("提交成功，感谢您的反馈");
            assertEquals("", text(feedback, R.id.et_submissioncontent_infeedback));
            assertTrue(http(server.url + "feedbacks", null).contains("{\"type\": \"1\", \"qq\": \"12345\", \"content\": \"悬浮窗很好用\"}"));
            // 联系方式记住了
            click(help, R.id.rl_feedback_inhelp);
            assertEquals("12345", text(opened(FeedBack_Activity.class), R.id.et_qq_infeedback));
        }
    }

    static File apk() throws IOException {
        File apk = File.createTempFile("fuji", ".apk");
        // 22 characters repeated 3000 times give a 66,000-byte file, so the download is not
        // trivially small.
        Files.write(apk.toPath(), "new version of the app".repeat(3000).getBytes(StandardCharsets.UTF_8));
        return apk;
    }

    /** the UpdateDialog the start-up check shows when the server has a newer version */
    static Dialog updateDialogAtStart() throws InterruptedException {
        // The start-up version check answers asynchronously, so this polls until the newest dialog
        // is an UpdateDialog.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof UpdateDialog);
        return (UpdateDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aboutUpdateDownloadAndInstall() throws Exception {
        // The server offers version 9.9 with this APK and an update note.
        try (TestServer server = new TestServer("--version-name", "9.9", "--apk", apk().getPath(), "--content", "修复")) {
            MainActivity main = startMe();
            Dialog atStart = updateDialogAtStart();
            // Dismisses the start-up prompt so that the About page's own check is what gets
            // tested.
            click(atStart.findViewById(R.id.tv_updatepop_cancle));
            click(main, R.id.rl_about);
            About_Activity about = opened(About_Activity.class);
            assertEquals("V.1.0", text(about, R.id.tv_nowversion));
            assertEquals("发现新版本 9.9", text(about, R.id.tv_updatetip_inabout));
            click(about, R.id.rl_update);
            // Waits for a dialog other than the dismissed start-up one.
            waitFor(() -> ShadowDialog.getLatestDialog() != atStart);
            Dialog update = ShadowDialog.getLatestDialog();
            assertEquals("9.9", ((TextView) update.findViewById(R.id.tv_updatepop_newversion)).getText().toString());
            assertEquals("更新内容：\n修复", ((TextView) update.findViewById(R.id.tv_updatepop_updatacontent)).getText().toString());
            // Confirming downloads and checks the file, then closes the dialog. The success
            // message is looked up across windows with onScreen, and an install intent with the
            // APK MIME type must have been started.
            click(update.findViewById(R.id.tv_updatepop_ok));
            waitFor(() -> !update.isShowing());
            assertTrue(onScreen("下载并校验成功"));
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // 联系我们：邮箱一栏展开
            click(about, R.id.rl_contactus);
            ContactUs_Activity contact = opened(ContactUs_Activity.class);
            // Tapping the mail row expands the address panel.
            click(contact, R.id.ll_mail);
            assertEquals(View.VISIBLE, contact.findViewById(R.id.ll_maildisplay).getVisibility());
            // 隐私协议
            click(about, R.id.tv_yinsixieyi);
            WebView web = opened(Activity_Yinsixieyi.class).findViewById(R.id.wv_inyinsixieyi);
            // The privacy page loads an HTML file bundled in the app's assets.
            assertEquals("file:///android_asset/PrivacyProtocol.html", shadowOf(web).getLastLoadedUrl());
        }
    }

    @Test
    public void updateRefusesFileWithWrongMd5() throws Exception {
        File apk = apk();
        try (TestServer server = new TestServer("--version-name", "9.9", "--apk", apk.getPath())) {
            startMe();
            Dialog update = updateDialogAtStart();
            // 服务器算过MD5之后文件变了：下载到的文件对不上
            Files.write(apk.toPath(), "tampered".getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
            TextView ok = update.findViewById(R.id.tv_updatepop_ok);
            click(ok);
            waitFor(() -> onScreen("文件校验失败"));
            // On failure the button returns to its idle label, the dialog stays open, the
            // temporary download is removed and no install is started.
            waitFor(() -> "立即更新".equals(ok.getText().toString()));
            assertTrue(update.isShowing());
            assertFalse(new File(BaseConfig.appdownloadfiletemporaryname).exists());
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        }
    }

    @Test
    public void shareAppAndRating() throws Exception {
        try (TestServer server = new TestServer()) {
            MainActivity main = startMe();
            click(main, R.id.rl_share);
            click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_share_indialog));
            // peekNextStartedActivity leaves the intent queued, so the following
            // getNextStartedActivity still returns it.
            waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
            Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            // The shared text must end with the server's download link for the app.
            assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("下载地址:" + server.url + "download/fuji.apk"));
            click(main, R.id.rl_share);
            Dialog pop = ShadowDialog.getLatestDialog();
            click(pop.findViewById(R.id.tv_appraise_indialog));
            // Rating shows a toast that the app is not in the store and closes the dialog.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("App暂未发布至手机自带应用商店"));
            assertFalse(pop.isShowing());
        }
    }

    @Test
    public void securityScreenAndAvatar() {
        MainActivity main = startMe();
        click(main, R.id.rl_safe);
        Safe_Activity safe = opened(Safe_Activity.class);
        // The back arrow finishes the security screen.
        click(safe, R.id.iv_back_insafe);
        assertTrue(safe.isFinishing());
        // 未登录时点头像去登录
        click(main, R.id.touxiang);
        // Clicking the avatar while logged out, which clean guarantees, must open the login
        // screen.
        opened(Login_Activity.class);
    }
}
