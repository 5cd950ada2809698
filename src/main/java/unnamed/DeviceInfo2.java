package unnamed;

/**
 * Device details sent with push, ad and play requests. Filled by PlayerEnvironment.getDeviceInfo
 * and by PushMessageService; resolution is height first ("800x480"), resolutionLevel "2" or "3".
 */
public final class DeviceInfo2 {

	public String resolution;
	public String resolutionLevel;
	public int width;
	public int height;
	public String manufacturer;
	public String osVersion;
	public String model;
	public String deviceId;
	/** the generated device UUID (DeviceInfo.getDeviceId2) */
	public String uuid;
	/**
	 * The IMEI is private and reachable only through setImei and getImei, unlike the public
	 * fields.
	 */
	private String imei;

	/**
	 * The setters only store values. Nothing checks the resolution format or that it agrees with
	 * width and height.
	 */
	public final void setScreenResolution(String resolution) {
		this.resolution = resolution;
	}

	public final void setDensityLevel(String resolutionLevel) {
		this.resolutionLevel = resolutionLevel;
	}

	public final void setScreenWidth(int width) {
		this.width = width;
	}

	public final void setScreenHeight(int height) {
		this.height = height;
	}

	public final void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public final void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	public final void setModel(String model) {
		this.model = model;
	}

	public final void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public final void setImei(String imei) {
		this.imei = imei;
	}

	public final String getImei() {
		return imei;
	}

	/**
	 * Fills uuid, not deviceId, so the two identifiers stay separate.
	 */
	public final void setDeviceId2(String uuid) {
		this.uuid = uuid;
	}
}
