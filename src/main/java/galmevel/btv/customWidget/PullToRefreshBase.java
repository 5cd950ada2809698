/*
 * Turns vertical drags at an edge of a subclass's view into a refresh gesture.
 * onInterceptTouchEvent watches each gesture, and once the view is at its top or bottom and the
 * finger passes the touch slop toward that edge, it claims the gesture. onTouchEvent then scrolls
 * this layout with the finger through pullEvent. A release past the header height enters
 * REFRESHING and calls the listener. Touches are swallowed until onRefreshComplete resets the
 * state and a ScrollAnimator posted on the handler scrolls back to zero.
 */
package galmevel.btv.customWidget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import galmevel.btv.R;
import galmevel.btv.customWidget.internal.LoadingLayout;

import unnamed.PullToRefreshStyleable;
import unnamed.RefreshCallback;
import unnamed.ScrollAnimator;

/**
 * A vertical layout holding a refreshable view between a pull-down header and a pull-up footer
 * (LoadingLayout). The headers sit outside the padding; pulling scrolls the layout to show one,
 * and releasing past its height calls the RefreshCallback.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    /**
     * These are bit flags. MODE_BOTH is the other two combined with OR, so the code tests each
     * direction with mode & flag.
     */
    public static final int MODE_PULL_DOWN_TO_REFRESH = 1;
    public static final int MODE_PULL_UP_TO_REFRESH = 2;
    public static final int MODE_BOTH = 3;

    /**
     * PULL_TO_REFRESH covers idle and pulls shorter than the header height. RELEASE_TO_REFRESH
     * holds past that height, and REFRESHING lasts from release until onRefreshComplete.
     */
    static final int PULL_TO_REFRESH = 0;
    static final int RELEASE_TO_REFRESH = 1;
    static final int REFRESHING = 2;

    /**
     * The finger moves FRICTION pixels for each pixel the layout scrolls.
     */
    static final float FRICTION = 2.0f;

    public T refreshableView;

    /**
     * The directions that are allowed, fixed once init has run.
     */
    private int mode = MODE_PULL_DOWN_TO_REFRESH;
    /**
     * The direction of the current or last gesture. It is always a single flag, never MODE_BOTH.
     */
    private int currentMode;
    private int state = PULL_TO_REFRESH;
    private int touchSlop;
    /**
     * A single measured height used for the hidden offset, the refreshing position and the release
     * threshold of both the header and the footer.
     */
    private int headerHeight;
    /**
     * The y of ACTION_DOWN. The pull distance is measured from here, so the slop travelled before
     * the drag was claimed also counts.
     */
    private float initialMotionY;
    private float lastMotionX;
    private float lastMotionY;
    private boolean isBeingDragged;
    private boolean pullToRefreshEnabled = true;
    private LoadingLayout headerLayout;
    private LoadingLayout footerLayout;
    private RefreshCallback onRefreshListener;
    private ScrollAnimator currentAnimator;
    /**
     * Created on the thread that builds the view, so ScrollAnimator frames run on that thread.
     */
    private final Handler handler = new Handler();

    public PullToRefreshBase(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // The code constructor passes null attrs, so the array holds no values and the mode given
        // to that constructor stays.
        TypedArray a = context.obtainStyledAttributes(attrs, PullToRefreshStyleable.PullToRefresh);
        if (a.hasValue(PullToRefreshStyleable.PullToRefresh_mode)) {
            mode = a.getInteger(PullToRefreshStyleable.PullToRefresh_mode, MODE_PULL_DOWN_TO_REFRESH);
        }

        // The view is added before the header and footer, so the header can go in at index 0 above
        // it and the footer is appended below it.
        refreshableView = createRefreshableView(context, attrs);
        addRefreshableView(context, refreshableView);

        String pullLabel = context.getString(R.string.pull_to_refresh_pull_label);
        String releaseLabel = context.getString(R.string.pull_to_refresh_release_label);
        String refreshingLabel = context.getString(R.string.pull_to_refresh_refreshing_label);
        if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0) {
            headerLayout = new LoadingLayout(context, MODE_PULL_DOWN_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
            addView(headerLayout, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // reset runs before the measure, so the height is taken with the layout in its reset
            // state.
            headerLayout.reset();
            headerHeight = measureHeight(headerLayout);
        }
        if ((mode & MODE_PULL_UP_TO_REFRESH) != 0) {
            footerLayout = new LoadingLayout(context, MODE_PULL_UP_TO_REFRESH, releaseLabel, pullLabel, refreshingLabel);
            addView(footerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            footerLayout.reset();
            headerHeight = measureHeight(footerLayout);
        }

        if (a.hasValue(PullToRefreshStyleable.PullToRefresh_headerTextColor)) {
            int color = a.getColor(PullToRefreshStyleable.PullToRefresh_headerTextColor, 0xFF000000);
            if (headerLayout != null) headerLayout.setTextColor(color);
            if (footerLayout != null) footerLayout.setTextColor(color);
        }
        if (a.hasValue(PullToRefreshStyleable.PullToRefresh_headerBackground)) {
            setBackgroundResource(a.getResourceId(PullToRefreshStyleable.PullToRefresh_headerBackground, 0));
        }
        if (a.hasValue(PullToRefreshStyleable.PullToRefresh_adapterViewBackground)) {
            refreshableView.setBackgroundResource(a.getResourceId(PullToRefreshStyleable.PullToRefresh_adapterViewBackground, 0));
        }
        // A TypedArray must be recycled after use, and none of its values are read after this
        // point.
        a.recycle();

        // The header and footer are pushed out of sight by negative padding.
        int top = (mode & MODE_PULL_DOWN_TO_REFRESH) != 0 ? -headerHeight : 0;
        // Example with headerHeight 60 in MODE_BOTH: the padding is -60 at top and bottom, so
        // scrollY -60 shows the header and +60 shows the footer.
        int bottom = (mode & MODE_PULL_UP_TO_REFRESH) != 0 ? -headerHeight : 0;
        setPadding(0, top, 0, bottom);
        // A layout that allows both directions starts as pull-down, and the first claimed gesture
        // then sets the real direction.
        currentMode = mode != MODE_BOTH ? mode : MODE_PULL_DOWN_TO_REFRESH;
    }

    private static int measureHeight(View view) {
        // An UNSPECIFIED spec lets the view take its natural size before any layout pass.
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        return view.getMeasuredHeight();
    }

    /** Puts the refreshable view (or a holder of it) into this layout, filling the space left. */
    protected void addRefreshableView(Context context, T view) {
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1.0f));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullDown();

    protected abstract boolean isReadyForPullUp();

    public final void setOnRefreshListener(RefreshCallback listener) {
        onRefreshListener = listener;
    }

    public final void setPullToRefreshEnabled(boolean enabled) {
        pullToRefreshEnabled = enabled;
    }

    /** Ends a refresh: the header goes back to its pull label and scrolls out of sight. */
    public final void onRefreshComplete() {
        // Does nothing while the state is PULL_TO_REFRESH, so a call made when no pull or refresh
        // is under way leaves the scroll as it is.
        if (state != PULL_TO_REFRESH) {
            resetHeader();
        }
    }

    /** Used by ScrollAnimator for each animation frame. */
    public final void setHeaderScroll(int y) {
        // A negative y reveals the header and a positive y reveals the footer.
        scrollTo(0, y);
    }

    private void smoothScrollTo(int y) {
        // Cancels any running animation so two animators never alternate frames. No new animator
        // is started when the scroll is already at the target.
        if (currentAnimator != null) {
            currentAnimator.cancel();
        }
        if (getScrollY() != y) {
            currentAnimator = new ScrollAnimator(this, handler, getScrollY(), y);
            handler.post(currentAnimator);
        }
    }

    private void resetHeader() {
        state = PULL_TO_REFRESH;
        isBeingDragged = false;
        if (headerLayout != null) headerLayout.reset();
        if (footerLayout != null) footerLayout.reset();
        smoothScrollTo(0);
    }

    private void setRefreshingInternal() {
        state = REFRESHING;
        // Holds the revealed layout fully in view at exactly the header height while the refresh
        // runs.
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            footerLayout.setRefreshing();
            smoothScrollTo(headerHeight);
        } else {
            headerLayout.setRefreshing();
            smoothScrollTo(-headerHeight);
        }
    }

    private boolean isReadyForPull() {
        switch (mode) {
            case MODE_PULL_DOWN_TO_REFRESH:
                return isReadyForPullDown();
            case MODE_PULL_UP_TO_REFRESH:
                return isReadyForPullUp();
            // Either edge qualifies here. The sign of the drag in onInterceptTouchEvent then picks
            // the direction.
            case MODE_BOTH:
                return isReadyForPullUp() || isReadyForPullDown();
        }
        return false;
    }

    /** Scrolls with the finger (at half speed) and flips the label at the header's height. */
    private void pullEvent() {
        // Example pulling down: down at y 400, finger now at 500. min(-100, 0) / 2 = -50, so the
        // layout scrolls to -50. With headerHeight 40, 40 < 50, so the state becomes
        // RELEASE_TO_REFRESH.
        int newHeight;
        if (currentMode == MODE_PULL_UP_TO_REFRESH) {
            newHeight = Math.round(Math.max(initialMotionY - lastMotionY, 0) / FRICTION);
        } else {
            newHeight = Math.round(Math.min(initialMotionY - lastMotionY, 0) / FRICTION);
        }
        setHeaderScroll(newHeight);
        if (newHeight != 0) {
            LoadingLayout layout = currentMode == MODE_PULL_UP_TO_REFRESH ? footerLayout : headerLayout;
            // The label changes only when the threshold is crossed, so each layout call happens
            // once per crossing and not on every move.
            if (state == PULL_TO_REFRESH && headerHeight < Math.abs(newHeight)) {
                state = RELEASE_TO_REFRESH;
                layout.releaseToRefresh();
            } else if (state == RELEASE_TO_REFRESH && headerHeight >= Math.abs(newHeight)) {
                state = PULL_TO_REFRESH;
                layout.pullToRefresh();
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        // When disabled, this layout neither intercepts nor consumes anything, and every touch
        // goes to the children.
        if (!pullToRefreshEnabled) {
            return false;
        }
        // During a refresh every event is taken, so the child cannot scroll while the header or
        // footer is held open.
        if (state == REFRESHING) {
            return true;
        }
        int action = event.getAction();
        // Up or cancel ends the drag. Returning false lets the child still receive the event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            isBeingDragged = false;
            return false;
        }
        // Once the drag has started, each later move goes to onTouchEvent.
        if (action != MotionEvent.ACTION_DOWN && isBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                lastMotionY = initialMotionY = event.getY();
                lastMotionX = event.getX();
                isBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE && isReadyForPull()) {
            float y = event.getY();
            float dy = y - lastMotionY;
            float dx = Math.abs(event.getX() - lastMotionX);
            // Example with touchSlop 8: dy 12 and dx 3 claims the drag, while dy 12 and dx 20 is
            // mostly horizontal and is left to the child.
            if (Math.abs(dy) > touchSlop && Math.abs(dy) > dx) {
                if ((mode & MODE_PULL_DOWN_TO_REFRESH) != 0 && dy >= 1.0f && isReadyForPullDown()) {
                    // lastMotionY moves to the claim point, but initialMotionY stays at the down
                    // point.
                    lastMotionY = y;
                    isBeingDragged = true;
                    currentMode = MODE_PULL_DOWN_TO_REFRESH;
                } else if ((mode & MODE_PULL_UP_TO_REFRESH) != 0 && dy <= -1.0f && isReadyForPullUp()) {
                    lastMotionY = y;
                    isBeingDragged = true;
                    currentMode = MODE_PULL_UP_TO_REFRESH;
                }
            }
        }
        // Returning true from here on sends the rest of the gesture to onTouchEvent.
        return isBeingDragged;
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!pullToRefreshEnabled) {
            return false;
        }
        if (state == REFRESHING) {
            return true;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (isBeingDragged) {
                    lastMotionY = event.getY();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                // Returning true on down keeps the gesture here when no child consumed it, so
                // later moves arrive at this method.
                if (isReadyForPull()) {
                    lastMotionY = initialMotionY = event.getY();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (isBeingDragged) {
                    isBeingDragged = false;
                    // A refresh starts only past the threshold and only when a listener is set.
                    // Any shorter or unheard release scrolls back to zero.
                    if (state == RELEASE_TO_REFRESH && onRefreshListener != null) {
                        setRefreshingInternal();
                        onRefreshListener.onRefresh();
                    } else {
                        smoothScrollTo(0);
                    }
                    return true;
                }
                break;
        }
        return false;
    }
}
