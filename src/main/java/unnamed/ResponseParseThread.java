/*
 * Reads the id of a newly created post from the raw response of a WeiboUpdateTask on a separate
 * thread. When that id, the client's apiVersion, the owner's handler and a network cache are all
 * present, it passes the id to VideoApi.addPost together with the owner's message, handler fields,
 * extra data and group id, and the user credit.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

final class ResponseParseThread extends Thread {
    final WeiboUpdateTask owner;
    final String response;

    ResponseParseThread(WeiboUpdateTask owner, String response) {
        super();
        this.owner = owner;
        this.response = response;
    }

    @Override
    public final void run() {
        super.run();
        String mid = null;
        try {
            // Platforms other than 1 and 2, or a response that fails to parse, leave mid null, so
            // no follow-up post is sent.
            if (owner.platform == 1) {
                mid = new JSONObject(response).getString("id");
            } else if (owner.platform == 2) {
                mid = new JSONObject(response).getJSONObject("data").getString("id");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String channelId = ClientManager.getInstance().getClient(owner.platform).apiVersion;
        String userId = String.valueOf(UserUtils.getUserCredit());
        owner.netCache = PlayerEnvironment.getNetCache();
        if (mid != null && channelId != null && owner.handler != null && owner.netCache != null)
            VideoApi.addPost(owner.netCache, channelId, owner.message, String.valueOf(owner.handler.id), owner.handler.name,
                    owner.extra, owner.groupId, String.valueOf(owner.handler.number), userId, owner.platform, mid, "0");
    }
}
