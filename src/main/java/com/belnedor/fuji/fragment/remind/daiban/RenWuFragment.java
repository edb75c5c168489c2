/*
 * Shows the to-do list from MyNoteDbManager in a SwipeRecyclerView, keeping unfinished items above
 * finished ones. initData loads the list, builds a DaibanAdapter on daibanList and wires the
 * multi-select popup. initListener sets up the finish callback, item clicks for editing or
 * selecting, and drag and swipe handling. After the adapter is built, changes to daibanList are
 * made in place and followed by adapter notifications. RefreshTipDisplay recounts the totals from
 * daibanList, while hasfinishedDaiban and nofinishedDaiban are working splits rebuilt from it and
 * sorted newest update first.
 */
package com.belnedor.fuji.fragment.remind.daiban;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.BaseFragment;
import com.belnedor.fuji.fragment.remind.daiban.Adapter.DaibanAdapter;
import com.belnedor.fuji.fragment.remind.daiban.Adapter.FinishCallback;
import com.belnedor.fuji.fragment.remind.daiban.view.AddDaibanPopwindow;
import com.belnedor.fuji.fragment.remind.daiban.view.DaibanMultiSelectPopwindow;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.touch.OnItemMoveListener;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;

/**
 * 待办-任务碎片
 */
public class RenWuFragment extends BaseFragment implements View.OnClickListener {
    private LinkedList<DaiBan> hasfinishedDaiban=new LinkedList<DaiBan>();//已完成待办任务
    private LinkedList<DaiBan> nofinishedDaiban=new LinkedList<DaiBan>();//未完成待办任务
    private SwipeRecyclerView swipeRecyclerView;
    private TextView tv_tip_indaibanfragment;//显示待办数量

    private ImageView iv_edit_indaibanfragment;//切换多选模式

    /**
     * Changed with clear and addAll rather than reassigned once the adapter is built on it.
     */
    public LinkedList<DaiBan> daibanList;
    public DaibanAdapter adapter;
    private FinishCallback finishCallback;//待办任务完成后，更新待办数量

    private DaibanMultiSelectPopwindow daibanMultiSelectPopwindow;

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_two_renwu;
    }

    @Override
    protected void initView() {
        swipeRecyclerView=f(R.id.rv_daibanglist);
        tv_tip_indaibanfragment=f(R.id.tv_tip_indaibanfragment);
        iv_edit_indaibanfragment=f(R.id.iv_edit_indaibanfragment);
    }

    @Override
    protected void initListener() {
        iv_edit_indaibanfragment.setOnClickListener(this);
        finishCallback=new FinishCallback() {
            @Override
            public void finishDanban(int pos) {
                int daibanId=daibanList.get(pos).getId();
                //处理移动
                int to=daibanList.get(pos).isHasFinished()?
                        0:daibanList.size()-hasfinishedDaiban.size()-1;
                //将完成状态取反后更新到数据库
                MyNoteDbManager.editDaiban(daibanId,!daibanList.get(pos).isHasFinished());//更新到数据库
                daibanList.get(pos).setHasFinished(!daibanList.get(pos).isHasFinished());
                // The fresh update time makes the moved item sort first within its new group.
                daibanList.get(pos).setUpdateTime(new Date());
                initHasFinishDaibanList();
                initNoFinishDaibanList();
                daibanList.clear();
                // Unfinished before finished keeps the rule the drag handler relies on.
                daibanList.addAll(nofinishedDaiban);//这里要先把未完成的添加进去
                daibanList.addAll(hasfinishedDaiban);
                adapter.notifyItemMoved(pos,to);
                // Every row is rebound because the rebuild can shift rows other than the moved
                // one.
                adapter.notifyItemRangeChanged(0,adapter.getItemCount());
                RefreshTipDisplay();
            }
        };
        swipeRecyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                if(!adapter.isMultiSelect()){//如果不是多选模式，则点击item弹出待办编辑窗口
                    final DaiBan daiBan=adapter.getItem(position);
                    new AddDaibanPopwindow(mctx,daiBan.getRemindContent(),daiBan.getRemindTime()).setmCallBack(new AddDaibanPopwindow.CallBack() {
                        @Override
                        public void finish(AddDaibanPopwindow pop, String content, Date date) {
                            //完成时保存修改后的内容
                            MyNoteDbManager.editDaiban(daiBan.getId(), content, daiBan.isHasFinished());
                            daiBan.setRemindContent(content);
                            adapter.notifyItemChanged(position);
                            pop.dismiss();
                        }
                    }).show(getView());
                }else{
                    // In multi-select mode a tap flips the row's selection flag instead of opening
                    // the editor.
                    if(!adapter.isSelected.get(position)){
                        adapter.isSelected.put(position, true);
                    }else{
                        adapter.isSelected.put(position, false);
                    }
                    adapter.notifyItemChanged(position);//通知某一个cell刷新
                }
            }
        });
        swipeRecyclerView.setOnItemMoveListener(new OnItemMoveListener(){
            @Override
            public boolean onItemMove(RecyclerView.ViewHolder srcHolder, RecyclerView.ViewHolder targetHolder) {
                int fromPosition=srcHolder.getAdapterPosition();
                // Finished rows are never a drag source. The swap below changes only the in-memory
                // order.
                if(daibanList.get(fromPosition).isHasFinished()){//已完成的待办不能拖动
                    return false;
                }
                int toPosition = targetHolder.getAdapterPosition();
                Collections.swap(daibanList, fromPosition, toPosition);//以当前下标位置进行交换
                adapter.notifyItemMoved(fromPosition, toPosition);//添加item上下动画
                return true;
            }
            // 滑动操作
            @Override
            public void onItemDismiss(RecyclerView.ViewHolder srcHolder) {
                // 从数据源移除该Item对应的数据
                int position = srcHolder.getAdapterPosition();
                // Removes the row from the in-memory list only; no database call is made here.
                daibanList.remove(position);
                // 通知Item的改变
                adapter.notifyItemRemoved(position);
            }
        });
    }

    @Override
    protected void initData() {
        //设置列表布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(mctx);
        swipeRecyclerView.setLayoutManager(layoutManager);
        daibanList=new LinkedList<DaiBan>();
        // Replaces the empty list made just above with the database result, before the tip and
        // adapter read it.
        initDaibanList();
        RefreshTipDisplay();
        adapter=new DaibanAdapter(daibanList);//通过daibanList创建适配器
        // finishCallback is assigned in initListener; if that has not run yet, the adapter gets
        // null here.
        adapter.setmFinishCallback(finishCallback);
        swipeRecyclerView.setAdapter(adapter);
        swipeRecyclerView.setLongPressDragEnabled(true); // 拖拽排序。
        daibanMultiSelectPopwindow=new DaibanMultiSelectPopwindow(mctx);
        //实现回调
        daibanMultiSelectPopwindow.setmDaibanMultiSelectPopwindowCallback(new DaibanMultiSelectPopwindow.DaibanMultiSelectPopwindowCallback() {
            @Override
            public void delete(DaibanMultiSelectPopwindow popwindow) {
                DeleteSeletedDaiban();
                popwindow.dismiss();
            }
        });
    }

    /**删除选中的待办*/
    private void DeleteSeletedDaiban() {
        int successDelete=0;
        // Each removal shifts later rows up one, so i minus the deletions so far is the row's
        // current index. For example, with rows 1 and 3 selected, row 1 is removed and the
        // original row 3 is then removed at index 2.
        for(int i=0;i<adapter.isSelected.size();i++){
            if(adapter.isSelected.get(i)){
                //需要删除
                // The id is read before removal so the database row can be deleted afterwards.
                int id=daibanList.get(i-successDelete).getId();
                daibanList.remove(i-successDelete);
                adapter.notifyItemRemoved(i-successDelete);
                successDelete++;//删除成功一个，计数值+1
                MyNoteDbManager.deleteDaiban(id);
            }
        }
        // Rebinds every row: rows below show their new positions and, as multi-select ends, no
        // row keeps its checkbox.
        adapter.notifyItemRangeChanged(0, adapter.getItemCount());
        adapter.setMultiSelect(false);
        RefreshTipDisplay();
    }

    /**
     * Rebuilds hasfinishedDaiban as a side effect, so the finished count always reflects
     * daibanList as it is now.
     */
    public void RefreshTipDisplay() {
        int sum=daibanList.size();
        initHasFinishDaibanList();
        tv_tip_indaibanfragment.setText("共"+sum+"条代办 已完成"+hasfinishedDaiban.size()+"条");
    }

    private void initDaibanList() {
        daibanList= MyNoteDbManager.GetAllDaiban();
        // The split lists are built here only for an empty load; otherwise RefreshTipDisplay fills
        // the finished list and finishDanban fills the unfinished one.
        if (daibanList.isEmpty()){
            initNoFinishDaibanList();
            initHasFinishDaibanList();
        }
    }

    private void initHasFinishDaibanList() {
        hasfinishedDaiban.clear();
        for(DaiBan daiBan:daibanList){
            if(daiBan.isHasFinished()){
                hasfinishedDaiban.add(daiBan);
            }
        }
        // Uses DaiBan.compareTo, newest update first.
        Collections.sort(hasfinishedDaiban);
    }

    private void initNoFinishDaibanList() {
        nofinishedDaiban.clear();
        for(DaiBan daiBan:daibanList){
            if(!daiBan.isHasFinished()){
                nofinishedDaiban.add(daiBan);
            }
        }
        Collections.sort(nofinishedDaiban);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){//触发多选
            case R.id.iv_edit_indaibanfragment:
                if(adapter.isMultiSelect()){
                    adapter.setMultiSelect(false);
                    if(daibanMultiSelectPopwindow.isShowing()){
                        daibanMultiSelectPopwindow.dismiss();
                    }
                }else{
                    adapter.setMultiSelect(true);
                    daibanMultiSelectPopwindow.show(getView());
                }
                // Every row is rebound because entering or leaving multi-select changes how each
                // row is drawn.
                adapter.notifyDataSetChanged();
                break;
            default:break;
        }
    }
}
