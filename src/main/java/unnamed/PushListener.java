/*
 * Receives parsed push messages that have an alert and have not expired.
 */
package unnamed;

public abstract interface PushListener
{
    public abstract void onPushMessage(PushMessage message);
}
