/*
 * Feeds a list widget with rows built from a list of note objects, and reuses inflated rows
 * through a ViewHolder kept in each row's tag. For every row, getView fills in the title, the body
 * text, the update time, the pin marker, an optional class label and a checkbox. Checkbox state
 * comes from selectedItems, which other code fills in. The multiple-mode flag, set by
 * setMULTIPLE_MODE and setNONE_MODE, is read only when getView next binds a row, so it controls
 * whether checkboxes show.
 */
package com.belnedor.fuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.R;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.DataTool;
import com.belnedor.fuji.tool.StringTool;
import com.belnedor.fuji.view.RoundImageView;

import java.util.HashSet;
import java.util.List;

/**
 * ListItemData适配器
 */
public class ListItemData_Adapter extends BaseAdapter {
	private Context context;
	private List<note> notelist;
	private LayoutInflater inflater = null;

	
	private Boolean IsMULTIPLE_MODE = false; //默认关闭
	
	/**
	 * Holds 1-based positions: getView tests position+1, so the first row is checked when 1 is in
	 * the set.
	 */
	public HashSet<Long> selectedItems = new HashSet<>(); //被选中的checkbox

	//构造函数
	public ListItemData_Adapter(List<note> notelist, Context context)
	{
		this.context = context;
		this.notelist = notelist;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows rather than failing.
		return notelist == null ? 0 : notelist.size();
	}

	@Override
	public note getItem(int position) {
		return notelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids shift whenever the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when no recycled view is offered; the holder stored in its tag
		// saves the findViewById lookups on reuse.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.one_listitem_content, parent, false);

			holder = new ViewHolder();
			

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_name); // 笔记标题
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content); // 笔记内容
			holder.tv_updataTime = (TextView) convertView
					.findViewById(R.id.tv_updatatime); // 更新时间
			
			holder.cb_checkbox = (CheckBox)convertView.findViewById(R.id.cb_checkbox);//复选框

			
			holder.ll_isintop = (LinearLayout)convertView.findViewById(R.id.ll_inintop);

			holder.notepic = (RoundImageView)convertView.findViewById(R.id.roundImageView1);
			
			holder.tv_class_noteitem = (TextView)convertView.findViewById(R.id.tv_class_noteitem);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		/**
		 * 是否选中CheckBox
		 */
		if(selectedItems.contains(position+1l)){
			// Both branches set the checked state, so a recycled row never carries over the
			// previous row's check.
			holder.cb_checkbox.setChecked(true);	
		}
		else {
			holder.cb_checkbox.setChecked(false);	
		}

		note note = this.getItem(position);

		// Class id 0 hides the label; any other id has its name fetched from MyNoteDbManager on
		// every bind.
		if(note.getClass_id() == 0){
			holder.tv_class_noteitem.setVisibility(View.GONE);
		}
		else{
			holder.tv_class_noteitem.setVisibility(View.VISIBLE);
			holder.tv_class_noteitem.setText(MyNoteDbManager.getClassName(note.getClass_id()));
		}

		
		// For example, "Shop\nmilk" shows the first row of the display text as title plus the
		// display text below, while "Shop" shows as title only, with the body hidden.
		if (this.IsContainLinefeed(note.getContent()))  //如果含有回车符,一般都是多行
		{
			holder.tv_title.setText(this.GetFirstRow(StringTool.GetDisplayText(note.getContent())));
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(StringTool.GetDisplayText(note.getContent()));
			
		} else {
			holder.tv_title.setText(note.getContent());
			holder.tv_content.setVisibility(View.GONE);
		}
		holder.tv_updataTime.setText(DataTool.showDate(note
				.getUpdataTime()));

		if (note.getIsInTop()) {
			holder.ll_isintop.setVisibility(View.VISIBLE);
		} else {
			holder.ll_isintop.setVisibility(View.GONE);
		}

		if (note.getHavePic()){
			holder.notepic.setVisibility(View.GONE);
		}
		else{
			holder.notepic.setVisibility(View.GONE);
		}

		// Checkboxes appear only in multiple mode.
		if ( IsMULTIPLE_MODE ){ //如果是多选模式
			holder.cb_checkbox.setVisibility(View.VISIBLE);
		}else {
			holder.cb_checkbox.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * Content must be non-null, or contains throws.
	 */
	private Boolean IsContainLinefeed(String content)
	{
		if(content.contains("\n")){
			return true;
		}
		else {
			return false;
		}
	}

	private String GetFirstRow(String content) //返回首行
	{
		// For "a\nb" this returns "a". With no newline, indexOf gives -1 and substring throws,
		// which is why callers check IsContainLinefeed first.
		return content.substring(0, content.indexOf("\n"));
	}

	/**
	 * For "a\n\nb" this returns "b". It needs a non-newline character after the break, or charAt
	 * runs on an emptied string.
	 */
	private String GetOtherText(String content) //返回回车刚好后面部分
	{
		content = content.substring(content.indexOf("\n"));
		while (content.charAt(0) == '\n'){
			content =  content.substring(1);
		}
		return content;
	}

	public void setMULTIPLE_MODE(){// 多选模式
		this.IsMULTIPLE_MODE = true;
	}

	public void setNONE_MODE( ){// 单选模式

		this.IsMULTIPLE_MODE = false;
	}



	/**
	 * Caches a row's child views so rebinding skips the lookups.
	 */
	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_updataTime;
		LinearLayout ll_isintop; //是否被置顶
		TextView tv_class_noteitem;
		RoundImageView notepic;//图片
		CheckBox cb_checkbox;//多选模式的复选框
	}
}
