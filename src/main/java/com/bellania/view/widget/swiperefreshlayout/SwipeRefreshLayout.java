/*
 * Intercepts vertical gestures over the child. Both touch methods record the down point, and on
 * each move startDragIfPulled decides whether the gesture has become a pull and from which edge;
 * that fixes mDirection for the rest of the gesture. While dragging, the child is shifted by half
 * the finger's travel. On release the child slides back, and if it was shifted at least mTrigger,
 * setRefreshing(true) keeps the spinner up and the listener is told. mRefreshing blocks all touch
 * handling until the caller clears it.
 */
package com.bellania.view.widget.swiperefreshlayout;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ProgressBar;

/**
 * Wraps one scrollable child. Pulling down while the child is at its top, or up while it is at
 * its bottom, drags the child along; letting go after 64 dp of drag calls onRefresh with that
 * edge and shows a spinner there until setRefreshing(false).
 */
public class SwipeRefreshLayout extends ViewGroup {
    /**
     * Halves the finger's travel: 200 px of drag moves the child 100 px.
     */
    private static final float DRAG_RATE = 0.5f;

    private ProgressBar mProgress;
    private OnRefreshListener mListener;
    private SwipeRefreshLayoutDirection mDirection = SwipeRefreshLayoutDirection.TOP;
    private boolean mRefreshing;
    private boolean mDragging;
    private float mDownY;
    private int mTouchSlop;
    /**
     * Compared with the child's translation, not the finger's travel: at density 2 it is 128 px,
     * so the finger must move 256 px from where it went down.
     */
    private int mTrigger;

    public interface OnRefreshListener {
        void onRefresh(SwipeRefreshLayoutDirection direction);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mTrigger = (int) (64 * getResources().getDisplayMetrics().density);
        mProgress = new ProgressBar(context);
        mProgress.setVisibility(GONE);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Added after the child so that the spinner is drawn over it.
        addView(mProgress);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    public void setRefreshing(boolean refreshing) {
        mRefreshing = refreshing;
        mProgress.setVisibility(refreshing ? VISIBLE : GONE);
        // requestLayout lets onLayout move the spinner to the edge named by the current
        // mDirection.
        requestLayout();
    }

    /**
     * Returns null when only the spinner is present. mDragging can only become true when a child
     * exists, so onTouchEvent touches the target only then.
     */
    private View getTarget() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != mProgress) {
                return getChildAt(i);
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        View target = getTarget();
        if (target != null) {
            // The child always fills the area inside the padding exactly, while the spinner keeps
            // its own wrapped size.
            target.measure(
                    MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY));
        }
        measureChild(mProgress, widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        View target = getTarget();
        if (target != null) {
            target.layout(getPaddingLeft(), getPaddingTop(),
                    width - getPaddingRight(), height - getPaddingBottom());
        }
        int pw = mProgress.getMeasuredWidth();
        int ph = mProgress.getMeasuredHeight();
        // The spinner is centred on the full width, ignoring padding. It sits against the top or
        // bottom padding edge by mDirection, so it stays at the edge last pulled.
        int left = (width - pw) / 2;
        int top = mDirection == SwipeRefreshLayoutDirection.BOTTOM
                ? height - getPaddingBottom() - ph : getPaddingTop();
        mProgress.layout(left, top, left + pw, top + ph);
    }

    /**
     * Starts a drag once the finger has moved past the touch slop towards an edge the child
     * cannot scroll any further.
     */
    private void startDragIfPulled(float dy) {
        View target = getTarget();
        // Once dragging, the direction is fixed until the next down.
        if (mDragging || target == null) {
            return;
        }
        // canScrollVertically(target, -1) false means the child is at its top. Example: with a
        // slop of 16 px, moving down 20 px at the top starts a TOP pull, while moving up 20 px
        // there starts nothing unless the child is also at its bottom.
        if (dy > mTouchSlop && !ViewCompat.canScrollVertically(target, -1)) {
            mDirection = SwipeRefreshLayoutDirection.TOP;
            mDragging = true;
        } else if (dy < -mTouchSlop && !ViewCompat.canScrollVertically(target, 1)) {
            mDirection = SwipeRefreshLayoutDirection.BOTTOM;
            mDragging = true;
        }
        // The spinner shows during the drag, not only once the refresh is triggered.
        if (mDragging) {
            mProgress.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While refreshing or disabled, touches pass through to the child.
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - mDownY);
                break;
        }
        // Returning true once a pull starts takes the rest of the gesture from the child and sends
        // it to onTouchEvent.
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mRefreshing || !isEnabled()) {
            return false;
        }
        View target = getTarget();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mDownY;
                // When no child consumes the down, later moves come here without passing
                // onInterceptTouchEvent, so this method must start the pull itself.
                startDragIfPulled(dy);
                if (mDragging) {
                    // The clamp keeps the pull one-way: in a TOP pull a dy of -30 gives 0, so
                    // moving back past the down point leaves the child in place rather than
                    // dragging it the other way.
                    float offset = mDirection == SwipeRefreshLayoutDirection.TOP
                            ? Math.max(dy, 0) : Math.min(dy, 0);
                    target.setTranslationY(offset * DRAG_RATE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    // Only UP can trigger a refresh; CANCEL always slides back without one.
                    boolean pulled = ev.getActionMasked() == MotionEvent.ACTION_UP
                            && Math.abs(target.getTranslationY()) >= mTrigger;
                    target.animate().translationY(0);
                    if (pulled) {
                        // The refreshing state is set before the listener runs, so the listener
                        // can clear it at once with setRefreshing(false).
                        setRefreshing(true);
                        if (mListener != null) {
                            mListener.onRefresh(mDirection);
                        }
                    } else {
                        mProgress.setVisibility(GONE);
                    }
                }
                break;
        }
        // Returning true keeps the rest of the gesture coming to this method.
        return true;
    }
}
