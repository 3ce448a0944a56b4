// Stand-in for the SDK's Utils: records in app-private storage (Context.openFileOutput) and small helpers.
package com.jalrorel.sdk;

import android.content.Context;

import com.jalrorel.sdk.android.AppCtrl;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {
	public static int str2int(String s, int def) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return def;
		}
	}

	// The whole record, so available() gives the bytes left. A missing record throws.
	public static DataInputStreamEx loadData(String name) throws IOException {
		InputStream in = AppCtrl.context.openFileInput(name);
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				bytes.write(buf, 0, n);
			}
			return new DataInputStreamEx(new ByteArrayInputStream(bytes.toByteArray()));
		} finally {
			in.close();
		}
	}

	public static void saveData(String name, byte[] data) throws IOException {
		OutputStream out = AppCtrl.context.openFileOutput(name, Context.MODE_PRIVATE);
		try {
			out.write(data);
		} finally {
			out.close();
		}
	}

	public static void deleteData(String name) {
		AppCtrl.context.deleteFile(name);
	}

	public static void closeInputStream(InputStream in) {
		try {
			if (in != null) {
				in.close();
			}
		} catch (IOException e) {
		}
	}

	public static void closeOutputStream(OutputStream out) {
		try {
			if (out != null) {
				out.close();
			}
		} catch (IOException e) {
		}
	}

	// Hex of the bytes, usable in a file name; the bytes are not decoded into text.
	public static String utfBytes2String(byte[] bytes, boolean withLength) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(Character.forDigit((b >> 4) & 15, 16)).append(Character.forDigit(b & 15, 16));
		}
		return s.toString();
	}

	public static String i() {
		return "";
	}

	public static void l() {}
}
