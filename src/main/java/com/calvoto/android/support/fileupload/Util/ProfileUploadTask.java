/*
 * Uploads a single file as a multipart request and interprets the JSON reply. loadData sends the
 * file through uploadByFile and keeps the raw response text in imageUrl. parseResponse then
 * requires the first entry of the "lists" array to carry result true; a failed parse clears
 * imageUrl, so a non-empty imageUrl after loadData means success. Failures surface through the
 * inherited error code, not exceptions.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * 저장된 파일을 업로드하기 위한 RequestLoadTask 클래스
 */
public class ProfileUploadTask extends RequestLoadTask {
	public static final String DATA_ROOT_KEY = "lists";
	public static final String DATA_SUCCESS_KEY = "uploadFlag";
	private static final String LOG_TAG2 = "ProfileUploadTask";
	
	/**
	 * Extra form fields, each sent as its String.valueOf text. The headers stay null until
	 * setHeader is called and are applied only when non-empty.
	 */
	HashMap params = new HashMap();
	HashMap headers;
	File uploadFile;
	
	String imageUrl;

	public ProfileUploadTask(Context context, String uri,
			Object caller, DataLoadTask.LoadListener listener) {
		this(context, uri, caller, listener,
				DataLoadTask.RequestType.ACTION_LOAD, null);
	}
	
	public ProfileUploadTask(Context context, String uri,
			Object caller, DataLoadTask.LoadListener listener, File uploadFile) {
		this(context, uri, caller, listener,
				DataLoadTask.RequestType.ACTION_LOAD, null);
		this.uploadFile = uploadFile;
	}

	public ProfileUploadTask(Context context, String uri,
			Object caller, DataLoadTask.LoadListener listener,
			DataLoadTask.RequestType type, HashMap option) {
		super(context, uri, caller, listener,
				type, option);
	}
	
	/**
	 * JSON형식의 리스폰스를 파싱하는 메소드
	 */
	private String parseResponse(String response) throws IOException {
		// A null or empty map gives BAD_RESPONSE, and a missing or empty "lists" array gives
		// NOT_FOUND_DATA. Otherwise the first element becomes the task data, and its "result" must
		// be Boolean true, else RECEIVED_FAILURE_MESSAGE. A non-Boolean "result" throws
		// ClassCastException, which loadData maps to BAD_RESPONSE.
		HashMap responseMap = JsonParser2.parseJSON(response);
		if (isInValidResponse(responseMap)) {
			setErrCode(ErrorCode.BAD_RESPONSE);
			return null;
		}
		ArrayList dataList = (ArrayList) responseMap
				.get(getDataRootKey());

		if ((dataList != null) && (dataList.size() > 0)) {
			HashMap dataJson = (HashMap) dataList.get(0);
			// Stored before the result check, so callers can read the server's reply even when the
			// upload is reported as failed.
			setData(dataJson);
			if ((dataJson.containsKey("result")) && ((boolean)dataJson.get("result"))) {
				if (dataJson.size() > 0) {
					setErrCode(ErrorCode.SUCCESS);
					LogUtil.d(ProfileUploadTask.LOG_TAG2,
							"Success to upload profile image. imgUrl is " + this.imageUrl);
					return "success";
				} 
				setErrCode(ErrorCode.NOT_FOUND_DATA);
			} else {
				setErrCode(ErrorCode.RECEIVED_FAILURE_MESSAGE);
			}
		} else {
			setErrCode(ErrorCode.NOT_FOUND_DATA);
		}
		
		// failed 
		return null;
	}

	public String getImageUrl() {
		return this.imageUrl;
	}
	
	
	/**
	 * 업로드할 파일을 반환하는 메소드
	 */
	public File getUploadFile() {
		return uploadFile;
	}

	/**
	 * 업로드를 실행하는 메소드
	 */
	public boolean loadData(String uri) {
		// The request goes to getUri() rather than the uri argument. With no file, or a file that
		// does not exist, nothing is sent and false is returned after logging.
		Context context = getContext();
		boolean bSucess = false;
		if(uploadFile != null && uploadFile.exists()) {
			this.imageUrl = uploadByFile(context, getUri(), this.uploadFile, this.params);
			try {
				// At this point imageUrl holds the server's response body; it is kept only if
				// parsing succeeds.
				if (this.imageUrl != null && this.imageUrl.length() > 0 && parseResponse(this.imageUrl) == null) {
					this.imageUrl = null;
				}
			} catch (Exception e) {
				LogUtil.e(LOG_TAG2, "Error on parsing upload response.", e);
				setErrCode(ErrorCode.BAD_RESPONSE);
				this.imageUrl = null;
			}
			
		}else {
			LogUtil.e(LOG_TAG2, "Not found upload file.");
		}
		if(imageUrl != null && imageUrl.length() > 0) {
			bSucess = true;
		}
		return bSucess;
	}

	public void setHeader(HashMap headers) {
		if (headers == null)
			this.headers = new HashMap();
		this.headers = headers;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setParams(HashMap params) {
		if (params == null)
			this.headers = new HashMap();
		this.params = params;
	}

	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}
	
	
	/**
	 * 멀티파트 리퀘스트 클래스를 사용해서 이미지를 업로드하는 메소드
	 */
	public String uploadByFile(Context context, String uri,
			File file, HashMap params) {
		// Returns the response body, or null after mapping the failure to an error code:
		// NetworkException to NOT_CONNECTED, ServerException to INTERNAL_SERVER_ERROR,
		// RequestException to RESPONSE_FAILURE, anything else to BAD_RESPONSE.
		String responseString = null;

		try {
			MultipartRequest multipartRequest = new MultipartRequest(
					context, uri, null);
			if ((this.headers != null) && (this.headers.size() != 0)) {
				multipartRequest.setHeaders(this.headers);
			}
			if ((params != null) && (params.size() != 0)) {
				Iterator iterator = params.keySet().iterator();
				while (iterator.hasNext()) {
					String key = (String) iterator.next();
					multipartRequest.addParameter(key,
							String.valueOf(params.get(key)));
				}
			}
			// The file is added under the form field name "Filedata", after all parameters.
			multipartRequest.addFile("Filedata", file);
			responseString = multipartRequest.request();
		} catch (NetworkException e) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ uri, e);
			setErrCode(ErrorCode.NOT_CONNECTED);
		} catch (ServerException e) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ uri, e);
			setErrCode(ErrorCode.INTERNAL_SERVER_ERROR);
		} catch (RequestException e) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ uri, e);
			setErrCode(ErrorCode.RESPONSE_FAILURE);
		} catch (Throwable e) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ uri, e);
			setErrCode(ErrorCode.BAD_RESPONSE);
		} 
		return responseString;
	}
	
	/**************
	 * overide method
	 */
	@Override
	public String getDataRootKey() {
		return DATA_ROOT_KEY;
	}

	@Override
	public String getDataSuccessKey() {
		return DATA_SUCCESS_KEY;
	}

}
