/*
 * Flow layout: children go left to right and start a new row when the next one, margins included,
 * would pass the inner width. onMeasure and onLayout apply the same wrapping rule, so the height
 * summed from row heights matches where children end up. Each row is as tall as its tallest child,
 * and the measured width is the widest row.
 */
package com.belnedor.fuji.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 流式布局：子View一行放不下就换行（选择分组的标签）
 * 子View的LayoutParams要带margin（MarginLayoutParams）
 */
public class CustomViewGroup extends ViewGroup {

    public CustomViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addItems(List<View> items) {
        for (View item : items) {
            addView(item);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0, lineHeight = 0, usedWidth = 0, usedHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Zero is passed as the width already used, so each child may measure up to the full
            // width rather than only the space left in its row.
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            //放不下，换行
            if (lineWidth > 0 && lineWidth + cw > maxWidth) {
                // Reached only when lineWidth > 0, so the first child of a row never wraps, and a
                // child wider than maxWidth still gets a row of its own. With maxWidth 300 and
                // children 120, 120 and 100 wide, the third gives 340 > 300 and starts row two;
                // usedWidth ends at 240.
                usedHeight += lineHeight;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += cw;
            lineHeight = Math.max(lineHeight, ch);
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the height of the last row, which the loop never closes.
        usedHeight += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(usedHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingRight();
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int cw = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            int ch = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Same rule as in onMeasure: x beyond the left padding means the row already holds a
            // child.
            if (x > getPaddingLeft() && x + cw > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight;
                lineHeight = 0;
            }
            child.layout(x + lp.leftMargin, y + lp.topMargin,
                    x + lp.leftMargin + child.getMeasuredWidth(), y + lp.topMargin + child.getMeasuredHeight());
            x += cw;
            lineHeight = Math.max(lineHeight, ch);
        }
    }
}
