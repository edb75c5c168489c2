/*
 * Shows the notes held in the trash store in a list and lets the user restore them, delete them
 * for good, or empty the whole trash. A long press puts the list into multiple-choice mode,
 * selects the pressed row and opens the bottom action popup. The popup's callbacks then act on
 * every selected row, clear the selection and return the list to no-choice mode. The clear
 * button's label also serves as the mode flag: "取消" means a selection is active and a tap cancels
 * it, and any other label means a tap asks to empty the trash. After each change, refreshdata
 * reloads the list from MyNoteDbManager.
 */
package com.belnedor.fuji.fragment.me.trash;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.fuji.BaseActivity;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.adapter.ListItemData_Adapter;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.statusbar.Statusbar;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.YesOrNoDialog;
import com.belnedor.fuji.view.YesOrNoDialogInterface;

import java.util.Iterator;
import java.util.List;

public class Trash_Activity extends BaseActivity implements View.OnClickListener {
    protected LinearLayout statusbarview;
    protected ListView lv_listview;
    private ListItemData_Adapter adapter;
    protected ImageView iv_back;
    private Context mctx;
    /**
     * Deleted notes from the last MyNoteDbManager query; initData hands this list to the adapter,
     * and refreshdata replaces the reference with a fresh query result.
     */
    private List<note> deletednotelist;
    private TextView tv_clearalldeletednotes;
    private TextView tv_nodatatip;
    /**
     * Created once in initData and reused; each long press installs a new callback on it before
     * showing it.
     */
    private Trash_Listviewitemlongclick_Popwindow mTrash_Listviewitemlongclick_Popwindow;

    @Override
    protected int getLayoutID() {
        return R.layout.activity_trash;
    }

    @Override
    protected void initView() {
        // Kept as the context passed to toasts, the confirm dialog, the popup and the adapter.
        mctx = this.act;
        statusbarview = f(R.id.ll_statusbar_intrash);
        iv_back = f(R.id.iv_back_intrash);
        lv_listview = f(R.id.lv_listview_intrashactivity);
        tv_clearalldeletednotes = f(R.id.tv_clearalldeletednotes);
        tv_nodatatip = f(R.id.tv_nodatatip);
    }

    @Override
    protected void initListener() {
        iv_back.setOnClickListener(this);
        tv_clearalldeletednotes.setOnClickListener(this);
        lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In no-choice mode a tap only looks up the row's note and changes no state. In
                // multiple-choice mode it toggles the row's key, so tapping row 2 adds 3L and
                // tapping it again removes 3L.
                if (lv_listview.getChoiceMode() == AbsListView.CHOICE_MODE_NONE) {
                    note item = adapter.getItem(position);
                } else {
                    // selected items are stored as position + 1
                    if (adapter.selectedItems.contains(position + 1L)) {
                        adapter.selectedItems.remove(position + 1L);
                    } else {
                        adapter.selectedItems.add(position + 1L);
                    }
                }
                // Redraws the visible rows after the selection set may have changed.
                adapter.notifyDataSetChanged();
            }
        });
        lv_listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // Both callbacks read selectedItems when a popup button is tapped, not when the
                // long press happens, so rows toggled in between are included.
                mTrash_Listviewitemlongclick_Popwindow.setItemClickListener(new Trash_Listviewitemlongclick_Popwindow.OnLongClickSelectListener() {
                    @Override
                    public void delete(Trash_Listviewitemlongclick_Popwindow pop) {
                        Iterator<Long> iterator = adapter.selectedItems.iterator();
                        while (iterator.hasNext()) {
                            Long next = iterator.next();
                            // Turns the stored key back into a row index, so key 3 is row 2. The
                            // note is read from the adapter before its trash record is removed.
                            note item = adapter.getItem(next.intValue() - 1);
                            deletednotelist.remove(next);
                            MyNoteDbManager.deleteDeletedNote(item.getId());
                        }
                        // Clearing the selection, leaving multiple-choice mode and restoring "清空"
                        // puts the screen back in clear-all mode.
                        adapter.selectedItems.clear();
                        adapter.setNONE_MODE();
                        lv_listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        refreshdata();
                        ToolActivity.ShowToast(Trash_Activity.this.mctx, "删除成功");
                        tv_clearalldeletednotes.setText("清空");
                        pop.dismiss();
                    }

                    @Override
                    public void recovery(Trash_Listviewitemlongclick_Popwindow pop) {
                        Iterator<Long> iterator = adapter.selectedItems.iterator();
                        while (iterator.hasNext()) {
                            Long next = iterator.next();
                            note item = adapter.getItem(next.intValue() - 1);
                            // The note is written back to the main store before its trash record
                            // is deleted, so at every step it exists in at least one of the two
                            // stores.
                            MyNoteDbManager.addNote(item);
                            deletednotelist.remove(next);
                            MyNoteDbManager.deleteDeletedNote(item.getId());
                        }
                        adapter.selectedItems.clear();
                        adapter.setNONE_MODE();
                        lv_listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                        refreshdata();
                        ToolActivity.ShowToast(Trash_Activity.this.mctx, "恢复成功");
                        tv_clearalldeletednotes.setText("清空");
                        pop.dismiss();
                    }
                }).showin(view.getRootView());
                // The label changes to "取消" so that onClick treats the next tap as a cancel. Then
                // the list and adapter enter multiple mode and the pressed row's key is added, so
                // a long press on row 4 adds 5L.
                tv_clearalldeletednotes.setText("取消");
                lv_listview.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                adapter.setMULTIPLE_MODE();
                adapter.notifyDataSetChanged();
                adapter.selectedItems.add(position + 1L);
                adapter.notifyDataSetChanged();
                // Returning true consumes the press, so the item click listener does not also fire
                // and toggle the row back off.
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        Statusbar.initAfterSetContentView(this, null);
        ToolActivity.setStatusBarHeight(getApplication(), statusbarview);
        // The popup must exist before any long press, because the long-click listener uses it
        // without a null check.
        mTrash_Listviewitemlongclick_Popwindow = new Trash_Listviewitemlongclick_Popwindow(mctx);
        deletednotelist = MyNoteDbManager.getAllDeletedNotes();
        // This only shows the tip; only refreshdata hides it again.
        if (deletednotelist.isEmpty()) {
            tv_nodatatip.setVisibility(View.VISIBLE);
        }
        adapter = new ListItemData_Adapter(deletednotelist, mctx);
        lv_listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back_intrash:
                finish();
                break;
            case R.id.tv_clearalldeletednotes:
                // The label text is the mode flag and must match the literal set by the long-click
                // listener and reset by the popup callbacks.
                if (tv_clearalldeletednotes.getText().equals("取消")) {
                    tv_clearalldeletednotes.setText("清空");
                    // Cancelling closes the action popup, leaves multiple mode and drops the
                    // selection without touching any stored note.
                    if (mTrash_Listviewitemlongclick_Popwindow != null) {
                        mTrash_Listviewitemlongclick_Popwindow.dismiss();
                    }
                    adapter.setNONE_MODE();
                    lv_listview.setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                    adapter.selectedItems.clear();
                    adapter.notifyDataSetChanged();
                } else {
                    clearAllDeletedNotes();
                }
                break;
        }
    }


    private void clearAllDeletedNotes() {
        // When the list is empty, no dialog is shown and nothing is written.
        if (deletednotelist.isEmpty()) {
            ToolActivity.ShowToast(mctx, "什么都没有");
            return;
        }
        new YesOrNoDialog(mctx).setmYesOrNoDialogInterface(new YesOrNoDialogInterface() {
            @Override
            public void yesOnClick(YesOrNoDialog yesOrNoDialog) {
                // Runs only after the user confirms. It clears the trash store first, then the
                // in-memory list, then refreshes the tip and the rows.
                MyNoteDbManager.clearAllDeletedNotes();
                deletednotelist.clear();
                refreshdata();
                ToolActivity.ShowToast(mctx, "已清空");
                yesOrNoDialog.dismiss();
            }

            @Override
            public void noOnClick(YesOrNoDialog yesOrNoDialog) {
                yesOrNoDialog.dismiss();
            }
        })
                .setContent("\n确认清空回收站？\n")
                .Show();
    }

    private void refreshdata() {
        // Reassigns the field with a new query result instead of updating the current list in
        // place.
        deletednotelist = MyNoteDbManager.getAllDeletedNotes();
        // Toggles the empty tip both ways, unlike initData, which can only show it.
        if (deletednotelist.isEmpty()) {
            tv_nodatatip.setVisibility(View.VISIBLE);
        } else {
            tv_nodatatip.setVisibility(View.GONE);
        }
        adapter.notifyDataSetChanged();
    }
}
