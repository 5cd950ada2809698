/*
 * Configures and drives push polling. The constructor fixes the server URL and a URL-encoded query
 * string built from app and device info, and the setters adjust the channel, interval, sequence
 * and user agent. start launches a PollingThread that reads these fields on every pass. The thread
 * hands bodies to PushMessageHandler, which parses them with parseMessage and passes alerts to the
 * PushListener.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushClient
{
    public PushMessageHandler messageHandler;

    private PollingThread pollThread;
    String serverUrl;
    String queryParams;
    public String channel;
    int sequence = 0;
    /**
     * Milliseconds to sleep after a 200 or 304 poll; 0 polls again at once.
     */
    public int retryDelay;

    AppInfo2 appInfo;
    DeviceInfo2 deviceInfo;

    public String userAgent = "galmevel";

    public PushClient(String serverUrl, AppInfo2 appInfo, DeviceInfo2 deviceInfo)
    {
        this.serverUrl = serverUrl;
        // The query string is computed once, while the URL path reads appInfo and deviceInfo again
        // on every poll.
        queryParams = buildQueryParams(appInfo, deviceInfo);

        this.appInfo = appInfo;
        this.deviceInfo = deviceInfo;

        retryDelay = 0;
    }

    public final void setAppId(int appId)
    {
        // Mutates the AppInfo2 passed to the constructor; the next poll's path uses the new id.
        this.appInfo.appId = appId;
    }

    /**
     * The handler is made here when start has not made it yet, so the listener is kept.
     */
    public final void setListener(PushListener listener)
    {
        if (messageHandler == null)
            messageHandler = new PushMessageHandler();
        messageHandler.setListener(listener);
    }

    public final void setUserAgent(String userAgent)
    {
        this.userAgent = userAgent;
    }

    /** Seconds between two polls. */
    public final void setHeartbeatTimeout(int seconds)
    {
        this.retryDelay = seconds * 1000;
    }

    public final void setChannel(String channel)
    {
        this.channel = channel;
        // wakes a poll thread that is sleeping because no channel was set yet
        if (pollThread != null)
            pollThread.interrupt();
    }

    /** The next poll asks for this sequence number. */
    public final void seekTo(int sequence)
    {
        this.sequence = sequence;
    }

    /**
     * A stopped client gets a fresh thread because stop sets pollThread to null. Calling start
     * again while running does nothing, since that thread is no longer NEW.
     */
    public final void start()
    {
        if (serverUrl == null)
            throw new IllegalStateException("unknown server address.");

        if (pollThread == null)
        {
            pollThread = new PollingThread(this);
        }

        if (pollThread.getState() == Thread.State.NEW)
        {
            // A Handler made with no Looper argument binds to the calling thread, so messages are
            // delivered there.
            if (messageHandler == null)
                messageHandler = new PushMessageHandler();
            pollThread.start();
        }
    }

    /**
     * Only signals the loop: the thread finishes its current request and sleep before it sees
     * running is false. A later start makes a new thread.
     */
    public final void stop()
    {
        if (pollThread != null)
        {
            pollThread.running = false;
            pollThread = null;
        }
    }

    /**
     * Turns a JSON push body into a PushMessage. type and endtime are required, and so is url when
     * type is not 1. A missing field stops parsing, keeping the fields already set and leaving
     * alert null, so PushMessageHandler ignores the message. endtime is converted from seconds to
     * milliseconds: 1000 becomes 1000000.
     */
    static PushMessage parseMessage(String payload)
    {
        PushMessage result = new PushMessage();
        if (payload != null)
        {
            try
            {
                JSONObject json = new JSONObject(payload);
                result.item = new ChannelInfo();
                result.item.type = json.getInt("type");
                result.item.name = json.optString("name");
                if (result.item.type == 1)
                {
                    // For type 1 the id is required; other types take an optional id plus a stream
                    // URL.
                    result.item.id = json.getInt("id");
                }
                else
                {
                    result.item.id = json.optInt("id");
                    // This line assumes ChannelInfo creates its stream.
                    result.item.stream.url = json.getString("url");
                }

                result.endTime = json.getLong("endtime");
                result.endTime *= 1000;

                JSONObject appsJson = json.optJSONObject("apps");
                if (appsJson != null)
                {
                    result.alert = appsJson.getString("alert");
                }
            }
            catch (JSONException ex)
            {
            }
        }
        return result;
    }

    /**
     * Produces key=value pairs after a question mark, joined by &. Values are URL-encoded as
     * UTF-8, and null values are written as UNKNOWN. HashMap iteration decides the order of the
     * pairs.
     */
    private static String buildQueryParams(AppInfo2 appInfo, DeviceInfo2 deviceInfo)
    {
        String result = "";
        HashMap para = new HashMap();
        para.put("uuid", deviceInfo.uuid);
        para.put("dmodel", deviceInfo.model);
        para.put("appver", appInfo.versionName);
        para.put("osver", deviceInfo.osVersion);
        para.put("platform", "android");
        para.put("manufacturer", deviceInfo.manufacturer);
        para.put("resolution", deviceInfo.resolution);
        para.put("reslevel", deviceInfo.resolutionLevel);

        StringBuilder query = new StringBuilder("?");
        Iterator it;
        try
        {
            for (it = para.entrySet().iterator(); it.hasNext();)
            {
                Map.Entry entry = (Map.Entry) it.next();
                query.append((String) entry.getKey() + "=");
                if (entry.getValue() != null)
                {
                    query.append(URLEncoder.encode((String) entry.getValue(), "UTF-8")).append("&");
                }
                else
                {
                    query.append("UNKNOWN&");
                }
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }

        // Removes the trailing &, so ?a=1&b=2& becomes ?a=1&b=2.
        query.deleteCharAt(query.length() - 1);
        result = query.toString();
        return result;
    }
}
