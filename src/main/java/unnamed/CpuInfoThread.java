/*
 * Background thread that finds the CPU architecture and maximum clock and stores them in the
 * shared CacheStore under cpuinfo and cpufreq. The work runs only while the config's cpuInfoDone
 * flag is false, and each value is computed only when its cache key is absent. The architecture
 * comes from keywords in /proc/cpuinfo. The frequency comes from cpu0's cpuinfo_max_freq, with a
 * fallback to BogoMIPS scaled by 1000.
 */
package unnamed;

import java.io.IOException;

final class CpuInfoThread extends Thread {
	@Override
	public final void run() {
		super.run();
		if (!PlayerEnvironment.getConfig().cpuInfoDone) {
			Object arg = CacheStore.getInstance().get("cpuinfo");
			if (arg == null) {
				String[] params = {"/system/bin/cat", "/proc/cpuinfo"};
				// This default is kept when no keyword matches or when the command fails.
				String arch = "armv5";
				try {
					String cpuinfo = LibLoader.execCommand(params, "/system/bin").toLowerCase();
					if (cpuinfo.contains("armv7")) {
						// The checks run from most to least specific: neon wins over any vfp
						// variant, and vfpv3d16 is tested before vfpv3 because the longer string
						// contains the shorter one.
						if (cpuinfo.contains("neon"))
							arch = "armv7_neon";
						else if (cpuinfo.contains("vfpv3d16"))
							arch = "armv7_nv";
						else if (cpuinfo.contains("vfpv3"))
							arch = "armv7_vfpv3";
						else if (cpuinfo.contains("vfp"))
							arch = "armv7_vfp";
					} else if (cpuinfo.contains("armv6")) {
						arch = cpuinfo.contains("vfp") ? "armv6_vfp" : "armv6";
					} else if (cpuinfo.contains("mips")) {
						arch = "mips";
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				CacheStore.getInstance().put("cpuinfo", arch);
			}
			arg = CacheStore.getInstance().get("cpufreq");
			if (arg == null) {
				int freq = 0;
				String freqStr = "";
				String[] cmd = {"/system/bin/cat", "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"};
				try {
					freqStr = LibLoader.execCommand(cmd, "/system/bin");
					freqStr = freqStr.trim();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This is set only when the text is not an integer, and that includes the empty
				// string left by a failed read.
				boolean needBogo = false;
				try {
					freq = Integer.parseInt(freqStr);
				} catch (NumberFormatException e) {
					needBogo = true;
					e.printStackTrace();
				}
				// Fall back to BogoMIPS when the max frequency is unavailable
				if (needBogo || freq == 0) {
					cmd = new String[]{"/system/bin/cat", "/proc/cpuinfo"};
					try {
						String contents = LibLoader.execCommand(cmd, "/system/bin");
						String[] lines = contents.split("\n");
						// The loop never breaks, so when there are several BogoMIPS lines, one per
						// core, the last one wins.
						for (int i = 0; i < lines.length; ++i) {
							String line = lines[i];
							line = line.trim();
							if (line.startsWith("BogoMIPS")) {
								freqStr = line.substring(line.indexOf(":") + 1);
								freqStr = freqStr.trim();
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						float freqF = Float.parseFloat(freqStr);
						// For example, BogoMIPS 1024.00 becomes 1024000. If parsing fails, freq
						// stays 0 and "0" is cached.
						freq = (int) (freqF * 1000);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
				}
				CacheStore.getInstance().put("cpufreq", String.valueOf(freq));
			}
		}
	}
}
