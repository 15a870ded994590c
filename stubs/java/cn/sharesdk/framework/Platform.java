// Stand-in for ShareSDK (a sharing service): a platform shares nothing out; it reports onComplete when authorised (setValid), else onError.
package cn.sharesdk.framework;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class Platform {

	/** The action reported to the listener for a share. */
	public static final int ACTION_SHARE = 9;

	private static final Set<String> validNames = new HashSet<String>();
	private static final Map<String, Map<String, Object>> lastShared =
			new HashMap<String, Map<String, Object>>();

	private final String name;
	private PlatformActionListener listener;

	Platform(String name) {
		this.name = name;
	}

	/** Marks the named platform as installed and authorised (or not). */
	public static void setValid(String name, boolean valid) {
		synchronized (validNames) {
			if (valid) {
				validNames.add(name);
			} else {
				validNames.remove(name);
			}
		}
	}

	/** The parameters of the last share that the named platform accepted, or null. */
	public static Map<String, Object> getLastShared(String name) {
		synchronized (lastShared) {
			return lastShared.get(name);
		}
	}

	public String getName() {
		return name;
	}

	public boolean isValid() {
		synchronized (validNames) {
			return validNames.contains(name);
		}
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike ShareSDK, which sends a share in the background and calls the listener later from
	 * another thread, this stub sends nothing and calls onComplete or onError at once on the
	 * caller's thread; validity comes only from setValid.
	 */
	public void share(ShareParams params) {
		if (isValid()) {
			synchronized (lastShared) {
				lastShared.put(name, new HashMap<String, Object>(params.values));
			}
			if (listener != null) {
				listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
			}
		} else if (listener != null) {
			listener.onError(this, ACTION_SHARE, new IllegalStateException(name + " is not authorised"));
		}
	}

	public static class ShareParams {

		final Map<String, Object> values = new HashMap<String, Object>();

		public void setTitle(String title) {
			values.put("title", title);
		}

		public void setTitleUrl(String titleUrl) {
			values.put("titleUrl", titleUrl);
		}

		public void setText(String text) {
			values.put("text", text);
		}

		public void setImageUrl(String imageUrl) {
			values.put("imageUrl", imageUrl);
		}

		public void setSite(String site) {
			values.put("site", site);
		}

		public void setSiteUrl(String siteUrl) {
			values.put("siteUrl", siteUrl);
		}

		public void setUrl(String url) {
			values.put("url", url);
		}

		public void setShareType(int shareType) {
			values.put("shareType", shareType);
		}

		public void setVenueName(String venueName) {
			values.put("venueName", venueName);
		}
	}
}
