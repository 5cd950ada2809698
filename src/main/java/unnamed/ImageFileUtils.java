/*
 * Static file and image helpers. Cached drawables are files named by id directly under the app's
 * files directory, read by getCachedDrawable and removed by deleteCachedFile. Remote images are
 * fetched by opening a URL stream and decoding it. Failures are logged or swallowed and come back
 * as null or false, so callers must check results.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public final class ImageFileUtils {

	final static public int CACHE_VIEW_TYPE_VIDEO = 1;
	final static public int CACHE_VIEW_TYPE_AUDIO = 2;

	//设置频道图片的键值
	final static public int CHANNEL_IMAGE_TYPE_NORMAL = 0;
	final static public int CHANNEL_IMAGE_TYPE_RECOMMAND = 9999;

	final static public int IMAGETYPE_CMS = 111;
	final static public int IMAGETYPE_AD = 112;
	final static public int IMAGETYPE_APP = 113;
	final static public int IMAGETYPE_RECOMMEND = 114;
	final static public int bufferSize = 50 * 1024;
	
	public ImageFileUtils() {
	}

	/**
	 * Deletes depth-first, children before the directory. A missing path counts as success. The
	 * first child that cannot be deleted stops the walk with false and leaves later siblings and
	 * the parent in place.
	 */
	public static boolean deleteFileOrDir(String fp) {
		boolean result = false;
		File f = new File(fp);
		if (f.exists()) {
			// listFiles gives null for a plain file, which is then deleted directly.
			File[] files = f.listFiles();
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					if (!deleteFileOrDir(files[i].getAbsolutePath())) {
						Log.e("drawableResolver", "can not delete file "
								+ files[i].getAbsolutePath());
						return result;
					}
				}
			}
			result = f.delete();
		} else {
			result = true;
		}
		return result;
	}

	public static Drawable getCachedDrawable(Context context, String id) {
		Drawable result = null;

		// For id "42" the path is the files directory plus "/42"; a missing or undecodable file
		// yields null.
		String pathFile = context.getFilesDir().getPath() + "/";
	    result = loadDrawableFromPath(pathFile + id);
	    
		return result;
	}
	
	public static Drawable loadDrawableFromPath(String pathFile) {
		Drawable result = null;
		if (pathFile != null) {
			result = Drawable.createFromPath(pathFile);
		}
		return result;
	}
	
	public static Drawable loadDrawableFromUrl(String pathFile) {
		Drawable result = null;
		// openUrlStream yields null on any failure, and decoding errors are swallowed, so this
		// returns null instead of throwing.
		InputStream is = openUrlStream(pathFile);

		try {
			result = Drawable.createFromStream(is, "src");
		} catch (Exception e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return result;
	}
	
	/**
	 * The caller owns the returned stream and must close it.
	 */
	public static InputStream openUrlStream(String pathFile) {
		InputStream is = null;
		try {
			URL url = new URL(pathFile);
			try {
				URLConnection urlConnection = url.openConnection();
				urlConnection.connect();
				is = urlConnection.getInputStream();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	public static byte[] readStreamBytes(InputStream in) {

		// Reads in 50 * 1024 = 51200-byte chunks until read returns a negative count. After an
		// IOException, the bytes gathered so far are still returned.
		ByteArrayOutputStream bytestream = new ByteArrayOutputStream(bufferSize);

		byte[] buffer = new byte[bufferSize];
		int bytes;
		try{
			while(true){
				bytes = in.read(buffer);
				if(bytes < 0)
					break;
				bytestream.write(buffer, 0, bytes);
			}
			bytestream.flush();
			bytestream.close();
		}catch(IOException e){
		}
		return bytestream.toByteArray();
	}
	
	public static boolean deleteCachedFile(Context context, String id) {
		String pathFile = context.getFilesDir().getPath() + "/";
		File fp = new File(pathFile + id);
		return fp.delete();
	}
	
	static boolean writeFile(String path, String fileName, final byte[] bytes) {
		boolean res = false;
		// create directory first
		File pf = new File(path);
		if (!pf.exists()) {
			if (!pf.mkdirs()) {
				Log.e("drawableResolver", "can not create directory " + path);
				return res;
			}
		}

		// now create file
		FileOutputStream out = null;
		// path and fileName are joined with no separator, so path must end in one, e.g.
		// "/data/img/" + "a.png".
		String pathFile = path + fileName;
		File fo = new File(pathFile);

		try {
			out = new FileOutputStream(fo);
			out.write(bytes);
			res = true;
		} catch (IOException e) {
			// A failed write removes the partly written file; a failed close also makes the result
			// false.
			if (!fo.delete())
				Log.w("drawableResolver","Method(writeFile) file delete failed");
			res = false;

		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ex) {
					res = false;
				}
			}
		}
		return res;
	}
}
