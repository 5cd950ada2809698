package unnamed;

/**
 * Share texts and sign pictures of a channel (getVideoWeiboInfo DATA: SHAREMSG, SIGNURL, SIGNTEXT
 * and their _QQ variants). The qq fields are used for Tencent Weibo, the others for Sina.
 */
public final class SignPicInfo {

	/** SHAREMSG */
	public String message;
	/** SIGNURL */
	public String imagePath;
	/** SIGNTEXT */
	public String weiboExtra;
	/** SHAREMSG_QQ */
	public String altMessage;
	/** SIGNURL_QQ */
	public String qqSignPic;
	/** SIGNTEXT_QQ */
	public String qqExtra;
}
