/*
 * Shows a list of DaiBan items as RecyclerView rows with their text and update time, greyed and
 * struck through once finished. Per-row selection lives in the public isSelected map, keyed by
 * list position. The map is rebuilt by init when the adapter is created and on every
 * setMultiSelect call. The checkbox appears only in multi-select mode. Taps on a row's finish icon
 * go to the FinishCallback set through setmFinishCallback.
 */
package com.belnedor.fuji.fragment.remind.daiban.Adapter;

import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.remind.daiban.DaiBan;
import com.belnedor.fuji.tool.DataTool;

import java.util.HashMap;
import java.util.List;

public class DaibanAdapter extends androidx.recyclerview.widget.RecyclerView.Adapter<DaibanAdapter.ViewHolder> {
    /**
     * Holds the caller's list by reference, so getItemCount and getItem reflect changes the caller
     * makes to that same list.
     */
    private List<DaiBan> mDaibanList;
    private boolean isMultiSelect = false;
    /**
     * Maps each position from 0 to size-1 to its checked state. Callers read it to find the chosen
     * rows.
     */
    public HashMap<Integer, Boolean> isSelected;
    private FinishCallback mFinishCallback;

    /**
     * Caches the four row views once per inflated row so binding does no view lookups.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox cb_select_indaibanitem;
        private TextView tv_remindcontent;
        private TextView tv_remindtime;
        private ImageView iv_finishdaiban_indaibanitem;

        public ViewHolder(View itemView) {
            super(itemView);
            cb_select_indaibanitem = findView(itemView, R.id.cb_select_indaibanitem);
            tv_remindcontent = findView(itemView, R.id.tv_remindcontent);
            tv_remindtime = findView(itemView, R.id.tv_remindtime);
            iv_finishdaiban_indaibanitem = findView(itemView, R.id.iv_finishdaiban_indaibanitem);
        }

        /**
         * The unchecked generic cast lets each field take the result without an explicit cast. A
         * wrong view type fails with ClassCastException at the assignment.
         */
        @SuppressWarnings("unchecked")
        private <E> E findView(View parent, int id) {
            return (E) parent.findViewById(id);
        }
    }

    public DaibanAdapter(List<DaiBan> mDaibanList) {
        this.mDaibanList = mDaibanList;
        init();
    }

    /**
     * Marks every position as unselected. For a list of 3 it yields {0=false, 1=false, 2=false}.
     */
    private void init() {
        isSelected = new HashMap<Integer, Boolean>();
        for (int i = 0; i < mDaibanList.size(); i++) {
            isSelected.put(i, false);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.daibanitem_content, parent, false);
        return new DaibanAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position must be below mDaibanList.size(), as RecyclerView guarantees while
        // getItemCount reports that size.
        final DaiBan daiban = mDaibanList.get(position);
        if (isMultiSelect) {
            holder.cb_select_indaibanitem.setVisibility(View.VISIBLE);
            // The holder may be recycled, so checked state and selected state are both set from
            // the map on every bind, after the listener of the row it held before is cleared.
            holder.cb_select_indaibanitem.setOnCheckedChangeListener(null);
            // The Boolean taken from the map is unboxed here and on the next line.
            holder.cb_select_indaibanitem.setChecked(isSelected.get(position));
            holder.itemView.setSelected(isSelected.get(position));
        } else {
            holder.cb_select_indaibanitem.setVisibility(View.GONE);
        }
        holder.tv_remindcontent.setText(daiban.getRemindContent());
        holder.tv_remindtime.setText(DataTool.format(daiban.getUpdateTime(), "yyyy-MM-dd HH:mm:ss"));
        // Both branches set every colour, flag and icon, because a recycled holder still carries
        // the look of the row it showed before.
        if (daiban.isHasFinished()) {
            holder.tv_remindtime.setTextColor(MyApplication.getContext().getResources().getColor(R.color.LightGrey));
            holder.tv_remindcontent.setTextColor(MyApplication.getContext().getResources().getColor(R.color.LightGrey));
            // setFlags replaces the whole flag set rather than adding to it. That is why the
            // unfinished branch below lists its flags in full, leaving out strike-through.
            holder.tv_remindcontent.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//设置中划线并加清晰
            holder.iv_finishdaiban_indaibanitem.setImageResource(R.drawable.hasfinished);
        } else {
            holder.tv_remindtime.setTextColor(MyApplication.getContext().getResources().getColor(R.color.second_gray));
            holder.tv_remindcontent.setTextColor(MyApplication.getContext().getResources().getColor(R.color.second_gray));
            holder.tv_remindcontent.getPaint().setFlags(Paint.EMBEDDED_BITMAP_TEXT_FLAG | Paint.DEV_KERN_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);//去掉中划线
            holder.iv_finishdaiban_indaibanitem.setImageResource(R.drawable.btn_check_on);
        }
        // The checkbox reports the position captured at bind time; the finish icon the row's
        // current position, which stays right after inserts and moves that rebind no row.
        holder.cb_select_indaibanitem.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Records the new state under the position captured at bind time, so isSelected
                // always matches what the checkbox shows.
                isSelected.put(position, isChecked);
            }
        });
        holder.iv_finishdaiban_indaibanitem.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mFinishCallback != null) mFinishCallback.finishDanban(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDaibanList.size();
    }

    /**
     * Swaps in a new list without rebuilding isSelected or notifying the adapter. The caller must
     * refresh the rows.
     */
    public void setmDaibanList(List<DaiBan> mDaibanList) {
        this.mDaibanList = mDaibanList;
    }

    public DaiBan getItem(int position) {
        return mDaibanList.get(position);
    }

    public boolean isMultiSelect() {
        return isMultiSelect;
    }

    /**
     * Switching mode in either direction clears every selection through init. Rows only show the
     * change once the caller notifies the adapter.
     */
    public void setMultiSelect(boolean multiSelect) {
        isMultiSelect = multiSelect;
        init();
    }

    public void setmFinishCallback(FinishCallback mFinishCallback) {
        this.mFinishCallback = mFinishCallback;
    }
}
