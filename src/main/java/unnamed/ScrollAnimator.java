/*
 * Animates a pull-to-refresh header scroll from one value to another over 190 ms along an
 * accelerate-decelerate curve. It reposts itself on the given Handler every 16 ms, applying each
 * step through setHeaderScroll, until it reaches the target or cancel is called.
 */
package unnamed;

import android.os.Handler;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import galmevel.btv.customWidget.PullToRefreshBase;

public final class ScrollAnimator implements Runnable {
    private final Interpolator interpolator;
    private final int fromValue;
    private final int toValue;
    private final Handler handler;
    final PullToRefreshBase target;
    private boolean running;
    private long startTime;
    private int currentPosition;

    public ScrollAnimator(PullToRefreshBase target, Handler handler, int fromValue, int toValue) {
        this.target = target;
        this.running = true;
        this.startTime = -1L;
        this.currentPosition = -1;
        this.handler = handler;
        this.fromValue = fromValue;
        this.toValue = toValue;
        this.interpolator = new AccelerateDecelerateInterpolator();
    }

    @Override
    public final void run() {
        // The first run only records the start time, so movement begins on the next frame.
        if (this.startTime == -1L) {
            this.startTime = System.currentTimeMillis();
        } else {
            // Progress in thousandths over a 190 ms animation
            long normalizedTime = (System.currentTimeMillis() - this.startTime) * 1000L / 190L;
            normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
            // Example: from 0 to -100 after 95 ms gives 500 thousandths, and the curve returns
            // 0.5. yPos is then 50, so the header moves to -50. From 190 ms on, the position
            // equals the target exactly.
            int deltaY = this.fromValue - this.toValue;
            int yPos = Math.round((float)deltaY * this.interpolator.getInterpolation((float)normalizedTime / 1000.0F));
            this.currentPosition = this.fromValue - yPos;
            this.target.setHeaderScroll(this.currentPosition);
        }

        if (this.running && this.toValue != this.currentPosition) {
            this.handler.postDelayed(this, 16L);
        }

    }

    public final void cancel() {
        // Clearing the flag also keeps a run already in progress from posting again after
        // removeCallbacks.
        this.running = false;
        this.handler.removeCallbacks(this);
    }
}
