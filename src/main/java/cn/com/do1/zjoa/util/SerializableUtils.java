/*
 * Each key names a file in the app's private files directory. saveObject overwrites whatever was
 * under that key, and readBean reads it back. Keys must be plain file names without path
 * separators.
 */
package cn.com.do1.zjoa.util;

import android.content.Context;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Keeps one serialized object per key in the app's private files.
 */
public class SerializableUtils {

	public static void saveObject(Context context, Serializable object, String key) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(key, Context.MODE_PRIVATE));
			try {
				out.writeObject(object);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			// A failed save is printed and ignored, and the caller is not told.
			e.printStackTrace();
		}
	}

	/** The object saved under key; null when there is none or it cannot be read. */
	public static Object readBean(Context context, String key) {
		if (!context.getFileStreamPath(key).exists()) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(context.openFileInput(key));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("unchecked")
	public static List<Map<String, Object>> readList(Context context, String key) {
		// Only the List type is checked here. A stored object that is not a List throws
		// ClassCastException, and element types are not checked.
		return (List<Map<String, Object>>) readBean(context, key);
	}
}
