/* Stand-in for baoyz's SwipeMenuListView (a small working replacement: a row swiped left shows its menu items). */
package com.baoyz.swipemenulistview;

/** Fills the menu of a row as it opens. */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
