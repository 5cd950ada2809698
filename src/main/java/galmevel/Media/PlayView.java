/*
 * SurfaceView that sizes itself from the video's dimensions and a screen mode. setSize and
 * setViewSize record sizes and request a layout, and onMeasure turns them into the measured size:
 * clamped, fitted inside, filled past the bounds, or left at the measure-spec size.
 */
package galmevel.Media;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

public class PlayView extends SurfaceView {

    /**
     * Starts in SCREEN_INC_IN, which keeps the aspect ratio and fits inside the available box.
     */
    private int screenMode = SCREEN_INC_IN;
    private int viewWidth;
    private int viewHeight;


    public static final int SCREEN_ORIGINAL = 1;

    public static final int SCREEN_FULL = 2;

    public static final int SCREEN_INC_IN = 3;

    public static final int SCREEN_INC_OUT = 4;

    public PlayView(Context context) {
        super(context);
    }


    private int videoWidth = 0;

    private int videoHeight = 0;

    public PlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设定视频的大小。
     * @param width  int
     * @param height int
     */
    public void setSize(int width, int height) {
        // Non-positive sizes are ignored and the previous ones kept; while the video size is still
        // 0, onMeasure does no scaling.
        if(width > 0 && height > 0) {
        	videoWidth = width;
            videoHeight = height;
            requestLayout();	
        }
    }

    public void setViewSize(int width, int height) {
        if(width > 0 && height > 0) {
            viewWidth = width;
            viewHeight = height;
            requestLayout();
        }
    }

    /**
     * Stores any value without requesting a layout; unknown values take onMeasure's default
     * branch, which fits like SCREEN_INC_IN. setScreenModeValidated accepts only the four modes
     * and does relayout.
     */
    public void setScreenMode(final int screenMode) {
        this.screenMode = screenMode;
    }

    /**
     * 获取显示模式
     * @return int
     */
    public final int getScreenMode() {
        return screenMode;
    }

    public final void setScreenModeValidated(final int screenMode) {
        if (screenMode == SCREEN_ORIGINAL || screenMode == SCREEN_INC_IN 
                || screenMode == SCREEN_INC_OUT || screenMode == SCREEN_FULL) {
            this.screenMode = screenMode;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses viewWidth and viewHeight only when the spec is UNSPECIFIED;
        // otherwise the spec's size wins.
        int width = getDefaultSize(viewWidth, widthMeasureSpec);
        int height = getDefaultSize(viewHeight, heightMeasureSpec);
        //宽和高任意一个为0，将取默认的宽与高
        if (videoWidth != 0 && videoHeight != 0) {
            switch (screenMode) {
            case SCREEN_ORIGINAL:
                // Each side is clamped on its own, so the aspect ratio can change when only one
                // side exceeds the box.
                width = videoWidth > width ? width : videoWidth;
                height = videoHeight > height ? height : videoHeight;
                break;
            case SCREEN_INC_IN:
                // Compares the ratios by cross-multiplying. For a 1920x1080 video in a 1000x1000
                // box, 1920*1000 > 1080*1000, so height becomes 1080*1000/1920 = 562 (integer
                // division) and width stays 1000.
                if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = videoWidth * height / videoHeight;
                }
                break;
            case SCREEN_INC_OUT:
                if (videoWidth * height > videoHeight * width) {
                    // For the same 1920x1080 video in 1000x1000, width becomes 1920*1000/1080 =
                    // 1777 and height stays 1000, so the view extends past the box.
                    width = videoWidth * height / videoHeight;
                } else {
                    height = videoHeight * width / videoWidth;
                }
                break;
            case SCREEN_FULL:
                width = width;
                height = height;
                break;
            default:
                if (videoWidth * height > videoHeight * width) {
                    height = videoHeight * width / videoWidth;
                } else {
                    width = videoWidth * height / videoHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }



}
