/*
 * Holds one queued download: its URL, request id and a caller-supplied tag.
 */
package unnamed;

final class RequestTask
{
	/**
	 * Leaves the tag at -1.
	 */
	public RequestTask( String paramUrl, int paramId )
	{
		requestId = paramId;
		url = paramUrl;
	}

	public RequestTask( String paramUrl, int paramId, int paramTag )
	{
		requestId = paramId;
		requestTag = paramTag;
		url = paramUrl;
	}

	public String url = null;
	public int requestId = -1;
	public int requestTag = -1;
}
