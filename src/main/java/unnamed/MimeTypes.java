package unnamed;

import java.net.URLConnection;

/** Content type of an upload, judged from the file name. */
public final class MimeTypes {
	private MimeTypes() {
	}

	public static String getMimeType(String fileName) {
		// guessContentTypeFromName looks only at the name and returns null for an unknown
		// extension.
		String type = URLConnection.guessContentTypeFromName(fileName);
		// Names with no known type are sent as generic binary data.
		return type != null ? type : "application/octet-stream";
	}
}
