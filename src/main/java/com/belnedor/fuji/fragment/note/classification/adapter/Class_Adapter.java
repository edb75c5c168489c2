/*
 * Shows each Classification as a row with its name and note count, colouring the row whose id
 * equals the selected id. A tap only reports the row's class id through OnClickCallback. A long
 * press asks for confirmation, then deletes the class in MyNoteDbManager, drops it from the list,
 * redraws and sends the local "refreshnotelist" broadcast so that receivers elsewhere can reload
 * their notes.
 */
package com.belnedor.fuji.fragment.note.classification.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.classification.Classification;
import com.belnedor.fuji.tool.ToolActivity;
import com.belnedor.fuji.view.YesOrNoDialog;
import com.belnedor.fuji.view.YesOrNoDialogInterface;

import java.util.List;

public class Class_Adapter extends RecyclerView.Adapter<Class_Adapter.ViewHolder> {


    Context context;
    /**
     * The list passed in is held by reference, so deletions remove entries from the caller's list
     * as well.
     */
    List<Classification> classificationList;
    private OnClickCallback clickCallback;

    private int selectClassId=0;

    public Class_Adapter(Context context, List<Classification> classificationList
            , OnClickCallback clickCallback, int selectClassId) {
        this.context = context;
        this.classificationList = classificationList;
        this.clickCallback=clickCallback;
        this.selectClassId=selectClassId;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate
                (R.layout.classification_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Classification classification = classificationList.get(position);

        holder.tv_class_name_ci.setText(classification.getClass_name());
        // The count goes through String.valueOf because setText with an int would look it up as a
        // string resource id.
        holder.tv_class_num_ci.setText(String.valueOf(classification.getNum()));

        //判断当前选择
        if (classification.getClass_id() == this.selectClassId) {
            holder.tv_class_name_ci.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else {
            holder.tv_class_name_ci.setTextColor(context.getResources().getColor(R.color.second_gray));
        }

        // The lambda captures this row's Classification rather than its position, so it still
        // reports the right id after a deletion shifts the rows.
        holder.itemView.setOnClickListener(view -> {
            if (clickCallback!=null)clickCallback.onClick(classification.getClass_id());
        });

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                YesOrNoDialog yesOrNoDialog=new YesOrNoDialog(context).setmYesOrNoDialogInterface(new YesOrNoDialogInterface() {
                    @Override
                    public void yesOnClick(YesOrNoDialog dialog) {
                        MyNoteDbManager.deleteNoteClass(classification.getClass_id());
                        // Removes the same instance that was bound to this row.
                        // notifyDataSetChanged then rebinds every row, so positions and listeners
                        // match the shorter list.
                        classificationList.remove(classification);
                        notifyDataSetChanged();
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("refreshnotelist"));
                        ToolActivity.ShowToast(context,"删除成功");
                        dialog.dismiss();
                    }

                    @Override
                    public void noOnClick(YesOrNoDialog dialog) {
                        dialog.dismiss();
                    }
                }).setContent("是否删除该分组？");
                yesOrNoDialog.Show();

                // Returning true consumes the long press, so the row's click listener does not
                // also fire and close the window.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return classificationList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_class_name_ci;
        private TextView tv_class_num_ci;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_class_name_ci = findView(itemView,R.id.tv_class_name_ci);
            tv_class_num_ci = findView(itemView, R.id.tv_class_num_ci);
        }

        private <E> E findView(View view,int id){
            // Unchecked cast. The result type is inferred from the field it is assigned to, so a
            // view of the wrong type fails with a ClassCastException at that assignment.
            return (E)(view.findViewById(id));
        }
    }

    public interface OnClickCallback{
        void onClick(int classid);
    }

}
