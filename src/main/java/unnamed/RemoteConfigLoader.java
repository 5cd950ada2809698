/*
 * Fetches a remote settings object at most once per construction. If the device is online, the
 * constructor starts a FetchTask, whose background call to fetchConfig posts a Base64-encoded JSON
 * request and decodes a Base64 JSON reply. The task starts inside the constructor, so a listener
 * set with setListener afterwards is in place only if it is set before onPostExecute runs.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfigLoader {

    private Context context;
    protected ConfigListener listener;

    public RemoteConfigLoader(Context context) {
        super();
        this.context = context;
        ConnectivityManager connectivityManager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
        boolean connected = netInfo != null && netInfo.isConnected();
        // When offline at construction, this class never fetches later.
        if (connected) {
            FetchTask task = new FetchTask(this, (byte) 0);
            task.execute(new Void[0]);
        }
    }

    final JSONObject fetchConfig() {
        JSONObject result = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // Before encoding, the request reads {"a":"gettransmission","p":{"appkey":...}}, and
            // the whole JSON text is Base64-encoded into the POST body.
            jsonObject.put("a", "gettransmission");
            JSONObject p = new JSONObject();
            p.put("appkey", AppInfo.getAppKey(context));
            jsonObject.put("p", p);

            HttpPost httpPost = new HttpPost("http://analytics.example/data/sdkapi.php");
            StringEntity entity = new StringEntity(Base64Util.encode(jsonObject.toString()));
            httpPost.setEntity(entity);
            HttpClient httpClient = new DefaultHttpClient();
            HttpResponse response = httpClient.execute(httpPost);
            // Any status other than 200 leaves result null.
            if (response.getStatusLine().getStatusCode() == 200) {
                byte[] rb = EntityUtils.toByteArray(response.getEntity());
                // The reply body must be Base64 of JSON text. Invalid Base64 throws
                // IllegalArgumentException, which the catch below turns into null.
                String resultString = Base64Util.decode(new String(rb));
                if (!TextUtils.isEmpty(resultString)) {
                    JSONObject psResult = new JSONObject(resultString);
                    // getString throws if CODE is missing. 'ERROR' and any unknown code leave
                    // result null; only 'SUCCESS' returns the first element of DATA.
                    String code = psResult.getString("CODE");
                    if (code.equals("ERROR")) {
                        // something went wrong.
                    } else if (code.equals("SUCCESS")) {
                        JSONArray dataArray = psResult.getJSONArray("DATA");
                        result = dataArray.getJSONObject(0);
                    }
                }
            }
        } catch (Exception e) {
            // Each network, encoding or JSON failure is printed and becomes a null result rather
            // than an exception.
            e.printStackTrace();
        }
        return result;
    }

    public final void setListener(ConfigListener configListener) {
        this.listener = configListener;
    }

}
