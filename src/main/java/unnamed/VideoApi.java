/*
 * Wraps remote video-service calls as static helpers that each build a request, send it through
 * NetworkManager.requestString and hand back the reply. Most methods build a JSON object whose "a"
 * key names the remote action and whose "p" key is a JSONArray of positional arguments, so the
 * order of puts must match what the server expects. A few methods instead build a URL with the app
 * key in its query and send no body. Shared inputs come from PlayerEnvironment through getAppKey
 * and getClientVersion, and endpoints come from ApiUrls. Failure handling differs by method: some
 * return null, others return the unsent request object.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; every method is static and builds fresh request objects, so calls need no
 * particular order and share nothing between them.
 */
public final class VideoApi
{
    /**
     * Posts the getTestUrl action to the passport endpoint with arguments in the order infoFlag,
     * taidMid, videoId, swfUrl. Returns the parsed reply, or null when networkManager is null,
     * nothing comes back, or the reply is not valid JSON, in which case the stack trace is
     * printed.
     */
    public static JSONObject getTestUrl(final int infoFlag, final int taidMid, final int videoId, final String swfUrl, final NetworkManager networkManager)
    {
        String responseString = null;
        final JSONObject request = new JSONObject();
        JSONObject responseObj = null;
        final JSONArray requestBody = new JSONArray();
        try
        {
            requestBody.put(infoFlag);
            requestBody.put(taidMid);
            requestBody.put(videoId);
            requestBody.put(swfUrl);

            request.put("a", "getTestUrl");
            request.put("p", requestBody);
            final String url = ApiUrls.getPassportApiUrl();
            final NetworkRequest urlRequest = new NetworkRequest(url, 2);
            // networkManager is only tested for null; the request itself goes through the static
            // requestString, so any non-null instance lets the call proceed.
            responseString = (networkManager != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                responseObj = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return responseObj;
    }

    //获取视频地址
    public static JSONObject getVideoUrl(final int vid, final int definition, final int tid, final int screenMode,final long timestamp, final String swfUrl,
            final String code,final NetworkManager nm)
    {
        // Sends eight positional arguments with a fixed 0 in the second slot, between vid and
        // definition; dropping or moving it would shift every later argument by one place. Unlike
        // its neighbours, a parse failure here sets the result to null without printing anything.
        final JSONObject json = new JSONObject();
        String responseStr = null;
        final JSONArray pJson = new JSONArray();
        JSONObject responseObj = null;
        try
        {
            json.put("a", "getVideoUrl");
            pJson.put(vid);
            pJson.put(0);
            pJson.put(definition);
            pJson.put(tid);
            pJson.put(screenMode);
            pJson.put(timestamp);
            pJson.put(swfUrl);
            pJson.put(code);
            json.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getPassportApiUrl(), 2);
            responseStr = (nm != null) ? NetworkManager.requestString(urlRequest, json, false) : null;
            responseObj = (responseStr != null) ? new JSONObject(responseStr) : null;
        }
        catch (JSONException e)
        {
            responseObj = null;
        }

        return responseObj;
    }

    //获取视频ticket
    public static JSONObject getVideoTickets(final int tid, final int vid, final int infoFlag,final String swfUrl, final int ticketCount,final NetworkManager nm)
    {
        // Posts getVideoTickets to the passport endpoint with tid, vid, infoFlag, swfUrl and
        // ticketCount in that order. Returns null for a null nm, no reply or an unparseable reply.
        JSONObject responseObj = null;
        String responseString = null;
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "getVideoTickets");
            pJson.put(tid);
            pJson.put(vid);
            pJson.put(infoFlag);
            pJson.put(swfUrl);
            pJson.put(ticketCount);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getPassportApiUrl(), 2);
            responseString = nm != null ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                responseObj = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return responseObj;
    }

    //获取视频价格信息
    public static JSONObject getVideoPrice(final int taidMid, final int vid, final int chid,final NetworkManager nm)
    {
        // Unlike the ticket and URL calls, the price lookup goes to the main API endpoint rather
        // than the passport one. The null rules are the same: null nm, no reply or bad JSON all
        // give null.
        JSONObject responseObj = null;
        String responseString = null;
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "getVideoPrice");
            pJson.put(taidMid);
            pJson.put(vid);
            pJson.put(chid);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getMainApiUrl(), 2);
            responseString = nm != null ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                responseObj = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return responseObj;
    }

    //获取当前EPG
    public static String getCurrentEpg(final int chid,final NetworkManager nm)
    {
        // Returns the raw reply string without parsing, so callers must parse it themselves and
        // may receive text that is not JSON. The second positional argument is always the fixed
        // value 2.
        String responseString = null;
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "getCurrentEpg");
            pJson.put(chid);
            pJson.put(2);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getMainApiUrl(), 2);
            responseString = nm != null ? NetworkManager.requestString(urlRequest, request, false) : null;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return responseString;
    }

    //获取微博相关信息字符串
    public static String getVideoWeiboInfo(final int vid, final int chid,final NetworkManager nm)
    {
        // Like getCurrentEpg, hands back the unparsed reply string from the main endpoint, or null
        // when nm is null or nothing returns.
        String responseString = null;
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "getVideoWeiboInfo");
            pJson.put(vid);
            pJson.put(chid);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getMainApiUrl(), 2);
            responseString = nm != null ? NetworkManager.requestString(urlRequest, request, false) : null;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return responseString;
    }

    //用户信息接口，无响应时返回请求对象
    public static JSONObject getUserInfo(final NetworkManager nm,final String swfPlayer,final String userName,final String userEmail,final int uid,
            final String cookie,final String userIcon,final String userMobile)
    {
        // Starts with the request object so that it doubles as the return value. When nm is null,
        // no reply arrives, or parsing fails, the caller gets back this outgoing request, with
        // keys a and p, instead of null; a non-null result therefore does not prove the server
        // answered.
        JSONObject request = new JSONObject();
        String responseString = null;
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "userInfo");
            pJson.put(swfPlayer);
            pJson.put(userName);
            pJson.put(userEmail);
            pJson.put(uid);
            pJson.put(cookie);
            pJson.put(userIcon);
            pJson.put(userMobile);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getBlogApiUrl(), 2);
            responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                // Replacing request only after a successful parse keeps the original request
                // intact if new JSONObject throws.
                request = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    //获取视频全部地址，无响应时返回请求对象
    public static JSONObject getAllUrls(final int vid, final int dQuality,final NetworkManager nm)
    {
        // Posts vid and dQuality to the passport endpoint. As with getUserInfo, a missing or
        // unparseable reply returns the request object that was built rather than null.
        String responseString = null;
        JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "getAllUrls");
            pJson.put(vid);
            pJson.put(dQuality);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getPassportApiUrl(), 2);
            responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                request = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    //分享用接口，无响应时返回请求对象
    public static JSONObject addPost(final NetworkManager nm,final String clientId,final String clientKey,
            final String name,final String password,final String content,final String url,final String public_key,
            final String public_value,final int mid,final String access_token,final String cb)
    {
        // Eleven positional arguments go to the blog endpoint in the exact order of the
        // parameters, with mid as the only int. No reply, a null nm, or a parse failure returns
        // the outgoing request, which still contains every argument including password and
        // access_token.
        String responseString = null;
        JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("a", "addPost");
            pJson.put(clientId);
            pJson.put(clientKey);
            pJson.put(name);
            pJson.put(password);
            pJson.put(content);
            pJson.put(url);
            pJson.put(public_key);
            pJson.put(public_value);
            pJson.put(mid);
            pJson.put(access_token);
            pJson.put(cb);
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getBlogApiUrl(), 2);
            responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                request = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }

        return request;
    }

    //分享截图接口，地址中的查询部分会被去掉
    public static JSONObject cutVideo(final String url, final JSONArray infoList,final NetworkManager nm)
    {
        // Returns null at once for a null or empty url, before any request is built. Otherwise,
        // unlike the other echoing methods, a JSON failure here clears the result to null, while a
        // null nm or missing reply still returns the request object.
        String responseString = null;
        JSONObject request = null;
        JSONArray pJson = null;
        if (url != null && url.length() != 0)
        {
            request = new JSONObject();
            pJson = new JSONArray();
            try
            {
                // Drops everything from the first question mark on, so a value such as a/b.mp4?t=5
                // is sent as a/b.mp4; a url without one is sent unchanged.
                final int index = url.indexOf('?');
                String videoUrl = url;
                if(index != -1)
                {
                    videoUrl = videoUrl.substring(0,index);
                }
                request.put("a", "cutVideo");
                pJson.put(videoUrl);
                request.put("p", pJson);
                // pJson is already stored under "p", and org.json keeps the array by reference, so
                // infoList appended here still appears in the request as the second element. A
                // null infoList leaves p with just the trimmed url.
                if (infoList != null)
                {
                    pJson.put(infoList);
                }
                final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getBlogApiUrl(), 2);
                responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
                if (responseString != null)
                {
                    request = new JSONObject(responseString);
                }
            }
            catch (JSONException e)
            {
                request = null;
                e.printStackTrace();
            }
        }
        return request;
    }

    //解析截图接口所返回的数据
    public static AdInfo parseImageInfo(final String response)
    {
        // Expects the keys imageCount, imageLen and imageList. For example imageCount 3, imageLen
        // 100 and a list of three numbers give an AdInfo whose images holds those three longs. A
        // count or length of zero or less yields null, as does a missing key or a list shorter
        // than imageCount, since getLong then throws.
        AdInfo imageInfo = null;
        try
        {
            final JSONObject responseObj = new JSONObject(response);
            imageInfo = new AdInfo();
            imageInfo.count = responseObj.getInt("imageCount");
            imageInfo.imageLen = responseObj.getInt("imageLen");
            if (imageInfo.count > 0 && imageInfo.imageLen > 0)
            {
                final JSONArray list = responseObj.getJSONArray("imageList");
                imageInfo.images = new long[imageInfo.count];
                // The loop runs exactly count times, which holds because count was just checked to
                // be positive; a negative count never reaches new long[].
                for (int i = 0; i != imageInfo.count; ++i)
                {
                    imageInfo.images[i] = list.getLong(i);
                }
            }
            else
            {
                imageInfo = null;
            }
        }
        catch (JSONException e)
        {
            imageInfo = null;
            e.printStackTrace();
        }
        return imageInfo;
    }

    //获取栏目
    public static JSONObject getCategory()
    {

        // Takes no NetworkManager, so the request is always attempted. The app key and client
        // version lead the argument list, followed by the fixed values 0 and 2.
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();

        try
        {
            pJson.put(getAppKey());
            pJson.put(getClientVersion());
            pJson.put(0);
            pJson.put(2);
            request.put("a", "getCategory");
            request.put("p", pJson);
            final String apiUrl = ApiUrls.getApiUrl();
            final NetworkRequest urlRequest = new NetworkRequest(apiUrl, 2);

            final String responseStr = NetworkManager.requestString(urlRequest, request, false);
            return (responseStr != null) ? new JSONObject(responseStr) : null;
        }
        catch (final JSONException e)
        {
            e.printStackTrace();
            return null;
        }
    }

    //获取视频列表
    public static JSONObject getCategoryVideos(final int catId, final int pageNo)
    {
        // Sends app key, client version, catId, pageNo and the fixed value 10 to the general API
        // endpoint. Returns null on no reply or bad JSON, without printing.
        JSONObject responseJson = null;
        JSONObject request = null;
        JSONArray pJson = null;
        try
        {
            request = new JSONObject();
            pJson = new JSONArray();
            pJson.put(getAppKey());
            pJson.put(getClientVersion());
            pJson.put(catId);
            pJson.put(pageNo);
            pJson.put(10);
            request.put("a", "getCategoryVideos");
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getApiUrl(), 2);
            final String response = NetworkManager.requestString(urlRequest, request, false);
            if (response != null)
            {
                responseJson = new JSONObject(response);
            }
        }
        catch (final JSONException e)
        {
            responseJson = null;
        }
        return responseJson;
    }

    /**
     * Same leading pair as getCategoryVideos, but with a fixed 0 before the category string and
     * the fixed 10 after pageNo. Any JSON failure returns null silently.
     */
    public static JSONObject searchCategoryVideos(final String cate, final int pageNo)
    {
        final JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            pJson.put(getAppKey());
            pJson.put(getClientVersion());
            pJson.put(0);
            pJson.put(cate);
            pJson.put(pageNo);
            pJson.put(10);
            request.put("a", "searchCategoryVideos");
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getApiUrl(), 2);
            final String responseStr = NetworkManager.requestString(urlRequest, request, false);
            return (responseStr != null) ? new JSONObject(responseStr) : null;
        }
        catch (final JSONException e)
        {
            return null;
        }
    }

    //获取多媒体链接列表
    public static JSONObject getVideoLinks(final int vid,final NetworkManager nm)
    {
        // Builds the request into the URL rather than a body: resolved channels base, then
        // /vid/links?appKey=key, so vid 42 with key K ends in /42/links?appKey=K. No JSON is
        // posted, and the reply is parsed or null.
        final StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl(ApiUrls.getChannelsUrl()));
        url.append("/").append(vid).append("/").append("links?appKey=").append(getAppKey());
        final NetworkRequest urlRequest = new NetworkRequest(url.toString(), 1);
        final String responseStr = (nm != null) ? NetworkManager.requestString(urlRequest, null, true) : null;
        if (responseStr != null)
        {
            try
            {
                return new JSONObject(responseStr);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }


    //通过AppInterface模块获取全部URL，无响应时返回请求对象
    public static JSONObject getAppUrls(final int lid,final NetworkManager nm)
    {
        // The only call that adds an "m" key naming a module. It goes to the EPG endpoint and
        // differs from getAllUrls, which posts to the passport endpoint without "m". No reply
        // returns the outgoing request, as in getUserInfo.
        String responseString = null;
        JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("m", "AppInterface");
            request.put("a", "getAllUrls");
            pJson.put(lid);
            pJson.put(getAppKey());
            pJson.put(getClientVersion());
            request.put("p", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getEpgUrl(), 2);
            responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                request = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }
    //按appKey请求频道地址的数据
    public static JSONObject getAppInfo(final NetworkManager nm)
    {
        // Requests the resolved channels base with only ?appKey=key appended, sending no body.
        // Returns the parsed reply, or null for a null nm, no reply or bad JSON.
        final StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl(ApiUrls.getChannelsUrl()));
        url.append("?appKey=").append(getAppKey());
        final NetworkRequest urlRequest = new NetworkRequest(url.toString(), 1);
        final String responseStr = (nm != null) ? NetworkManager.requestString(urlRequest, null, true) : null;
        if (responseStr != null)
        {
            try
            {
                return new JSONObject(responseStr);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    //批量获取视频信息，无响应时返回请求对象
    public static JSONObject getBatchVideoInfo(final int[] ids,final NetworkManager nm)
    {
        // Uses flat keys t, v and vids instead of the a/p layout. A null ids array sends an empty
        // vids list rather than failing. Without a usable reply the outgoing request is returned.
        String responseString = null;
        JSONObject request = new JSONObject();
        final JSONArray pJson = new JSONArray();
        try
        {
            request.put("t", getAppKey());
            request.put("v", getClientVersion());
            if (ids != null)
            {
                for (int i = 0; i < ids.length; ++i)
                {
                    pJson.put(ids[i]);
                }
            }
            request.put("vids", pJson);
            final NetworkRequest urlRequest = new NetworkRequest(ApiUrls.getVideoInfoUrl(), 2);
            responseString = (nm != null) ? NetworkManager.requestString(urlRequest, request, false) : null;
            if (responseString != null)
            {
                request = new JSONObject(responseString);
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        return request;
    }

    //应用相关
    protected static String getAppKey()
    {
        // Returns null when no config is loaded; callers put that value straight into arguments or
        // URLs.
        return (PlayerEnvironment.getConfig() != null) ? PlayerEnvironment.getConfig().appKey : null;
    }

    /**
     * Falls back to version 1 when no app info is available, so requests always carry some version
     * number.
     */
    private static int getClientVersion()
    {
        return (PlayerEnvironment.getAppInfo() != null) ? PlayerEnvironment.getAppInfo().versionCode : 1;
    }

    //获取api
    public static JSONObject resolveApiUrl(final String defaultApi)
    {
        // Only this method gates on PlayerEnvironment.getNetCache() rather than a NetworkManager
        // argument. defaultApi is appended to the query unchanged, and the parsed reply or null is
        // returned.
        final NetworkRequest urlRequest = new NetworkRequest("https://udp.videoservice.example/dns/getapi?apiurl=" + defaultApi, 1);
        final String responseStr = (PlayerEnvironment.getNetCache() != null) ? NetworkManager.requestString(urlRequest, null, true) : null;
        if (responseStr != null)
        {
            try
            {
                return new JSONObject(responseStr);
            }
            catch (final JSONException e)
            {
                e.printStackTrace();
            }
        }
        return null;
    }

    //获取视频链接
    public static JSONObject getVideoLink(final int vid,final NetworkManager nm)
    {
        // Starts from a fixed service base passed through ApiUrls.resolveApiUrl, then appends
        // videolink/vid?appKey=key. A parse failure is swallowed with no output and gives null,
        // the same as a null nm or no reply.
        final StringBuilder url = new StringBuilder(ApiUrls.resolveApiUrl("https://api.videoservice.example/"));
        url.append("videolink/").append(vid).append("?appKey=").append(getAppKey());
        final NetworkRequest urlRequest = new NetworkRequest(url.toString(), 1);
        final String responseStr = (nm != null) ? NetworkManager.requestString(urlRequest, null, true) : null;
        if (responseStr != null)
        {
            try
            {
                return new JSONObject(responseStr);
            }
            catch (final JSONException e)
            {
            }
        }
        return null;
    }
}
