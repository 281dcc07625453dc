/* Stand-in for baoyz's SwipeMenuListView (a small working replacement: a row swiped left shows its menu items). */
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

/** The items of one row's menu, in order. */
public class SwipeMenu {

    final List<SwipeMenuItem> items = new ArrayList<SwipeMenuItem>();

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
