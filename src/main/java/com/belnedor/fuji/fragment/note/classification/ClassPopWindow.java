/*
 * Shows a drop-down list of note classes that starts with an all-notes row of id 0 and marks the
 * class whose id was passed in. Tapping a row hands its id to ItemClickCallback and closes the
 * window. Every close goes through dismiss, which then calls DismissCallBack. The add row opens
 * AddClassDialog, and a valid name is stored through MyNoteDbManager before refreshData rebuilds
 * the list from the database.
 */
package com.belnedor.fuji.fragment.note.classification;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.classification.adapter.Class_Adapter;
import com.belnedor.fuji.fragment.note.classification.view.AddClassDialog;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.BasePopwindow;

import java.util.ArrayList;
import java.util.List;

public class ClassPopWindow extends BasePopwindow implements View.OnClickListener {
    private RecyclerView rv_classlist_pcp;
    private LinearLayout ll_addclass_inpcp;

    /**
     * Called from dismiss without a null check, so it has to be set before the window can close.
     */
    private DismissCallBack dismissCallBack;
    private ItemClickCallback itemClickCallback;

    /**
     * 当前选中
     */
    private int selectClassId = 0;


    /**
     * Returns this so both callbacks can be chained onto the constructor call.
     */
    public ClassPopWindow setDismissCallBack(DismissCallBack dismissCallBack) {
        this.dismissCallBack = dismissCallBack;
        return this;
    }

    public ClassPopWindow setItemClickCallback(ItemClickCallback itemClickCallback) {
        this.itemClickCallback = itemClickCallback;
        return this;
    }


    public ClassPopWindow(Context context,int classid) {
        super(context, false);
        // Set before initData so that refreshData hands this id to the adapter for highlighting.
        selectClassId = classid;
        initData();
    }

    @Override
    protected void initView() {
        rv_classlist_pcp = f(R.id.rv_classlist_pcp);
        ll_addclass_inpcp=f(R.id.ll_addclass_inpcp);
    }

    @Override
    protected void initListener() {
        ll_addclass_inpcp.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.context);

        rv_classlist_pcp.setLayoutManager(linearLayoutManager);

        refreshData();

    }

    /**
     * Builds a fresh list and adapter on every call, so after a class is added the rows and counts
     * are read again from the database. The all-notes row always comes first with id 0, a value
     * new class ids never take.
     */
    private void refreshData() {
        List<Classification> list=new ArrayList<>();
        list.add(new Classification(0,"全部便签", MyNoteDbManager.getNotesNum()));

        List<Classification> classifications=MyNoteDbManager.getAllNoteClasses();
        if (classifications.size()>0){
            list.addAll(classifications);
        }

        // Passing selectClassId makes the adapter colour the matching row; with the default 0 that
        // is the all-notes row.
        Class_Adapter adapter=new Class_Adapter(context, list
                , new Class_Adapter.OnClickCallback() {
            @Override
            public void onClick(int classid) {
                if (itemClickCallback!=null) itemClickCallback.OnClick(classid);
                // Closing after the callback means the caller sees the chosen id before OnDismiss
                // runs.
                dismiss();
            }
        },selectClassId);
        rv_classlist_pcp.setAdapter(adapter);
    }

    public void show(View view) {
        // Set before showAsDropDown so the style applies to this showing, which opens right below
        // the anchor view.
        setAnimationStyle(R.style.ClassPopwindowAnimation);
        showAsDropDown(view, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        dismissCallBack.OnDismiss();
    }

    @Override
    protected int getLayoutID() {
        return R.layout.popwindow_classpop;
    }

    @Override
    protected int getDisPlayWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getDisPlayHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.ll_addclass_inpcp){
            AddClassDialog addClassDialog=new AddClassDialog(context).setClickCallBack(new AddClassDialog.ClickCallBack() {
                @Override
                public void OnCancle(AddClassDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void OnOk(AddClassDialog dialog, String className) {
                    // Trimming first means a name of only spaces, such as "   ", is refused too;
                    // the toast shows and the dialog stays open for another try.
                    if (className.trim().equals("")){
                        ToolActivity.ShowToast(context,"请输入名称");
                        return;
                    }

                    // The new class id is one more than the largest id in use, so it is never 0
                    // (no class) nor an id a class still holds. It starts with 0 notes.
                    int newclassid = 1;
                    // With classes 1 and 4 the loop gives 5; with no classes the start value 1 is
                    // kept.
                    for (Classification c : MyNoteDbManager.getAllNoteClasses())
                        newclassid = Math.max(newclassid, c.getClass_id() + 1);
                    MyNoteDbManager.AddNoteClass(new Classification(newclassid, className, 0));
                    // Refreshing before the dialog closes puts the new class, with its count of 0,
                    // into the still-open list.
                    refreshData();
                    dialog.dismiss();
                }
            });
            addClassDialog.show();

        }
    }

    public interface DismissCallBack {
        void OnDismiss();
    }

    public interface ItemClickCallback {
        void OnClick(int classid);
    }
}
