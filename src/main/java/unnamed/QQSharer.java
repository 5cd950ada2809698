/*
 * Drives a signed-request login and posting flow against a microblog API. requestAuthorizationUrl
 * returns a fixed portal login page, and checkCallback takes the user id, token and token secret
 * from the portal's redirect. fetchAccessToken then loads the profile. Each API call builds a list
 * starting with the shared format and clientip pairs and passes it, with key, secret, token and
 * token secret, to QQSigner.sign. The same list is then sent through request or upload. Replies
 * rejected by isErrorResponse become an ErrcodeException holding the raw text.
 */
package unnamed;

import android.net.Uri;

import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public final class QQSharer extends SocialClient
{
  public String appKey = "";
  public String appSecret = "";
  /**
   * Both pairs are built once in the constructor, and the same instances are added to every
   * parameter list.
   */
  private NameValuePair clientIpParam;
  private NameValuePair formatParam;

  public QQSharer()
  {
    this.token = new QQToken();
    this.user = new QQUser();
    this.formatParam = new NameValuePair("format", "json");
    // The client IP is always sent as the loopback address.
    this.clientIpParam = new NameValuePair("clientip", "127.0.0.1");
  }

  @Override
  public final String requestAuthorizationUrl()
    throws ErrcodeException
  {
    // The keys only gate this method; neither appears in the returned URL, which is identical for
    // every instance.
    if ((this.appKey == null) || (this.appKey.length() == 0) || (this.appSecret == null) || (this.appSecret.length() == 0))
      throw new ErrcodeException("Illegal appkey or appsecrect");
    return "https://passport.portal.example/thirdlogin.php?usertype=2&callback=https://passport.portal.example/blank.html";
  }

  @Override
  public final String postStatus(String paramString)
    throws MalformedURLException, ErrcodeException
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.formatParam);
    localArrayList.add(this.clientIpParam);
    localArrayList.add(new NameValuePair("content", paramString));
    QQToken localQQToken1 = (QQToken)this.token;
    QQToken localQQToken2 = (QQToken)this.token;
    // Every parameter is added before sign is called, and the very list passed to sign is the one
    // request sends next.
    new QQSigner().sign("https://open.t.qq.com/api/t/add", "POST", this.appKey, this.appSecret, localQQToken1.accessToken, localQQToken2.tokenSecret, localArrayList);
    String str = request("https://open.t.qq.com/api/t/add", "POST", localArrayList, null);
    if (isErrorResponse(str))
      throw new ErrcodeException(str);
    return str;
  }

  @Override
  public final boolean checkCallback(String paramString)
  {
    // Only the portal's blank page with user_id in its query counts as a login result; anything
    // else returns false and changes nothing.
    if ((paramString.startsWith("https://passport.portal.example/blank.html")) && (paramString.contains("user_id")))
    {
      Uri localUri = Uri.parse(paramString);
      String str1 = localUri.getQueryParameter("user_type");
      // Only user_type 2 or 4 is accepted; other types return false even on the right page.
      if ((str1.equals("2")) || (str1.equals("4")))
      {
        // third_id becomes the uid, while user_id is stored in apiVersion rather than in the user
        // object.
        this.user.uid = localUri.getQueryParameter("third_id");
        QQToken localQQToken = (QQToken)this.token;
        this.apiVersion = localUri.getQueryParameter("user_id");
        localQQToken.accessToken = localUri.getQueryParameter("oauth_token");
        localQQToken.tokenSecret = localUri.getQueryParameter("oauth_token_secret");
        return true;
      }
    }
    return false;
  }

  private static boolean isErrorResponse(String paramString)
  {
    if (paramString != null)
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // Success needs a JSON object whose ret is 0. For example, {"ret":0} passes, while
        // {"ret":1}, an object with no ret, non-JSON text or null all count as errors.
        if ((localJSONObject.has("ret")) && (localJSONObject.getInt("ret") == 0))
          return false;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
    return true;
  }

  @Override
  public final String fetchAccessToken()
    throws MalformedURLException, ErrcodeException
  {
    // Sends a signed GET to user/info and parses the reply into the user, building a new QQUser
    // only when none exists.
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.formatParam);
    localArrayList.add(this.clientIpParam);
    QQToken localQQToken1 = (QQToken)this.token;
    QQToken localQQToken2 = (QQToken)this.token;
    new QQSigner().sign("https://open.t.qq.com/api/user/info", "GET", this.appKey, this.appSecret, localQQToken1.accessToken, localQQToken2.tokenSecret, localArrayList);
    String str = request("https://open.t.qq.com/api/user/info", "GET", localArrayList, null);
    if (isErrorResponse(str))
      throw new ErrcodeException(str);
    if (this.user == null)
      this.user = new QQUser(str);
    else
      ((QQUser)this.user).parse(str);
    return str;
  }

  @Override
  public final boolean isAuthorized()
  {
    QQToken localQQToken = (QQToken)this.token;
    // Needs both halves of the token pair plus a uid; checkCallback or setAuthorization can supply
    // them.
    return (localQQToken.accessToken != null) && (localQQToken.tokenSecret != null) && (this.user != null) && (this.user.uid != null);
  }

  @Override
  public final void setAuthorization(ShareUser paramShareUser, AccessToken paramAccessToken, String paramString)
  {
    // The user type is checked and copied first. A wrong token type then throws after the user
    // fields are already overwritten, and a null third argument keeps the current apiVersion.
    if (!(paramShareUser instanceof QQUser))
      throw new IllegalArgumentException("user must be instance of QQUser");
    this.user.uid = ((QQUser)paramShareUser).uid;
    this.user.name = ((QQUser)paramShareUser).name;
    this.user.avatarUrl = ((QQUser)paramShareUser).avatarUrl;
    if (!(paramAccessToken instanceof QQToken))
      throw new IllegalArgumentException("token must be instance of QQAccessToken");
    QQToken localQQToken = (QQToken)this.token;
    localQQToken.accessToken = ((QQToken)paramAccessToken).accessToken;
    localQQToken.tokenSecret = ((QQToken)paramAccessToken).tokenSecret;
    if (paramString != null)
      this.apiVersion = paramString;
  }

  @Override
  public final String postStatusEncoded(String paramString1, String paramString2)
    throws MalformedURLException, ErrcodeException
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.formatParam);
    localArrayList.add(this.clientIpParam);
    localArrayList.add(new NameValuePair("content", paramString1));
    // Unlike postStatus, this goes to add_video with the link as its own url parameter instead of
    // part of the text.
    localArrayList.add(new NameValuePair("url", paramString2));
    QQToken localQQToken1 = (QQToken)this.token;
    QQToken localQQToken2 = (QQToken)this.token;
    new QQSigner().sign("https://open.t.qq.com/api/t/add_video", "POST", this.appKey, this.appSecret, localQQToken1.accessToken, localQQToken2.tokenSecret, localArrayList);
    String str = request("https://open.t.qq.com/api/t/add_video", "POST", localArrayList, null);
    if (isErrorResponse(str))
      throw new ErrcodeException(str);
    return str;
  }

  @Override
  public final String postStatusWithMedia(String paramString1, byte[] paramArrayOfByte, String paramString2)
    throws MalformedURLException, ErrcodeException
  {
    ArrayList localArrayList = new ArrayList();
    localArrayList.add(this.formatParam);
    localArrayList.add(this.clientIpParam);
    localArrayList.add(new NameValuePair("content", paramString1));
    QQToken localQQToken1 = (QQToken)this.token;
    QQToken localQQToken2 = (QQToken)this.token;
    // Only format, clientip and content are signed; the image bytes go to upload separately as the
    // pic file part.
    new QQSigner().sign("https://open.t.qq.com/api/t/add_pic", "POST", this.appKey, this.appSecret, localQQToken1.accessToken, localQQToken2.tokenSecret, localArrayList);
    String str = upload("https://open.t.qq.com/api/t/add_pic", localArrayList, null, paramArrayOfByte, "pic", paramString2);
    if (isErrorResponse(str))
      throw new ErrcodeException(str);
    return str;
  }

  @Override
  public final void logout()
  {
    // Clears both token strings and the profile fields in place, so isAuthorized returns false
    // afterwards.
    QQToken localQQToken = (QQToken)this.token;
    localQQToken.accessToken = null;
    localQQToken.tokenSecret = null;
    this.apiVersion = null;
    ((QQUser)this.user).uid = null;
    ((QQUser)this.user).name = null;
    ((QQUser)this.user).description = null;
    ((QQUser)this.user).avatarUrl = null;
  }

  @Override
  public final void setAppKeys(String paramString1, String paramString2)
  {
    this.appKey = paramString1;
    this.appSecret = paramString2;
  }
}
