// A small stand-in for SwipeMenuListView's SwipeMenuCreator, written from the app's callers, with only the members they call.
package com.baoyz.swipemenulistview;

/** Fills the menu that a row of a SwipeMenuListView shows when it is swiped left. */
public interface SwipeMenuCreator {

    void create(SwipeMenu menu);
}
