// Stand-in for the swipe-menu list library, written for this app: the items one row's menu shows.
package com.baoyz.swipemenulistview;

import java.util.ArrayList;
import java.util.List;

public class SwipeMenu {
    List<SwipeMenuItem> items = new ArrayList<>();      //按添加顺序，下标即index

    public void addMenuItem(SwipeMenuItem item) {
        items.add(item);
    }
}
