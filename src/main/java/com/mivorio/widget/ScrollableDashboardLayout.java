package com.mivorio.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The dashboard's tiles in a grid of equal cells, as many columns as fit (at least two), rows as
 * tall as their tallest tile; inside a ScrollView it scrolls when the rows outgrow the screen.
 * Each tile is clickable, with the activity as its listener, and a tile with no icon of its own
 * gets the app's icon.
 */
public class ScrollableDashboardLayout extends ViewGroup {
    private static final int MIN_CELL_DP = 120;

    public ScrollableDashboardLayout(Context context) {
        super(context);
    }

    public ScrollableDashboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getContext() instanceof OnClickListener) {
                child.setOnClickListener((OnClickListener) getContext());
            }
            child.setClickable(true);
            if (child instanceof TextView) {
                TextView tile = (TextView) child;
                if (tile.getCompoundDrawables()[1] == null) {
                    tile.setCompoundDrawablesWithIntrinsicBounds(0, R$drawable.icon, 0, 0);
                }
            }
        }
    }

    private int columns(int width) {
        int minCell = (int) (MIN_CELL_DP * getResources().getDisplayMetrics().density);
        return Math.max(2, width / Math.max(1, minCell));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int cols = columns(width);
        int cellWidth = width / cols;
        int height = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % cols == cols - 1 || i == getChildCount() - 1) {
                height += rowHeight;
                rowHeight = 0;
            }
        }
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int cols = columns(r - l);
        int cellWidth = (r - l) / cols;
        int top = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int left = (i % cols) * cellWidth;
            child.layout(left, top, left + cellWidth, top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
            if (i % cols == cols - 1) {
                top += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
