/*
 * Implements a search popup over the note list. Typing filters the notes through
 * SearchListItemData_Adapter, which receives this popup as its result listener, so the count
 * appears in tv_searchresult. Construction runs initalize, which inflates the layout and wires the
 * views, listeners and adapter, then configures the window and dims the host activity at once.
 * Dismissal restores full opacity. Tapping a result opens it in MainFragment_Note, and swipe menu
 * actions toggle pinning or delete a note through MyNoteDbManager, after which this list and the
 * fragment are both refreshed. The context passed in must be an Activity, because it is cast to
 * one for dimming.
 */
package com.belnedor.fuji.fragment.note.search;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belnedor.fuji.Db.MyNoteDbManager;
import com.belnedor.fuji.MyApplication;
import com.belnedor.fuji.R;
import com.belnedor.fuji.adapter.SearchListItemData_Adapter;
import com.belnedor.fuji.fragment.MainFragment_Note;
import com.belnedor.fuji.note.note;
import com.belnedor.fuji.tool.ToolActivity;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 手机搜索窗口
 *
 */
public class SearchPopWindow extends PopupWindow implements View.OnClickListener, searchResultListenter {

	private TextView tv_searchcancle;
	private TextView tv_searchresult;
	private EditText et_searchedit;
	private SwipeMenuListView listview;
	private Context context;
	private List<note> notelist;
	private SwipeMenuCreator creator;
	private SearchListItemData_Adapter adapter;
	private MainFragment_Note mainOneFragment;
	View view;

	public SearchPopWindow(List<note> notelist, SwipeMenuCreator creator, View view, Context context, MainFragment_Note mainOneFragment) {
		super(context);
		this.mainOneFragment = mainOneFragment;
		this.notelist = notelist;
		this.creator = creator;
		this.view = view;
		this.context = context;

		initalize();
	}

	private void initalize() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.activity_searchpop, null);

		// Listeners are attached before initData creates the adapter. This works because their
		// callbacks read the adapter field only when events arrive later.
		initView(contentView);
		initListener();
		initData();

		setContentView(contentView);

		initWindow();
	}

	/**
	 * 设置窗口高度
	 *
	 * @param bFull true则显示全屏，false 则显示搜索刚开始那样
	 */
	private void SetHeight(Boolean bFull) {
		if (bFull == false) {
			setHeight(ToolActivity.dip2px(context, 75));
		} else {
			setHeight(ToolActivity.getScreenHeight(context) - ToolActivity.getStatusBarHeight(context) - ToolActivity.dip2px(context, 48));
		}
		notify();
		update();
	}

	private void initWindow() {
		// Width is the full screen width in pixels and height wraps the content. Together with the
		// transparent background set below, focusable and outside-touchable let the field take
		// input while a tap outside closes the popup.
		setWidth(context.getResources().getDisplayMetrics().widthPixels);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setOutsideTouchable(true);

		update();

		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// 设置背景颜色变暗
		backgroundAlpha((Activity) context, 0.6f);
		// Undoes the dimming applied during construction, so every way of closing the popup
		// restores the activity.
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				backgroundAlpha((Activity) context, 1.0f);
			}
		});
	}

	public void showAtBottom(View v) {
		this.setAnimationStyle(R.style.searchpop_animation);
		this.showAsDropDown(v, 0, 0);
	}

	/**
	 * 控制背景变亮变暗
	 *
	 * @param activity
	 * @param bgAlpha 透明度
	 */
	public void backgroundAlpha(Activity activity, float bgAlpha) {
		// Changes the alpha of the whole activity window, not just the popup. A value of 0.6 dims
		// the activity and 1.0 restores it.
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = bgAlpha;
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		activity.getWindow().setAttributes(lp);
	}

	/*关闭窗口*/
	private void ClosePopWindow() {
		this.dismiss();
	}

	/**
	 * 初始化监听器
	 */
	private void initListener() {
		tv_searchcancle.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				note note = adapter.getItem(position - 1);
				ToolActivity.KeybordS.closeKeybord(et_searchedit, context);
				mainOneFragment.EnterEditPage(note);
			}
		});
		et_searchedit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field hides the list and clears the count instead of filtering, so
				// blank input shows no results.
				if (et_searchedit.getText().toString().equals("")) {
					listview.setVisibility(View.GONE);
					tv_searchresult.setText("");
				} else {
					listview.setVisibility(View.VISIBLE);
					adapter.getFilter().filter(s);
				}
			}


			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		et_searchedit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// Only the search key is handled and consumed. It hides the keyboard and reruns
				// the same filter that typing does, and any other action returns false so default
				// handling applies.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					ToolActivity.KeybordS.closeKeybord(et_searchedit, context);
					if (et_searchedit.getText().toString().equals("")) {
						listview.setVisibility(View.GONE);
						tv_searchresult.setText("");
					} else {
						listview.setVisibility(View.VISIBLE);
						adapter.getFilter().filter(et_searchedit.getText().toString());
					}
					return true;
				}

				return false;

			}

		});
		// 菜单点击监听器
		listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {

			@Override
			public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
				// Index 0 and any index above 3 fall through the switch with no action, and the
				// method returns false in every case.
				note note = adapter.getItem(position);
				switch (index) {
					case 1:

						ToolActivity.ShowToast(MyApplication.getContext(), "提醒功能暂未开发好");

						break;
					case 2:

						// Toggles the pinned flag: an unpinned note becomes pinned and a pinned
						// one is unpinned, with a toast for each.
						if (!note.getIsInTop()) {
							MyNoteDbManager.SetNoteIsInTop(note.getId(), true);
							ToolActivity.ShowToast(MyApplication.getContext(), "已置顶");


						} else {
							MyNoteDbManager.SetNoteIsInTop(note.getId(), false);
							ToolActivity.ShowToast(MyApplication.getContext(), "已取消置顶");
						}

						refreshListInSearchPop();
						mainOneFragment.refreshNote();
						break;
					case 3:
						MyNoteDbManager.deleteNote(note.getId());
						mainOneFragment.refreshNote();
						refreshListInSearchPop();
						break;
				}

				return false;
			}
		});
	}

	/*刷新SearchPop的notelist*/
	private void refreshListInSearchPop() {
		// Replaces the adapter instead of updating it, and reapplies the current query with
		// surrounding spaces trimmed so the rebuilt list stays filtered.
		notelist = mainOneFragment.getnewnotelist();
		adapter = new SearchListItemData_Adapter(notelist, context, this);
		adapter.getFilter().filter(et_searchedit.getText().toString().trim());
		listview.setAdapter(adapter);
	}


	/**
	 * 初始化数据
	 */
	private void initData() {
		Drawable drawable = context.getResources().getDrawable(R.drawable.tip_ss);
		// setCompoundDrawables uses the drawable's bounds exactly as given, so they must be set
		// first, here to 30 × 30 pixels.
		drawable.setBounds(0, 0, 30, 30);
		et_searchedit.setCompoundDrawables(drawable, null, null, null);
		listview.setCanDropdown(false);
		et_searchedit.setFocusable(true);
		et_searchedit.setFocusableInTouchMode(true);
		et_searchedit.requestFocus();
		// The keyboard is shown 300 ms after the focus request, on a background Timer thread, and
		// the timer cancels itself after its single run.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager =
						(InputMethodManager) et_searchedit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(et_searchedit, 0);
				timer.cancel();//只用一次，用完结束计时器线程
			}
		}, 300);

		// 新的adapter
		adapter = new SearchListItemData_Adapter(notelist, context, this);
		listview.setAdapter(adapter);
	}

	/**
	 * 初始化控件
	 */
	private void initView(View contentView) {
		et_searchedit = (EditText) contentView.findViewById(R.id.et_searchedit);
		tv_searchcancle = (TextView) contentView.findViewById(R.id.tv_searchcancle);
		tv_searchresult = (TextView) contentView.findViewById(R.id.tv_searchresult);
		listview = (SwipeMenuListView) contentView.findViewById(R.id.listview2);
		listview.setMenuCreator(creator);
	}

	/**
	 * 具体点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_searchcancle:
				ToolActivity.KeybordS.closeKeybord(et_searchedit, context);
				// Resets the filter to an empty query before dismissing. The dismiss listener then
				// restores the activity's brightness.
				adapter.getFilter().filter("");

				ClosePopWindow();

				break;

			default:
				break;
		}
	}

	/**
	 * 接口输出结果更新
	 */
	@Override
	public void updataSearchResult(int count) {
		// A count of 0 shows the no-results message. Any other count is inserted into the text, so
		// 3 gives "共搜到3个结果".
		if (count == 0) {
			tv_searchresult.setText("无搜索结果");
		} else {
			tv_searchresult.setText("共搜到" + count + "个结果");
		}
	}

}
