/* Stand-in for baoyz's SwipeMenuListView (a small working replacement: a row swiped left shows its menu items). */
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.WrapperListAdapter;

/**
 * A ListView that wraps each adapter row in a Row holding the row's content and, to its right, a
 * menu. A swipe to the left opens a row's menu (made by the creator) and a swipe to the right closes
 * it; a click on a menu item closes the row and tells the listener. Plain taps reach the ListView.
 */
public class SwipeMenuListView extends ListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator menuCreator;
    private OnMenuItemClickListener onMenuItemClickListener;
    private final int touchSlop;
    private float downX, downY;
    private int downPosition = INVALID_POSITION;
    private boolean swiping;
    private int openPosition = INVALID_POSITION;

    public SwipeMenuListView(Context context) {
        this(context, null);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        this.menuCreator = menuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        onMenuItemClickListener = listener;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        openPosition = INVALID_POSITION;
        super.setAdapter(adapter == null ? null : new RowAdapter(adapter));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                downPosition = pointToPosition((int) downX, (int) downY);
                swiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (!swiping && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    // The gesture is a swipe from here on: the list forgets its press.
                    swiping = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (swiping) return true;
                break;
            case MotionEvent.ACTION_UP:
                if (swiping) {
                    swiping = false;
                    // Any swipe past the touch slop that ends left of its start opens the row at
                    // once; the library drags the content with the finger and opens, with an
                    // animation, only past half the menu width or on a fling.
                    if (ev.getX() < downX) {
                        open(downPosition);
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void open(int position) {
        close();
        Row row = rowAt(position);
        if (row == null) return;
        openPosition = position;
        row.showMenu();
    }

    private void close() {
        Row row = rowAt(openPosition);
        if (row != null) row.hideMenu();
        openPosition = INVALID_POSITION;
    }

    private Row rowAt(int position) {
        if (position == INVALID_POSITION) return null;
        View v = getChildAt(position - getFirstVisiblePosition());
        return v instanceof Row && ((Row) v).position == position ? (Row) v : null;
    }

    /** An adapter row: its content, then its menu (hidden until the row opens). */
    private class Row extends LinearLayout {
        int position = INVALID_POSITION;
        View content;
        final LinearLayout menuView;

        Row(Context context) {
            super(context);
            setOrientation(HORIZONTAL);
            menuView = new LinearLayout(context);
            menuView.setVisibility(GONE);
            addView(menuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }

        void setContent(View v) {
            if (v == content) return;
            if (content != null) removeView(content);
            content = v;
            if (v == null) return;
            ViewGroup.LayoutParams lp = v.getLayoutParams();
            int height = lp != null ? lp.height : LayoutParams.WRAP_CONTENT;
            // The content gets the width the menu leaves, so an open menu narrows it; in the
            // library the content slides left to show the menu.
            addView(v, 0, new LayoutParams(0, height, 1f));
        }

        void showMenu() {
            menuView.removeAllViews();
            final SwipeMenu menu = new SwipeMenu();
            // The creator runs on every opening with a new menu; the library builds each row's
            // menu once, when it makes the row view.
            if (menuCreator != null) menuCreator.create(menu);
            for (int i = 0; i < menu.items.size(); i++) {
                SwipeMenuItem item = menu.items.get(i);
                ImageView iv = new ImageView(getContext());
                if (item.icon != 0) iv.setImageResource(item.icon);
                iv.setBackground(item.background);
                iv.setScaleType(ImageView.ScaleType.CENTER);
                final int index = i;
                final int pos = position;
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row closes before the listener runs and its return value is ignored;
                        // in the library a true return keeps the menu open.
                        close();
                        if (onMenuItemClickListener != null) {
                            onMenuItemClickListener.onMenuItemClick(pos, menu, index);
                        }
                    }
                });
                menuView.addView(iv, new LayoutParams(item.width, LayoutParams.MATCH_PARENT));
            }
            menuView.setVisibility(VISIBLE);
        }

        void hideMenu() {
            menuView.setVisibility(GONE);
            menuView.removeAllViews();
        }
    }

    /** Hands everything to the app's adapter and wraps each of its rows in a Row. */
    private class RowAdapter implements WrapperListAdapter {
        private final ListAdapter adapter;

        RowAdapter(ListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Row row = convertView instanceof Row ? (Row) convertView : new Row(getContext());
            row.setContent(adapter.getView(position, row.content, parent));
            row.position = position;
            if (position == openPosition) {
                row.showMenu();
            } else {
                row.hideMenu();
            }
            return row;
        }

        @Override public ListAdapter getWrappedAdapter() { return adapter; }
        @Override public boolean areAllItemsEnabled() { return adapter.areAllItemsEnabled(); }
        @Override public boolean isEnabled(int position) { return adapter.isEnabled(position); }
        @Override public void registerDataSetObserver(DataSetObserver o) { adapter.registerDataSetObserver(o); }
        @Override public void unregisterDataSetObserver(DataSetObserver o) { adapter.unregisterDataSetObserver(o); }
        @Override public int getCount() { return adapter.getCount(); }
        @Override public Object getItem(int position) { return adapter.getItem(position); }
        @Override public long getItemId(int position) { return adapter.getItemId(position); }
        @Override public boolean hasStableIds() { return adapter.hasStableIds(); }
        @Override public int getItemViewType(int position) { return adapter.getItemViewType(position); }
        @Override public int getViewTypeCount() { return adapter.getViewTypeCount(); }
        @Override public boolean isEmpty() { return adapter.isEmpty(); }
    }
}
