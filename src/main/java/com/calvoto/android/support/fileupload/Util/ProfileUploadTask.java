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
	 * Sent as form fields next to the file; every value goes through String.valueOf.
	 */
	HashMap params = new HashMap();
	HashMap headers;
	File uploadFile;
	
	String imageUrl;

	public ProfileUploadTask(Context paramContext, String paramString,
			Object paramObject, DataLoadTask.LoadListener paramLoadListener) {
		this(paramContext, paramString, paramObject, paramLoadListener,
				DataLoadTask.RequestType.ACTION_LOAD, null);
	}
	
	/**
	 * The file is set after chaining, so a null file is kept as given.
	 */
	public ProfileUploadTask(Context paramContext, String paramString,
			Object paramObject, DataLoadTask.LoadListener paramLoadListener, File uploadFile) {
		this(paramContext, paramString, paramObject, paramLoadListener,
				DataLoadTask.RequestType.ACTION_LOAD, null);
		this.uploadFile = uploadFile;
	}

	public ProfileUploadTask(Context paramContext, String paramString,
			Object paramObject, DataLoadTask.LoadListener paramLoadListener,
			DataLoadTask.RequestType paramRequestType, HashMap paramHashMap) {
		super(paramContext, paramString, paramObject, paramLoadListener,
				paramRequestType, paramHashMap);
	}
	
	/**
	 * JSON형식의 리스폰스를 파싱하는 메소드
	 */
	private String parseResponse(String paramString) throws IOException {
		HashMap localObject = JsonParser2.parseJSON(paramString);
		if (isInValidResponse(localObject)) {
			setErrCode(ErrorCode.BAD_RESPONSE);
			return null;
		}
		ArrayList localJSONArray = (ArrayList) localObject
				.get(getDataRootKey());

		if ((localJSONArray != null) && (localJSONArray.size() > 0)) {
			HashMap dataJson = (HashMap) localJSONArray.get(0);
			setData(dataJson);
			// Throws if "result" holds a non-boolean, and on a null value.
			if ((dataJson.containsKey("result")) && ((boolean)dataJson.get("result"))) {
				if (dataJson.size() > 0) {
					setErrCode(ErrorCode.SUCCESS);
					LogUtil.d(ProfileUploadTask.LOG_TAG2,
							"Success to upload profile image. imgUrl is " + this.imageUrl);
					return "success";
				} 
				// This line is unreachable, because containsKey above means the map is not empty.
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
	public boolean loadData(String paramString) {
		Context localObject = getContext();
		boolean bSucess = false;
		if(uploadFile != null && uploadFile.exists()) {
			this.imageUrl = uploadByFile((Context)localObject, getUri(), this.uploadFile, this.params);
			try {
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
		// A missing file leaves any earlier imageUrl in place, so a URL set before the call still
		// counts as success.
		if(imageUrl != null && imageUrl.length() > 0) {
			bSucess = true;
		}
		return bSucess;
	}

	public void setHeader(HashMap paramHashMap) {
		// A null argument still ends up stored as null.
		if (paramHashMap == null)
			this.headers = new HashMap();
		this.headers = paramHashMap;
	}

	public void setImageUrl(String paramString) {
		this.imageUrl = paramString;
	}

	public void setParams(HashMap paramHashMap) {
		if (paramHashMap == null)
			this.headers = new HashMap();
		this.params = paramHashMap;
	}

	public void setUploadFile(File paramFile) {
		this.uploadFile = paramFile;
	}
	
	
	/**
	 * 멀티파트 리퀘스트 클래스를 사용해서 이미지를 업로드하는 메소드
	 */
	public String uploadByFile(Context paramContext, String paramString,
			File paramFile, HashMap paramHashMap) {
		String responseString = null;

		try {
			MultipartRequest localMultipartRequest = new MultipartRequest(
					paramContext, paramString, null);
			if ((this.headers != null) && (this.headers.size() != 0)) {
				localMultipartRequest.setHeaders(this.headers);
			}
			if ((paramHashMap != null) && (paramHashMap.size() != 0)) {
				Iterator localIterator = paramHashMap.keySet().iterator();
				while (localIterator.hasNext()) {
					String str = (String) localIterator.next();
					localMultipartRequest.addParameter(str,
							String.valueOf(paramHashMap.get(str)));
				}
			}
			// The file part is always named "Filedata"; the server side expects that field name.
			localMultipartRequest.addFile("Filedata", paramFile);
			responseString = localMultipartRequest.request();
		} catch (NetworkException localNetworkException) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ paramString, localNetworkException);
			setErrCode(ErrorCode.NOT_CONNECTED);
		} catch (ServerException localServerException) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ paramString, localServerException);
			setErrCode(ErrorCode.INTERNAL_SERVER_ERROR);
		} catch (RequestException localRequestException) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ paramString, localRequestException);
			setErrCode(ErrorCode.RESPONSE_FAILURE);
		} catch (Throwable localThrowable) {
			LogUtil.e("ProfileUploadTask", "Error on upload profile image to "
					+ paramString, localThrowable);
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
