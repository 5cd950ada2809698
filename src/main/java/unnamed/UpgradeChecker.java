/*
 * Asks an upgrade endpoint about the installed version. checkUpgrade reads the app's versionName.
 * fetchUpgradeJson builds the request URL from the resolved base, "versions/", that version and
 * the app query, fetches it, and parses a 200 body as JSON. checkUpgrade then copies the fields
 * into an UpgradeInfo. A missing package, null network manager, non-200 status or unparseable body
 * yields null. A body missing a required field returns an UpgradeInfo filled only up to that
 * field.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查升级的工具类。
 *
 */

public final class UpgradeChecker {
    static final String vUrl = "https://api.media-app.example/";
    static final String vUrlApp = "/upgrade?appKey=YOUR_APP_KEY";
    
    private static JSONObject fetchUpgradeJson(String version, final NetworkManager netManager) {
        StringBuilder sb = new StringBuilder(ApiUrls.resolveApiUrl(vUrl));
        // With versionName V, the URL is the resolved base, then "versions/", then V, then
        // vUrlApp.
        sb.append("versions/").append(version).append(vUrlApp);

        JSONObject responseJson = null;
        String responseStr = null;
        // Only method code 1 is fetched. fetchUrl is static, so netManager only decides whether a
        // request is made at all.
        final int requestMethod = 1;
        final NetworkRequest request = new NetworkRequest(sb.toString(), requestMethod);
        if (netManager != null) {
            NetworkResponse nibancResponse = null;
            if (request.method == 1)
                nibancResponse = NetworkManager.fetchUrl(request.url, true);
            // A null response is swapped for an empty one so the status check below needs no null
            // test.
            if (nibancResponse == null)
                nibancResponse = new NetworkResponse();
            if (nibancResponse.statusCode == 200)
                responseStr = new String(nibancResponse.body);
        }

        if (responseStr != null) {
            try {
                responseJson = new JSONObject(responseStr);
            } catch (JSONException e) {
            }
        }

        return responseJson;
    }

    public static UpgradeInfo checkUpgrade(final Context context, final NetworkManager netManager) {
        final String packageName = context.getApplicationInfo().packageName;
        UpgradeInfo versionInfo = null;
        String version = null;
        
        //Return packageName and versionName.
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(packageName,0);
            version = packInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        
        try {
            JSONObject responseObj = fetchUpgradeJson(version, netManager);
            // getInt and getString throw on a missing key while optString returns an empty string,
            // so only updateMessage and updateUrl may be absent.
            if (responseObj != null) {
                versionInfo = new UpgradeInfo();
                versionInfo.id = responseObj.getInt("id");
                versionInfo.appId = responseObj.getInt("appId");
                versionInfo.appVersion = responseObj.getString("appVersion");
                versionInfo.description = responseObj.getString("description");
                versionInfo.isUpdate = responseObj.getInt("isUpdate");
                versionInfo.createTime = responseObj.getString("createTime");
                versionInfo.appOs = responseObj.getString("appOs");
                versionInfo.updateMessage = responseObj.optString("updateMessage");
                versionInfo.updateUrl = responseObj.optString("appSource");
            }
        } catch (JSONException ex) {
        }
        
        return versionInfo;
    }
}
