/*
 * Mutable data for one image load, shared by ImageLoadTask and its callbacks.
 */
package unnamed;

public final class ImageRequest{
	public int kind;
	public Object key;
	public int code;
	public ImageLoadTask task;
	public int target;
	private ImageRequest(){
		super();
	}

	public ImageRequest(byte b){
		this();
	}
}
