/*
 * Stand-in for appcompat's Toolbar, handing on to the platform Toolbar. inflateMenu puts each menu item
 * as an ActionMenuItemView (id, icon, title) on the bar, so the app can find an item's view by its id;
 * a tap on it goes to the menu item click listener, and inflating an item again replaces its view.
 */
package android.support.v7.widget;

import android.content.Context;
import android.support.v7.internal.view.menu.ActionMenuItemView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.PopupMenu;

public class Toolbar extends android.widget.Toolbar {
    private OnMenuItemClickListener menuItemClickListener;

    public Toolbar(Context context) {
        super(context);
    }

    public Toolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void inflateMenu(int resId) {
        // Unlike the library, the items are not added to getMenu(), and none go to an overflow
        // menu.
        Menu menu = new PopupMenu(getContext(), this).getMenu();
        new MenuInflater(getContext()).inflate(resId, menu);
        for (int i = 0; i < menu.size(); i++) {
            final MenuItem item = menu.getItem(i);
            if (findViewById(item.getItemId()) != null) {
                removeView(findViewById(item.getItemId()));
            }
            ActionMenuItemView view = new ActionMenuItemView(getContext());
            view.setOnClickListener(v -> {
                if (menuItemClickListener != null) {
                    menuItemClickListener.onMenuItemClick(item);
                }
            });
            view.setId(item.getItemId());
            view.setTitle(item.getTitle());
            view.setIcon(item.getIcon());
            view.setVisibility(item.isVisible() ? VISIBLE : GONE);
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
        }
    }

    @Override
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        super.setOnMenuItemClickListener(listener);
        menuItemClickListener = listener;
    }
}
