/*
 * Keeps string key-value pairs in a file at Constants.FILE_DATA_PATH through one shared instance.
 * Every accessor checks the shared store first, so if loading failed, reads return null, false or
 * an empty uuid, and writes are dropped.
 */
package com.zenvoza.usdk.store;

import com.zenvoza.usdk.core.Constants;
import com.zenvoza.usdk.resource.KeyValueFile;

import java.io.File;

/**
 * 使用文件存储数据
 */
public class DataCache {

	private static DataCache instance;

	private static KeyValueFile fileStore;

	public static synchronized DataCache getInstance() {
		if (instance == null) {
			String fileDataPath = Constants.FILE_DATA_PATH;
			try {
				// A load error is swallowed and leaves fileStore null. The instance is still
				// created, so the load is not tried again.
				fileStore = KeyValueFile.load(new File(fileDataPath));
			} catch (Exception e) {
			}

			instance = new DataCache();
		}
		return instance;
	}

	public void put(String key, String value) {
		if (fileStore != null) {
			fileStore.put(key, value);
		}
	}

	public String get(String key) {
		String val = null;
		if (fileStore != null) {
			val = fileStore.get(key);
		}
		return val;
	}

	public boolean contains(String key) {
		boolean b = false;
		if (fileStore != null) {
			b = fileStore.contains(key);
		}
		return b;
	}

	public String getUuid() {
		String uuid = "";
		if (fileStore != null) {
			uuid = fileStore.get("key_uuid");
			// A missing uuid comes back as an empty string, never null.
			if (uuid == null) {
				uuid = "";
			}
		}
		return uuid;
	}

	public void setUuid(String uuid) {
		if (fileStore != null) {
			fileStore.put("key_uuid", uuid);
		}
	}


}
