/*
 * Settings for one image request, shared by the load task, the download callback and the posted UI
 * job.
 */
package unnamed;

import java.lang.ref.WeakReference;

final class ImageOptions {

	public ImageOptions() {
		noCache = false;
		rounded = false;
	}
	
	ImageLoadTask2 task;
	String url;
	WeakReference viewRef;
	boolean noCache;
	boolean rounded;
	boolean cancelled;
	float roundRadius;

}
