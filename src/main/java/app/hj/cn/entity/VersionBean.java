/*
 * The server's latest version: UpdateManager compares versionCode with the installed code, shows
 * versionName and notes, and downloads from downloadUrl.
 */
package app.hj.cn.entity;

/**
 * The latest version the server offers.
 */
public class VersionBean extends BaseBean {

	private static final long serialVersionUID = 1L;

	/**
	 * Compared as an integer, so only a strictly larger number offers an update.
	 */
	private int versionCode;
	private String versionName;
	private String notes;
	private String downloadUrl;

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getNotes() {
		return notes;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}
}
