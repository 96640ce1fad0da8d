/*
 * Static helpers that load bytes, text, streams and bitmaps from the app's assets, a file path,
 * drawable resources and the app's private internal storage. Failures are printed and turned into
 * a null return rather than thrown, so callers must null-check each result. The byte and text
 * readers copy the stream in 256-byte chunks into memory until read reports end of stream. read
 * and write are static synchronized, so they share the class lock and never run at the same time.
 */
package com.bellezo.util;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil {

	/**
	 * 从assets中读取字节文件
	 */
	public static byte[] getData(Context context, String fileUrl) {
		// Stays null when the asset is missing or reading fails; an existing empty asset yields a
		// zero-length array.
		byte[] data = null;
		AssetManager am = context.getAssets();
		try (InputStream is = am.open(fileUrl)) {
			byte[] buffer = new byte[256];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int length = is.read(buffer);
				if (length > 0) {
					baos.write(buffer, 0, length);
				} else {
					break;
				}
			}
			data = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * 从assets中读取String文件
	 */
	public static String getText(Context context, String fileUrl) {
		String result = null;
		AssetManager am = context.getAssets();
		try (InputStream is = am.open(fileUrl)) {
			byte[] buffer = new byte[256];

			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int length = is.read(buffer);
				if (length > 0) {
					baos.write(buffer, 0, length);
				} else {
					break;
				}
			}
			byte[] data = baos.toByteArray();
			result = new String(data, "UTF-8");
			// Removing every carriage return turns CRLF line endings into plain LF, so "a\r\nb"
			// becomes "a\nb".
			result = result.replaceAll("\r", "");
		} catch (IOException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 从Assets读取文件流
	 */
	public static InputStream getFileInputStream(Context context, String fileUrl) {
		// The stream is returned open; the caller owns it and must close it. Null means the asset
		// could not be opened.
		InputStream is = null;
		AssetManager am = context.getAssets();
		try {
			is = am.open(fileUrl);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return is;
	}

	/**
	 * 根据路径从sdcard中读取文件
	 */
	public final static byte[] getFileSDCard(String path) {
		File file = new File(path);
		byte[] data = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			byte[] buffer = new byte[256];
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			while (true) {
				int length = fis.read(buffer);
				if (length > 0) {
					baos.write(buffer, 0, length);
				} else {
					break;
				}
			}
			data = baos.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Opens a file in the app's private files directory; returns null for a blank name or a
	 * missing file, otherwise an open stream the caller must close.
	 */
	public synchronized static InputStream read(Context context, String fileName) {
		if (StringUtil.isNotBlank(fileName)) {
			try {
				return context.openFileInput(fileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public synchronized static void write(Context context, String fileName, byte[] bytes) {
		if (StringUtil.isBlank(fileName)) {
			Common.log("write() fileName is blank");
			return;
		}
		FileOutputStream fOut = null;
		try {
			// MODE_PRIVATE replaces any existing content of the file rather than appending to it.
			fOut = context.openFileOutput(fileName, Context.MODE_PRIVATE);
			fOut.write(bytes);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fOut != null) {
				try {
					fOut.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 从drawable中得到一个Bitmap
	 * 
	 * @param context
	 * @param drawableId
	 * @return
	 */
	public static Bitmap getBitmapFromDrawable(Context context, int drawableId) {
		Bitmap bitmap = null;
		try {
			// A drawable that is not a BitmapDrawable fails the cast; the exception is caught and
			// null is returned.
			BitmapDrawable bd = (BitmapDrawable) context.getResources().getDrawable(drawableId);
			bitmap = bd.getBitmap();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	public static Bitmap getBitmapFromAssets(Context context, String fileName) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getAssets().open(fileName);
			if (is != null) {
				bitmap = BitmapFactory.decodeStream(is);
			} else {
				throw new NullPointerException("fill path is not existing");
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			try {
				// If open threw, is is still null and close throws a NullPointerException, which
				// this catch swallows, so the method returns null.
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
				is = null;
			} 
		}
		return bitmap;
	}

}
