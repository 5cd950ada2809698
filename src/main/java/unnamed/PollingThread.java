/*
 * Long-polling loop for PushClient. Each pass builds a URL from the client's server, channel,
 * version, device id, app id, sequence number and query string, issues a GET, and posts any
 * non-empty 200 body as a string to the client's messageHandler. Between passes it sleeps
 * retryDelay, or five minutes after an error, after a status other than 200 or 304, or while no
 * channel is set. An interrupt ends the current sleep early.
 */
package unnamed;

import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;

final class PollingThread extends Thread
{
    final PushClient client;
    /**
     * Loop condition: run sets it true on entry, PushClient.stop clears it, and a Throwable other
     * than IOException also clears it.
     */
    boolean running = true;

    PollingThread(PushClient client)
    {
        this.client = client;
    }

    public final void run()
    {
        byte[] readBuffer = new byte[256];
        int receiveRetryTime = 0;
        this.running = true;

        while (this.running)
        {
            // Reloaded on each pass, so a new heartbeat takes effect on the next cycle; zero means
            // no pause after a successful poll.
            receiveRetryTime = this.client.retryDelay;
            try
            {
                if (this.client.channel != null)
                {
                    // Wraps before the post-increment can overflow: at Integer.MAX_VALUE this poll
                    // uses 0 and the next uses 1.
                    if (this.client.sequence == Integer.MAX_VALUE)
                    {
                        this.client.sequence = 0;
                    }

                    String url = this.client.serverUrl + "/" + this.client.channel + "/" + this.client.appInfo.versionName + "/"
                            + this.client.deviceInfo.deviceId + "/" + this.client.appInfo.appId + "/" + this.client.sequence++
                            + this.client.queryParams;
                    URL theUrl = new URL(url);
                    HttpURLConnection con = (HttpURLConnection) theUrl.openConnection();
                    con.setRequestMethod("GET");
                    con.setRequestProperty("Charset", "UTF-8");
                    if (this.client.userAgent != null)
                    {
                        con.setRequestProperty("User-Agent", this.client.userAgent);
                    }
                    con.setRequestProperty("Connection", "Keep-Alive");
                    // Only the connect timeout is set (300000 ms, five minutes); no read timeout
                    // is set here.
                    con.setConnectTimeout(300000);
                    con.connect();

                    if (con.getResponseCode() != 200)
                    {
                        // A 304 keeps the normal delay; any other non-200 status backs off for
                        // five minutes.
                        if (con.getResponseCode() != 304)
                        {
                            receiveRetryTime = 300000;
                        }
                    }
                    else
                    {
                        InputStream isr = con.getInputStream();
                        int count = 0;
                        // Buffer starts at 1024 bytes and grows as needed for a longer body.
                        ByteBuffer byteBuffer = ByteBuffer.allocate(1024);
                        while ((count = isr.read(readBuffer)) != -1)
                        {
                            // With 1000 of 1024 bytes used and a 256-byte read, max(2048, 1256)
                            // gives a 2048-byte buffer. It takes the 1000 bytes, then the new 256.
                            if (byteBuffer.remaining() < count)
                            {
                                ByteBuffer bigger = ByteBuffer.allocate(Math.max(byteBuffer.capacity() * 2, byteBuffer.position() + count));
                                byteBuffer.flip();
                                bigger.put(byteBuffer);
                                byteBuffer = bigger;
                            }
                            byteBuffer.put(readBuffer, 0, count);
                        }

                        // flip sets the limit to the bytes written and the position to 0, so
                        // limit() is the body length.
                        byteBuffer.flip();
                        byteBuffer.rewind();
                        if (byteBuffer.limit() > 0)
                        {
                            Message msg = this.client.messageHandler.obtainMessage(0,
                                    new String(byteBuffer.array(), 0, byteBuffer.limit()));
                            this.client.messageHandler.sendMessage(msg);
                        }
                    }
                }
                else
                {
                    receiveRetryTime = 300000;
                }
            }
            catch (IOException ex)
            {
                receiveRetryTime = 300000;
            }
            catch (Throwable ex)
            {
                // Any non-I/O failure ends the loop, although the finally block still sleeps once
                // first.
                this.running = false;
            }
            finally
            {
                if (receiveRetryTime > 0)
                {
                    try
                    {
                        // InterruptedException is ignored, so an interrupt from setChannel just
                        // starts the next pass sooner.
                        sleep(receiveRetryTime);
                    }
                    catch (InterruptedException ex)
                    {
                    }
                }
            }
        }
    }
}
