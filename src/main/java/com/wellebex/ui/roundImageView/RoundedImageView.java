/*
 * Clips an ImageView's drawing to a circle or a rounded rectangle. The constructor reads two
 * styled attributes: whether to use a circle (true by default) and the corner radius.
 * onSizeChanged rebuilds the clip path inside the padding. onDraw then clips the canvas to that
 * path before the normal image drawing runs.
 */
package com.wellebex.ui.roundImageView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.wellebex.R;

/**
 * 圆形/圆角图片: 把图片裁成圆(默认, rivOval)或圆角矩形(rivOval=false时用rivCornerRadius)
 */
public class RoundedImageView extends ImageView {
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private final boolean oval;
    private final float cornerRadius;

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyleAttr, 0);
        oval = a.getBoolean(R.styleable.RoundedImageView_rivOval, true);
        cornerRadius = a.getDimension(R.styleable.RoundedImageView_rivCornerRadius, 0f);
        // Returns the TypedArray for reuse; it must not be read after this call.
        a.recycle();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipPath.reset();
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
        if (oval) {
            // Uses the shorter side so the circle fits: a 100x60 content area gives a radius of
            // 30, centered in that area.
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            clipPath.addCircle(bounds.centerX(), bounds.centerY(), radius, Path.Direction.CW);
        } else {
            // A radius of 0 gives a plain rectangular clip.
            clipPath.addRoundRect(bounds, cornerRadius, cornerRadius, Path.Direction.CW);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Restoring to the saved count keeps the clip from affecting later drawing on the same
        // canvas.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
