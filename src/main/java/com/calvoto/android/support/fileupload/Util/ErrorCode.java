/*
 * Lists the failure kinds a load can report, each with a fixed English message.
 * getLocalizedMessage turns a code into text from the app's string resources. Whenever no resource
 * text is found, it falls back to the English message, so its result is never null.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;

import com.calvoto.android.R;

public enum ErrorCode {
	SUCCESS("Response success."),
	NOT_DEFINED_ERROR("Not defined error."),
	NOT_CONNECTED("Your device is not connected to a network. Connect to a network and try again."),
	TIMEOUT("Timeout occurred."),
	CANCELLED("Request is cancelled."),
	INTERNAL_SERVER_ERROR("Internal server error is occurred."),
	BAD_REQUEST("Bad Request ( The data is invalid. )."),
	BAD_RESPONSE("Bad Response ( The data is invalid. )."),
	NOT_FOUND_DATA("Not found data."),
	RESPONSE_FAILURE("Response failure."),
	RECEIVED_FAILURE_MESSAGE("Received failure message from server."),
	AUTH_NEEDED("Authentication is needed."),
	INVALID_USER("Invalid user."),
	INVALID_ACCESS_TOKEN("The access token provided is invalid."),
	;


	/**
	 * Fixed English text, used directly by getErrorMessage and as the fallback in
	 * getLocalizedMessage.
	 */
	private final String errorMessage;

	ErrorCode(String errStr) {
		errorMessage = errStr;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	/**
	 * Each code maps to its own string resource. If the Context is null or the lookup throws, the
	 * Throwable is caught and printed, and the English text is used. For example, TIMEOUT with a
	 * null context yields "Timeout occurred.".
	 */
	public String getLocalizedMessage(Context c) {
		String r = null;
		try {
			switch (this) {
				case SUCCESS: r = c.getResources().getString(R.string.api_err_success); break;			
				// Has no resource of its own, so the English message "Not defined error." is used.
				case NOT_DEFINED_ERROR: r = getErrorMessage(); break;
				case NOT_CONNECTED: r = c.getResources().getString(R.string.api_err_not_connected); break;
				case TIMEOUT: r = c.getResources().getString(R.string.api_err_timeout); break;
				case CANCELLED: r = c.getResources().getString(R.string.api_err_cancelled); break;
				case INTERNAL_SERVER_ERROR: r = c.getResources().getString(R.string.api_err_internal_server); break;
				case BAD_REQUEST: r = c.getResources().getString(R.string.api_err_bad_request); break;
				case BAD_RESPONSE: r = c.getResources().getString(R.string.api_err_bad_response); break;
				case NOT_FOUND_DATA: r = c.getResources().getString(R.string.api_err_not_found_data); break;
				case RESPONSE_FAILURE: r = c.getResources().getString(R.string.api_err_response_failure); break;
				case RECEIVED_FAILURE_MESSAGE: r = c.getResources().getString(R.string.api_err_received_failure_message); break;
				case AUTH_NEEDED: r = c.getResources().getString(R.string.api_err_auth_needed); break;
				case INVALID_USER: r = c.getResources().getString(R.string.api_err_invalid_user); break;
				case INVALID_ACCESS_TOKEN: r = c.getResources().getString(R.string.api_err_invalid_access_token); break;
				// No current constant reaches this branch. A constant added without a case leaves
				// r null and so gets its English message from the check below.
				default: break;
			}
		} catch(Throwable e) {
			e.printStackTrace();
		}
		if (r == null) r = getErrorMessage();
		return r;
	}
}
