/*
 * Shows the notes stored through MyNoteDbManager in a swipe-menu list view. Each row can be swiped
 * to reveal reminder, pin and delete actions, tapped to open the edit page, or long-pressed to
 * enter a multi-select mode with a popup for bulk delete and pin. Tapping a row and selecting all
 * both store list-view positions in adapter.selectedItems and subtract one before asking the
 * adapter for the item; swipe-menu actions look the row up without that offset. refreshNote and
 * RefreshClassNotes replace notelist and build a new adapter, and they are reached from
 * pull-to-refresh, the "refreshnotelist" local broadcast, onResume and the class popup.
 * closelongclickpop undoes everything the long press sets up.
 */
package com.belnedor.fuji.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.adapter.ListItemData_Adapter;
import com.belnedor.fuji.fragment.note.ListitemLongclick_Popwindow;
import com.belnedor.fuji.fragment.note.classification.ClassPopWindow;
import com.belnedor.fuji.fragment.note.edit.MainOneEditActivity;
import com.belnedor.fuji.fragment.note.search.SearchPopWindow;
import com.belnedor.fuji.fragment.remind.daiban.view.AddDaibanPopwindow;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.ToolActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Registers itself as the click listener for the edit, select-all, search, class and both add-note
 * views, and dispatches on the view id in onClick.
 */
public class MainFragment_Note extends BaseFragment implements View.OnClickListener{
    private View parentview;                            //父容器
    private SwipeMenuListView listview;
    private ListItemData_Adapter adapter;               //适配器
    private TextView edit;                              //长点列表后的编辑按钮

    private LinearLayout ll_class;                      //点击“板块”的布局区域（方便有效区域填大）
    private ImageView iv_class_sqorzk;
    private TextView tv_note;                           //界面上的note三个字
    /**
     * Set true when a class click opens ClassPopWindow, and set back to false by a second click or
     * by the popup's dismiss callback.
     */
    private boolean classdisplay = false;                    //分类选择框显示状态

    /**
     * Replaced with a new list by every reload rather than refilled, so a reference taken earlier,
     * such as the one given to the search popup, keeps the old contents.
     */
    public List<note> notelist = new ArrayList<>();     //数据库中的Noteslist，需要时从中找
    private TextView tv_nonotetip;                      //无便签时的提示字
    private Boolean noNote = false;                     // 如果listview为没有内容


    /**
     * True from a long press until closelongclickpop runs; the swipe delete action checks it
     * before closing the popup.
     */
    public Boolean isLongClickPopShowing = false;       //长点列表后的popWindow是否展示中
    private ListitemLongclick_Popwindow longclickpop;   //长点后变成的popWindow
    private TextView tv_allselect;                      //全选全不选
    private TextView tv_search;                         //搜索字
    protected LinearLayout statusbarview;               //防遮挡白条
    private RelativeLayout rl_search;                   //搜索父布局
    private SwipeMenuCreator creator;
    private LocalBroadcastManager broadcastManager;
    private LinearLayout iv_AddNote;
    private ImageView iv_addnote_big;

    private boolean isopen = true;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_one;
    }

    /**
     * broadcastManager is kept in a field so that onDestroy can unregister the same receiver; each
     * registration must be paired with that call.
     */
    private void registerReceiver() {
        broadcastManager = LocalBroadcastManager.getInstance(mctx);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refreshnotelist");
        broadcastManager.registerReceiver(mRefreshReceiver, intentFilter);
    }

    @Override
    protected void initView() {
        statusbarview = f(R.id.statusbar);  //防遮挡白条
        edit = f(R.id.tv_edit);             //长点列表后的编辑按钮
        tv_allselect = f(R.id.tv_allselect);                //全选全不选
        ll_class = f(R.id.ll_class);        //点击“板块”的布局区域（方便有效区域填大）
        tv_note = f(R.id.tv_note);          //界面上的note三个字
        iv_class_sqorzk = f(R.id.iv_class_sqorzk);          //板块列表的展开收起图标
        tv_search = f(R.id.tv_search);                      //搜索框里的放大镜
        tv_nonotetip = f(R.id.tv_noNotetip);                // 没内容时的提示字
        rl_search = f(R.id.rl_searchview);                  //搜索布局
        listview = f(R.id.listview1);                       // 主页容器（划线菜单的listview）
        iv_AddNote = f(R.id.iv_addnote);          //加号按钮
        iv_addnote_big = f(R.id.iv_addnote_big);
        // The list view shows the no-note tip by itself whenever the adapter has no rows.
        listview.setEmptyView(tv_nonotetip);
    }

    @Override
    protected void initListener() {
        edit.setOnClickListener(this);
        rl_search.setOnClickListener(this);
        iv_AddNote.setOnClickListener(this);
        iv_addnote_big.setOnClickListener(this);
        tv_allselect.setOnClickListener(this);
        ll_class.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // initData attaches the receiver and builds all listeners, but it does not create the
        // adapter; refreshNote or RefreshClassNotes does that later.
        ToolActivity.setStatusBarHeight(mctx,statusbarview);            //防遮挡白条
        registerReceiver();

        Drawable drawable= getResources().getDrawable(R.drawable.tip_ss);
        //这一步必须要做,否则不会显示.
        drawable.setBounds(0, 0, 30,30);
        tv_search.setCompoundDrawables(drawable,null,null,null);


        // Only fills notelist; the adapter used by the listeners below does not exist until
        // refreshNote or RefreshClassNotes builds it.
        initNote();                                                     //初始化便签列表

        // A single popup is created here and reused for every long press; its callbacks act on
        // whatever positions adapter.selectedItems holds.
        longclickpop = new ListitemLongclick_Popwindow(mctx);
        longclickpop.setItemClickListener(new ListitemLongclick_Popwindow.OnLongClickSelectListener() {
            @Override
            public void delete(ListitemLongclick_Popwindow longClickPop) {
                // With nothing selected, only a toast appears and no note is deleted.
                if (adapter.selectedItems.size() == 0){
                    ToolActivity.ShowToast(mctx,"请选择要删除的便签");
                }else {
                    Iterator<Long> iter = adapter.selectedItems.iterator();
                    while (iter.hasNext()) {
                        Long position = iter.next();
                        // Stored positions are list-view positions, so the adapter index is one
                        // less; a first row stored as 1 maps to adapter item 0.
                        note thisnote = adapter.getItem(position.intValue()-1);
                        ToolActivity.log("selectedid:" + position);
                        notelist.remove(position);
                        MyNoteDbManager.deleteNote(thisnote.getId());
                    }
                    // Once every selected note has been deleted from the database, the selection
                    // is cleared and the list is read again.
                    adapter.selectedItems.clear();
                    initNote();
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void totop(ListitemLongclick_Popwindow longClickPop) {
                // Unlike delete, there is no empty check: with no selection the loop does nothing
                // but the success toast still shows.
                Iterator<Long> iter = adapter.selectedItems.iterator();
                while (iter.hasNext()) {
                    Long position = iter.next();
                    note thisnote = adapter.getItem(position.intValue()-1);
                    ToolActivity.log("selectedid:" + position);
                    MyNoteDbManager.SetNoteIsInTop(thisnote.getId(), true);
                }
                adapter.selectedItems.clear();
                notelist  = MyNoteDbManager.getAllNotes();
                adapter.notifyDataSetChanged();
                ToolActivity.ShowToast(mctx,"已全部置顶");
            }

            @Override
            public void move(ListitemLongclick_Popwindow longClickPop) {
                ToolActivity.ShowToast(mctx,"分类功能暂未开发好");
            }
        });

        listview.setChoiceMode(ListView.CHOICE_MODE_NONE);

        // Each row gets four menu items. Index 0 is a 1dp coloured strip, index 1 is the reminder,
        // index 2 is pin/unpin, and index 3 is delete. These indexes are the ones onMenuItemClick
        // switches on, so index 0 has no action.
        creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                Drawable colorDrawable = getResources().getDrawable(R.color.touming);
                SwipeMenuItem openItem = new SwipeMenuItem(mctx);
                openItem.setBackground(new ColorDrawable(Color.rgb(0,181,141)));
                openItem.setWidth(ToolActivity.dip2px(mctx,1));
                menu.addMenuItem(openItem);
                openItem = new SwipeMenuItem(mctx);
                openItem.setBackground(colorDrawable);
                openItem.setWidth(ToolActivity.dip2px(mctx,50));
                openItem.setIcon(R.drawable.tixing_green);
                menu.addMenuItem(openItem);
                SwipeMenuItem topItem = new SwipeMenuItem(mctx);
                topItem.setBackground(colorDrawable);
                topItem.setWidth(ToolActivity.dip2px(mctx,50));
                topItem.setIcon(R.drawable.zhiding_green);
                topItem.setIcon2(R.drawable.cancle_zhiding_green);
                topItem.setId(2);
                menu.addMenuItem(topItem);
                openItem = new SwipeMenuItem(mctx);
                // set item background
                openItem.setBackground(colorDrawable);
                openItem.setWidth(ToolActivity.dip2px(mctx,50));
                openItem.setIcon(R.drawable.ic_delete_green);
                menu.addMenuItem(openItem);
            }
        };
        listview.setMenuCreator(creator);


        // 列表中划线菜单事件
        listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                // The menu position is used as the adapter index directly, with no one subtracted
                // as in item clicks.
                final note selectednote = adapter.getItem(position);
                switch (index) {
                    case 1:

                        // Opens the to-do popup prefilled with the note text. On finish it
                        // broadcasts "refreshdaibanlist" with the chosen text and date so a
                        // listener for that action can add the reminder, then dismisses the popup.
                        new AddDaibanPopwindow(mctx, selectednote.getContent(), null).setmCallBack(new AddDaibanPopwindow.CallBack() {
                            @Override
                            public void finish(AddDaibanPopwindow alertDialogFragment, String content, Date date) {
                                Intent localIntent = new Intent("refreshdaibanlist"); // 发出的广播
                                localIntent.putExtra("remindtext", content);
                                localIntent.putExtra("remindtime", date);
                                // 发送广播 、
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(localIntent);
                                alertDialogFragment.dismiss();
                            }
                        }).show(getView());


                        break;
                    case 2:
                        //置顶
                        if (selectednote.getIsInTop()) {
                            MyNoteDbManager.SetNoteIsInTop(selectednote.getId(), false);
                            ToolActivity.ShowToast(mctx,"已取消置顶");
                        } else {
                            MyNoteDbManager.SetNoteIsInTop(selectednote.getId(), true);
                            ToolActivity.ShowToast(mctx,"已置顶");
                        }
                        notelist = MyNoteDbManager.getAllNotes();
                        adapter.notifyDataSetChanged();
                        // Calling onResume runs refreshNote again, which builds a fresh adapter
                        // from the database and leaves multi-select mode.
                        onResume();
                        break;
                    case 3:
                        // The note is deleted from the database first and then removed from the
                        // in-memory list at the same position, so the row disappears without a
                        // reload.
                        MyNoteDbManager.deleteNote(selectednote.getId());
                        notelist.remove(position);
                        adapter.notifyDataSetChanged();
                        //判断是当前无便签吗
                        if (notelist.isEmpty()) {
                            //判断是popwindow打开着吗
                            if (isLongClickPopShowing) closelongclickpop();
                            //显示无便签情况
                            noNote = true;
                            SetNoNoteState(true);
                            notelist.clear();
                        } else {
                            //还有便签，显示正常
                            noNote = false;
                            SetNoNoteState(false);
                        }
                        break;
                }
                return false;
            }
        });
        listview.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
        listview.setOnMenuStateChangeListener(new SwipeMenuListView.OnMenuStateChangeListener() {
            @Override
            public void onMenuOpen(int position) {
            }

            @Override
            public void onMenuClose(int position) {
            }
        });


        //OnRefreshListener监听    添加监听的方式去处理下拉刷新事件
        listview.setOnRefreshListener(new SwipeMenuListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Waits one second, then rebuilds the list and ends the pull-down refresh state
                // with a toast.
                listview.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        refreshNote();
                        listview.onRefreshComplete();
                        ToolActivity.ShowToast(mctx,"刷新成功");
                    }
                }, 1000);
            }
        });

        //点击每个Item之后
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The choice mode tells the two modes apart: NONE is set at start and by
                // closelongclickpop, and MULTIPLE is set by a long press.
                if (listview.getChoiceMode() == ListView.CHOICE_MODE_NONE) {
                    // 普通模式
                    note thisnote = adapter.getItem(position-1);
                    EnterEditPage(thisnote);
                } else {
                    // 添加到多选
                    if (adapter.selectedItems.contains(Long.valueOf(position))) {
                        adapter.selectedItems.remove(Long.valueOf(position));
                    } else {
                        adapter.selectedItems.add(Long.valueOf(position));
                    }
                }
                // The adapter is notified in both modes so that selection marks are redrawn.
                adapter.notifyDataSetChanged();


            }
        });
        listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Entering multi-select disables the search bar, swiping and pull-down, disables
                // the big add button, and hides the class selector; closelongclickpop restores
                // each of these.
                rl_search.setClickable(false);
                listview.setCanSwipeMenu(false);
                listview.setCanDropdown(false);
                edit.setVisibility(View.VISIBLE);
                ll_class.setVisibility(View.GONE);
                tv_allselect.setVisibility(View.VISIBLE);
                iv_addnote_big.setEnabled(false);

                //打开长点列表菜单
                adapter.getItem(position-1);
                longclickpop.showin(getView());
                isLongClickPopShowing = true;                    //长点菜单已打开
                listview.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                iv_AddNote.setVisibility(View.GONE);
                adapter.setMULTIPLE_MODE();
                adapter.notifyDataSetChanged();
                // The pressed row starts out selected and is stored as a list-view position, the
                // same as later taps.
                adapter.selectedItems.add(Long.valueOf(position));
                adapter.notifyDataSetChanged();
                return true;
            }
        });
    }

    /**
     * Posting through a Handler defers the rebuild until after onReceive has returned.
     */
    private BroadcastReceiver mRefreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    refreshNote();
                }
            });

        }
    };
    /**
     * Always loads all notes and sets the title to "全部" (all). The class filter in nowclassID is
     * not applied here.
     */
    public void refreshNote(){
        tv_note.setText("全部");
        initNote();
        if (notelist.isEmpty()) {
            noNote = true;
            SetNoNoteState(true);
            notelist.clear();
        } else {
            noNote = false;
            SetNoNoteState(false);
        }
        // A new adapter is built on each refresh, so any selection held by the previous adapter is
        // dropped with it.
        adapter = new ListItemData_Adapter(notelist, mctx);
        listview.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshNote();
        // Runs after the refresh so that it resets the new adapter; returning to the fragment, for
        // example from the edit page, always leaves multi-select mode.
        closelongclickpop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isopen = false;
        broadcastManager.unregisterReceiver(mRefreshReceiver);//销毁后不再刷新已不在的列表
    }

    /**
     * The note is passed as an Intent extra under "Note", which requires the object to be
     * Serializable or Parcelable. A blank note is passed when creating a new one.
     */
    public void EnterEditPage(note note) {
        Intent intent = new Intent(getActivity(), MainOneEditActivity.class);
        intent.putExtra("Note", note);
        startActivity(intent);
    }



    /**
     * Returns a fresh database list without changing notelist or the adapter.
     */
    public List<note> getnewnotelist() {
        return MyNoteDbManager.getAllNotes();
    }

    /**
     * Points notelist at a new list from the database; the adapter is not rebuilt here.
     */
    private void initNote() {
        notelist.clear();
        notelist = MyNoteDbManager.getAllNotes();
    }
    /**
     * A classID of 0 loads every note, and any other id loads only that class. The empty-state
     * handling and adapter rebuild mirror refreshNote.
     */
    private void RefreshClassNotes(int classID) {
        notelist.clear();
        if (classID == 0) {
            notelist = MyNoteDbManager.getAllNotes();
        } else {
            notelist = MyNoteDbManager.getClassNotes(classID);
        }
        if (notelist.isEmpty()) {
            noNote = true;
            SetNoNoteState(true);
            notelist.clear();
        } else {
            noNote = false;
            SetNoNoteState(false);
        }
        adapter = new ListItemData_Adapter(notelist, mctx);
        listview.setAdapter(adapter);

    }

    /**
     * The search bar is only visible while there is at least one note.
     */
    private void SetNoNoteState(Boolean isNoNote) {
        if (isNoNote) {
            rl_search.setVisibility(View.GONE);
        } else {
            rl_search.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Undoes each change made on a long press. It also puts the adapter back in normal mode and
     * clears the selection, and it is called on every resume whether or not the popup is showing.
     */
    public void closelongclickpop() {
        iv_addnote_big.setEnabled(true);
        longclickpop.dismiss();
        rl_search.setClickable(true);
        listview.setCanSwipeMenu(true);
        listview.setCanDropdown(true);
        ll_class.setVisibility(View.VISIBLE);
        tv_allselect.setVisibility(View.GONE);
        listview.setChoiceMode(ListView.CHOICE_MODE_NONE);
        edit.setVisibility(View.GONE);
        iv_AddNote.setVisibility(View.VISIBLE);
        adapter.setNONE_MODE();
        adapter.selectedItems.clear();
        adapter.notifyDataSetChanged();
        isLongClickPopShowing = false;
    }

    /**
     * Class currently shown, with 0 meaning all notes; it is handed to ClassPopWindow and updated
     * when a class is picked.
     */
    private int nowclassID = 0;
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_allselect:
                // Select all fills positions 1 to getCount to match list-view positions; with 3
                // notes the set becomes {1, 2, 3}. Select none leaves the set cleared, and the
                // label flips between "全选" (select all) and "全不选" (select none).
                adapter.selectedItems.clear(); //首先清空
                if (tv_allselect.getText().toString().equals("全选")) {
                    //全选
                    for (int i = 1; i <= adapter.getCount(); i++) {
                        adapter.selectedItems.add((long) i);
                    }
                    tv_allselect.setText("全不选");
                } else {
                    tv_allselect.setText("全选");
                }
                adapter.notifyDataSetChanged();  //适配器更新数据，同步
                break;
            case R.id.iv_addnote_big:
            case R.id.iv_addnote:
                note note = new note();
                EnterEditPage(note);
                break;
            case R.id.rl_searchview:
                // The search popup receives the current notelist and the same swipe menu creator,
                // along with this fragment.
                SearchPopWindow searchPopWindow = new SearchPopWindow(notelist, creator, getView(), mctx, this);
                searchPopWindow.showAtBottom(statusbarview);
                break;
            case R.id.tv_edit://退出多选并刷新列表
                // Leaves multi-select mode, then rebuilds the full list.
                closelongclickpop();
                refreshNote();
                break;
            case R.id.ll_class:
                // A click while the flag is set only resets the flag and the arrow icon; the popup
                // is not dismissed here.
                if (classdisplay) {
                    classdisplay = false;
                    iv_class_sqorzk.setImageResource(R.drawable.zhankai_w);
                } else {
                    classdisplay = true;
                    iv_class_sqorzk.setImageResource(R.drawable.shouqi_w);
                    ClassPopWindow classPopWindow = new ClassPopWindow(getContext(),nowclassID);
                    classPopWindow.setDismissCallBack(new ClassPopWindow.DismissCallBack() {
                        @Override
                        public void OnDismiss() {
                            classdisplay = false;
                            iv_class_sqorzk.setImageResource(R.drawable.zhankai_w);
                        }
                    }).setItemClickCallback(new ClassPopWindow.ItemClickCallback() {
                        @Override
                        public void OnClick(int classId) {
                            //板块选择时
                            nowclassID = classId;
                            RefreshClassNotes(classId);
                            if (classId != 0)
                                tv_note.setText(MyNoteDbManager.getClassName(classId));
                            else tv_note.setText("便签");
                        }
                    }).show(ll_class);
                }
        }
    }

}
