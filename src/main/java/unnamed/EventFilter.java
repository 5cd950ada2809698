package unnamed;

import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads one saved event to the analytics server, the way RemoteConfigLoader talks to it: a
 * Base64-encoded JSON request naming the action, with the event as its parameter, and a
 * Base64-encoded JSON reply.
 */
final class EventFilter {

    /**
     * Runs on the dispatcher thread. True only when the server answers 200 with CODE "SUCCESS";
     * the caller then deletes the saved row.
     */
    static boolean handle(String eventInfo) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("a", "saveAction");
            // eventInfo must be a JSON object string. Otherwise the parse throws, is caught, and
            // false keeps the row.
            jsonObject.put("p", new JSONObject(eventInfo));

            HttpPost httpPost = new HttpPost("http://analytics.example/data/sdkapi.php");
            httpPost.setEntity(new StringEntity(Base64Util.encode(jsonObject.toString())));
            // A new client is built per call, so nothing is shared between uploads.
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200, an empty decoded reply, or a missing CODE (getString
            // throws) gives false.
            if (response.getStatusLine().getStatusCode() == 200) {
                String resultString = Base64Util.decode(new String(EntityUtils.toByteArray(response.getEntity())));
                if (!TextUtils.isEmpty(resultString)) {
                    return "SUCCESS".equals(new JSONObject(resultString).getString("CODE"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
