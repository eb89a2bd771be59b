/*
 * Draws a vertical picker by measuring, laying out and drawing the adapter's item views by hand
 * around a fixed centre slot, shifted by a pixel offset while the wheel moves. Touch changes a
 * continuous scroll position, the pixels from item 0 to the centre. setPosition splits that
 * position into a current item, passed to changeCurrentItem, and an offset of at most half a row.
 * On release, cancel or scrollToItem, animateTo drives the same setPosition to an exact item, and
 * startScrolling/finishScrolling wrap the whole run so the started and finished notifications fire
 * once each. Item views are cached per index and recycled once they leave the drawn range.
 */
package com.wellebex.ui.wheel;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.wellebex.R;
import com.wellebex.ui.wheel.adapters.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 竖直滚轮: 当前条目居中并以分隔线框出，拖动按条目高度换条目，松手或快速滑动后停在最近的条目，轻点条目通知点击
 */
public class WheelVerticalView extends AbstractWheel {
    /** 快速滑动按松手速度再滑这么多秒的距离 **/
    private static final float FLING_SECONDS = 0.25f;
    /**
     * Upper bound on the snap duration computed in animateTo.
     */
    private static final int MAX_ANIMATION_MS = 600;

    /** 正在显示的条目视图(按下标)，和可复用的视图 **/
    private final SparseArray<View> shownItems = new SparseArray<View>();
    /**
     * Views dropped from shownItems by recycleItemsOutside; itemView hands the last one back to
     * the adapter as convertView for an index with no view of its own.
     */
    private final List<View> spareItems = new ArrayList<View>();
    /** 仅用作条目的布局父控件，不显示 **/
    private final ViewGroup itemParent;
    private final Paint dividerPaint = new Paint();
    /**
     * Thickness of each of the two lines drawn at the inner top and bottom edges of the centre
     * slot.
     */
    private final int dividerHeight;
    private final int defaultItemHeight;
    /**
     * Finger travel a press must exceed before it becomes a drag; a release below it counts as a
     * tap.
     */
    private final int touchSlop;
    /**
     * Release speed in pixels per second above which the drag is extended as a fling.
     */
    private final int minFlingVelocity;

    /** 条目相对静止位置向下移动的像素，在 ±条目高度/2 之内 **/
    private float scrollOffset;
    /** 滚动(拖动或动画)已开始且尚未停稳 **/
    private boolean scrolling;
    /**
     * True while the current touch sequence moves the wheel; set already at ACTION_DOWN when the
     * touch interrupts a running animation, so no slop is needed then.
     */
    private boolean dragging;
    private float downY;
    private float lastY;
    /**
     * Obtained on the first handled event of a gesture and recycled in endTouch.
     */
    private VelocityTracker velocityTracker;
    /**
     * Running snap animation or null; ACTION_DOWN treats non-null as an interrupted scroll.
     */
    private ValueAnimator animator;

    public WheelVerticalView(Context context) {
        this(context, null);
    }

    public WheelVerticalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Never attached to the window; it is only passed to the adapter so inflated item layouts
        // get layout params, which naturalItemHeight reads for a fixed height.
        itemParent = new FrameLayout(context);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.WheelVerticalView);
        setVisibleItems(a.getInt(R.styleable.WheelVerticalView_wheelVisibleItems, 5));
        dividerPaint.setColor(a.getColor(R.styleable.WheelVerticalView_wheelDividerColor,
                getResources().getColor(R.color.wellebex_wheel_divider, null)));
        a.recycle();
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.wellebex_wheel_divider_height);
        defaultItemHeight = getResources().getDimensionPixelSize(R.dimen.wellebex_wheel_item_height);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    @Override
    public void setViewAdapter(WheelViewAdapter viewAdapter) {
        // Cached views came from the previous adapter, so both caches are emptied before
        // switching.
        shownItems.clear();
        spareItems.clear();
        super.setViewAdapter(viewAdapter);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingH = getPaddingLeft() + getPaddingRight();
        int width;
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
        } else {
            // 不定宽时取当前附近最宽的条目
            int widest = 0;
            // Only rows within half the visible count of the current item, clipped to valid
            // indexes, are measured, so wider items further away do not widen the wheel.
            int half = getVisibleItems() / 2;
            int last = Math.min(getItemsCount() - 1, getCurrentItem() + half);
            for (int i = Math.max(0, getCurrentItem() - half); i <= last; i++) {
                View item = itemView(i);
                item.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                widest = Math.max(widest, item.getMeasuredWidth());
            }
            width = resolveSize(widest + paddingH, widthMeasureSpec);
        }
        // Rows take the current item's own height, e.g. 48 px with 5 rows and no padding asks for
        // 240 px; drawing later divides the actual height, so the parent's final size wins.
        int natural = naturalItemHeight(Math.max(0, width - paddingH));
        int height = resolveSize(natural * getVisibleItems() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Zero before layout or when the content is shorter than visibleItems pixels; nothing can
        // be placed then.
        int itemHeight = itemHeight();
        if (itemHeight <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int centreTop = centreTop();
        int count = getItemsCount();
        if (count > 0) {
            // 当前条目上下各多画一个，拖动时露出的部分也有内容
            int half = getVisibleItems() / 2 + 1;
            // With 5 visible rows half is 3, so current item 10 draws items 7 to 13, clipped at
            // both list ends.
            int first = Math.max(0, getCurrentItem() - half);
            int last = Math.min(count - 1, getCurrentItem() + half);
            canvas.save();
            canvas.clipRect(left, getPaddingTop(), right, getHeight() - getPaddingBottom());
            for (int i = first; i <= last; i++) {
                View item = itemView(i);
                // Each drawn view is forced to exactly the content width and row height, laid out
                // at the origin and moved into place by translating the canvas.
                item.measure(MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                item.layout(0, 0, right - left, itemHeight);
                canvas.save();
                // Row i sits (i - current) rows from the slot plus scrollOffset; with 40 px rows
                // and offset -10 the current item is drawn 10 px above the slot.
                canvas.translate(left, centreTop + (i - getCurrentItem()) * itemHeight + scrollOffset);
                item.draw(canvas);
                canvas.restore();
            }
            canvas.restore();
            // Views for rows that left the drawn range go to spareItems for reuse.
            recycleItemsOutside(first, last);
        }
        // Dividers are drawn over the items and stay fixed; they do not move with scrollOffset.
        canvas.drawRect(left, centreTop, right, centreTop + dividerHeight, dividerPaint);
        canvas.drawRect(left, centreTop + itemHeight - dividerHeight, right, centreTop + itemHeight, dividerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || getItemsCount() == 0 || itemHeight() <= 0) {
            return super.onTouchEvent(event);
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = y;
                lastY = y;
                // 按住正在滚动的滚轮: 停下动画，接着拖动
                dragging = animator != null;
                // Only stops the animation; scrolling stays true, so the interrupted scroll
                // continues without a second started notification.
                cancelAnimation();
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                    startScrolling();
                }
                if (dragging) {
                    // Finger moving down by d pixels lowers the position by d, revealing earlier
                    // items.
                    setPosition(position() - (y - lastY));
                }
                // Updated on every move, also before the slop is passed, so only movement after
                // that point scrolls the wheel.
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    velocityTracker.computeCurrentVelocity(1000);
                    float velocity = velocityTracker.getYVelocity();
                    float target = position();
                    if (Math.abs(velocity) > minFlingVelocity) {
                        // A fling adds a quarter second of travel: 2000 px/s downward moves the
                        // target 500 px back, 12.5 rows of 40 px, then rounded and clamped to the
                        // list.
                        target -= velocity * FLING_SECONDS;
                    }
                    animateTo(clampIndex(Math.round(target / itemHeight())));
                } else {
                    performClick();
                    // Floor keeps rows above the slot negative: with 40 px rows, centre top 80 and
                    // no offset, y 130 gives +1 and y 70 gives floor(-0.25) = -1, not 0.
                    int index = getCurrentItem() + (int) Math.floor((y - centreTop() - scrollOffset) / itemHeight());
                    if (index >= 0 && index < getItemsCount()) {
                        notifyClickingListeners(index);
                    }
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // A cancelled drag settles on the nearest item, which setPosition already made
                    // current.
                    animateTo(getCurrentItem());
                }
                endTouch();
                break;
            default:
                break;
        }
        // Consumes every handled event so the rest of the gesture keeps arriving here.
        return true;
    }

    @Override
    protected void scrollToItem(int index) {
        if (itemHeight() <= 0) {
            // 尚未布局，无法动画: 直接换条目，照样通知
            startScrolling();
            changeCurrentItem(index);
            finishScrolling();
        } else {
            animateTo(index);
        }
    }

    @Override
    protected void stopScrolling() {
        // Stops short of the target; the current item stays whatever setPosition last chose.
        cancelAnimation();
        dragging = false;
        finishScrolling();
    }

    @Override
    protected void onDetachedFromWindow() {
        // 对话框关闭时动画直接到终点，之后读到的是目标条目
        if (animator != null) {
            // end() runs the end listener, so the target item is set and the finished notification
            // sent before detaching.
            animator.end();
        }
        super.onDetachedFromWindow();
    }

    private int itemHeight() {
        // Content height divided by visibleItems, rounded down.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / getVisibleItems();
    }

    /** 当前条目静止时的顶边 **/
    private int centreTop() {
        // E.g. 243 px of content with 5 rows gives 48 px rows and a slot starting 97 px below the
        // top padding.
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - itemHeight()) / 2;
    }

    /** 滚动位置: 居中点距第一个条目的像素 **/
    private float position() {
        // A positive offset draws items lower, showing earlier items, so it lowers the position.
        return getCurrentItem() * itemHeight() - scrollOffset;
    }

    /** 移到滚动位置 pos(限制在首尾条目之间)，离居中点最近的条目成为当前条目 **/
    private void setPosition(float pos) {
        int itemHeight = itemHeight();
        pos = Math.max(0, Math.min(pos, (getItemsCount() - 1) * (float) itemHeight));
        // Nearest item wins: with 40 px rows, position 130 gives item 3 and offset 120 - 130 =
        // -10, keeping the offset within half a row.
        int index = Math.round(pos / itemHeight);
        scrollOffset = index * itemHeight - pos;
        changeCurrentItem(index);
        invalidate();
    }

    private void animateTo(int index) {
        cancelAnimation();
        startScrolling();
        final float to = index * (float) itemHeight();
        float from = position();
        // Already resting on the target: no animation, the scroll ends at once.
        if (from == to) {
            finishScrolling();
            return;
        }
        animator = ValueAnimator.ofFloat(from, to);
        // 150 ms plus 50 ms per row travelled: 4 rows take 350 ms, 9 or more are capped at 600 ms.
        animator.setDuration(Math.min(MAX_ANIMATION_MS, 150 + (int) (Math.abs(to - from) * 50 / itemHeight())));
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setPosition((Float) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                animator = null;
                // Lands exactly on the item after the last interpolated frame.
                setPosition(to);
                finishScrolling();
            }
        });
        animator.start();
    }

    /** 停下动画，不结束本次滚动 **/
    private void cancelAnimation() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            // Listeners are removed first because cancel() also calls onAnimationEnd, which would
            // otherwise jump to the target and end the scroll.
            running.removeAllListeners();
            running.removeAllUpdateListeners();
            running.cancel();
        }
    }

    private void startScrolling() {
        if (!scrolling) {
            scrolling = true;
            notifyScrollingStarted();
        }
    }

    private void finishScrolling() {
        scrollOffset = 0;
        invalidate();
        if (scrolling) {
            scrolling = false;
            notifyScrollingFinished();
        }
    }

    private void endTouch() {
        dragging = false;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private int clampIndex(int index) {
        // The touch path only gets here with at least one item, so the range is never empty.
        return Math.max(0, Math.min(index, getItemsCount() - 1));
    }

    /** 条目布局自身的高度，取不到时用默认高度 **/
    private int naturalItemHeight(int contentWidth) {
        if (getItemsCount() == 0) {
            return defaultItemHeight;
        }
        View item = itemView(getCurrentItem());
        ViewGroup.LayoutParams params = item.getLayoutParams();
        // A fixed positive height in the layout params is used as is; other sizes measure
        // unconstrained.
        int heightSpec = params != null && params.height > 0
                ? MeasureSpec.makeMeasureSpec(params.height, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int widthSpec = contentWidth > 0
                ? MeasureSpec.makeMeasureSpec(contentWidth, MeasureSpec.EXACTLY)
                : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        item.measure(widthSpec, heightSpec);
        return item.getMeasuredHeight() > 0 ? item.getMeasuredHeight() : defaultItemHeight;
    }

    /** 取下标 index 的条目视图，优先复用 **/
    private View itemView(int index) {
        // The view already showing this index is reused first, then the most recently recycled
        // spare; otherwise the adapter gets null and creates one.
        View convertView = shownItems.get(index);
        if (convertView == null && !spareItems.isEmpty()) {
            convertView = spareItems.remove(spareItems.size() - 1);
        }
        // The adapter rebinds on each call, including every draw, so a changed highlight shows
        // after an invalidate.
        View item = getViewAdapter().getItem(index, convertView, itemParent);
        shownItems.put(index, item);
        return item;
    }

    private void recycleItemsOutside(int first, int last) {
        // Walks backwards because removeAt shifts the later entries.
        for (int i = shownItems.size() - 1; i >= 0; i--) {
            int index = shownItems.keyAt(i);
            if (index < first || index > last) {
                spareItems.add(shownItems.valueAt(i));
                shownItems.removeAt(i);
            }
        }
    }
}
