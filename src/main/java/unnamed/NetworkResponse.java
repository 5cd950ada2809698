/*
 * Result of one HTTP call; statusCode stays -1 when no response status was read.
 */
package unnamed;

public final class NetworkResponse
{
    public int statusCode = -1;
    public byte[] body;
}
