/*
 * Parsed push payload: the channel item, the alert text, and the end time in epoch milliseconds.
 */
package unnamed;

public final class PushMessage
{
    public ChannelInfo item;
    public String alert;
    public long endTime;
}
