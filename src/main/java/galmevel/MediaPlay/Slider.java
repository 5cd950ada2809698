/*
 * A horizontally scrolling strip that draws one bitmap scaled to the view height and divides it
 * into segmentCount equal steps. On measure it scrolls so the image's right end meets the view's
 * right edge minus alignRightOffset, then moves back scrollSegments steps. Drags scroll within
 * maxScrollLeft and the image's right end. On release, fast flings go to SliderFling and slow ones
 * snap to a step boundary, updating currentIndex, which counts from the right end.
 */
package galmevel.MediaPlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

import unnamed.ClickListener;
import unnamed.ScrollListener;
import unnamed.SliderFling;

public class Slider extends View {

	/**
	 * Set to 1 on ACTION_DOWN, and moves scroll only while it is 1. Other values come only through
	 * setTouchState.
	 */
	private int touchState = 0;
	private int lastX = 0;
	private ScrollListener scrollListener;
	/**
	 * Number of steps the initial position is moved left from the right-aligned position.
	 */
	private int scrollSegments = 2;
	private int alignRightOffset = 0;
	// maximum scrolling offset when the input receives an alignment offset
	private int maxScrollLeft;
	private BitmapDrawable bitmapDrawable;
	private int stepWidth;
	private int mediaWidth;
	private int mediaHeight;
	private int segmentCount;
	private int visibleSegments = 4;
	private float aspectRatio = -1;
	private ClickListener clickListener;
	private VelocityTracker velocityTracker;
	private int maxFlingVelocity;
	private long downTime = 0;
	private long upTime = 0;
	/**
	 * Number of whole steps between the image's right end and the visible right edge (less
	 * alignRightOffset), as computed by snapToSegment.
	 */
	private int currentIndex;
	/* Snap to left/right */
	private boolean snapRight;	
	private int downX;
	private int lastReportedPosition = 0;
	
	public Slider(Context context) {
		super(context);
	}

	public Slider(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Slider(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public static int getTouchState(Slider slider) {
		return slider.touchState;
	}
	
	public static int setTouchState(Slider slider, int state) {
		slider.touchState = state;
		return slider.touchState;
	}
	
	public void setAlignRightPosOffset(int rightOffset) {
		if (rightOffset < 0)
			throw new IllegalArgumentException("offset should be positive.");
		
		alignRightOffset = rightOffset;
	}
	
	/**
	 * A null bitmap leaves the previous image and counts untouched.
	 */
	public void setImage(Bitmap bitmapSource, int segmentCount, int visibleSegmentCount) {
		if (bitmapSource != null) {
			BitmapDrawable drawable = new BitmapDrawable(bitmapSource);
			bitmapDrawable = drawable;
			this.segmentCount = segmentCount;
			this.visibleSegments = visibleSegmentCount;
			setClickable(true);
			
			maxFlingVelocity = ViewConfiguration.getMaximumFlingVelocity();
		}
	}
	
	/**
	 * Recycles the bitmap itself, so the caller's Bitmap can no longer be drawn.
	 */
	public final void releaseImage() {
		if (bitmapDrawable != null) {
			bitmapDrawable.setCallback(null);
			bitmapDrawable.getBitmap().recycle();
			bitmapDrawable = null;
		}
	}
	
	public final int getSegmentWidth() {
		return stepWidth;
	}
	
	public final int getThumbWidth() {
		// 46 dp converted to pixels and truncated, then scaled by 4/3. At density 1.5 this gives
		// 69 px, then 92.
		return (int)((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 46, getContext().getResources().getDisplayMetrics()) * 1.3333334f);
	}
	
	public void setOnScrollListener(ScrollListener listener) {
		scrollListener = listener;
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		if (bitmapDrawable != null) {
			BitmapDrawable drawable = bitmapDrawable;
			
			// Example: an 800×100 bitmap with a measured height of 50 gives aspect 8, mediaWidth
			// 400 and, with 8 segments, stepWidth 50.
			aspectRatio = (float) drawable.getIntrinsicWidth() / (float) drawable.getIntrinsicHeight();
						
			mediaHeight = getMeasuredHeight();			
			mediaWidth = (int) (mediaHeight * aspectRatio);
			
			stepWidth = mediaWidth / segmentCount;

			// True only when scrollX is already at the initial position, mediaWidth − width +
			// offset − scrollSegments×step. Any other position, including one reached by dragging,
			// is reset on the next measure pass.
			boolean scrolled = (mediaWidth - getScrollX()) 	== (getMeasuredWidth() - alignRightOffset) + (scrollSegments*stepWidth);

			if (!scrolled) {
				// Continuing the example with width 200 and offset 0: scrollTo(200), then back two
				// steps to 100. The next check is 400 − 100 = 300 = 200 + 100, so the position is
				// kept.
				int scrollX = mediaWidth - getMeasuredWidth() + alignRightOffset;
				
				scrollTo(scrollX, 0);
				scrollBy(-scrollSegments*stepWidth, 0);
				
				// Width not covered by visibleSegments steps. With width 300 and 4×50 it is 100,
				// giving maxScrollLeft −100; with width 200 it is 0, so maxScrollLeft stays
				// unchanged.
				int remaining = getMeasuredWidth() - alignRightOffset - (visibleSegments * stepWidth);
				
				if (remaining > 0)
					maxScrollLeft = -remaining;
			}
		}
	}
	
	public void setOnClickListener(ClickListener listener) {
		clickListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// Always returns true so the rest of the gesture comes here. One tracker collects each
		// gesture and is recycled on ACTION_UP.
		int action = event.getAction();
		int curX = (int) event.getX();
		
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);
		
		switch (action) {
			case MotionEvent.ACTION_DOWN: {
				lastX = curX;
				touchState = 1;
				downX = curX;
				downTime = System.currentTimeMillis();
				
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				if (touchState == 1) {
					// deltaX is positive when the finger moves left, which increases scrollX.
					int deltaX = lastX - curX;
					lastX = curX;
					
					if (deltaX < 0) {
						/* Moving to right */
						if (getScrollX() > maxScrollLeft) {
							snapRight = true;						
							scrollBy(deltaX, 0);
						}
					} else if (deltaX > 0) {
						/* Moving to left */
						int allowedX = mediaWidth - getScrollX() - getWidth() + alignRightOffset;
						
						if (allowedX > 0) {							
							snapRight = false;

							deltaX = Math.min(allowedX, deltaX);
							
							scrollBy(deltaX, 0);
						}
					}
				}
				
				break;
			}
			case MotionEvent.ACTION_UP: {
				upTime = System.currentTimeMillis();		
				if(((upTime - downTime) < 1000)
						&& (Math.abs(curX - downX) < 5)) {
					// a tap; it is not dispatched to the click listener
				}
				
				/* Automatic snap by fling */
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
		        final int touchVelocity = (int) velocityTracker.getXVelocity();
		        
		        if (touchVelocity > 500 || touchVelocity < -500) {
		        	new SliderFling(this).startFling(touchVelocity);
		        } else {
		        	snapToSegment(!snapRight);
		        }
		        
		        if (velocityTracker != null) {
		        	velocityTracker.recycle();
		        	velocityTracker = null;
		        }

				break;
			}
			// Cancel and any other action fall through to View's default handling.
			default: {
				super.onTouchEvent(event);
				break;
			}	
		}
		
		return true;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// draw the current image
		if (bitmapDrawable != null) {
			// The whole image is drawn at the content origin; scrollX shifts which part falls
			// inside the view.
			int w = mediaWidth;
			int h = mediaHeight;

			bitmapDrawable.setBounds(0, 0, w, h);
			bitmapDrawable.draw(canvas);
		}
	}
	
	public static void snapSlider(Slider slider, boolean movingRight) {
		slider.snapToSegment(movingRight);
	}

	/**
	 * Relies on onMeasure having set stepWidth from a bitmap, because it is the divisor for both
	 * the modulo and the index.
	 */
	private void snapToSegment(boolean movingRight) {		 		 
	    // Image coordinate of the visible right edge; mod is how far it lies past the last step
	    // boundary.
	    int scrollWidth = getScrollX() + getWidth() - alignRightOffset;
	    int mod = scrollWidth % stepWidth;
	    
	    Log.i("Slider", "snapDestination() y" + mod);
	    	    
	    // Example with step 50, scrollX 110, width 200 and offset 0: scrollWidth 310, mod 10.
	    // Moving right scrolls by 40 to 150, giving currentIndex (400 − 150 − 200)/50 = 1.
	    // Otherwise it scrolls by −10 to 100, giving 2.
	    if (mod != 0) {
	    	if (movingRight) {
	    		scrollBy(stepWidth - mod, 0);
	    	} else {
	    		scrollBy(-mod, 0);
	    	}
	    }
	    
	    int value = getScrollX();
	    
	    currentIndex =  (mediaWidth - value - getWidth() + alignRightOffset) / stepWidth;
	}

	public final int getCurrentIndex() {
		// The static accessors below expose private fields to code outside the class.
		return currentIndex;
	}
	
	public static int getAlignRightOffset(Slider slider) {
		return slider.alignRightOffset;
	}
	
	public static int getMaxScrollLeft(Slider slider) {
		return slider.maxScrollLeft;
	}
	
	public static int getStepWidth(Slider slider) {
		return slider.stepWidth;
	}
	
	public static int getMediaWidth(Slider slider) {
		return slider.mediaWidth;
	}
	
	public final void notifyScroll(int scrollX) {
		if(scrollX != lastReportedPosition) {
			if(scrollListener != null) {
				lastReportedPosition = scrollX;
			}
		}
	}	
}
