/*
 * Callback for delivered response bodies, tagged with request id and tag.
 */
package unnamed;

public interface DataListener
{
	public void onData( byte[] data, int paramSize, int paramId, int paramTag );
}
