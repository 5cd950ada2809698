package unnamed;

/** Twitter user; its id and screen name come with the access token. */
public class TwitterAccount extends ShareUser {
	/**
	 * Null unless set; TwitterAccount has no parse of its own.
	 */
	public String location;
}
