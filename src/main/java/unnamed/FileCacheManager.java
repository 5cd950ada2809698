/*
 * Stores and reads byte arrays as files under an absolute cache directory, and trims that
 * directory against size, count and age limits. get first runs ensureCapacity with the trim
 * policy, so any read can delete expired or excess files. A read also touches the file's
 * modification time, which is the key used to order files for trimming. collectFiles builds a list
 * sorted newest first, and ensureCapacity deletes from the end of that list, so the least recently
 * touched files go first.
 */
package unnamed;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public final class FileCacheManager {
	/**
	 * Limits applied before every get; when this is null, no trimming is done.
	 */
	CacheLimit trimPolicy;
	String cacheDir;

	public FileCacheManager(String dir) {
		super();
		if (dir == null) {
			throw new IllegalArgumentException("cache dir is not set.");
		}
		if (dir.charAt(0) != File.separatorChar) {
			throw new IllegalArgumentException("cache dir is not an absolute path.");
		}
		cacheDir = dir;
		// A trailing separator is added so that names can be appended directly, e.g. "/data/c"
		// becomes "/data/c/".
		if (cacheDir.charAt(cacheDir.length() - 1) != File.separatorChar) {
			cacheDir = cacheDir + File.separatorChar;
		}
	}

	public final byte[] get(final String name) {
		// A length of 0 trims without reserving room. If trimming fails, because of bad limits or
		// a file that cannot be deleted, the read is treated as a miss.
		if (cacheDir == null || (trimPolicy != null && !ensureCapacity(0, cacheDir, trimPolicy))) {
			return null;
		}

		String fullPath = cacheDir + name;
		File f = new File(fullPath);

		if (!f.exists() || !f.isFile()) {
			return null;
		}

		// Touching the file marks it as recently used, so trimming removes it last; a failure here
		// is only logged.
		if (!f.setLastModified(System.currentTimeMillis())) {
			Log.w("FileCacheManager", "The File (" + fullPath + ") setLastModified failed");
		}

		byte[] fileData = null;

		try {
			// read file data
			fileData = readFile(fullPath);
			if (fileData == null) {
				return null;
			}
		} catch (IOException ex) {
			return null;
		}

		return fileData;
	}

	/**
	 * Reads the whole file into one array, or returns null when the path is missing or is a
	 * directory.
	 */
	private static byte[] readFile(String fullPath) throws IOException {
		byte[] data = null;
		File f = new File(fullPath);
		if (f.exists() && !f.isDirectory()) {
			long fileSize = f.length();
			// An array is indexed by int, so a longer file cannot fit in a single array.
			if (fileSize > Integer.MAX_VALUE) {
				throw new IOException("File is to large " + f.getName());
			}

			FileInputStream fi = null;
			try {
				fi = new FileInputStream(f);

				data = new byte[(int) fileSize];
				int offset = 0;
				// read may return fewer bytes than requested, so the offset advances until the
				// array is full or the stream ends.
				while (offset < data.length) {
					int bytesRead = fi.read(data, offset, data.length - offset);
					if (bytesRead < 0) {
						break;
					}
					offset += bytesRead;
				}

				// A file that shrank during the read ends early, and this is reported as an error
				// rather than returning a partly filled array.
				if (offset < data.length) {
					throw new IOException("Could not completely read file " + f.getName());
				}
			} finally {
				if (fi != null) {
					fi.close();
					fi = null;
				}
			}
		}

		return data;
	}

	/**
	 * Writes the whole array and creates any missing parent folders. It returns false on any
	 * failure, and a failed write deletes the partial file.
	 */
	static boolean writeFile(String fullPath, byte[] data) {
		// The folder is everything before the last separator, e.g. "/c/a/b.png" gives "/c/a". A
		// path with no separator makes substring throw.
		String folderPath = fullPath.substring(0, fullPath.lastIndexOf(File.separatorChar));
		File parent = new File(folderPath);
		if (!parent.exists() && !parent.mkdirs()) {
			Log.e("FileCacheManager", "can not create directory " + folderPath);
			return false;
		}

		FileOutputStream fo = null;
		boolean ret = true;
		File f = new File(fullPath);
		try {
			fo = new FileOutputStream(f);
			fo.write(data);
		} catch (IOException ex) {
			ret = false;

			if (!f.delete()) {
				Log.w("FileCacheManager", "Method(writeFile) file delete failed");
			}
		} finally {
			if (fo != null) {
				try {
					fo.close();
					fo = null;
				} catch (IOException ex) {
					ret = false;
				}
			}
			f = null;
		}
		return ret;
	}

	/**
	 * Makes room for length more bytes in folder fullPath under the given limits, and reports
	 * whether that succeeded. A negative length skips all work and returns true. Otherwise it
	 * makes three passes over the newest-first list: expired files, then the file count, then the
	 * total size.
	 */
	static boolean ensureCapacity(long length, String fullPath, CacheLimit limit) {
		if (length < 0) {
			return true;
		}

		long maxSize = limit.maxSize;
		long maxFiles = limit.maxCount;
		long duration = limit.maxAge;

		// A non-positive limit fails at once, and so does a length larger than maxSize, which
		// could never fit.
		if (maxSize <= 0 || maxFiles <= 0 || duration <= 0) {
			// parameter error
			return false;
		} else if (maxSize == Long.MAX_VALUE || length <= maxSize) {
			// A null or empty folder path falls through and returns false.
			if (fullPath != null && fullPath.length() > 0) {
				File folder = new File(fullPath);
				if (!folder.exists() && !folder.mkdirs()) {
					return false;
				} else if (!folder.isDirectory()) {
					return false;
				}

				ArrayList files = null;
				long now = System.currentTimeMillis();

				// delete expired file
				files = new ArrayList();
				collectFiles(fullPath, files);
				// Starting from the oldest end, files older than maxAge are deleted until the
				// first one that has not expired. Because the list is sorted newest first,
				// stopping there is correct.
				for (int i = files.size() - 1; i >= 0; i--) {
					File f = (File) files.get(i);
					if (now - f.lastModified() > duration) {
						if (files.remove(f) && !f.delete()) {
							return false;
						}
					} else {
						break;
					}
				}

				// delete files exceeded maxFiles

				// File cleaning removes the older half of the files
				// when the count gets over the limit;
				// one more file is counted if data is to be added
				long filesCount = (length > 0 ? files.size() + 1 : files.size());
				// Example: 10 files, maxFiles 10 and length > 0 gives 11 > 10. Then last = 9 and
				// half = 4, so indices 9 down to 4, the six oldest files, are deleted and 4
				// remain.
				if (filesCount > maxFiles) {
					int last = files.size() - 1;
					int half = last / 2;
					for (int i = last; i >= half; i--) {
						File f = (File) files.get(i);
						if (files.remove(f) && !f.delete()) {
							return false;
						}
					}
				}

				// delete more file if needed
				long totalSize = 0;

				for (Object f : files) {
					totalSize += ((File) f).length();
				}
				// The oldest files are deleted until the current size plus length fits. Because
				// length <= maxSize was checked above, the loop ends before the list is empty.
				while (totalSize + length > maxSize) {
					File f = (File) files.get(files.size() - 1);
					totalSize -= f.length();
					if (!files.remove(f) || !f.delete()) {
						return false;
					}
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * Recursively adds every regular file under filepath to filelist, and always returns true.
	 */
	private static boolean collectFiles(String filepath, ArrayList filelist) {
		File rootFile = new File(filepath);

		if (rootFile.exists()) {
			File[] files = rootFile.listFiles();

			// listFiles returns null for a plain file, which is the leaf case of the recursion.
			if (files == null) {
				// A file newer than the head goes first and one older than the tail goes last. Any
				// other file is placed after all entries that are at least as new, which keeps the
				// list newest first.
				if (rootFile.isFile()) {
					if (rootFile.getName().length() != 0) {
						rootFile.getName().charAt(0);
					}
					// newest file first
					if (filelist.size() == 0 || (filelist.size() > 0 && rootFile.lastModified() > ((File) filelist.get(0)).lastModified())) {
						filelist.add(0, rootFile);
					} else if (filelist.size() > 0 && rootFile.lastModified() < ((File) filelist.get(filelist.size() - 1)).lastModified()) {
						filelist.add(rootFile);
					} else {
						int i = 1;
						while (i < filelist.size() && rootFile.lastModified() <= ((File) filelist.get(i)).lastModified()) {
							i++;
						}
						filelist.add(i, rootFile);
					}
				}
				return true;
			}

			for (int i = 0; i < files.length; i++) {
				collectFiles(files[i].getAbsolutePath(), filelist);
			}
		}

		return true;
	}
}
