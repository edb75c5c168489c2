/*
 * Drives the floating note window added by the launcher activity: opening and closing its panel,
 * saving a note from it and dragging the ball. It also checks that size, text size and colour
 * settings are written at first start and applied at the next. Each test starts with no notes.
 */
package com.belnedor.fuji;

import static com.belnedor.fuji.MeTest.click;
import static com.belnedor.fuji.MeTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnedor.fuji.Data.Save;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.FloatWindow.MainFloatWindow;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.ToolActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The floating window. */
@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    /** the floating window the last started MainActivity added */
    static MainFloatWindow floatWindow() {
        // Keeps the last match in the window list, not the first.
        MainFloatWindow found = null;
        for (View w : WindowManagerGlobal.getInstance().getWindowViews())
            if (w instanceof MainFloatWindow) found = (MainFloatWindow) w;
        return found;
    }

    @Before
    public void clean() {
        for (note n : MyNoteDbManager.getAllNotes()) MyNoteDbManager.deleteNote(n.getId());
    }

    static void touch(View v, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same and meta state is 0. The event goes straight to
        // the view, and idle then runs whatever its handler posted.
        v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        idle();
    }

    @Test
    public void ballPanelSaveListAndDrag() throws Exception {
        MainActivity main = MeTest.startMe();
        click(main, R.id.tv_tab_note);
        MainFloatWindow window = floatWindow();
        EditText edit = window.findViewById(R.id.et_xf_edit);
        assertEquals(View.GONE, edit.getVisibility());
        click(window.findViewById(R.id.xf_icon));
        assertEquals(View.VISIBLE, edit.getVisibility());
        // 空内容不保存
        int toasts = ShadowToast.shownToastCount();
        click(window.findViewById(R.id.iv_save));
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertTrue(MyNoteDbManager.getAllNotes().isEmpty());
        edit.setText("悬浮窗里记的");
        click(window.findViewById(R.id.iv_save));
        assertEquals(toasts + 2, ShadowToast.shownToastCount());
        // A successful save clears the input, and the note appears both in the database and in the
        // main list's adapter.
        assertEquals("", edit.getText().toString());
        assertEquals("悬浮窗里记的", MyNoteDbManager.getAllNotes().get(0).getContent());
        ListAdapter list = ((ListView) main.findViewById(R.id.listview1)).getAdapter();
        boolean listed = false;
        for (int i = 0; i < list.getCount(); i++)
            listed |= list.getItem(i) instanceof note && ((note) list.getItem(i)).getContent().equals("悬浮窗里记的");
        assertTrue(listed);
        // 列表按钮：暂未开发，只提示
        click(window.findViewById(R.id.iv_note));
        assertEquals(toasts + 3, ShadowToast.shownToastCount());
        // 拖动悬浮球
        View ball = window.findViewById(R.id.xf_icon);
        // The pointer moves 200 right and 500 down from the press, so the window's x becomes 200
        // and its y 500 minus the status bar height.
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_MOVE, 220, 520);
        touch(ball, MotionEvent.ACTION_UP, 220, 520);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        assertEquals(200, lp.x);
        assertEquals(500 - ToolActivity.getStatusBarHeight(main), lp.y);
        // 横着慢慢拖（过了长按的700毫秒）也一直跟手
        touch(ball, MotionEvent.ACTION_DOWN, 20, 20);
        touch(ball, MotionEvent.ACTION_MOVE, 120, 20);
        // Real time passes beyond the long-press delay between the two moves; the ball must keep
        // following, ending at x 300, the 320 minus 20 from the press.
        Thread.sleep(800);
        touch(ball, MotionEvent.ACTION_MOVE, 320, 20);
        touch(ball, MotionEvent.ACTION_UP, 320, 20);
        assertEquals(300, lp.x);
        // 再点一下收起
        click(ball);
        assertEquals(View.GONE, edit.getVisibility());
    }

    @Test
    public void defaultsStoredAndSavedSettingsAppliedAtStart() {
        MeTest.startMe();
        Save saved = new Save(RuntimeEnvironment.getApplication());
        // 第一次启动存下默认值，设置页读的是同样的键
        assertEquals(18, saved.GetIntData("FloatWindow_Setting", "textsize"));
        assertEquals(150, saved.GetIntData("FloatWindow_Setting", "editwidth"));
        // New values are stored before a second start, which must read them back onto the edit
        // box: the size in dp converted to pixels, the text size in sp, and the colour as is.
        saved.SaveIntData("FloatWindow_Setting", "editwidth", 200);
        saved.SaveIntData("FloatWindow_Setting", "editheight", 90);
        saved.SaveIntData("FloatWindow_Setting", "textsize", 30);
        saved.SaveIntData("FloatWindow_Setting", "textcolor", 0xFF0000FF);
        MainActivity again = MeTest.startMe();
        EditText edit = floatWindow().findViewById(R.id.et_xf_edit);
        assertEquals(ToolActivity.dip2px(again, 200), edit.getLayoutParams().width);
        assertEquals(ToolActivity.dip2px(again, 90), edit.getLayoutParams().height);
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 30, again.getResources().getDisplayMetrics()),
                edit.getTextSize(), 0.01);
        assertEquals(0xFF0000FF, edit.getCurrentTextColor());
    }
}
