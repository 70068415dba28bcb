/*
 * Holds a user's identity and session ids as a JSON object whose keys are the AuthField names,
 * plus the AES helpers used to store it. The getters read by field name and return null, or -1 for
 * userNo, when a key is missing or has the wrong type. The update methods overwrite the session
 * ids in place. GsessionCrypt turns a string into hex ciphertext and back, using a key taken from
 * the app's first signing certificate. AuthManager persists the encrypted toString() output and
 * rebuilds an AuthInfo with the package-private String constructor.
 */
package com.calvoto.ultronmodule.auth;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthInfo extends JSONObject {

	public enum AuthField {
		appId, userId, nickName, userNo, sessionId, mbSessionId
	}
	
	private AuthInfo() {
		super();
	}

	/**
	 * Parses serialized JSON, such as decrypted toString output, and throws JSONException on
	 * malformed input.
	 */
	AuthInfo(String source) throws JSONException {
		super(source);
	}

	public AuthInfo(String appID, String userID, int userNO, String nickName, String sessionID, String mbSessionID) throws JSONException {
		super();
		put(AuthField.appId.name(), appID);
		put(AuthField.userId.name(), userID);
		put(AuthField.userNo.name(), userNO);
		put(AuthField.nickName.name(), nickName);
		put(AuthField.sessionId.name(), sessionID);
		put(AuthField.mbSessionId.name(), mbSessionID);
	}

	/**
	 * Each byte becomes two lowercase hex digits: 0x0A gives "0a", and 0xFF gives "0ff", which is
	 * cut to "ff". Null or empty input returns null.
	 */
	private static String byteArrayToHex(byte[] data) {
		if (data == null || data.length == 0)
			return null;
		StringBuffer buf = new StringBuffer(data.length * 2);
		for (int i = 0; i < data.length; i++) {
			String byte2Hex = "0" + Integer.toHexString(data[i] & 0xFF);
			buf.append(byte2Hex.substring(byte2Hex.length() - 2));
		}
		return buf.toString();
	}

	// Key is the first 16 hex characters of the app's signing certificate
	private static SecretKeySpec getKeySpec(Context context) {
		// The 16 ASCII hex characters make a 128-bit AES key. Any failure, such as a missing
		// signature or hex shorter than 16 characters, returns null, and both cipher paths then
		// produce null.
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			SecretKeySpec keySpec = new SecretKeySpec(byteArrayToHex(info.signatures[0].toByteArray()).substring(0, 16).getBytes(), "AES");
			return keySpec;
		} catch (Exception e) {
			return null;
		}
	}

	public String getAppId() {
		try {
			return getString(AuthField.appId.name());
		} catch (JSONException e) {
			return null;
		}
	}

	public String getMbSessionId() {
		try {
			return getString(AuthField.mbSessionId.name());
		} catch (JSONException e) {
			return null;
		}
	}

	public String getSessionId() {
		try {
			return getString(AuthField.sessionId.name());
		} catch (JSONException e) {
			return null;
		}
	}

	public String getUserId() {
		try {
			return getString(AuthField.userId.name());
		} catch (JSONException e) {
			return null;
		}
	}

	public String getUserNickName() {
		try {
			return getString(AuthField.nickName.name());
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * A return of -1 marks a missing or non-numeric userNo; AuthManager stores 0 here only in its
	 * provisional objects.
	 */
	public int getUserNo() {
		try {
			return getInt(AuthField.userNo.name());
		} catch (JSONException e) {
			return -1;
		}
	}
	
	/**
	 * JSON errors are ignored, and under org.json a null argument removes the key, so
	 * getMbSessionId then returns null.
	 */
	public void updateMbSeesionID(String mbSeesionId) {
		try {
			put(AuthField.mbSessionId.name(), mbSeesionId);
		} catch (JSONException e) {}
	}

	public void updateSeesionID(String sessionId) {
		try {
			put(AuthField.sessionId.name(), sessionId);
		} catch (JSONException e) {}
	}
	
	public static class GsessionCrypt {
		private static String algorithm = "AES";

		public static String byteArrayToHex(byte[] data) {
			if (data == null || data.length == 0)
				return null;
			StringBuffer buf = new StringBuffer(data.length * 2);
			for (int i = 0; i < data.length; i++) {
				String byte2Hex = "0" + Integer.toHexString(data[i] & 0xFF);
				buf.append(byte2Hex.substring(byte2Hex.length() - 2));
			}
			return buf.toString();
		}

		/**
		 * Returns null for a missing key or input, and also when the cipher throws, for example on
		 * the wrong key or bad padding.
		 */
		private static byte[] decrypt(String algorithm, SecretKeySpec keySpec, byte[] raw) {
			if (keySpec == null || raw == null)
				return null;

			byte[] original = null;

			try {
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.DECRYPT_MODE, keySpec);
				original = cipher.doFinal(raw);
			} catch (Exception e) {
			}

			return original;
		}

		public static String decrypt(Context context, String raw) {
			// A null from the inner decrypt, such as for null or empty hex, makes new String throw
			// NullPointerException; AuthManager.loadAuthInfo catches this and treats it as having
			// no saved login.
			return new String(decrypt(algorithm, getKeySpec(context), hexToByteArray(raw)));
		}

		private static byte[] encrypt(String algorithm, SecretKeySpec keySpec, byte[] raw) {
			try {
				Cipher cipher = Cipher.getInstance(algorithm);
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				return cipher.doFinal(raw);
			} catch (Throwable e) {
				return null;
			}
		}

		public static String encrypt(Context context, String raw) {
			try {
				// The text is encoded as UTF-8 before encryption and returned as hex; failed
				// encryption returns null.
				return byteArrayToHex(encrypt(algorithm, getKeySpec(context), raw.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				return null;
			}
		}

		public static byte[] hexToByteArray(String hex) {
			if (hex == null || hex.length() == 0) {
				return null;
			}

			// Two hex characters make one byte, so an odd last character is dropped: "abc" gives
			// the single byte 0xab. A non-hex pair throws NumberFormatException.
			byte[] ba = new byte[hex.length() / 2];
			for (int i = 0; i < ba.length; i++) {
				ba[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
			}
			return ba;
		}
	}
}
