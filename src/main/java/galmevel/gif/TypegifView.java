/*
 * Plays an animated GIF by swapping decoded frames in as the view's background. setSrc loads a
 * GifDecoder and keeps its first frame. setStart launches a thread that marks a frame as due every
 * getDelay()/delta milliseconds, while onDraw keeps requesting redraws through postInvalidate,
 * which shows the pending frame and decodes the next only when one is due. Load a source and set
 * delta before setStart, since run reads both.
 */
package galmevel.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import java.io.InputStream;

import unnamed.GifDecoder;

public class TypegifView extends View implements Runnable{

	private boolean running=true;
	private GifDecoder player;
	private int width;
	private int height;
	private Bitmap frame;
	private Thread thread=null;
	private boolean frameReady=true;
	private int delta;

	public TypegifView(Context context) {
		super(context);
	}

	public void setStop() {
		running=false;
	}

	public void setStart() {
		running=true;
		if(thread==null || !thread.isAlive()){
			thread=new Thread(this);
			thread.start();
		}
	}

	public void setSrc(int id) {
		player=new GifDecoder();
		player.load(getResources().openRawResource(id));
		frame=player.getFirstFrame();
	}

	public void setSrc(InputStream is) {
		player=new GifDecoder();
		player.load(is);
		frame=player.getFirstFrame();
	}

	/**
	 * Height comes first; onMeasure reports exactly these values and ignores the parent's specs.
	 */
	public void setSrc(int h, int w) {
		this.height = h;
		this.width = w;
	}

	public void setDelta(int delta) {
		this.delta=delta;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
			postInvalidate();
	}

	@Override
	public void run() {
		while (running) {
			try {
				frameReady=true;
				// With a delay of 100 and delta 2 the thread sleeps 50 ms.
				Thread.sleep( player.getDelay() / delta);
			} catch (Exception e) {
			}
		}
	}

	public void postInvalidate() {
		super.postInvalidate();
		if (player != null) {
			if(frameReady){
				setBackgroundDrawable(new BitmapDrawable(frame));
				frame = player.getNextFrame();
				frameReady=false;
			}
		}
	}

}
