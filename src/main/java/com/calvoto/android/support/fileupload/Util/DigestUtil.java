package com.calvoto.android.support.fileupload.Util;

import android.graphics.Bitmap;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;

/**
 * 해쉬를 얻기 위한 Util.
 *
 *
 */
public class DigestUtil {
	/**
	 * @param md 해쉬와 관련된 digest
	 * @return 16진수로 이루어진 String
	 */
	public static String digestToString(MessageDigest md) {
		byte[] bytes = md.digest();
		StringBuilder sb = new StringBuilder();
		for (byte x : bytes) {
			// Adding 0x100 forces three hex digits, and dropping the first keeps two with a
			// leading zero. For 0x0a this gives "10a", then "0a".
			sb.append(Integer.toString((x & 0xff) + 0x100, 16).substring(1));
		}
		return sb.toString();
	}

	/**
	 * <p>Bitmap 이미지를 기반으로 digest를 이용하여 해쉬를 얻는다. </p>
	 * <p>SHA-256 digest를 이용</p>
	 * @param bitmap 해쉬를 구할 비트맵.
	 * @return String으로 이루어진 digest 해쉬 값
	 */
	public static String hashForSHA256WithBitmap(Bitmap bitmap) {
		InputStream fis = null;

		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// Hashes the lossless PNG encoding, not the raw pixels, so the result depends on the
			// platform PNG encoder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			byte[] bitmapdata = stream.toByteArray();
			fis = new ByteArrayInputStream(bitmapdata);

			byte[] buffer = new byte[1024];

			int nread = 0;
			while ((nread = fis.read(buffer)) > -1) {
				md.update(buffer, 0, nread);
			}

			StringBuilder sb = new StringBuilder();
			for (byte x : md.digest()) {
				sb.append(Integer.toString((x & 0xff) + 0x100, 16).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// Any failure, including a null bitmap, gives null instead of an exception.
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}

	/**
	 * <p>URL을 기반으로 digest를 이용하여 해쉬를 얻는다. </p>
	 * <p>SHA-256 digest를 이용</p>
	 * @param urlString 해쉬를 구할 URL String.
	 * @return String으로 이루어진 digest 해쉬 값
	 */
	public static String hashForSHA256WithUrl(String urlString) {
		InputStream fis = null;
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			URL url = new URL(urlString);
			// Downloads the whole resource on the calling thread. Network or URL errors give null.
			fis = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url));

			byte[] buffer = new byte[1024];

			int nread = 0;
			while ((nread = fis.read(buffer)) > -1) {
				md.update(buffer, 0, nread);
			}

			return digestToString(md);
		} catch (Exception e) {
			return null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
