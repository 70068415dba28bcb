/*
 * Builds a multipart/form-data POST and sends it on the calling thread, reporting progress and
 * outcome to an UploadListener. Callers add parameters and files while no request is running, then
 * call request(). It encodes every part once to fix the body length, then streams the parameters,
 * then the files, then the closing boundary, and reads the reply through readResponse(). Upload
 * progress is a byte ratio against a total padded by receiverProgressRatio; while the server is
 * replying, a Timer thread keeps advancing the same progress field. finish() always runs
 * afterwards: it releases the streams and the connection and, when a listener is set, calls
 * onSuccess, onCancelled or onFailed and then onFinished.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MultipartRequest {

	/**
	 * Callbacks run on the thread that calls request(), except onProgressChanged, which the
	 * progress timer also calls from its own thread.
	 */
	public interface UploadListener {
		void onSuccess(Object userContext, String result);

		void onStart(Object userContext);

		void onCancelled(Object userContext);

		void onFailed(Object userContext, ErrorCode errorCode);

		void onFinished(Object userContext);

		void onProgressChanged(Object userContext, int progress);
	}

	/**
	 * The Status enum defines the valid values of the multipart request status.
	 */
	public enum Status {
		/**
		 * request() moves PENDING, or any finished state, to RUNNING and ends in SUCCESS, CANCELED
		 * or FAILED; a new request is allowed whenever the status is not RUNNING.
		 */
		PENDING, RUNNING, SUCCESS, FAILED, CANCELED
	}

	/**
	 * Period of the timer that adds one percent while request() waits for the server's reply.
	 */
	private static final int PROGRESS_PERIOD_MS = 300;
	private static final String CRLF = "\r\n";
	private static final String TAG = "MultipartRequest";

	public final static int BUFF_SIZE = 4096;
	public final static int BUFF_SIZE_OUTPUT = 4096;

	/**
	 * Set by cancel() and polled between writes and after the response code arrives. request()
	 * clears it when it starts, so a cancel() made before request() has no effect on that call.
	 */
	private boolean cancelled;
	private Context context;
	/**
	 * Keys are cast to String and values passed through String.valueOf. They are set after the
	 * default request properties, so a key such as Content-Type replaces the default value.
	 */
	private HashMap headers;
	private UploadListener listener;
	private String requestURL, boundary, charset = ComponentKeys.CHARSET;
	private Map<String, String> parameters;
	private Map<String, File> files;

	/**
	 * Fraction of the upload size added to totalBytes, so the upload itself ends short of 100%.
	 * For example, with 1000 body bytes and 0.2, totalBytes is 1200 and the last write reports
	 * 1000*100/1200 = 83%.
	 */
	private float receiverProgressRatio = 0.2f;
	/**
	 * Milliseconds, applied to the connection at the start of each request().
	 */
	private int timeoutConnection = 20000, timeoutRead = 40000;
	private long transferredBytes, totalBytes;
	/**
	 * Set by updateProgress() on the request thread and incremented by the timer thread, which
	 * stops at 100.
	 */
	private int progress;
	private Object userContext;
	private Status status = Status.PENDING;

	/**
	 * Set just before each failure is thrown, then handed to onFailed by finish().
	 */
	private ErrorCode errorCode = ErrorCode.NOT_DEFINED_ERROR;

	// Communication resources
	private HttpURLConnection connection;
	/**
	 * Kept in fields so finish() can close whatever is still open. Each normal close also sets the
	 * field to null, so finish() skips it.
	 */
	private OutputStream outputStream;
	private ByteArrayOutputStream responseBuffer;
	private InputStream inputStream;

	/**
	 * Runs progressTask on its own background thread; readResponse() starts it and finish() stops
	 * it.
	 */
	private Timer timer;
	TimerTask progressTask;

	/**
	 * Same as the four-argument constructor with a null userContext.
	 */
	public MultipartRequest(Context context, String requestURL, UploadListener listener) {
		this(context, requestURL, listener, null);
	}

	public MultipartRequest(Context context, String requestURL, UploadListener listener, Object userContext) {
		this.context = context;
		this.listener = listener;
		this.requestURL = requestURL;
		this.userContext = userContext;
		// Keyed by name, so adding the same name twice keeps only the last value. Parts are sent
		// in the maps' iteration order, not in the order they were added.
		this.parameters = new HashMap<>();
		this.files = new HashMap<>();

		// creates a unique boundary based on time stamp
		this.boundary = "UploadBoundary" + System.currentTimeMillis();

		this.totalBytes = 0;
		this.transferredBytes = 0;
		this.progress = 0;

		// While waiting for the response, the progress is advanced by one percent per period.
		this.timer = new Timer();
		// The task belongs to a single Timer, and a TimerTask cannot be scheduled twice, so
		// request() makes a new pair for every request after the first.
		this.progressTask = newProgressTask();
	}

	/**
	 * Each tick adds one percent, up to 100. It reports the value only when a listener is set and
	 * the request is not cancelled, but progress still advances without a listener.
	 */
	private TimerTask newProgressTask() {
		return new TimerTask() {
			@Override
			public void run() {
				if (progress < 100) {
					++progress;
				}
				if (MultipartRequest.this.listener != null && !cancelled) {
					MultipartRequest.this.listener.onProgressChanged(MultipartRequest.this.userContext, progress);

					if (LogUtil.DEBUG) {
						LogUtil.verbose(TAG, "Progress is changed. percent: " + progress);
					}
				}
			}
		};
	}

	/**
	 * Adds a upload file section to the request
	 * @param fieldName name attribute in <input type="file" name="..." />
	 * @param uploadFile a File to be uploaded
	 */
	public void addFile(String fieldName, File uploadFile) {
		// Parts are refused while running because request() has already measured the body length
		// from these maps.
		if (status == Status.RUNNING) {
			LogUtil.error(TAG, "Can't add file on running.");
			return;
		}
		if (fieldName == null || uploadFile == null) {
			LogUtil.error(TAG, "Ignore null file or fieldName");
			return;
		}

		files.put(fieldName, uploadFile);
	}

	public void addParameter(String name, String value) {
		if (status == Status.RUNNING) {
			LogUtil.error(TAG, "Can't add parameter on running.");
			return;
		}
		if (name == null) {
			LogUtil.error(TAG, "Ignore null parameter name");
			return;
		}
		// A null value is sent as an empty part.
		parameters.put(name, value == null ? "" : value);
	}

	/**
	 * Cancel multipart request.
	 */
	public void cancel() {
		// Only sets the flag. Uploading stops at the next chunk or part, and a request waiting in
		// getResponseCode() stops once that call returns.
		cancelled = true;
	}

	/**
	 * For name "a" and value "1" this yields "--" + boundary, then CRLF, a Content-Disposition
	 * line naming "a", a text/plain line with the charset, a blank line, "1" and CRLF. The value
	 * is inserted unescaped.
	 */
	protected String buildParameterPart(String name, Object value) throws UnsupportedEncodingException {
		StringBuilder builder = new StringBuilder();
		builder.append("--").append(boundary).append(CRLF).append("Content-Disposition: form-data; name=\"").append(name)
				.append("\"").append(CRLF).append("Content-Type: text/plain; charset=").append(charset).append(CRLF)
				.append(CRLF).append((value != null) ? value.toString() : "").append(CRLF);
		return builder.toString();
	}

	private void writeParameter(String name, String value) throws IOException {
		this.write(buildParameterPart(name, value).getBytes(charset));
	}

	/**
	 * Uses File.getName() as the filename and a fixed octet-stream type; the file bytes and a CRLF
	 * follow this header.
	 */
	private String buildFileHeader(String fieldName, File uploadFile) {
		String fileName = uploadFile.getName();
		StringBuilder builder = new StringBuilder();
		builder.append("--").append(boundary).append(CRLF).append("Content-Disposition: form-data; name=\"")
				.append(fieldName).append("\"; filename=\"").append(fileName).append("\"").append(CRLF)
				.append("Content-Type: application/octet-stream").append(CRLF).append(CRLF);
		return builder.toString();
	}

	private void writeFilePart(String fieldName, File uploadFile) throws IOException {
		this.writeFile(uploadFile, buildFileHeader(fieldName, uploadFile).getBytes(charset), newLine().getBytes(charset));
	}

	/**
	 * Writes the header, the file in BUFF_SIZE chunks and the trailing CRLF, counting each toward
	 * progress. On cancel it closes the file and returns before writing the CRLF.
	 */
	private void writeFile(File uploadFile, byte[] header, byte[] lineFooter) throws IOException {
		outputStream.write(header);
		updateProgress(header.length);

		InputStream inputStream = new BufferedInputStream(new FileInputStream(uploadFile), BUFF_SIZE);
		byte[] buffer = new byte[BUFF_SIZE];
		int bytesRead = -1;
		while ((bytesRead = inputStream.read(buffer)) != -1) {
			if (cancelled) {
				inputStream.close();
				return;
			}
			outputStream.write(buffer, 0, bytesRead);
			updateProgress(bytesRead);
		}
		inputStream.close();

		outputStream.write(lineFooter);
		updateProgress(lineFooter.length);
		LogUtil.debug(TAG, "Flushed file " + uploadFile.getName());
	}

	/**
	 * Writes bytes to the request body and updates the progress.
	 * @param bytes bytes to be written
	 * @throws IOException
	 */
	private void write(byte[] bytes) throws IOException {
		outputStream.write(bytes);
		updateProgress(bytes.length);
	}

	private void writeEnd() throws IOException {
		String footer = buildClosingBoundary();
		writeAndClose(footer.getBytes(charset));
	}

	private String buildClosingBoundary() {
		StringBuilder builder = new StringBuilder();
		// Yields "--" + boundary + "--" + CRLF, which ends the multipart body.
		builder.append("--").append(boundary).append("--").append(CRLF);
		return builder.toString();
	}

	/**
	 * Closing pushes out the remaining buffered bytes, and nulling the field keeps finish() from
	 * closing the stream again. These bytes are counted only after the close.
	 */
	private void writeAndClose(byte[] bytes) throws IOException {
		outputStream.write(bytes);
		outputStream.close();
		outputStream = null;
		updateProgress(bytes.length);
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	/**
	 * For example, with "text/html; charset=EUC-KR" the spaces are removed, the value is split on
	 * ';' and "EUC-KR" is returned. Without a charset parameter, the request charset is used.
	 */
	private String getResponseCharset() {
		String responseCharset = charset;
		String contentType = connection.getHeaderField("Content-Type");
		if (contentType != null) {
			for (String param : contentType.replace(" ", "").split(";")) {
				if (param.startsWith("charset=")) {
					responseCharset = param.split("=", 2)[1];
					break;
				}
			}
		}
		return responseCharset;
	}

	public void setListener(UploadListener listener) {
		this.listener = listener;
	}

	/**
	 * Takes effect at the next request(). The padding is the absolute value of the product
	 * truncated to int, so a negative ratio pads the same as a positive one.
	 */
	public void setReceiverProgressRatio(float ratio) {
		this.receiverProgressRatio = ratio;
	}

	public void setTimeoutConnection(int timeoutConnection) {
		this.timeoutConnection = timeoutConnection;
	}

	public void setTimeoutRead(int timeoutRead) {
		this.timeoutRead = timeoutRead;
	}

	/**
	 * null is stored as an empty map. A non-null map is kept by reference, so later changes to it
	 * reach the next request().
	 */
	public void setHeaders(HashMap headers) {
		if (headers == null) {
			this.headers = new HashMap();
		}
		else {
			this.headers = headers;
		}
	}

	/**
	 * @param userContext a object to be shared to listener.
	 */
	public void setUserContext(Object userContext) {
		this.userContext = userContext;
	}

	/**
	 * Reports transferredBytes*100/totalBytes, or 0 while totalBytes is 0. The result replaces
	 * progress, so the timer later counts up from here.
	 */
	private void updateProgress(long bytes) {
		transferredBytes += bytes;

		int percent = 0;
		if (totalBytes != 0) {
			percent = (int) (transferredBytes * 100 / totalBytes);
		}
		progress = percent;

		UploadListener listener = this.listener;
		if (listener != null && !cancelled) {
			listener.onProgressChanged(userContext, percent);
			if (LogUtil.DEBUG) {
				LogUtil.verbose(TAG, "Progress is changed. percent: " + progress);
			}
		}
	}

	/**
	 * read response body data from server.
	 * @return a String of response body
	 * @throws IOException
	 * @throws RequestException
	 */
	private String readResponse() throws Exception {
		// Starting the timer before getResponseCode() keeps progress moving while that call
		// blocks; with a delay of 0, the first tick is immediate.
		LogUtil.info(TAG, "Multipart request flushed to start : " + connection.getURL().getFile());
		timer.schedule(progressTask, 0, PROGRESS_PERIOD_MS);
		LogUtil.info(TAG, "Multipart request flushed to end: " + connection.getURL().getFile());

		// Blocks until the server replies. A read timeout here surfaces in request() as a
		// SocketTimeoutException.
		int responseCode = connection.getResponseCode();
		// cancel() may have been called while waiting for the response.
		if (cancelled) {
			return null;
		}

		// Only 200 counts as success. The body is read fully into memory and decoded with the
		// request charset, not with getResponseCharset().
		if (responseCode == HttpURLConnection.HTTP_OK) {
			inputStream = new BufferedInputStream(connection.getInputStream(), BUFF_SIZE);
			responseBuffer = new ByteArrayOutputStream(BUFF_SIZE);

			byte[] buffer = new byte[BUFF_SIZE];

			int bytesRead = -1;

			// 응답을 byteArrayOutputStream 로 모두읽기
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				responseBuffer.write(buffer, 0, bytesRead);
			}
			inputStream.close();
			inputStream = null;

			String result = new String(responseBuffer.toByteArray(), charset);
			responseBuffer.close();
			responseBuffer = null;
			if (LogUtil.DEBUG) {
				LogUtil.info(TAG, "Success get response from : " + connection.getURL().getFile() + " response: " + result);
			}
			else {
				LogUtil.info(TAG, "Success get response from : " + connection.getURL().getFile());
			}
			return result;
		}

		// 아래는 에러처리
		else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
			// A 500 reply's error body is read and logged before throwing, so the server's message
			// ends up in the log.
			errorCode = ErrorCode.INTERNAL_SERVER_ERROR;
			inputStream = new BufferedInputStream(connection.getErrorStream(), BUFF_SIZE);

			responseBuffer = new ByteArrayOutputStream(BUFF_SIZE);

			byte[] buffer = new byte[BUFF_SIZE];

			int bytesRead = -1;

			// 응답을 byteArrayOutputStream 로 모두읽기
			while ((bytesRead = inputStream.read(buffer)) != -1) {
				responseBuffer.write(buffer, 0, bytesRead);
			}
			inputStream.close();
			inputStream = null;

			String result = new String(responseBuffer.toByteArray(), charset);
			responseBuffer.close();
			responseBuffer = null;
			LogUtil.error(TAG, "Internal server error.\n" + result);
			throw new ServerException("Internal server error. http status code: " + responseCode + " request: " + requestURL);
		}

		else if (responseCode == 503) {
			// 503 maps to the same error code as 500.
			errorCode = ErrorCode.INTERNAL_SERVER_ERROR;
			throw new ServerException("Unavailable server. http status code: " + responseCode + " request: " + requestURL);
		}

		else if (responseCode == 404) {
			errorCode = ErrorCode.BAD_REQUEST;
			throw new RequestException("Not found request page. http status code: " + responseCode + " request: " + requestURL);
		}

		else if (context != null && !NetworkUtil.isConnected(context)) {
			// Any other status counts as a network failure only when a context is set and
			// NetworkUtil reports no connection; otherwise it is BAD_RESPONSE.
			errorCode = ErrorCode.NOT_CONNECTED;
			throw new NetworkException("Not connected network. http status code: " + responseCode + " request: " + requestURL);
		}

		else {
			errorCode = ErrorCode.BAD_RESPONSE;
			throw new ServerException("Response error. http status code: " + responseCode + " request: " + requestURL);
		}
	}

	/**
	 * Finishes the request. Releases the communication resources and notifies the listener.
	 */
	protected void finish(String response) {
		// Cancelling the timer first stops the progress thread before the final callbacks are
		// made.
		timer.cancel();
		if (outputStream != null) {
			try {
				outputStream.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				outputStream = null;
			}
		}

		if (inputStream != null) {
			try {
				inputStream.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				inputStream = null;
			}
		}

		if (responseBuffer != null) {
			try {
				responseBuffer.close();
			}
			catch (Exception ex) {
				ex.printStackTrace();
			}
			finally {
				responseBuffer = null;
			}
		}

		if (connection != null) {
			connection.disconnect();
		}

		// check multipart upload callback
		if (cancelled) {
			// A cancel takes priority over both success and failure: the status is overwritten
			// with CANCELED and onCancelled is reported instead.
			status = Status.CANCELED;
			if (listener != null) {
				listener.onCancelled(userContext);
			}
		}
		else if (status == Status.SUCCESS) {
			if (listener != null) {
				listener.onSuccess(userContext, response);
			}
		}
		else {
			// Reached for FAILED and for any other non-success status, passing the errorCode set
			// where the failure was thrown.
			if (listener != null) {
				listener.onFailed(userContext, errorCode);
			}
		}

		// With a listener set, onFinished is always the last callback, whatever the outcome.
		if (listener != null) {
			listener.onFinished(userContext);
		}
	}

	/**
	 * @return charset as string.
	 */
	public String getCharset() {
		return charset;
	}

	/**
	 * @return listener set by setListener().
	 */
	public UploadListener getListener() {
		return listener;
	}

	/**
	 * @return ratio of the upload size added to the total size for the response phase.
	 */
	public float getReceiverProgressRatio() {
		return receiverProgressRatio;
	}

	/**
	 * @return the current status of multipart request.
	 */
	public Status getStatus() {
		return status;
	}

	/**
	 * @return milli-seconds.
	 */
	public int getTimeoutConnection() {
		return timeoutConnection;
	}

	/**
	 * @return milli-seconds.
	 */
	public int getTimeoutRead() {
		return timeoutRead;
	}

	/**
	 * @return the userContext set by setUserContext().
	 */
	public Object getUserContext() {
		return userContext;
	}

	/**
	 * @return true if cancelled.
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return true if the multipart request is running. default false.
	 */
	public boolean isRunning() {
		return status == Status.RUNNING;
	}

	/**
	 * Blocks the calling thread for the whole upload and response. It returns the response text,
	 * or null when cancelled or when called while already running.
	 */
	public String request() throws RequestException {
		if (status == Status.RUNNING) {
			LogUtil.error(TAG, "Can't request on running.");
			return null;
		}
		if (status != Status.PENDING) {
			timer = new Timer();
			progressTask = newProgressTask();
		}
		status = Status.RUNNING;
		totalBytes = 0;
		transferredBytes = 0;
		progress = 0;

		cancelled = false;

		long start = System.nanoTime();
		String response = null;
		try {
			URL url = new URL(requestURL);
			if (LogUtil.DEBUG) {
				LogUtil.info(TAG, "Request[Multipart] to: " + requestURL);
			}
			else {
				LogUtil.info(TAG, "Request[Multipart] to: " + url.getFile());
			}

			// Wraps the connection with Firebase Performance Monitoring so the request is
			// measured.
			connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
			connection.setConnectTimeout(timeoutConnection);
			connection.setReadTimeout(timeoutRead);
			connection.setDoOutput(true);
			connection.setDoInput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("Accept-Charset", charset);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setRequestProperty("Connection", "Keep-Alive");

			// Applied after the defaults above, so a caller's header with the same key replaces
			// the default value.
			if ((this.headers != null) && (this.headers.size() != 0)) {
				for (Object keyObject : this.headers.keySet()) {
					String key = (String) keyObject;
					connection.setRequestProperty(key, String.valueOf(this.headers.get(key)));
				}
			}

			// onStart comes before any length is measured or any byte is written.
			if (listener != null) {
				listener.onStart(userContext);
			}

			// 전송 parameter
			ArrayList parameterList = new ArrayList(parameters.size());

			// 전송 file
			ArrayList fileHeaderList = new ArrayList(parameters.size());
			ArrayList fileList = new ArrayList(parameters.size());

			// 각각 사용될 전체 length
			long parameterLength = 0;
			long fileLength = 0;
			long footerLength = 0;

			// Encoded once and reused for both counting and writing, so the declared length
			// matches the bytes sent.
			byte[] lineFooter = newLine().getBytes(charset);
			byte[] footer = buildClosingBoundary().getBytes(charset);

			for (Map.Entry<String, String> entry : parameters.entrySet()) {
				String name = entry.getKey();
				String value = entry.getValue();
				// Each part's bytes are kept, so what is written is exactly what was counted.
				byte[] parameter = buildParameterPart(name, value).getBytes(charset);
				parameterList.add(parameter);

				// 전체 parameter 길이 누적
				parameterLength += parameter.length;
			}

			for (Map.Entry<String, File> entry : files.entrySet()) {
				String fieldName = entry.getKey();
				File uploadFile = entry.getValue();
				byte[] header = buildFileHeader(fieldName, uploadFile).getBytes(charset);
				fileHeaderList.add(header);
				// Each file adds its header, its size on disk and the CRLF; for example, a
				// 120-byte header, a 5000-byte file and a 2-byte CRLF add 5122.
				fileList.add(uploadFile);

				// 전체 file 길이 누적
				fileLength += header.length + uploadFile.length() + lineFooter.length;
			}

			footerLength = footer.length;

			// 전체 길이의 누적
			long totalUploadLength = parameterLength + fileLength + footerLength;

			// For example, a 1000-byte body with ratio 0.2 gives 1000 + 200 = 1200, leaving about
			// 17% for the response phase.
			totalBytes = totalUploadLength + Math.abs((int) (totalUploadLength * receiverProgressRatio));

			// The connection then expects exactly this many body bytes and streams them without
			// buffering the whole body.
			connection.setFixedLengthStreamingMode((int) totalUploadLength);

			this.outputStream = new BufferedOutputStream(connection.getOutputStream(), BUFF_SIZE_OUTPUT);

			// Parameters go first, then files in the order their headers were built, so
			// fileHeaderList[i] belongs to fileList[i].
			for (int i = 0, size = parameterList.size(); i < size; i++) {
				// 파라미터 쓰기
				if (!cancelled) {
					byte[] parameter = (byte[]) parameterList.get(i);
					write(parameter);
				}
			}

			for (int i = 0, size = fileList.size(); i < size; i++) {
				// file 쓰기
				if (!cancelled) {
					File uploadFile = (File) fileList.get(i);
					byte[] header = (byte[]) fileHeaderList.get(i);
					writeFile(uploadFile, header, lineFooter);
				}
			}

			if (!cancelled) {
				// footer 쓰기
				writeAndClose(footer);
			}

			// 응답을 얻음
			if (!cancelled) {
				response = readResponse();
			}

			if (context != null && !cancelled) {
				HttpRequest.syncCookieToWebkit(TAG, context, connection);
			}
			// finish() uses this status to choose between onSuccess and onFailed.
			if (!cancelled) {
				status = Status.SUCCESS;
			}
			else {
				status = Status.CANCELED;
			}
		}
		catch (SocketTimeoutException e) {
			// Covers connect, write and read timeouts from any step above.
			status = Status.FAILED;
			errorCode = ErrorCode.TIMEOUT;

			throw new TimeoutException("Timeout occurred.", e);
		}
		catch (Throwable t) {
			status = Status.FAILED;

			// A RequestException, including those thrown by readResponse(), is rethrown unchanged,
			// keeping the errorCode set where it was thrown.
			if (t instanceof RequestException) {
				throw (RequestException) t;
			}

			else if (context != null && !NetworkUtil.isConnected(context)) {
				// Other failures are classed by connectivity at the moment they are caught.
				errorCode = ErrorCode.NOT_CONNECTED;

				throw new NetworkException("Not connected network." + t.getMessage(), t);
			}

			else {
				errorCode = ErrorCode.RESPONSE_FAILURE;
				throw new RequestException("Failed to request." + t.getMessage(), t);
			}
		}
		finally {
			// Runs before any exception leaves request(), so the listener sees onFailed and
			// onFinished before the caller catches the exception.
			finish(response);
			long end = System.nanoTime();
			// nanoTime difference divided by 1,000,000 gives milliseconds; for example,
			// 2,500,000,000 ns is logged as 2500 ms.
			LogUtil.info(TAG, String.format("%s finished in %d ms.%n", requestURL, (end - start) / 1000000));
		}

		return response;
	}

	/**
	 * Line ending used after every part and after the closing boundary.
	 */
	private String newLine() {
		return CRLF;
	}
}
