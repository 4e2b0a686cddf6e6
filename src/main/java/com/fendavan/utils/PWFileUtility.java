package com.fendavan.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * File helpers shared by the app: copies bundled raw resources out, downloads into the files
 * directory or a given folder, unpacks content packs and prepares HTML for web views.
 */
public class PWFileUtility {
	private static final String TAG = "PWFileUtility";
	private static final int BUFFER_SIZE = 8192;
	private static final Pattern MAP_ID = Pattern.compile("(\\d+)\\D*$");

	private static PWFileUtility instance;
	private final Context context;

	private PWFileUtility(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PWFileUtility getPwFileUtility(Context context) {
		// one per application: a new application (a new process, or a new test) gets its own
		if (instance == null || instance.context != context.getApplicationContext()) {
			instance = new PWFileUtility(context);
		}
		return instance;
	}

	/**
	 * Copies a raw resource into the files directory under the given name.
	 */
	public File readRawResourceIntoFile(String fileName, int rawResId) {
		return readRawResourceIntoPath(context.getFilesDir().getPath(), fileName, rawResId);
	}

	/**
	 * Copies a raw resource to dir/fileName, creating dir when it is missing.
	 */
	public File readRawResourceIntoPath(String dir, String fileName, int rawResId) {
		File out = new File(dir, fileName);
		InputStream in = null;
		try {
			in = context.getResources().openRawResource(rawResId);
			writeStream(in, out);
		} catch (Exception e) {
			Log.e(TAG, "---- readRawResourceIntoPath " + out + ": " + e.getMessage());
			out.delete();
		} finally {
			close(in);
		}
		return out;
	}

	/**
	 * Downloads into the files directory. The returned file does not exist when it failed.
	 */
	public File downloadFile(URL url, String fileName) {
		return downloadFileToPath(url, context.getFilesDir().getPath(), fileName);
	}

	/**
	 * Downloads to dir/fileName, creating dir. The returned file does not exist when it failed.
	 */
	public File downloadFileToPath(URL url, String dir, String fileName) {
		File out = new File(dir, fileName);
		InputStream in = null;
		Log.d(TAG, "---- downloadFileToPath " + url + " -> " + out);
		try {
			in = url.openStream();
			writeStream(in, out);
		} catch (IOException e) {
			Log.e(TAG, "---- downloadFileToPath " + url + ": " + e.getMessage());
			// a partial file must not pass for a download
			out.delete();
		} finally {
			close(in);
		}
		return out;
	}

	public void deleteRecursive(String path) {
		deleteRecursive(new File(path));
	}

	private void deleteRecursive(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteRecursive(child);
			}
		}
		file.delete();
	}

	/**
	 * Unpacks the zip into destDir, keeping the folders of its entries. False when it failed.
	 */
	public boolean unzipFileToPath(String zipPath, String destDir) {
		try {
			unzip(zipPath, destDir);
			return true;
		} catch (IOException e) {
			Log.e(TAG, "---- unzipFileToPath " + zipPath + ": " + e.getMessage());
			return false;
		}
	}

	/** The unzip itself, also for PWCompressionManager, whose callers take the IOException. */
	static void unzip(String zipPath, String destDir) throws IOException {
		ZipInputStream zin = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File out = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
				} else {
					writeStream(zin, out);
				}
				zin.closeEntry();
			}
		} finally {
			zin.close();
		}
	}

	/**
	 * Copies a file, or a folder's content recursively, to dst.
	 */
	public void copyFiles(String src, String dst) {
		try {
			copy(new File(src), new File(dst));
		} catch (IOException e) {
			Log.e(TAG, "---- copyFiles " + src + " -> " + dst + ": " + e.getMessage());
		}
	}

	private void copy(File src, File dst) throws IOException {
		if (src.isDirectory()) {
			dst.mkdirs();
			File[] children = src.listFiles();
			if (children != null) {
				for (File child : children) {
					copy(child, new File(dst, child.getName()));
				}
			}
		} else {
			InputStream in = new FileInputStream(src);
			try {
				writeStream(in, dst);
			} finally {
				close(in);
			}
		}
	}

	/**
	 * The map id is the last number in a floor-plan content name, e.g. "DTECH-floorplan-449".
	 */
	public static String extractMapId(String name) {
		if (name == null) {
			return null;
		}
		Matcher m = MAP_ID.matcher(name);
		return m.find() ? m.group(1) : null;
	}

	/**
	 * True when the HTML holds no visible text: null, blank, or only tags, spaces and &nbsp;.
	 */
	public static boolean isEffectivelyEmpty(String html) {
		if (html == null) {
			return true;
		}
		String text = html.replaceAll("(?s)<[^>]*>", "").replaceAll("&nbsp;|&#160;", " ");
		return text.trim().isEmpty();
	}

	/**
	 * Makes an HTML fragment fit for WebView.loadData: a UTF-8 page, with the characters
	 * loadData would read as URL syntax ('%', '#') written as entities.
	 */
	public static String cleanHtml(String html) {
		if (html == null) {
			return "";
		}
		String body = html.trim().replace("%", "&#37;").replace("#", "&#35;");
		// an entity written with '#' must stay an entity
		body = body.replace("&&#35;", "&#");
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/></head><body>"
				+ body + "</body></html>";
	}

	/**
	 * Turns a message into HTML: plain text is escaped and its line breaks kept; HTML stays.
	 */
	public static String convertToHtml(String text) {
		if (text == null) {
			return cleanHtml("");
		}
		if (!text.matches("(?s).*<[a-zA-Z/][^>]*>.*")) {
			text = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
					.replace("\r\n", "\n").replace("\n", "<br/>");
		}
		return cleanHtml(text);
	}

	private static void writeStream(InputStream in, File out) throws IOException {
		File parent = out.getParentFile();
		if (parent != null) {
			parent.mkdirs();
		}
		OutputStream os = new FileOutputStream(out);
		try {
			pipe(in, os);
		} finally {
			os.close();
		}
	}

	static void pipe(InputStream in, OutputStream out) throws IOException {
		byte[] buffer = new byte[BUFFER_SIZE];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	private static void close(InputStream in) {
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				Log.e(TAG, e.getMessage());
			}
		}
	}
}
