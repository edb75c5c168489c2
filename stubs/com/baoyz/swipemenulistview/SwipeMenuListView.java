// Stand-in for the swipe-menu list library, written for this app: a ListView whose rows swipe left to
// show the menu a SwipeMenuCreator builds, with a pull-to-refresh header that is always list row 0.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnedor.fuji.note.note;

public class SwipeMenuListView extends ListView {
    private static final int NONE = 0, SWIPE = 1, PULL = 2;     //当前手势

    private TextView mHeader;                   //下拉刷新的头部文字，隐藏时头部高度为0
    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;
    private OnSwipeListener mOnSwipeListener;
    private OnMenuStateChangeListener mOnMenuStateChangeListener;
    private OnRefreshListener mOnRefreshListener;
    private boolean mCanSwipeMenu = true;
    private boolean mCanDropdown = true;
    private boolean mRefreshing = false;

    private int mTouchSlop;
    private int mPadding;                       //头部文字上下留白
    private int mMode = NONE;
    private float mDownX, mDownY;
    private Row mTouchRow;                      //按下的行
    private int mDownScrollX;
    private Row mOpenRow;                       //菜单已打开的行

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mPadding = dp(10);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setText("下拉刷新");
        mHeader.setVisibility(GONE);
        LinearLayout headerBox = new LinearLayout(context);
        headerBox.addView(mHeader, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The library's SwipeMenuListView adds no header. This one adds a non-selectable header at
        // list position 0, so ListView positions run one ahead of adapter positions and of
        // Row.position.
        addHeaderView(headerBox, null, false);
    }

    public interface OnMenuItemClickListener {
        /** position 不含头部；返回false则点击后收起菜单 */
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    public interface OnMenuStateChangeListener {
        void onMenuOpen(int position);

        void onMenuClose(int position);
    }

    public interface OnRefreshListener {
        void onRefresh();
    }

    public void setMenuCreator(SwipeMenuCreator creator) {
        mMenuCreator = creator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mOnSwipeListener = listener;
    }

    public void setOnMenuStateChangeListener(OnMenuStateChangeListener listener) {
        mOnMenuStateChangeListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mOnRefreshListener = listener;
    }

    public void setCanSwipeMenu(boolean canSwipeMenu) {
        mCanSwipeMenu = canSwipeMenu;
    }

    public void setCanDropdown(boolean canDropdown) {
        mCanDropdown = canDropdown;
    }

    /** 刷新完毕，收起头部 */
    public void onRefreshComplete() {
        mRefreshing = false;
        mHeader.setVisibility(GONE);
        mHeader.setText("下拉刷新");
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mOpenRow = null;
        super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMode = NONE;
                mDownX = ev.getX();
                mDownY = ev.getY();
                View v = getChildAt(pointToPosition((int) mDownX, (int) mDownY) - getFirstVisiblePosition());
                mTouchRow = v instanceof Row ? (Row) v : null;
                // 按到别的行时收起已打开的菜单
                if (mOpenRow != null && mOpenRow != mTouchRow) closeMenu(mOpenRow);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                if (mMode == NONE) {
                    if (mCanSwipeMenu && mTouchRow != null && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
                        mMode = SWIPE;
                        mDownScrollX = mTouchRow.getScrollX();
                        if (mOnSwipeListener != null) mOnSwipeListener.onSwipeStart(mTouchRow.position);
                    } else if (mCanDropdown && !mRefreshing && dy > mTouchSlop && dy > Math.abs(dx) && isAtTop()) {
                        mMode = PULL;
                        mHeader.setVisibility(VISIBLE);
                    } else {
                        break;
                    }
                    // 手势归这里处理，ListView收到取消，不再点击或滚动
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (mMode == SWIPE) {
                    mTouchRow.scrollTo(Math.max(0, Math.min(mTouchRow.menuWidth, mDownScrollX - (int) dx)), 0);
                } else {
                    mHeader.setPadding(0, mPadding + (int) dy / 3, 0, mPadding);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mMode == SWIPE) {
                    // 拉出一半以上就打开
                    if (mTouchRow.getScrollX() > mTouchRow.menuWidth / 2) openMenu(mTouchRow);
                    else closeMenu(mTouchRow);
                    if (mOnSwipeListener != null) mOnSwipeListener.onSwipeEnd(mTouchRow.position);
                } else if (mMode == PULL) {
                    mHeader.setPadding(0, mPadding, 0, mPadding);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && ev.getY() - mDownY > dp(60)) {
                        mRefreshing = true;
                        mHeader.setText("正在刷新");
                        if (mOnRefreshListener != null) mOnRefreshListener.onRefresh();
                    } else {
                        mHeader.setVisibility(GONE);
                    }
                }
                if (mMode != NONE) {
                    mMode = NONE;
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isAtTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void openMenu(Row row) {
        if (mOpenRow != null && mOpenRow != row) closeMenu(mOpenRow);
        // The menu jumps open here, while the library animates its menus open and closed with a
        // scroller.
        row.scrollTo(row.menuWidth, 0);
        if (mOpenRow != row) {
            mOpenRow = row;
            if (mOnMenuStateChangeListener != null) mOnMenuStateChangeListener.onMenuOpen(row.position);
        }
    }

    private void closeMenu(Row row) {
        row.scrollTo(0, 0);
        if (mOpenRow == row) {
            mOpenRow = null;
            if (mOnMenuStateChangeListener != null) mOnMenuStateChangeListener.onMenuClose(row.position);
        }
    }

    private void onMenuItemClick(Row row, int index) {
        if (mOnMenuItemClickListener == null || !mOnMenuItemClickListener.onMenuItemClick(row.position, row.menu, index)) {
            closeMenu(row);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 一行：用户的行视图铺满宽度，菜单排在它右边，scrollTo露出菜单
     */
    private class Row extends ViewGroup {
        int position;                           //适配器中的位置（不含头部）
        SwipeMenu menu = new SwipeMenu();
        LinearLayout menuView;
        int menuWidth;

        Row(View content) {
            super(content.getContext());
            addView(content);
            if (mMenuCreator != null) mMenuCreator.create(menu);
            menuView = new LinearLayout(getContext());
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView iv = new ImageView(getContext());
                iv.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                // A menu button shows only its background and icon. The library's menu items can
                // also carry a title text, which has no setter here.
                iv.setBackground(item.background);
                if (item.icon != 0) iv.setImageResource(item.icon);
                final int index = i;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onMenuItemClick(Row.this, index);
                    }
                });
                menuView.addView(iv, new LinearLayout.LayoutParams(item.width, LayoutParams.MATCH_PARENT));
                menuWidth += item.width;
            }
            addView(menuView);
        }

        /** 置顶的便签：id为2的项换成icon2 */
        void setPinned(boolean pinned) {
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                if (item.id == 2 && item.icon2 != 0) {
                    ((ImageView) menuView.getChildAt(i)).setImageResource(pinned ? item.icon2 : item.icon);
                }
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            View content = getChildAt(0);
            content.measure(widthMeasureSpec, getChildMeasureSpec(heightMeasureSpec, 0, content.getLayoutParams().height));
            int h = content.getMeasuredHeight();
            menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            setMeasuredDimension(content.getMeasuredWidth(), h);
        }

        @Override
        protected void onLayout(boolean changed, int l, int t, int r, int b) {
            getChildAt(0).layout(0, 0, r - l, b - t);
            menuView.layout(r - l, 0, r - l + menuWidth, b - t);
        }
    }

    /**
     * 把用户适配器的每一行包进Row
     */
    private class MenuAdapter extends BaseAdapter {
        private ListAdapter mAdapter;

        MenuAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            return mAdapter.getCount();
        }

        @Override
        public Object getItem(int position) {
            return mAdapter.getItem(position);
        }

        @Override
        public long getItemId(int position) {
            return mAdapter.getItemId(position);
        }

        // 用户适配器notifyDataSetChanged时直接通知ListView
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mAdapter.unregisterDataSetObserver(observer);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = (Row) convertView;
            View content = mAdapter.getView(position, row == null ? null : row.getChildAt(0), parent);
            if (row == null || content != row.getChildAt(0)) row = new Row(content);
            // 复用到别的位置时收起菜单
            if (row.position != position) closeMenu(row);
            row.position = position;
            Object item = getItem(position);
            // Pinned notes get the second icon on the item with id 2; the library's SwipeMenuItem
            // has no second icon, so nothing in the library does this.
            row.setPinned(item instanceof note && Boolean.TRUE.equals(((note) item).getIsInTop()));
            return row;
        }
    }
}
