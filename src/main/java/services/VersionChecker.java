/*
 * Holds, in final fields set once by the constructor, the newest version number, a map from one
 * version number to another, an email and a link with their labels, texts to show before and after
 * them, and a close flag. The object is serializable so it can be stored or transferred as a
 * whole.
 */
package services;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Holds the information used for checking the last version.
 * 
 *
 */
public class VersionChecker implements Serializable {

	private static final long serialVersionUID = -3283320790829701274L;

	private final int lastVersion;

	/**
	 * The map passed to the constructor is kept as given, not copied, so later changes the caller
	 * makes to it are visible through getCloseVersion.
	 */
	private final HashMap<Integer, Integer> versions;

	private final String email;

	private final String emailText;

	private final String url;

	private final String urlText;

	private final String textBefore;

	private final String textAfter;

	private final boolean close;

	public VersionChecker(int lastVersion, HashMap<Integer, Integer> versions, String email, String emailText,
			String url, String urlText, String textBefore, String textAfter, boolean close) {
		this.lastVersion = lastVersion;
		this.versions = versions;
		this.email = email;
		this.emailText = emailText;
		this.url = url;
		this.urlText = urlText;
		this.textBefore = textBefore;
		this.textAfter = textAfter;
		this.close = close;
	}

	public int getLastVersion() {
		return lastVersion;
	}

	/**
	 * Looks up rawVersion in the map and unboxes the result. If the version is not a key, get
	 * returns null and the unboxing throws NullPointerException.
	 */
	public int getCloseVersion(int rawVersion) {
		return versions.get(rawVersion);
	}

	public String getEmail() {
		return email;
	}

	public String getEmailText() {
		return emailText;
	}

	public String getUrl() {
		return url;
	}

	public String getUrlText() {
		return urlText;
	}

	public String getTextBefore() {
		return textBefore;
	}

	public String getTextAfter() {
		return textAfter;
	}

	public boolean isClose() {
		return close;
	}
}
