package unnamed;

/** Sina Weibo OAuth2 token (from the portal callback's oauth_token). */
public class SinaToken extends AccessToken {
}
