/*
 * Lets the user create or edit one rich-text note with pictures, undo and redo, a group choice and
 * sharing. The note arrives in the "Note" intent extra, where an id of -1 marks a new note. Save,
 * the back button and onKeyDown then add, edit or delete its row through MyNoteDbManager,
 * depending on that id and on whether the trimmed text is blank. isChanged, set by the text
 * watcher, decides whether leaving the screen writes anything. A layout listener tracks the
 * keyboard to shift the content and swap the title-bar buttons. A photo goes through a camera
 * permission check, the camera app and onActivityResult, with its path kept in takephotoPicPath.
 */
package com.belnedor.fuji.fragment.note.edit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Db.DataBaseUtil;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.bean.ImageEntity;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.fragment.note.selectorPic_PopWindow;
import com.belnedor.fuji.fragment.note.share.selectorShare_PopWindow;
import com.belnedor.fuji.fragment.note.view.Config;
import com.belnedor.fuji.fragment.note.view.DisplayPicDialog;
import com.belnedor.fuji.fragment.note.view.GlideRoundTransform;
import com.belnedor.fuji.fragment.note.view.MyEditText;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.DataTool;
import com.belnedor.fuji.tool.FileUtils;
import com.belnedor.fuji.tool.StringTool;
import com.belnedor.fuji.tool.ToolActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is the click listener for every button and for the editor, so onClick dispatches on
 * the view id.
 */
public class MainOneEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageView img_back, AddPic, Share, done, iv_undo_inoneedit, iv_redo_inoneedit, iv_share_intitleoneedit, iv_more_intitleoneedit;
    private TextClock TcTime;
    private TextView tv_xinzeng, tv_wordnum_inoneedit;
    /**
     * Set by the text watcher once the user edits the text, and cleared after loading and after
     * the done button. The back button saves only while it is set, and onKeyDown also uses it to
     * choose between saving and deleting.
     */
    private Boolean isChanged = false;
    /**
     * Starts true so that the text change made by setRichContent when a stored note is loaded is
     * not counted as an edit; initData clears it at once for a new note.
     */
    boolean isFirstEnter = true;
    private MyEditText ContentEdit = null;
    private LinearLayout ll_bottom_inoneedit, statusbarview, rl_main_inedit, ll_bjkbg_inoneedit, ll_undoredodone, ll2_intitleoneedit;
    private Context mctx;
    private DataBaseUtil dbUtil;
    private note mynote;
    /**
     * Built in initData and handed to each picture pop-up; onRequestPermissionsResult also calls
     * its TakePhoto after the camera permission is granted.
     */
    private selectorPic_PopWindow.SelectorTakePhotoOrAlbum_CallBack selectorTakePhotoOrAlbum_callBack;
    /**
     * Output location given to the camera as EXTRA_OUTPUT: a FileProvider content Uri on Android
     * 7.0 and later, a plain file Uri before that.
     */
    private Uri imageUri;
    /**
     * noteClass_id is the group currently chosen. lastnoteClass_id is the group the stored note is
     * in; both are passed to editNote.
     */
    private int noteClass_id = 0;
    private int lastnoteClass_id = 0;
    /**
     * Request codes that onActivityResult uses to tell a camera result from a gallery pick.
     */
    private final int TAKEPHOTO_RESULT = 1;
    private final int SELECTINALBUM = 2;
    /**
     * Undo and redo history for ContentEdit, tied to the two title-bar buttons in initData.
     */
    private PerformEdit mPerformEdit;
    private ViewGroup.LayoutParams params;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_one_edit;
    }

    /**
     * 拍照或者从相册选择照片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // On success the camera has already written the picture to takephotoPicPath, so it is
            // inserted; on cancel or failure the empty file created before the camera was opened
            // is deleted.
            case TAKEPHOTO_RESULT:
                if (resultCode == RESULT_OK) {
                    InsertPicture(takephotoPicPath);
                } else {
                    FileUtils.delFile(takephotoPicPath);
                }
                break;
            case SELECTINALBUM:
                if (resultCode == RESULT_OK) {
                    // The gallery returns a content Uri, which is turned into a file path so the
                    // picture is inserted the same way as a camera photo.
                    final String picpath = getAbsoluteImagePath(data.getData());

                    InsertPicture(picpath);
                }
                break;
            default:
                break;
        }
    }

    private void InsertPicture(String picpath) {
        // Glide loads the file asynchronously as a bitmap with corners rounded by
        // Config.PicDisplayRadius, and onResourceReady hands both the bitmap and its path to the
        // editor's insertDrawable.
        Glide.with(mctx).load(picpath).asBitmap().transform(new GlideRoundTransform(mctx, Config.PicDisplayRadius)).placeholder(R.drawable.iv_default_touxiang).error(R.drawable.iv_default_touxiang).fallback(R.drawable.iv_default_touxiang).dontAnimate().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                ContentEdit.insertDrawable(resource, picpath);
            }
        });
    }

    /**
     * 获取访问相册图片的绝对路径
     *
     * @param uri
     */
    protected String getAbsoluteImagePath(Uri uri) {
        // Queries only the DATA column for the picked row; moveToFirst places the cursor on that
        // row before the path string is read.
        Cursor cursor = managedQuery(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);

        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();

        return cursor.getString(column_index);
    }

    /**
     * 自增后的最后一条记录
     */
    private void setNoteId() {
        // Reads every id in the fujinote table and keeps the largest one as the row that addNote
        // just created. For example, ids 3, 7 and 5 sort to 3, 5, 7, so id 7 is set. Once mynote
        // holds a real id, later saves call editNote instead of adding a second row.
        SQLiteDatabase db = dbUtil.getWritableDatabase();
        Cursor cursor = db.query("fujinote", null, null, null, null, null, null);

        if (cursor == null) {
            return;
        }
        List<Integer> Notes_ids = new ArrayList<>();
        if (cursor.moveToFirst()) {
            do {
                int note_id = cursor.getInt(cursor.getColumnIndex("id"));
                Notes_ids.add(note_id);
            } while (cursor.moveToNext());
        }
        cursor.close();
        Collections.sort(Notes_ids);
        int id = Notes_ids.get(Notes_ids.size() - 1);

        mynote.setId(id);
    }

    private void Save() {
        if (mynote != null) {
            //数据库操作
            if (ContentEdit.getText().toString().trim().equals("")) {
                if (mynote.getId() != -1) {
                    MyNoteDbManager.deleteNote(mynote.getId());
                }
                finish();
            } else {
                // For non-blank text, a new note is inserted and then given its row id. A stored
                // note is updated with its text, whether it holds a picture, its stored group and
                // its chosen group.
                if (mynote.getId() == -1) {
                    MyNoteDbManager.addNote(ContentEdit.getText().toString(), false, noteClass_id);
                    setNoteId();
                } else {
                    MyNoteDbManager.editNote(mynote.getId(), ContentEdit.getText().toString(), StringTool.HavePic(ContentEdit.getText().toString()), lastnoteClass_id, noteClass_id);
                }
                // From here on the next editNote call passes the same old and new group, unless
                // another group is picked.
                lastnoteClass_id = noteClass_id;    //已存入该分组
            }
        }
    }

    /**
     * 完成隐藏撤销恢复保存，显示分享
     */
    private void HideUndoRedoSave(Boolean isDone) {
        // The two bars always get opposite visibility, so exactly one of them is shown.
        if (isDone) {
            ll2_intitleoneedit.setVisibility(View.VISIBLE);
            ll_undoredodone.setVisibility(View.GONE);
        } else {
            ll2_intitleoneedit.setVisibility(View.GONE);
            ll_undoredodone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initListener() {
        //编辑事件监听
        ll_bjkbg_inoneedit.setOnClickListener(this);
        iv_undo_inoneedit.setOnClickListener(this);
        iv_redo_inoneedit.setOnClickListener(this);
        //标题栏分享、更多
        iv_share_intitleoneedit.setOnClickListener(this);
        iv_more_intitleoneedit.setOnClickListener(this);

        done.setOnClickListener(this);
        img_back.setOnClickListener(this);
        tv_xinzeng.setOnClickListener(this);
        AddPic.setOnClickListener(this);
        Share.setOnClickListener(this);

        ContentEdit.setOnClickListener(this);

        // Runs on every change to the editor text, whether it is typed, loaded, undone or caused
        // by deleting an image.
        ContentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // For example, typing one character at offset 5 gives start 5, before 0 and count 1.
            // These counts reach ContentEdit before anything else reacts, so its image ranges stay
            // in line with the text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //文本变化后更新图片位置
                ContentEdit.setTextCountChange(start, before, count);
                // The first text change after opening a stored note comes from setRichContent in
                // initData and is not counted as an edit: isChanged stays false and the share bar
                // is shown. A new note has no such change, so its first typed change counts.
                if (isFirstEnter) {
                    isFirstEnter = false;
                    isChanged = false;
                    //编辑前，显示分享，隐藏撤销恢复保存
                    HideUndoRedoSave(true);
                } else {
                    isChanged = true;
                    //编辑中，隐藏分享，显示撤销恢复保存
                    HideUndoRedoSave(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts every character of the full text, including those that inserted images
                // occupy, and shows the total with the 字 suffix; for example, "你好" shows 2字.
                tv_wordnum_inoneedit.setText(s.toString().length() + "字");
            }
        });
    }

    @Override
    protected void initView() {
        mctx = act;
        ll_bjkbg_inoneedit = f(R.id.ll_bjkbg_inoneedit);
        ll_undoredodone = f(R.id.ll_undoredodone);
        ll2_intitleoneedit = f(R.id.ll2_intitleoneedit);
        rl_main_inedit = f(R.id.rl_main_inedit);
        ContentEdit = f(R.id.et_content);
        TcTime = f(R.id.tc_time);
        done = f(R.id.iv_done);
        AddPic = f(R.id.iv_addpic_inoneedit);
        Share = f(R.id.iv_share_inoneedit);
        img_back = f(R.id.back_inedit);
        tv_xinzeng = f(R.id.tv_xinzeng);
        statusbarview = f(R.id.ll_statebar_inedit);
        tv_wordnum_inoneedit = f(R.id.tv_wordnum_inoneedit);
        iv_undo_inoneedit = f(R.id.iv_undo_inoneedit);
        iv_redo_inoneedit = f(R.id.iv_redo_inoneedit);
        iv_share_intitleoneedit = f(R.id.iv_share_intitleoneedit);
        iv_more_intitleoneedit = f(R.id.iv_more_intitleoneedit);
        ll_bottom_inoneedit = f(R.id.ll_bottom_inoneedit);
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);

        selectorTakePhotoOrAlbum_callBack = new selectorPic_PopWindow.SelectorTakePhotoOrAlbum_CallBack() {
            @Override
            public void TakePhoto() {
                // The camera code in the inner callback runs only after the camera permission
                // check passes. Otherwise this same outer TakePhoto is called again from
                // onRequestPermissionsResult once permission is granted.
                RequestPermissions(new PermissionsuccessCallback() {
                    @Override
                    public void TakePhoto() {
                        /**
                         * 创建保存图片的文件夹
                         */
                        String etc_time = DataTool.getCurrentTimeText();//当前时间
                        // Photos go in FuJi/Camera on external storage, and the folder is created
                        // on first use. The current time text is part of the file name, so each
                        // shot gets its own file.
                        String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/FuJi/Camera";
                        File file = new File(filePath);
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        takephotoPicPath = filePath + "/FujiPhoto" + etc_time + ".jpg";//拍照后图片存放地址

                        File output = new File(takephotoPicPath);
                        try {
                            // Any old file with the same name is replaced by a new empty one. If
                            // that fails, a toast is shown and the camera is not opened.
                            if (output.exists()) {
                                output.delete();
                            }
                            output.createNewFile();
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToolActivity.ShowToast(mctx, "无法创建照片文件");
                            return;
                        }

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // From Android 7.0 a file Uri can't be passed to another app, so a
                            // content Uri is built through FileProvider; this authority string
                            // must match the provider declared for the app.
                            imageUri = FileProvider.getUriForFile(mctx, "com.belnedor.fuji.fileProvider", output);//android 7.0以上新增的权限问题
                        } else {
                            imageUri = Uri.fromFile(output);
                        }

                        // With EXTRA_OUTPUT the camera writes the full image to imageUri rather
                        // than returning it in the result, and the result comes back under
                        // TAKEPHOTO_RESULT.
                        Intent intentPhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPhoto.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);

                        startActivityForResult(intentPhoto, TAKEPHOTO_RESULT);
                    }
                });
            }

            @Override
            public void SelectPicInAlbum() {
                // The picked image comes back as a content Uri in the result data, under
                // SELECTINALBUM.
                Intent intentFromGallery = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intentFromGallery, SELECTINALBUM);
            }
        };

        //下面我们为layout的布局变化设置一个监听器，这样我们就知道键盘在什么时候显示或隐藏了。
        final View decorView = getWindow().getDecorView();
        // Runs on every layout pass of the window, including the pass triggered by its own
        // requestLayout.
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // For example, a root view 2000 px high whose visible frame ends at 1200 gives
                // 800, so the content gets an 800 px bottom margin; when the frame reaches the
                // root height the margin returns to 0. rl_main_inedit's parent must be a
                // FrameLayout for the layout-params cast to hold.
                Rect r = new Rect();
                //r 中将包含屏幕的可见部分。
                decorView.getWindowVisibleDisplayFrame(r);

                //获取屏幕的高度
                int screenHeight = decorView.getRootView().getHeight();
                //rect的底部值，表示键盘的高度，如果返回的值为0， 说明软键盘关闭了
                int heightDifference = screenHeight - r.bottom;

                // 键盘出来的时候会挡住显示的内容，所以这里我们动态改变tv的底部间隔，空出键盘的位置
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)
                        rl_main_inedit.getLayoutParams();
                // The bottom margin lifts rl_main_inedit above the keyboard. This listener runs on
                // every global layout, so the layout is requested only when the margin changes.
                if (params.bottomMargin != heightDifference) {
                    params.setMargins(0, 0, 0, heightDifference);
                    rl_main_inedit.requestLayout();
                }
                //判断是否显示
                boolean visible = heightDifference > 0;
                // Keyboard visibility also drives the bars. While it is open, the undo, redo and
                // done buttons and the bottom toolbar show; when it closes, the share bar returns,
                // replacing whatever the text watcher last set.
                if (visible) {
                    HideUndoRedoSave(false);
                    ll_bottom_inoneedit.setVisibility(View.VISIBLE);
                } else {
                    HideUndoRedoSave(true);
                    ll_bottom_inoneedit.setVisibility(View.GONE);
                }
            }
        });

        /**
         * 通过反射将DecorView的半透明状态栏颜色设为透明
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            try {
                // Reaches a hidden platform field by name. Any exception, such as the class or
                // field not existing on a device, is swallowed and leaves the status bar as it
                // was.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);  //改为透明
            } catch (Exception e) {
            }
        }
        // Both buttons start disabled, so nothing can be undone or redone before PerformEdit has
        // any history.
        iv_undo_inoneedit.setEnabled(false);
        iv_redo_inoneedit.setEnabled(false);
        mPerformEdit = new PerformEdit(ContentEdit, iv_undo_inoneedit, iv_redo_inoneedit);
        ll_undoredodone.setVisibility(View.VISIBLE);

        // Database helper used in this activity only by setNoteId; all other reads and writes go
        // through MyNoteDbManager.
        dbUtil = new DataBaseUtil(mctx, "Note.db", null, 1);
        // The caller must supply a note; an id of -1 selects the new-note branch below.
        mynote = (note) getIntent().getSerializableExtra("Note");
        /**
         *创建editext时不自动弹出软键盘，只有点击editext时才弹出软键盘
         */
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // For a stored note, both group fields start at its group, the title names that group, and
        // setRichContent fills the editor. PerformEdit is given the same text as its starting
        // point.
        if (mynote.getId() != -1) {
            noteClass_id = mynote.getClass_id();
            lastnoteClass_id = noteClass_id;
            tv_xinzeng.setText("编辑" + MyNoteDbManager.getClassName(mynote.getClass_id()) + "便签");
            //设置富文本内容
            ContentEdit.setRichContent(mynote.getContent());
            mPerformEdit.setDefaultText(mynote.getContent());
        } else {
            noteClass_id = 0;
            lastnoteClass_id = 0;
            // A new note has no loaded text to skip, so its first typed change counts as an edit
            // at once.
            isFirstEnter = false;
            //让editext获得焦点
            ContentEdit.requestFocus();

            mPerformEdit.setDefaultText("");
            // After 200 ms the keyboard is toggled open. Timer runs this task on its own thread,
            // and it cancels itself after that single run.
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    //获取次软键盘管理器
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    //切换软键盘的显示状态
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    timer.cancel();//只用一次，用完结束计时器线程
                }
            }, 200);
        }

        // Loading does not count as an edit, so leaving without typing writes nothing.
        isChanged = false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean hasPermissionDismiss = false;//有权限没有通过
        // The request code is not checked, so every permission result is handled as the camera
        // request.
        for (int i = 0; i < grantResults.length; i++) {
            // One denied entry is enough to show the refusal toast.
            if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                hasPermissionDismiss = true;
            }
        }
        if (!hasPermissionDismiss) {//如果没有被拒绝的权限
            // With nothing denied, TakePhoto runs the permission check again, which now passes and
            // opens the camera. An empty result array also reaches this branch.
            selectorTakePhotoOrAlbum_callBack.TakePhoto();
        } else {
            ToolActivity.ShowToast(this, "拍照权限被拒绝");
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Hardware back works like this. A changed, non-blank note is added or updated as in
            // Save. A changed note that is now blank is deleted if it is stored. An unchanged note
            // is left alone. super then handles the key and closes the screen.
            case KeyEvent.KEYCODE_BACK:
                //保存的动作
                if (isChanged && !ContentEdit.getText().toString().trim().equals("")) {
                    if (mynote.getId() == -1) {
                        MyNoteDbManager.addNote(ContentEdit.getText().toString(), false, noteClass_id);
                        setNoteId();
                    } else {
                        MyNoteDbManager.editNote(mynote.getId(), ContentEdit.getText().toString(), StringTool.HavePic(ContentEdit.getText().toString()), lastnoteClass_id, noteClass_id);
                    }
                } else if (isChanged && mynote.getId() != -1) {
                    MyNoteDbManager.deleteNote(mynote.getId());//清空后返回，和返回按钮一样删除
                }
                return super.onKeyDown(keyCode, event);
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Set just before the camera opens and read in onActivityResult, which inserts or deletes that
     * file.
     */
    String takephotoPicPath = "";

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_bjkbg_inoneedit:
                // 打开键盘，获取焦点
                ContentEdit.requestFocus();
                // Focus is requested first so the keyboard opens on the editor.
                ToolActivity.KeybordS.openKeybord(ContentEdit, mctx);//开启键盘，获得焦点
                break;
            case R.id.et_content:
                clickNoteEditText();
                break;
            case R.id.tv_xinzeng:
                // Picking a group only changes noteClass_id and the title text; the database sees
                // the new group on the next save.
                SelectClassPopwindow selectClassPopwindow = new SelectClassPopwindow(mctx);
                selectClassPopwindow.setSelectClassCallBack(new SelectClassPopwindow.SelectClassCallBack() {
                    @Override
                    public void SelectFinish(PopupWindow PopWindow, Classification classification) {
                        // Only the chosen group changes; lastnoteClass_id keeps the stored one,
                        // so editNote receives both the old and the new group.
                        noteClass_id = classification.getClass_id();
                        if (mynote.getId() == -1) {
                            tv_xinzeng.setText("新增" + classification.getClass_name() + "便签");
                        } else {
                            tv_xinzeng.setText("编辑" + classification.getClass_name() + "便签");
                        }
                        PopWindow.dismiss();
                        ToolActivity.ShowToast(mctx, "已选择" + classification.getClass_name() + "分组");
                    }
                });
                selectClassPopwindow.show(tv_xinzeng);
                break;
            case R.id.iv_addpic_inoneedit:
                //添加照片的弹出窗口
                ToolActivity.KeybordS.closeKeybord(ContentEdit, mctx);//关闭键盘

                // The pop-up is anchored to the toolbar row holding the tapped icon, and its
                // callbacks lead to the camera or the gallery.
                selectorPic_PopWindow mypopwindow = new selectorPic_PopWindow(mctx);
                mypopwindow.setSelectorTakePhotoOrAlbum_callBack(selectorTakePhotoOrAlbum_callBack);
                mypopwindow.show((View) view.getParent());
                break;
            case R.id.iv_done://编辑完成
                //清空历史记录,撤销不问以前
                mPerformEdit.clearHistory();
                isChanged = false;
                ToolActivity.KeybordS.closeKeybord(ContentEdit, mctx);//关闭键盘
                //编辑后，显示分享，隐藏撤销恢复保存
                HideUndoRedoSave(true);

                Save();
                break;
            case R.id.iv_share_inoneedit:
                String noteContent = ContentEdit.getText().toString();
                // Only completely empty text is refused; text made only of spaces still opens the
                // share pop-up.
                if (noteContent.equals("")) {
                    ToolActivity.ShowToast(mctx, "请输入内容后再分享");
                    return;
                }
                ToolActivity.KeybordS.closeKeybord(ContentEdit, mctx);//关闭键盘
                selectorShare_PopWindow selectorSharePopWindow = new selectorShare_PopWindow(mctx, noteContent);
                selectorSharePopWindow.show((View) view.getParent());
                break;
            case R.id.iv_share_intitleoneedit:
                // The title-bar share button reuses the bottom share button's handler, so both
                // apply the same empty check.
                Share.callOnClick();
                break;
            case R.id.iv_undo_inoneedit:
                mPerformEdit.undo();
                break;
            case R.id.iv_redo_inoneedit:
                mPerformEdit.redo();
                break;
            case R.id.iv_more_intitleoneedit:
                morepop_innoteedit morepop = new morepop_innoteedit(mctx);
                morepop.show(iv_more_intitleoneedit);
                break;
            case R.id.back_inedit:
                ToolActivity.KeybordS.closeKeybord(ContentEdit, mctx);
                // Saves only when something changed. Save itself may already call finish for a
                // blank note before the finish here.
                if (isChanged) {
                    Save();
                }
                finish();
                break;
        }
    }

    /**
     * 点击图片所在位置时显示图片预览，可删除该图片
     */
    private void clickNoteEditText() {
        // The cursor offset after the tap decides which image, if any, was touched.
        int selectionStart = ContentEdit.getSelectionStart();
        for (int i = 0; i < ContentEdit.mImageList.size(); i++) {
            ImageEntity imageEntity = ContentEdit.mImageList.get(i);
            // For example, for an image spanning 10 to 25, a tap leaving the cursor at 12 matches.
            // The cursor moves to 26, past the image, and the preview opens. Deleting in the
            // preview removes the list entry and characters 10 through 25, since replace takes an
            // exclusive end. Only the first matching image is handled.
            if (selectionStart >= imageEntity.getStart() && selectionStart <= imageEntity.getEnd()) {
                ToolActivity.KeybordS.closeKeybord(ContentEdit, mctx);//关闭键盘
                ContentEdit.setSelection(imageEntity.getEnd() + 1);

                String PicPath = imageEntity.getImageName();
                final int imageIndex = i;
                DisplayPicDialog displayPicDialog = new DisplayPicDialog(mctx, PicPath);
                displayPicDialog.setiCallBack(dialog -> {
                    ContentEdit.mImageList.remove(imageIndex);
                    ContentEdit.getEditableText().replace(imageEntity.getStart(), imageEntity.getEnd() + 1, "");
                    dialog.dismiss();
                }).show();
                break;
            }
        }
    }

    /**
     * 请求管理权限
     *
     * @param Operation
     */
    private void RequestPermissions(final PermissionsuccessCallback Operation) {
        // Only the camera permission is checked, and only from Android 6.0, where runtime
        // permissions exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //请求权限
            String[] permissions = new String[]{
                    Manifest.permission.CAMERA
            };

            List<String> missingPermissions = new ArrayList<>();

            for (int i = 0; i < permissions.length; i++) {
                if (ContextCompat.checkSelfPermission(mctx, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                    missingPermissions.add(permissions[i]);
                }
            }

            // If any permission is missing, the whole list is requested under code 100 and
            // Operation is not run now; onRequestPermissionsResult continues from there.
            if (missingPermissions.size() > 0) {
                ToolActivity.ShowToast(mctx, "需要拍照权限");
                ActivityCompat.requestPermissions((Activity) mctx, permissions, 100);
            } else {
                Operation.TakePhoto();
            }
        }
    }

    /**
     * 权限回调 本操作成功后的下一步操作
     */
    public interface PermissionsuccessCallback {
        //需要运行的下一步代码
        void TakePhoto();
    }
}
