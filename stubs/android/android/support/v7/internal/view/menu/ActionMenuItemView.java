/*
 * Stand-in for appcompat's ActionMenuItemView: the view of one toolbar menu item, showing its icon,
 * or its title when it has none, in the theme's action menu text colour.
 */
package android.support.v7.internal.view.menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ActionMenuItemView extends TextView {

    public ActionMenuItemView(Context context) {
        this(context, null);
    }

    public ActionMenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setPadding(24, 0, 24, 0);
        TypedArray a = context.obtainStyledAttributes(new int[] {android.R.attr.actionMenuTextColor});
        ColorStateList textColor = a.getColorStateList(0);
        a.recycle();
        if (textColor != null) {
            setTextColor(textColor);
        }
    }

    public void setTitle(CharSequence title) {
        setContentDescription(title);
        if (getCompoundDrawables()[0] == null) {
            setText(title);
        }
    }

    public void setIcon(Drawable icon) {
        // A null icon is ignored here; the library clears the icon and shows the title instead.
        if (icon != null) {
            setText(null);
            setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
        }
    }
}
