// Stand-in for inqbarna TableFixHeaders: a grid built from a BaseTableAdapter whose header row and first column stay put while the body scrolls.
package com.inqbarna.tablefixheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.inqbarna.tablefixheaders.adapters.BaseTableAdapter;

import java.util.ArrayList;
import java.util.List;

public class TableFixHeaders extends ViewGroup {
    private final List<int[]> cells = new ArrayList<>();
    private BaseTableAdapter adapter;
    private int[] left = new int[1], top = new int[1];
    private int scrollX0, scrollY0;
    private float lastX, lastY;

    public TableFixHeaders(Context context) {
        super(context);
    }

    public TableFixHeaders(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(BaseTableAdapter adapter) {
        this.adapter = adapter;
        removeAllViews();
        cells.clear();
        scrollX0 = scrollY0 = 0;
        int rows = adapter.getRowCount(), cols = adapter.getColumnCount();
        // later children are drawn on top: body, then first column, header row, corner
        for (int r = 0; r < rows; r++) for (int c = 0; c < cols; c++) addCell(r, c);
        for (int r = 0; r < rows; r++) addCell(r, -1);
        for (int c = 0; c < cols; c++) addCell(-1, c);
        addCell(-1, -1);
        requestLayout();
    }

    private void addCell(int row, int column) {
        cells.add(new int[]{row, column});
        addView(adapter.getView(row, column, null, this));
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (adapter == null) {
            setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
            return;
        }
        int rows = adapter.getRowCount(), cols = adapter.getColumnCount();
        left = new int[cols + 2];
        top = new int[rows + 2];
        for (int c = -1; c < cols; c++) left[c + 2] = left[c + 1] + adapter.getWidth(c);
        for (int r = -1; r < rows; r++) top[r + 2] = top[r + 1] + adapter.getHeight(r);
        for (int i = 0; i < getChildCount(); i++) {
            int[] rc = cells.get(i);
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(adapter.getWidth(rc[1]), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(adapter.getHeight(rc[0]), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(resolveSize(left[left.length - 1], widthSpec), resolveSize(top[top.length - 1], heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        scrollX0 = Math.max(0, Math.min(scrollX0, left[left.length - 1] - getWidth()));
        scrollY0 = Math.max(0, Math.min(scrollY0, top[top.length - 1] - getHeight()));
        for (int i = 0; i < getChildCount(); i++) {
            int[] rc = cells.get(i);
            View child = getChildAt(i);
            int x = left[rc[1] + 1] - (rc[1] < 0 ? 0 : scrollX0), y = top[rc[0] + 1] - (rc[0] < 0 ? 0 : scrollY0);
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                scrollX0 += (int) (lastX - event.getX());
                scrollY0 += (int) (lastY - event.getY());
                lastX = event.getX();
                lastY = event.getY();
                onLayout(false, getLeft(), getTop(), getRight(), getBottom());
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
