/*
 * Request subclass that carries a ListCallback2 to receive two-list results.
 */
package unnamed;

public final class ListRequest extends Request {
	
	public ListCallback2 callback;
	
	private ListRequest()
	{
		super((byte) 0);
	}

	public ListRequest(byte b)
	{
		this();
	}
}
