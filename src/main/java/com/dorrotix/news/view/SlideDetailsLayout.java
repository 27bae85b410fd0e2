/*
 * Stacks its children vertically, each exactly this layout's size, and shows one of the first two
 * by scrolling the layout itself: scroll 0 shows the first, a scroll equal to the height shows the
 * second. Touch interception decides when a vertical drag belongs to the layout rather than to a
 * child, onTouchEvent then follows the finger, and on release moveTo settles on a panel, animated
 * or not, and tells the listener when the status flips. The status, the running animator and the
 * dragging flag are shared so that a relayout does not cut across an animation or a drag in
 * progress.
 */
package com.dorrotix.news.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Two panels stacked vertically, each as tall as this layout: the first (the article) shows at
 * first; a clear upward drag on it, once it cannot scroll further down, slides the second (the ad
 * and comments) in, and a downward drag on the second, once it is at its top, slides back.
 */
public class SlideDetailsLayout extends ViewGroup {

    public enum Status {
        CLOSE, OPEN
    }

    public interface OnSlideDetailsListener {
        /**
         * Called from moveTo as soon as a move to the other panel begins, before any animation
         * ends; a move back to the current panel does not call it.
         */
        void onStatucChanged(Status status);
    }

    private Status status = Status.CLOSE;
    private OnSlideDetailsListener listener;
    private ValueAnimator animator;
    /**
     * Minimum finger travel in pixels before a move counts as a drag, taken from the platform so
     * that small jitters stay with the children.
     */
    private final int touchSlop;
    private float downY;
    /**
     * True while the layout owns a gesture; onLayout reads it so that a relayout during a drag
     * does not snap the scroll back.
     */
    private boolean dragging;

    public SlideDetailsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSlideDetailsListener(OnSlideDetailsListener listener) {
        this.listener = listener;
    }

    public void smoothOpen(boolean smooth) {
        moveTo(Status.OPEN, smooth);
    }

    public void smoothClose(boolean smooth) {
        moveTo(Status.CLOSE, smooth);
    }

    private void moveTo(Status target, boolean smooth) {
        // Full height reveals the second child, zero reveals the first.
        int targetY = target == Status.OPEN ? getHeight() : 0;
        // Cancelling a running animation first keeps two animators from taking turns writing the
        // scroll position.
        if (animator != null) {
            animator.cancel();
        }
        if (smooth) {
            // Starts from the current scroll, so a release part way only animates the rest of the
            // distance, for example from 300 to 800 over 250 ms.
            animator = ValueAnimator.ofInt(getScrollY(), targetY).setDuration(250);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollTo(0, (Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        } else {
            scrollTo(0, targetY);
        }
        // Status changes at once, before the animation finishes; settling again on the current
        // panel leaves the listener uncalled.
        if (status != target) {
            status = target;
            if (listener != null) {
                listener.onStatucChanged(status);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
        // Each child is forced to exactly the layout's own size, whatever its layout params ask
        // for, which is what makes a panel swap a scroll of exactly one height.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidth, childHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        for (int i = 0; i < getChildCount(); i++) {
            // Child i sits i heights down: with height 800 the first spans 0 to 800 and the second
            // 800 to 1600.
            getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
        }
        // The scroll snaps to the current panel only when no animation or drag is moving it, so a
        // size change keeps the right panel in view without cutting a gesture short.
        if ((animator == null || !animator.isRunning()) && !dragging) {
            scrollTo(0, status == Status.OPEN ? height : 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With fewer than two panels there is nothing to slide to, so every touch is left to the
        // children.
        if (getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A down is never intercepted; its position is kept as the origin for measuring
                // the drag, and the flag is reset for the new gesture.
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // An upward drag (negative dy) beyond the slop on the closed layout is taken only
                // once the first panel can scroll no further down; with slop 16, dy −20 qualifies
                // if the article is at its bottom.
                if (status == Status.CLOSE && dy < -touchSlop && !canScroll(getChildAt(0), 1)) {
                    dragging = true;
                } else if (status == Status.OPEN && dy > touchSlop && !canScroll(getChildAt(1), -1)) {
                    // The mirror case: a downward drag on the open layout is taken only once the
                    // second panel is at its top.
                    dragging = true;
                }
                break;
        }
        // Once this returns true, the layout takes the rest of the gesture and the child that had
        // it receives a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getChildCount() < 2) {
            return false;
        }
        // Measured from the down point recorded during interception, or from the down this view
        // receives itself.
        float dy = ev.getY() - downY;
        // The drag starts from the top of the current panel.
        int base = status == Status.OPEN ? getHeight() : 0;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                dragging = true;
                // Follows the finger, clamped between the two panels; open with height 800 and dy
                // 100 gives scroll 700.
                scrollTo(0, Math.max(0, Math.min(getHeight(), (int) (base - dy))));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // A drag of more than a fifth of the height switches panels; a shorter one springs back.
                boolean far = Math.abs(dy) > getHeight() / 5f;
                // The drag must also point away from the current panel; with height 800 it has to
                // exceed 160 pixels.
                if (status == Status.CLOSE && dy < 0 && far) {
                    smoothOpen(true);
                } else if (status == Status.OPEN && dy > 0 && far) {
                    smoothClose(true);
                } else {
                    // Otherwise animate back to the current panel; the status is unchanged, so the
                    // listener is not told.
                    moveTo(status, true);
                }
                return true;
        }
        // Every other action is consumed so the gesture stays with the layout.
        return true;
    }

    /** Whether the panel, or any view inside it, can still scroll in the direction (1 down, -1 up). */
    private static boolean canScroll(View v, int direction) {
        // A view that can scroll by itself answers first; otherwise its descendants are searched
        // depth first, so a scrolling list nested inside the panel also counts.
        if (v.canScrollVertically(direction)) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // Invisible and gone children are skipped, so a hidden scroller cannot block the
                // slide.
                if (child.getVisibility() == VISIBLE && canScroll(child, direction)) {
                    return true;
                }
            }
        }
        return false;
    }
}
