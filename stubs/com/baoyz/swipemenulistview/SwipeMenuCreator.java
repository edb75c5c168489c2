// Stand-in for the swipe-menu list library, written for this app.
package com.baoyz.swipemenulistview;

/**
 * create is called once for each row view the list makes.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
