/*
 * Finds the two native library files for this CPU and reports whether both exist, taking the names
 * from LibLoader and the folder from the app's localPath.
 */
package unnamed;

import java.io.File;

public final class CpuInfo {

	public static boolean isLibraryReady() {
		// skipLibraryCheck bypasses every file check.
		if (PlayerEnvironment.getConfig().skipLibraryCheck)
			return true;
		String[] libPath = getLibraryPaths();
		// Both files must exist; index 0 is the ffmpeg library and index 1 the player library, in
		// LibLoader's order.
		if (libPath[1] == null || !new File(libPath[1]).exists())
			return false;
		if (libPath[0] == null || !new File(libPath[0]).exists())
			return false;
		return true;
	}

	/**
	 * True when the CPU type recorded under "cpuinfo" is an ARM one (armv5, armv7_neon...).
	 */
	public static boolean isArm() {
		String cpu = CacheStore.getInstance().get("cpuinfo");
		return cpu != null && cpu.startsWith("arm");
	}

	public static String[] getLibraryPaths() {
		String[] libs = LibLoader.getLibraryNames();
		String[] paths = new String[2];
		AppInfo2 localInfo = PlayerEnvironment.getAppInfo();
		File file = null;
		if(localInfo == null || localInfo.localPath == null ||
				!( (file = new File(localInfo.localPath)).exists())) {
			// A missing or nonexistent localPath returns two nulls, which isLibraryReady reports
			// as not ready.
			return paths;
		}
		for (int i = 0, n = 0, len = libs.length; i < len; i++) {
			String fn = libs[i];
			// A copy in the sibling lib folder wins: for localPath /x/app, /x/lib/name is used
			// before /x/app/name.
			String p = file.getParent() + "/lib/" + fn; //如果已经解压了jnilib，直接使用目录中的文件
			if (new File(p).exists()) {
				paths[n++] = p;
			} else {
				paths[n++] = file.getAbsolutePath() + "/" + fn;
			}
		}
		return paths;
	}

}
