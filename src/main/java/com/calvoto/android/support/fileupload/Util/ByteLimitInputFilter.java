package com.calvoto.android.support.fileupload.Util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Limits the input by its byte length in the given encoding (or the default one).
 */
public class ByteLimitInputFilter implements InputFilter {
	protected int maxBytes;
	private String encoding = null;
	final String marker = "\\u318d";
	final int markerCodePoint = (int) 'ㆍ';
	protected boolean enabled;

	public ByteLimitInputFilter(int maxBytes) {
		this.maxBytes = maxBytes;
	}

	public ByteLimitInputFilter(int maxBytes, String encoding) {
		this.maxBytes = maxBytes;
		this.encoding = encoding;
	}

	private boolean endsWithMarker(CharSequence s) {

		//If following marker finally
		if ((int) s.charAt(s.length() - 1) == (int) '\u318d') {
			return true;
		}

		String lastChar = s.toString().substring(s.length() - 1, s.length());
		String escaped = escape(lastChar);

		if (escaped.equals(marker)) { //If following marker finally
			return true;
		}
		else {
			return false;
		}
	}

	private String escape(String s) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < s.length(); i++) {
			int c = s.codePointAt(i);

			if (c < 128) {
				sb.append(String.format("%c", c));
			}
			else {
				sb.append(String.format("\\u%04x", c));
			}
		}

		return sb.toString();
	}

	/**
	 * A null encoding uses the platform default charset. An unsupported encoding counts as 0
	 * bytes, so the limit is not enforced.
	 */
	private int byteLength(String str) {
		try {
			if (this.encoding == null) {
				return str.getBytes().length;
			}
			else {
				return str.getBytes(this.encoding).length;
			}
		} catch (Throwable t) {
			return 0;
		}
	}

	/**
	 * Turns the byte limit into a character allowance: each char over one byte takes away its
	 * extra bytes. With 10 bytes and "가a" in UTF-8 (4 bytes, 2 chars), this gives 8.
	 */
	protected int computeMaxLength(int maxBytes, String dest) {
		return maxBytes - (byteLength(dest) - dest.length());
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		int maxBytes = this.maxBytes;

		if(source.length() > 0 && endsWithMarker(source)) { //If following marker finally
			// A source ending with U+318D gets 3 more bytes, one UTF-8 encoding of that character.
			maxBytes += 3; //Allow for 3 bytes as exception For Korean character
		}

		// Source alone exceeds the byte limit
		if (source.length() > 0 && maxBytes < byteLength(source.toString())) {
			// Keep the longest part of the source that fits with the rest of dest.
			String rest = dest.subSequence(0, dstart).toString() + dest.subSequence(dend, dest.length());
			int fit = end;
			while (fit > start && maxBytes < byteLength(rest + source.subSequence(start, fit))) {
				fit--;
			}
			return source.subSequence(start, fit);
		}

		// is about to input
		String dest_front = new String();
		dest_front += dest.subSequence(0, dstart);
		String str_source = dest_front + source.subSequence(start, end);
		String str_after = str_source + dest.subSequence(dend, dest.length());

		int msgRemain = computeMaxLength(maxBytes, str_after);
		// characters of the source that still fit
		int keep = msgRemain - (dest.length() - (dend - dstart));

		if (keep <= 0) {
			return "";
		}
		else if (keep >= end - start) {
			// keep original
			return null;
		}
		else {
			// Truncation counts chars, not code points, so a surrogate pair can be cut in half.
			return source.subSequence(start, start + keep);
		}
	}
}
