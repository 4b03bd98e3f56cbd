/*
 * Contract for an activity hosting a SlidingMenu: it supplies the view placed behind the content,
 * exposes the menu, and shows, toggles or opens the primary and secondary menus.
 */
package com.symevia.widget.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

public interface SlidingActivityBase {
    public void setBehindContentView(int id);

    public void setBehindContentView(View v);

    public void setBehindContentView(View v, ViewGroup.LayoutParams params);

    public SlidingMenu getSlidingMenu();

    public void showContent();

    public void showMenu();

    public void showSecondaryMenu();

    public void toggle();

    public void setSlidingActionBarEnabled(boolean b);

}
