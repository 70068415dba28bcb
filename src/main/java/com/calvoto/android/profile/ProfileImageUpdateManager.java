/*
 * Uploads a profile image file to a given URL and discards the local file afterwards.
 * requestImageFileUpload builds a ProfileUploadTask with the logged-in user number as form params
 * and the session id as a header, then executes it. Whichever callback fires (error, success or
 * cancel) calls removeFile. All working state is static, including the single task reference, so
 * the instance returned by getInstance carries nothing of its own.
 */
package com.calvoto.android.profile;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.calvoto.android.support.fileupload.Util.DataLoadTask;
import com.calvoto.android.support.fileupload.Util.ErrorCode;
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.ProfileUploadTask;
import com.calvoto.android.support.fileupload.Util.StorageUtil;
import com.calvoto.gzauthlib.Auth;

import java.io.File;
import java.util.HashMap;

public class ProfileImageUpdateManager {

    private static final String TAG = "ProfileImageUpdateManager";
    /**
     * 프로필 이미지 업로드 진행 상태
     */
    public static final int IMAGECHANGE_STATE_DOING = 0;
    public static final int IMAGECHANGE_STATE_SUCCESS = 1;
    public static final int IMAGECHANGE_STATE_ERROR = 2;

    /**
     * 파라미터 키 유저번호
     */
    private static final String KEY_USER_NO = "usrNo";
    private static final String KEY_SESSION_ID = "GZ_SESSION_ID";
    /**
     * 프로필 이미지 업로드 Task
     */
    private static ProfileUploadTask imageUploader;

    private static File tempFile;

    public static ProfileImageUpdateManager instance;

    public static ProfileImageUpdateManager getInstance()
    {
        if(instance==null){
            instance = new ProfileImageUpdateManager();
        }
        return instance;
    }

    /**
     * 프로필 이미지 서버 업로드를 요청한다.
     *
     * @param context 콘텍스트
     * @param url     업로드 URL
     * @param file    업로드할 파일
     * @param uploadImageType 이미지 종류
     */
    public static void readyForUplaod(Context context, String url, File file, UploadImageType uploadImageType)
    {
        // Any Throwable from building or starting the upload is logged and not rethrown, so
        // callers get no failure signal.
        try{
            requestImageFileUpload(context, file,url,  uploadImageType);
        }catch (Throwable e){
            LogUtil.e(TAG,"Error on create temp file", e);
        }
    }

    public static void removeFile(Context context, File file) {
        // StorageUtil.target() picks the path: when true the file path is handed to the API 29
        // helper as a Uri; otherwise the file is deleted directly and the camera temp image
        // cleared. The context must be an Activity; a ClassCastException is swallowed like every
        // other error.
        try {
            if (StorageUtil.target()) {
                CameraUtil.removeTempImageApi29((Activity) context, Uri.parse(file.getAbsolutePath()));
            }else {
                file.delete();
                CameraUtil.removeTempImage((Activity) context);
            }
        } catch (Throwable t) {}
    }

    /**
     * 프로필 이미지 업로드 요청 처리
     */
    public static void requestImageFileUpload(Context context, File file, String uploadURL, UploadImageType uploadImageType)
    {
        // File Upload
        LogUtil.e(TAG,"GZ_SESSION_ID = " + (Auth.getGZSessionID(context) != null ? "[hidden]" : "null"));
        LogUtil.e(TAG,"USER_NO = " + Auth.getLoginUserInfo(context).userNo);

        // The third constructor argument is null; the listener keeps context and file so each
        // outcome can delete the uploaded file.
        imageUploader = new ProfileUploadTask(context
                , uploadURL
                , null
                , new DataLoadTask.LoadListener() {
            @Override
            public void onErrorLoadRequest(Object caller, ErrorCode errorCode, String debugMessage, DataLoadTask.RequestType requestType, String uri, HashMap option, Object data)
            {

                imageUploader = null;
                LogUtil.e(TAG,"onErrorLoadRequest = " + data);

                removeFile(context,file);
            }

            @Override
            public void onSuccessLoadRequest(Object caller, DataLoadTask.RequestType requestType, String uri, HashMap option, Object data)
            {
                // Success only logs and deletes the file; the task reference stays set until the
                // next request replaces it.
                LogUtil.e(TAG,"onSuccessLoadRequest = " + data);

                removeFile(context,file);
            }

            @Override
            public void onCancelledLoadData(Object caller, DataLoadTask.RequestType requestType, String uri, HashMap option) {
                imageUploader = null;
                LogUtil.e(TAG,"onCancelledLoadData");
                removeFile(context,file);
            }
        });

        // The user number is sent twice, under usrNo and under key.
        HashMap params = new HashMap<>();
        params.put(KEY_USER_NO, Auth.getLoginUserInfo(context).userNo);
        params.put("key", Auth.getLoginUserInfo(context).userNo);

        HashMap headers = new HashMap<>();
        headers.put(KEY_SESSION_ID, Auth.getGZSessionID(context));

        // Headers, params and the file are all set before execute starts the request.
        imageUploader.setHeader(headers);
        imageUploader.setParams(params);
        imageUploader.setUploadFile(file);
        imageUploader.execute();
    }

    public enum UploadImageType {
        profile,
        background
    }
}
