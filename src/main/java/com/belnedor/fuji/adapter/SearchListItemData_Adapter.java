/*
 * Shows notes in a searchable list, binding rows like the main note list but without checkbox or
 * class label, with the pin marker hidden and the time formatted by a fixed pattern. Searching
 * goes through MyFilter. The first filtering call snapshots the current list into mOriginalValues,
 * and every later query searches that snapshot. A non-empty query keeps the notes whose content
 * contains it, and an empty one restores all of them. publishResults then swaps in the result
 * list, reports the match count to the callback and refreshes the view.
 */
package com.belnedor.fuji.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnedor.fuji.R;
import com.belnedor.fuji.fragment.note.search.SearchPopWindow;
import com.belnedor.fuji.fragment.note.search.searchResultListenter;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.StringTool;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 搜索用
 */
public class SearchListItemData_Adapter extends BaseAdapter implements Filterable {
	private Context context;
	private List<note> notelist;
	private LayoutInflater inflater = null;
	private MyFilter myFilter;
	/**
	 * Filled lazily on the first filtering call as a copy of notelist; notes added to the
	 * passed-in list after that are never searched.
	 */
	private ArrayList<note> mOriginalValues; // 保存原始数据
	private final Object mLock = new Object();// 多线程同步锁
	private SimpleDateFormat dateFormat;
	/**
	 * Reset and recounted only for non-empty queries; an empty query leaves the previous count in
	 * place.
	 */
	public int searchResultNum = 0; // 搜索到的条数
	private searchResultListenter callback;
	/**
	 * 构造函数
	 * @param notelist 原始list
	 * @param context 上下文信息
	 */
	public SearchListItemData_Adapter(List<note> notelist, Context context, SearchPopWindow callback) {
		this.context = context;
		this.callback = callback;
		this.notelist = notelist;
		inflater = LayoutInflater.from(context);
		// The pattern puts year, month and day with Chinese unit characters, then 24-hour time
		// with seconds.
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
	}
	
	@Override
	public int getCount() {
		// A null list, which a filter result could set, counts as zero rows.
		return notelist == null ? 0 : notelist.size();
	}

	@Override
	public note getItem(int position) {
		return notelist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.one_listitem_content, parent, false);
			holder = new ViewHolder();

			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_name); // 笔记标题
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content); // 笔记内容
			holder.tv_updataTime = (TextView) convertView
					.findViewById(R.id.tv_updatatime); // 更新时间
			
			holder.ll_isintop = (LinearLayout)convertView.findViewById(R.id.ll_inintop);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		note note = this.getItem(position);

		if (this.IsContainLinefeed(note.getContent()))  //如果含有回车符,一般都是多行
		{
			holder.tv_title.setText(this.GetFirstRow(StringTool.GetDisplayText(note.getContent())));
			holder.tv_content.setVisibility(View.VISIBLE);
			holder.tv_content.setText(StringTool.GetDisplayText(note.getContent()));
		} else {
			holder.tv_title.setText(note.getContent());
			holder.tv_content.setVisibility(View.GONE);
		}
		holder.tv_updataTime.setText(dateFormat.format(note.getUpdataTime()));
		// The pin marker is always hidden in search results.
		holder.ll_isintop.setVisibility(View.GONE);
		
		return convertView;
	}
	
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
		return content.substring(0, content.indexOf("\n"));
	}

	private String GetOtherText(String content) //返回回车刚好后面部分
	{
		content = content.substring(content.indexOf("\n"));
		while (content.charAt(0) == '\n'){
			content =  content.substring(1);
		}
		return content;
	}

	static class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_updataTime;
		LinearLayout ll_isintop; //是否被置顶
	}
	

	@Override
	public Filter getFilter() {
		// One filter is created on first use and reused for every later query.
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

	class MyFilter extends Filter {
		public  Boolean haveResult = false;
		/**
		 * Android runs this on a background filter thread; mLock guards building and copying the
		 * snapshot.
		 */
		@Override
		//定义过滤规则
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();

			// 如果原始数据为空
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<>(notelist);
				}
			}

			// The match is case-sensitive. For example, query "milk" over "buy milk" and "call"
			// keeps one note, so searchResultNum becomes 1.
			if (constraint != null && constraint.length() != 0) {
				List<note> data = mOriginalValues;
				int count = data.size();

				ArrayList<note> nValues = new ArrayList<>(count);
				searchResultNum = 0;
				for (int i = 0; i < count; i++) {
					note noteitem = data.get(i);
					haveResult = false;

					if (noteitem.getContent().contains(constraint)) {
						haveResult = true;
						nValues.add(noteitem);
						searchResultNum++;

					}

				}
				filterResults.values = nValues;
				filterResults.count = nValues.size();
			}else{
				// A null or empty query returns a fresh copy of every original note.
				synchronized (mLock) {
					ArrayList<note> nValues = new ArrayList<>(mOriginalValues);
					filterResults.values = nValues;
					filterResults.count = nValues.size();
				}
			}
			return filterResults;
		}

		/**
		 * This runs on the UI thread; a result count of 0 invalidates the list instead of just
		 * refreshing it.
		 */
		@Override
		//用返回的过滤结果重新赋值给列表，并显示
		protected void publishResults(CharSequence constraint, FilterResults results) {
			notelist = (List<note>) results.values;
			// The callback gets the count before the list redraws.
			callback.updataSearchResult(searchResultNum);
			if (results.count > 0) {
				notifyDataSetChanged();
			} else {
				notifyDataSetInvalidated();
			}
		}

	}
}
