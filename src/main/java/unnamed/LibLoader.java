package unnamed;

import android.os.Build;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * load jni library based on the specified cpu architecture
 * 
 */
public final class LibLoader {

	/* get cpu type like armv5te, ARMv7 etc. */
	private static String getCpuAbi() {
		CacheStore cache = CacheStore.getInstance();
		return cache.get("cpuinfo");
	}

	/* get jni library name based on different cpu architecture */
	public static String[] getLibraryNames() {
		String cpuarch = getCpuAbi();
		// For cpuinfo "armv7_neon" this gives libffmpeg_armv7_neon.so and
		// libPlayer_jni_armv7_neon.so, in the order CpuInfo expects.
		String libPath = "libffmpeg_" + cpuarch + ".so";
		String libPlayer = "libPlayer_jni_" + cpuarch + ".so";
		return new String[] { libPath, libPlayer };
	}

	private static int getCpuFrequency() {
		CacheStore cache = CacheStore.getInstance();
		String freq = cache.get("cpufreq");
		try {
			// A missing or non-numeric value gives 0, which fails the frequency check.
			return Integer.parseInt(freq);
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * check whether or not current device is supported
	 */
	public static boolean isHardwareSupported() {
		if (PlayerEnvironment.getConfig().skipLibraryCheck)
			return true;
		String cpuabi = getCpuAbi();
		// MIPS is never supported. Below API 14 the CPU must be armv7_neon or armv7_nv and report
		// at least 800000; from API 14 any other ABI passes.
		if (cpuabi.equals("mips"))
			return false;
		else if ((!(cpuabi.equals("armv7_neon") || cpuabi.equals("armv7_nv"))
				|| getCpuFrequency() < 800000)
				&& Build.VERSION.SDK_INT < 14)
			return false;
		return true;
	}

	/**
	 * Loads the ffmpeg and player JNI libraries from the paths CpuInfo gives, ffmpeg first.
	 */
	public static void load() {
		String[] paths = CpuInfo.getLibraryPaths();
		for (int i = 0; i < paths.length; i++) {
			if (paths[i] != null && new File(paths[i]).exists())
				System.load(paths[i]);
		}
	}

	public static String execCommand(String[] commands, String dir)
			throws IOException, InterruptedException {
		java.lang.Process process = null;
		InputStream in = null;
		StringBuilder buffer = new StringBuilder();
		ProcessBuilder pb = new ProcessBuilder(commands);
		// A null dir keeps the current working directory.
		if (dir != null)
			pb.directory(new File(dir));
		pb.redirectErrorStream(true); // 合并标准错误和标准输出
		try {
			process = pb.start();
			in = process.getInputStream();
			int re = 0;
			byte[] bytes = new byte[1024];
			while ((re = in.read(bytes)) != -1)
				buffer.append(new String(bytes, 0, re, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Drains any output left after an exception, then waits for exit before destroying the
			// process.
			if (in != null) {
				int re = 0;
				byte[] bytes = new byte[1024];
				while ((re = in.read(bytes)) != -1)
					buffer.append(new String(bytes, 0, re, "UTF-8"));
				in.close();
			}
			if (process != null) {
				process.waitFor();
				process.destroy();
			}
		}
		return buffer.toString();
	}

}
