/*
 * Base for background loads. A subclass implements loadData, which AsyncTask runs off the main
 * thread; it records its outcome through setData, setErrCode and setErrMessage. onPostExecute then
 * reports success or error to a LoadListener on the main thread, while a cancelled task reports
 * onCancelledLoadData instead. The context and caller are held through weak references, as is the
 * listener when it is also a Context. If a weakly held listener has been collected, no callback
 * happens. On failure with no message set, the text comes from the error code, localized when the
 * context is still reachable.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public abstract class DataLoadTask extends AsyncTask<Void, Integer, Boolean> {

	public static enum RequestType { ACTION_LOAD, DATA_LOAD, PAGE_LOAD }

	public static String TAG = "DataLoadTask";

	public interface LoadListener {
		public void onSuccessLoadRequest(Object caller, RequestType type, String uri, HashMap option, Object data);
		public void onErrorLoadRequest(Object caller, ErrorCode errCode, String errMsg, RequestType type, String uri, HashMap option, Object data);
		public void onCancelledLoadData(Object caller, RequestType type, String uri, HashMap option);
	}

	private ErrorCode errCode = ErrorCode.NOT_DEFINED_ERROR;
	private String errMessage;

	private WeakReference<Context> context;
	private WeakReference<Object> caller;
	private Object listener;
	private String uri;
	private RequestType requestType;
	private HashMap option;
	private Object data;

	/**
	 * Defaults to ACTION_LOAD with no option map.
	 */
	public DataLoadTask(Context c, String uri, Object caller, LoadListener listener) {
		this(c, uri, caller, listener, RequestType.ACTION_LOAD, null);
	}

	/**
	 * Only a listener that is also a Context is wrapped weakly; any other listener is held
	 * strongly. getListener unwraps either form.
	 */
	public DataLoadTask(Context c, String uri, Object caller, LoadListener listener, RequestType type, HashMap option) {
		if (listener instanceof Context) {
			// Context listeners are held weakly
			this.listener = new WeakReference((Context) listener);
		} else {
			this.listener = listener;
		}
		context = new WeakReference(c);
		this.caller = new WeakReference(caller);
		this.uri = uri;
		requestType = type;
		this.option = option;

	}

	/**
	 * Runs on the background thread; return true for success. Set data and the error fields before
	 * returning, because onPostExecute reads them afterwards.
	 */
	public abstract boolean loadData(String uri);

	protected Boolean doInBackground(Void... p) { return loadData(uri); }

	/**
	 * isSuccess is loadData's primitive result boxed, so it is never null. Example: on failure
	 * with errCode TIMEOUT, no message and a live context, the listener gets the localized TIMEOUT
	 * string.
	 */
	protected void onPostExecute(Boolean isSuccess) {
		DataLoadTask.LoadListener listener = getListener();
		if (listener != null) {
			if (isSuccess) { listener.onSuccessLoadRequest(caller.get(), requestType, uri, option, data); }
			else {
				// An empty message counts as unset, just like null.
				if (errMessage == null || errMessage.length() == 0) {
					Context c = context.get();
					if (c != null) { errMessage = errCode.getLocalizedMessage(c); }
					else { errMessage = errCode.getErrorMessage(); }
				}
				listener.onErrorLoadRequest(caller.get(), errCode, errMessage, requestType, uri, option, data);
			}
		} else {
			// With no listener left, the result is dropped and only logged.
			LogUtil.error(TAG, "Listener is null. Request uri is " + uri);
		}
	}

	public Context getContext() { return context.get(); }

	public Object getData() { return data; }
	public void setData(Object data) { this.data = data; }

	public ErrorCode getErrCode() { return errCode; }
	public void setErrCode(ErrorCode errCode) { this.errCode = errCode; }

	public String getErrMessage() { return errMessage; }
	public void setErrMessage(String errMessage) { this.errMessage = errMessage; }

	/**
	 * Returns null once a weakly held Context listener has been collected. Both callers check for
	 * null before calling it.
	 */
	public LoadListener getListener() {
		if (listener instanceof WeakReference) {
			return (LoadListener) ((WeakReference) listener).get();
		} else {
			return (LoadListener) listener;
		}
	}

	public HashMap getOption() { return option; }
	public void setOption(HashMap option) { this.option = option; }

	public RequestType getRequestType() { return requestType; }
	public void setRequestType(RequestType requestType) { this.requestType = requestType; }

	public String getUri() { return uri; }
	public void setUri(String uri) { this.uri = uri; }

	/**
	 * AsyncTask calls this instead of onPostExecute after cancellation. No message is built and
	 * data is not passed.
	 */
	@Override
	protected void onCancelled() {
		DataLoadTask.LoadListener listener = getListener();
		if (listener != null) {
			listener.onCancelledLoadData(caller.get(), requestType, uri, option);
		}
	}
}
