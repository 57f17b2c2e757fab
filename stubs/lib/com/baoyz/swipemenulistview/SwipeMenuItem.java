// A small stand-in for SwipeMenuListView's SwipeMenuItem, written from the app's callers, with only the members they call.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** One button of a swipe menu: its width in pixels, background and title. */
public class SwipeMenuItem {

    Drawable background;
    int width;
    String title;
    int titleSize;
    int titleColor;

    /**
     * Ignores the context, which the library keeps so that its resource-id setters can look up
     * strings and drawables.
     */
    public SwipeMenuItem(Context context) {
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** In sp. */
    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }
}
