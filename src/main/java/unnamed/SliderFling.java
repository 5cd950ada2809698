/*
 * Animates a fling on a Slider by posting itself to the slider again each frame. Each frame
 * scrolls by a fixed step derived from the fling velocity, until the step becomes zero or 20 steps
 * have run. It then snaps the slider and goes back to the idle scroll state. Work is done only
 * while the slider's touch state stays SCROLL_STATE_FLING, so setting another state from outside
 * stops the loop at the next frame.
 */
package unnamed;

import android.util.Log;

import galmevel.MediaPlay.Slider;

public final class SliderFling implements Runnable {

	final Slider slider;

	private int frameCount;

	private int lastScrollX;

	private int velocity;

	public SliderFling(Slider slider) {
		this.slider = slider;
	}

	public final void startFling(int velocityX) {
		Slider.setTouchState(this.slider, 2);
		// Integer division by 29 gives the per-frame step in pixels. For example, -2900 gives
		// -100. A speed below 29 in either direction gives 0, so the first frame snaps at once.
		this.velocity = velocityX / 29;
		this.slider.post(this);
		this.slider.notifyScroll(ScrollState.SCROLL_STATE_FLING);
	}

	public final void run() {
		if (Slider.getTouchState(this.slider) == ScrollState.SCROLL_STATE_FLING) {
			int dx = 0;
			if (frameCount < 20) {
				this.lastScrollX = this.slider.getScrollX();
				if (this.velocity < 0) {
					// Remaining room to scroll right: for mediaWidth 1000, scrollX 200, width 480
					// and offset 0, that is 320. The step is min(100, 320) = 100.
					final int maxScroll = Slider.getMediaWidth(this.slider) - this.lastScrollX - this.slider.getWidth() +
							Slider.getAlignRightOffset(this.slider);
					if (maxScroll > 0) {
						dx = Math.min(-this.velocity, maxScroll);
					}
				} else if (this.velocity > 0) {
					if (this.lastScrollX > Slider.getMaxScrollLeft(this.slider)) {
						// Past the left limit, the slider moves left by the velocity but never by
						// more than one step width. For example, velocity 100 and step width 60
						// give -60.
						dx = Math.max(-this.velocity, -Slider.getStepWidth(this.slider));
					} else if (this.lastScrollX < Slider.getMaxScrollLeft(this.slider)) {
						// Before the left limit, the slider jumps all the way to it in one frame.
						// For example, scrollX 30 and limit 50 give dx 20.
						dx = Math.abs(this.lastScrollX - Slider.getMaxScrollLeft(this.slider));
					}
				}
				++frameCount;
			} else if (frameCount == 20) {
				++frameCount;
			}
			if (dx != 0) {
				this.slider.scrollBy(dx, 0);
				this.slider.post(this);
			} else {
				// Snapping direction follows the sign of the fling. After 20 scrolling frames dx
				// is always 0, so this branch ends the fling.
				Slider.snapSlider(this.slider, this.velocity < 0);
				if (frameCount < 20) {
					Log.w("Slider", "fling was stopped.");
				}
				Slider.setTouchState(slider, ScrollState.SCROLL_STATE_IDLE);
				this.slider.notifyScroll(ScrollState.SCROLL_STATE_IDLE);
			}
		}
	}
}
