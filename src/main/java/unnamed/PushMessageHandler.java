/*
 * Receives polled string payloads, parses each one, and passes it to the listener only if it has
 * an alert and its end time is 0 or not yet past.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

public final class PushMessageHandler extends Handler
{
    private PushListener listener;

    public final void setListener(PushListener l)
    {
        listener = l;
    }

    public final void handleMessage(Message msg)
    {
        super.handleMessage(msg);
        String payload = (String) msg.obj;
        if (payload != null)
        {
            if (listener != null)
            {
                PushMessage message = PushClient.parseMessage(payload);
                if (message.alert != null)
                {
                    // An endTime of 0 means no expiry, so such messages are delivered whenever
                    // they carry an alert.
                    if (message.endTime == 0 || message.endTime >= System.currentTimeMillis())
                    {
                        listener.onPushMessage(message);
                    }
                }
            }
        }
    }
}
