/*
 * Central HTTP helper with two request paths. GET requests posted through postRequest run one at a
 * time: one waits as currentRequest, the rest in pendingRequests, and RequestCompletionListener
 * starts the next after each FetchTask2 finishes. Bulk tasks go to a lazily started HttpDownloader
 * whose pieces come back through BulkTaskDispatcher, with ids taken from a 32-bit mask.
 * requestString runs GET, POST or PUT synchronously through executeHttp. postRequest and
 * postBulkTask accept nothing until paused is set to false.
 */
package unnamed;

import android.util.Log;
import android.webkit.URLUtil;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public final class NetworkManager
{
    public static final int METHOD_GET = 1;
    public static final int METHOD_POST = 2;
    public static final int METHOD_PUT = 3;
    public static final int METHOD_DELETE = 4;

    /**
     * Requests waiting behind currentRequest, guarded by queueLock; created on the first post and
     * emptied by reset.
     */
    public ArrayList pendingRequests;
    /**
     * The GET request in flight, or null when the queue is idle; postRequest starts a fetch only
     * while this is null.
     */
    NetworkRequest currentRequest;
    /**
     * Maps each bulk id to its BulkTask; guarded by bulkLock.
     */
    HashMap bulkTasks;
    /**
     * Keys that reset() took out of bulkTasks; their id bits are freed later, when
     * BulkTaskDispatcher next receives data.
     */
    ArrayList removedTaskKeys;
    public Object threadLock = new Object();
    public HttpDownloader bulkThread;
    DataListener2 requestListener = new RequestCompletionListener(this);
    private DataListener bulkListener = new BulkTaskDispatcher(this);
    /**
     * Bit n set means request id n is in use; only the low 32 bits are used.
     */
    private long requestIdMask = 0x0;
    private long bulkIdMask = 0x0;
    Object queueLock = new Object();
    Object bulkLock = new Object();
    /**
     * The bulk id currently receiving data, or -1 before any task. BulkTaskDispatcher removes the
     * previous task when this changes.
     */
    int activeBulkId = -1;
    /**
     * Starts as true, so every post is refused until a caller clears it.
     */
    public boolean paused = true;
    public Object postLock = new Object();

    /**
     * Pauses the downloader, empties bulkTasks while remembering its keys, and drops the queued
     * GET requests. currentRequest is left in place, so a fetch already running still completes
     * and its callback runs.
     */
    public final void reset()
    {
        if (this.bulkThread != null)
            this.bulkThread.setPaused(true);

        synchronized (this.bulkLock)
        {
            if (this.bulkTasks != null)
            {
                if (this.removedTaskKeys == null)
                {
                    this.removedTaskKeys = new ArrayList();
                }

                // Keys are appended to the existing list, so ids from successive resets accumulate
                // until the dispatcher purges them.
                for (Iterator iterator = this.bulkTasks.keySet().iterator(); iterator.hasNext(); this.removedTaskKeys.add(iterator.next()));
                this.bulkTasks.clear();
            }
        }

        synchronized (queueLock)
        {
            if (this.pendingRequests != null)
                this.pendingRequests.clear();
        }
    }

    /**
     * Registers the task under a new bulk id and enqueues each non-empty URL with its index. It
     * returns true once an id was obtained, even if no URL was usable. It returns false when
     * paused, when the task is null or has no callback, when the downloader is not alive, or when
     * all 32 ids are taken.
     */
    public final boolean postBulkTask(BulkTask bulkTask)
    {
        boolean done = false;

        if (!this.paused)
        {
            synchronized (this.threadLock)
            {
                // The downloader is created and started once under threadLock; later calls reuse
                // it.
                if (this.bulkThread == null)
                {
                    this.bulkThread = new HttpDownloader();
                    this.bulkThread.addListener(this.bulkListener);
                    this.bulkThread.startDownloader();
                }
            }

            if ((this.bulkThread.isAlive()) && (bulkTask != null) && (bulkTask.getUrlCount() > 0) && (bulkTask.callback != null))
            {
                int currentBulkId = -1;
                synchronized (this.bulkLock)
                {
                    if (this.bulkTasks == null)
                        this.bulkTasks = new HashMap();
                    currentBulkId = allocateBulkId();
                }

                if (currentBulkId < 0)
                {
                    Log.e("NetworkManager", "can not post bulktask.");
                }
                else
                {

                    for (int i = 0; i < bulkTask.getUrlCount(); i++)
                    {
                        // An exception while reading or enqueuing one URL is swallowed, and the
                        // loop moves on to the next index.
                        try
                        {
                            String url = bulkTask.getUrl(i);
                            if ((url != null) && (url.length() > 0))
                            {
                                url = url.trim();

                                // The task is stored only when its first usable URL is found, so a
                                // task whose URLs are all null or empty is never registered.
                                if (!done)
                                {
                                    done = true;
                                    synchronized (this.bulkLock)
                                    {
                                        // With no other task registered, this id becomes active
                                        // immediately, so the dispatcher's switch check on the
                                        // first data removes nothing.
                                        if (this.bulkTasks.size() == 0)
                                        {
                                            this.activeBulkId = currentBulkId;
                                        }
                                        this.bulkTasks.put(currentBulkId, bulkTask);
                                    }
                                }

                                this.bulkThread.enqueue(url, currentBulkId, i);
                            }
                        }
                        catch (Exception e)
                        {
                        }
                    }
                    // No URL was enqueued, so the id goes back to the mask; the method still
                    // returns true.
                    if (!done)
                    {
                        releaseBulkId(currentBulkId);
                    }
                    done = true;
                }
            }
        }
        return done;
    }

    /**
     * Queues a GET request that has a callback and starts it at once if nothing is in flight.
     * Returns true for any non-empty URL while not paused, even when the request is dropped for a
     * non-GET method or a missing callback. postLock serialises callers, and queueLock guards the
     * queue shared with RequestCompletionListener.
     */
    public final boolean postRequest(NetworkRequest request)
    {
        boolean done = false;

        synchronized (this.postLock)
        {
            if (!this.paused)
            {
                if ((request.url != null) && (request.url.length() != 0))
                {
                    // The trimmed URL is written back into the request, so its callback later sees
                    // the trimmed form.
                    request.url = request.url.trim();
                    if (logger == null)
                        logger = new TagLogger("NetworkManager");

                    if (request.method == METHOD_GET)
                    {
                        if (request.callback != null)
                        {
                            synchronized (this.queueLock)
                            {
                                if (this.pendingRequests == null)
                                    this.pendingRequests = new ArrayList();
                                this.pendingRequests.add(request);

                                // Only an idle manager starts a fetch here; otherwise the request
                                // waits for RequestCompletionListener to pick it up.
                                if ((this.currentRequest == null) && (this.pendingRequests.size() > 0))
                                {
                                    this.currentRequest = ((NetworkRequest)this.pendingRequests.remove(0));
                                    // A fresh id per fetch lets RequestCompletionListener ignore
                                    // results whose id does not match currentRequest.
                                    this.currentRequest.allocatedId = allocateRequestId();
                                    fetchAsync(this.currentRequest.url, this.currentRequest.allocatedId);
                                }
                            }
                        }
                    }
                    done = true;
                }
                else
                {
                    Log.w("NetworkManager", "invalid request");
                }
            }

        }

        return done;
    }

    /**
     * Sends the JSON text as a PUT body without PayloadCodec encoding and reads the reply through
     * executeHttp without decoding. A URL that HttpPut rejects with IllegalArgumentException
     * yields the default response: status -1 and no body.
     */
    private static NetworkResponse putJson(NetworkRequest request, JSONObject data)
    {
        NetworkResponse response = new NetworkResponse();

        String url = request.url;
        if ((url != null) && (url.length() > 0))
        {
            url = url.trim();
        }

        HttpPut put = null;
        try
        {
            put = new HttpPut(url);
        }
        catch (IllegalArgumentException ex)
        {
        }

        if (put != null)
        {
            if (data != null)
            {
                try
                {
                    String dataStr = data.toString();
                    StringEntity se = new StringEntity(dataStr);
                    if (request.contentType != null)
                    {
                        se.setContentType(request.contentType);
                    }
                    put.setEntity(se);
                }
                catch (UnsupportedEncodingException e)
                {
                    // An encoding failure leaves the request without a body, but it is still sent.
                    e.printStackTrace();
                }
            }
            response = executeHttp(put, false);
        }

        return response;
    }

    // Claims the lowest free bit of the mask; starts over when all 32 are taken
    final int allocateRequestId()
    {
        int id = 0;
        for (id = 0; id < 32; id++)
        {
            // Skips bits already set. With mask 0b0111, bits 0 to 2 are skipped and id 3 is
            // claimed, leaving 0b1111.
            if ((~this.requestIdMask & 1L << id) == 0L)
                continue;

            this.requestIdMask |= 1L << id;
            break;
        }

        // Wiping the mask makes every outstanding id count as free again, and the recursive call
        // returns 0.
        if (id >= 32)
        {
            this.requestIdMask = 0L;
            id = allocateRequestId();
        }

        return id;
    }

    /**
     * Uses the same lowest-free-bit search as allocateRequestId, but returns -1 instead of wiping
     * the mask when all 32 ids are held. Its only caller holds bulkLock.
     */
    private int allocateBulkId()
    {
        int id = 0;
        for (id = 0; id < 32; id++)
        {
            if ((~this.bulkIdMask & 1L << id) == 0L)
                continue;

            this.bulkIdMask |= 1L << id;
            break;
        }

        if (id >= 32)
        {
            id = -1;
        }

        return id;
    }

    /**
     * Clears bit id so allocateBulkId can hand it out again; for example, mask 0b1010 with id 3
     * becomes 0b0010.
     */
    final void releaseBulkId(int id)
    {
        this.bulkIdMask &= ~(1L << id);
    }

    /**
     * Works like putJson but as a POST. When request.encrypted is true, the JSON text is encoded
     * with PayloadCodec before sending and the reply is decoded by executeHttp.
     */
    private static NetworkResponse postJson(NetworkRequest request, JSONObject data)
    {
        NetworkResponse response = new NetworkResponse();

        String url = request.url;
        if ((url != null) && (url.length() > 0))
        {
            url = url.trim();
        }

        HttpPost post = null;
        try
        {
            post = new HttpPost(url);
        }
        catch (IllegalArgumentException ex)
        {
        }

        if (post != null)
        {
            if (data != null)
            {
                try
                {
                    String dataStr = "";
                    if (request.encrypted)
                    {
                        dataStr = PayloadCodec.encode(data.toString());
                    }
                    else
                    {
                        dataStr = data.toString();
                    }

                    StringEntity se = new StringEntity(dataStr);
                    if (request.contentType != null)
                    {
                        se.setContentType(request.contentType);
                    }
                    post.setEntity(se);
                }
                catch (UnsupportedEncodingException e)
                {
                    e.printStackTrace();
                }
            }
            response = executeHttp(post, request.encrypted);
        }

        return response;
    }

    /**
     * Each call starts a new FetchTask2, whose result comes back through requestListener.
     */
    final void fetchAsync(String url, int id)
    {
        new FetchTask2(this, url, id).execute(new Void[0]);
    }

    /**
     * Runs the request on a new DefaultHttpClient with 10 s connect and read timeouts and
     * expect-continue disabled, then reads the entity. Bodies whose Content-Type contains image/
     * are copied raw; other bodies are read as UTF-8 text, optionally decoded, and stored as
     * bytes. On a protocol, I/O or argument error, whatever status was already read is kept (-1 if
     * none) and body stays null.
     */
    private static NetworkResponse executeHttp(HttpUriRequest request, boolean decrypt)
    {
        NetworkResponse response = new NetworkResponse();

        AppInfo2 appInfo = PlayerEnvironment.getAppInfo();
        String appName = "";
        if (appInfo != null)
            appName = appInfo.appName;

        String userAgent;

        // User-Agent is a fixed prefix, the app name and the user tag (or the default tag),
        // followed by the environment's own agent string.
        if (UserUtils.getUserTag() != null)
        {
            userAgent = "DopTV/" + appName + UserUtils.getUserTag() + " ";
        }
        else
        {
            userAgent = "DopTV/" + appName + UserUtils.getDefaultUserTag() + " ";
        }

        if (userAgent != null)
        {
            request.setHeader("User-Agent", userAgent + PlayerEnvironment.getUserAgent());
        }

        request.addHeader("Accept-Encoding", "gzip, deflate");

        StringBuilder stringBuilder = new StringBuilder();
        HttpClient httpclient = new DefaultHttpClient();
        HttpParams httpParams = httpclient.getParams();
        HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
        HttpConnectionParams.setSoTimeout(httpParams, 10000);
        httpclient.getParams().setBooleanParameter("http.protocol.expect-continue", false);
        try
        {
            HttpResponse httpResponse = httpclient.execute(request);

            StatusLine statusLine = httpResponse.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            response.statusCode = statusCode;

            if (httpResponse != null)
            {
                HttpEntity entity = httpResponse.getEntity();
                if (entity != null)
                {
                    InputStream instream = null;
                    Header cntEncoding[] = httpResponse.getHeaders("Content-Encoding");
                    // The stream is unzipped only when the first Content-Encoding header is
                    // exactly gzip; any other value is read as is.
                    if ((cntEncoding != null) && (cntEncoding.length > 0) && (cntEncoding[0].getValue().equals("gzip")))
                    {
                        instream = new GZIPInputStream(entity.getContent());
                        instream = new BufferedInputStream(instream);
                    }
                    else
                    {
                        instream = new BufferedInputStream(entity.getContent());
                    }

                    Header cntType[] = httpResponse.getHeaders("Content-Type");
                    if ((cntType != null) && (cntType.length > 0) && (cntType[0].getValue().contains("image/")))
                    {
                        ByteArrayOutputStream bos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        int len;
                        while ((len = instream.read(buffer, 0, 8192)) != -1)
                        {
                            bos.write(buffer, 0, len);
                        }

                        response.body = bos.toByteArray();
                        bos.close();
                    }
                    else
                    {
                        String line;
                        BufferedReader reader = new BufferedReader(new InputStreamReader(instream, "UTF-8"), 8192);
                        // readLine strips line terminators, so a multi-line body arrives joined:
                        // 'a' newline 'b' becomes 'ab'.
                        while ((line = reader.readLine()) != null)
                        {
                            stringBuilder.append(line);
                        }
                        reader.close();

                        String resultStr = "";
                        if (decrypt)
                        {
                            resultStr = PayloadCodec.decode(stringBuilder.toString());
                        }
                        else
                        {
                            resultStr = stringBuilder.toString();
                        }

                        // An empty result leaves body null rather than an empty array; getBytes
                        // uses the platform default charset.
                        if ((resultStr != null) && (resultStr.length() > 0))
                        {
                            response.body = resultStr.getBytes();
                        }
                    }
                }
            }

        }
        catch (ClientProtocolException e)
        {
            Log.e("NetworkManager", "ClientProtocolException error:" + e);
        }
        catch (IOException e)
        {
            Log.e("NetworkManager", "httpRequest IO errror:" + e.getMessage());
        }
        catch (IllegalArgumentException ex)
        {
        }

        return response;
    }

    /**
     * Synchronous GET that returns status -1 with no body if URLUtil rejects the URL. The flag is
     * negated before reaching executeHttp: true means the reply is not decoded, and false means it
     * is.
     */
    public static NetworkResponse fetchUrl(String url, boolean decrypt)
    {
        NetworkResponse response = new NetworkResponse();

        if (!URLUtil.isValidUrl(url))
            return response;

        HttpGet request = new HttpGet(url);
        response = executeHttp(request, !decrypt);
        return response;
    }

    private TagLogger logger;

    /**
     * Performs the request synchronously by method code (1 GET, 2 POST, 3 PUT). It returns the
     * body as a string only for status 200 with a body; method 4, any other code, and all failures
     * return null. For POST and PUT, data is cast to JSONObject, and decrypt affects only GET.
     */
    public static String requestString(NetworkRequest request, Object data, boolean decrypt)
    {
        String result = null;
        if (request.method == 1)
        {
            NetworkResponse response = fetchUrl(request.url, decrypt);
            if (response.statusCode == 200)
            {
                if (response.body != null)
                    result = new String(response.body);
            }
        }
        else if (request.method == 2)
        {
            NetworkResponse response;
            if (data != null)
            {
                response = postJson(request, (JSONObject)data);
            }
            else
            {
                response = postJson(request, null);
            }

            if (response.statusCode == 200)
            {
                if (response.body != null)
                    result = new String(response.body);
            }
        }
        else if (request.method == 3)
        {
            NetworkResponse response;
            if (data != null)
            {
                response = putJson(request, (JSONObject)data);
            }
            else
            {
                response = putJson(request, null);
            }

            if (response.statusCode == 200)
            {
                if (response.body != null)
                    result = new String(response.body);
            }
        }
        else if (request.method == 4)
        {
        }

        return result;
    }

}
