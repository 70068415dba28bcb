/*
 * Base activity that prepares images and runs multipart uploads through a FileUploader it owns.
 * onCreate builds the uploader from the size, quality and response settings in its protected
 * fields, so those values must be in place before onCreate runs, or initFileUploader must be
 * called again after changing them. getScaledData decodes an image, applies its EXIF rotation,
 * resizes it when it falls outside the min/max box and re-encodes it as JPEG into a temp file. The
 * uploadData overloads wrap a file and a tag into an UploadRequest and queue it. The success,
 * failure, cancel and finish callbacks delete the sent file when the request asks for that and ask
 * the media scanner to refresh its path.
 */
package com.calvoto.android.feed.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;

import com.calvoto.android.common.view.BaseActivity2;
import com.calvoto.android.support.fileupload.Util.ErrorCode;
import com.calvoto.android.support.fileupload.Util.FileUploader;
import com.calvoto.android.support.fileupload.Util.JsonParser2;
import com.calvoto.android.support.fileupload.Util.LogUtil;
import com.calvoto.android.support.fileupload.Util.camera.CameraUtil;

import app.file.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 이미지/그외 등록시 사진 업로드용 BaseActivity
 * FileUploadListener활용하는 곳에서 설정
 */
public class MultiUploadConfiguration extends BaseActivity2 implements FileUploader.FileUploadListener
{
    public static final String TAG = "MultiUploadConfiguration";
    protected String uploadUrl;
    /**
     * Bounds used by getScaledData: an image narrower or shorter than the min, or wider or taller
     * than the max, is re-decoded toward the max box.
     */
    protected int imageMinWidth = 100;
    protected int imageMinHeight = 100;
    protected int imageMaxWidth = 1080;
    protected int imageMaxHeight = 1080;
    /**
     * JPEG quality (0-100) used for every re-encode in getScaledData, including images that are
     * kept at their original size.
     */
    protected int jpegQuality = 80;
    /**
     * These four settings reach the uploader only when initFileUplaoder copies them, so changing
     * them later has no effect until a new uploader is built.
     */
    protected boolean stopOnFail = true;
    protected boolean validateResponse = true;
    protected String dataRootKey, dataSuccessKey;

    /**
     * Null until initFileUplaoder runs; cancelAll replaces it with a new instance.
     */
    public FileUploader mFileUploader;

    /**
     * Per-item record that links a local file to its UploadRequest; uploadData fills uploadRequest
     * when this object is passed as the tag.
     */
    public class PostingImageData
    {
        public File file;
        public int position;
        public boolean resized;
        public boolean image_upload_success = false;

        public FileUploader.UploadRequest uploadRequest;

        public Object tag;

        public PostingImageData()
        {

        }

        /**
         * Keeps the re-encoded temp file from getScaledData, not the file passed in; if that file
         * is missing or scaling fails, file stays null, and position and resized are never set
         * here.
         */
        public PostingImageData(File file)
        {
            if (file != null && file.exists())
            {
                HashMap<String, Object> scaledData = getScaledData(file.getAbsolutePath());
                if (scaledData != null)
                    this.file = (File)scaledData.get("file");
            }
        }

        public void setFile(File f)
        {
            file = f;
        }

        public void setUploadRequest(FileUploader.UploadRequest u)
        {
            uploadRequest = u;
        }
    }

    /**
     * Tag-carrying variant: a tag whose static type is UploadData selects the uploadData overload
     * that marks the file for removal after upload.
     */
    public class UploadData extends PostingImageData
    {
        public UploadData()
        {

        }

        public Object getTag()
        {
            return tag;
        }

        public void setTag(Object tag)
        {
            this.tag = tag;
        }
    }

    /**
     * Raw list that initFileUplaoder creates empty and onDestroy clears and sets to null, so
     * getImageDataArr can return null before init or after destroy.
     */
    protected ArrayList imageDataArr;

    // total count for check if current image count = total image count
    public static int total_image_count;

    public int getImageMinWidth()
    {
        return imageMinWidth;
    }
    public int getImageMinHeight()
    {
        return imageMinHeight;
    }
    public int getImageMaxWidth()
    {
        return imageMaxWidth;
    }
    public int getImageMaxHeight()
    {
        return imageMaxHeight;
    }

    public void setImageMinWidth(int imageMinWidth)
    {
        this.imageMinWidth = imageMinWidth;
    }

    public void setImageMinHeight(int imageMinHeight)
    {
        this.imageMinHeight = imageMinHeight;
    }

    public void setImageMaxWidth(int imageMaxWidth)
    {
        this.imageMaxWidth = imageMaxWidth;
    }

    public void setImageMaxHeight(int imageMaxHeight)
    {
        this.imageMaxHeight = imageMaxHeight;
    }

    public FileUploader getFileUploader()
    {
        return mFileUploader;
    }

    /**
     * Refreshes the media store for a request's file after it has been removed; the anonymous
     * client below drives the whole scan as soon as it is built.
     */
    private void scanUploadedFile(FileUploader.UploadRequest uploadRequest)
    {
        new MediaScannerConnection.MediaScannerConnectionClient()
        {
            private MediaScannerConnection scanner = null;

            {
                // The instance initializer runs when the client is built, so cached editor files
                // are deleted and the scanner connects during scanUploadedFile; the client also
                // acts as its own connection callback.
                deleteTempMovieFiles();

                scanner = new MediaScannerConnection(getApplicationContext(), this);
                scanner.connect();
            }

            public void onMediaScannerConnected()
            {
                // Scans the request's path after the file has been removed, so the media store
                // gets updated for that path.
                scanner.scanFile(uploadRequest.file.getAbsolutePath(), null);

            }

            public void onScanCompleted(String path, Uri uri)
            {
                // Disconnects once the scan reports back, which ends this client's work.
                scanner.disconnect();
            }
        };
    }

    private void deleteTempMovieFiles()
    {
        try
        {
            // Deletes every cache file whose name contains the marker string; a null listing or
            // any other error is caught below and only printed.
            File[] files = getCacheDir().listFiles();
            for (File fileEntry : files)
            {
                if (fileEntry.getName().contains("goflzon_feedmovie_editor"))
                {
                    fileEntry.delete();
                }
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Returns a map with "file" (the new JPEG temp file), "bitmap" (the decoded Bitmap) and, in
     * the resize and original branches, a "resized" flag; returns null on any failure, such as an
     * undecodable image or a missing file.
     */
    public HashMap<String, Object> getScaledData(String filePath)
    {
        HashMap<String, Object> returnData = new HashMap<>();
        File file = null;

        try
        {
            file = new File(filePath);

            int degree = 0;
            Bitmap resized = null;

            LogUtil.info(TAG, "Get cropped image length: " + file.length());

            // exif orientation
            degree = CameraUtil.getDegreesToRotate(filePath);

            // Calculate bitmap size
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Decoding bounds only reads the image's width and height without allocating pixel
            // memory.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(new FileInputStream(file), null, option);
            int outWidth = option.outWidth;
            int outHeight = option.outHeight;
            LogUtil.info(TAG, "Origin bitmap width: " + outWidth + " height: " + outHeight + " degree: " + degree);

            // For example, with the defaults a 4000x3000 photo exceeds the 1080 max and a 90x200
            // image is below the 100 min width, so both take the resize branch, while an 800x600
            // image does not.
            boolean needToResize = (((outWidth < imageMinWidth) || (outHeight < imageMinHeight)) ||
                    ((outWidth > imageMaxWidth) || (outHeight > imageMaxHeight)));

            File f;
            // resize jpeg
            if (needToResize)
            {
                // The target keeps the aspect ratio inside the max box: 4000x3000 gives
                // 1080x(int)(3000*0.27)=1080x810, 3000x4000 gives 810x1080, and a square image
                // keeps 1080x1080.
                int targetWidth = imageMaxWidth;
                int targetHeight = imageMaxHeight;
                if (outWidth > outHeight)
                    targetHeight = (int)(outHeight * ((float)imageMaxWidth/outWidth));
                else
                if (outWidth < outHeight)
                    targetWidth = (int)(outWidth * ((float)imageMaxHeight/outHeight));
                resized = CameraUtil.decodeBitmap(file, degree,
                        imageMinWidth, imageMinHeight,
                        targetWidth, targetHeight);
                f = CameraUtil.generateTempFile(this);
                resized.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
                        new FileOutputStream(f));
                returnData.put("resized", true);
                LogUtil.info(TAG, "Decoded and converted bitmap width: " + resized.getWidth() + " height: " + resized.getHeight());
            }
            // rotate
            else if (degree != 0)
            {
                // For a rotation without resize, the original dimensions serve as the target, and
                // this branch records no "resized" entry.
                resized = CameraUtil.decodeBitmap(file, degree,
                        imageMinWidth, imageMinHeight,
                        outWidth, outHeight);
                f = CameraUtil.generateTempFile(this);
                resized.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
                        new FileOutputStream(f));
            }
            // original
            else
            {
                // Even an image that needs no change is decoded and re-compressed at jpegQuality,
                // so the returned file is always a new JPEG temp file.
                resized = BitmapFactory
                        .decodeStream(new FileInputStream(file));
                f = CameraUtil.generateTempFile(this);
                resized.compress(Bitmap.CompressFormat.JPEG, jpegQuality,
                        new FileOutputStream(f));
                returnData.put("resized", false);
                LogUtil.info(TAG, "Decoded bitmap width: " + resized.getWidth() + " height: " + resized.getHeight());
            }


            returnData.put("file", f);
            returnData.put("bitmap", resized);

        }
        catch (Throwable e)
        {
            // Any failure in decoding, rotating or writing is logged and turned into a null
            // result, which leaves PostingImageData.file null.
            LogUtil.error(TAG, "Failed to get image from path " + filePath);
            return null;
        }

        return returnData;

    }

    /*
        FileUploader 생성 하는 method
        method 활용주의

     */
    public void initFileUplaoder(FileUploader.FileUploadListener l)
    {
        // The listener passed here receives every upload callback, and the four settings are
        // copied at this moment.
        mFileUploader = new FileUploader(this, 10, l);
        mFileUploader.setStopOnFail(stopOnFail);
        mFileUploader.setValidateResponse(validateResponse);
        mFileUploader.setDataRootKey(dataRootKey);
        mFileUploader.setDataSuccessKey(dataSuccessKey);

        // A new empty list is created on each init, so re-initialising (for example from
        // cancelAll) drops earlier entries.
        imageDataArr = new ArrayList();
    }

    public void initFileUploader()
    {
        initFileUplaoder(this);
    }

    // Reads "img_id" from the "result" object of an upload response
    public String getImageID(String jsonString)
    {
        // Returns "" when the input is null, when the response has no "result" object, or when
        // parsing or the map cast fails.
        String img_id = "";
        try
        {
            if (jsonString != null)
            {
                HashMap<String, Object> data = JsonParser2.parseJSON(jsonString);

                HashMap<String, Object> resultDataMap = (HashMap)data.get("result");
                if (resultDataMap != null)
                    img_id = JsonParser2.getString(resultDataMap, "img_id");
            }
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }

        return img_id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The uploader is built here so that uploadData finds it ready; the uploadData overloads
        // also create it on demand if it is null.
        initFileUploader();

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        try
        {
            if (imageDataArr != null)
            {
                imageDataArr.clear();
                imageDataArr = null;
            }

            // The count is static, so resetting it here affects every instance of this activity.
            total_image_count = 0;
            if (mFileUploader != null)
            {
                // The listener is removed before cancelAll so this activity receives no callbacks
                // from the cancellation.
                mFileUploader.setListener(null);
                mFileUploader.cancelAll();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    public void cancelAll()
    {
        if (mFileUploader != null)
        {
            // After cancelling, a new uploader with this activity as listener replaces the old
            // one, even if another listener was passed to initFileUplaoder earlier; the image list
            // is reset as well.
            mFileUploader.cancelAll();

            initFileUploader();
        }
    }

    public ArrayList getImageDataArr()
    {
        return imageDataArr;
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void setUploadUrl(String url)
    {
        uploadUrl = url;
    }


    public void restart()
    {
        if (mFileUploader != null)
            mFileUploader.restart();
    }

    /**
     * Sends no part parameters, progress layout or extra data, and leaves uploadFileRemoveKey at
     * the UploadRequest default.
     */
    public void uploadData(File imageFile, PostingImageData uploadTag, String url, String parameter)
    {
        uploadData(imageFile, uploadTag, url, parameter, null, null, null);
    }

    /**
     * This overload never sets uploadFileRemoveKey, so the callbacks below delete the file only if
     * the request's default already enables it.
     */
    public void uploadData(File file, PostingImageData uploadTag, String url, String parameter, Map<String, String> partUploadParams, Object layoutProgress, HashMap<String, Object> extraData)
    {
        try
        {
            if (mFileUploader == null)
                initFileUploader();

            FileUploader.UploadRequest r = new FileUploader.UploadRequest();
            r.url = url;
            r.fieldName = parameter;
            r.file = file;
            r.parameters = partUploadParams;
            r.tag = uploadTag;
            r.progressLayout = layoutProgress;

            r.extraData = extraData;

            // Links the tag back to the request that carries it.
            if (uploadTag != null)
                uploadTag.setUploadRequest(r);

            // Exceptions while building or queuing the request are printed and swallowed, so the
            // caller gets no failure signal from this call.
            mFileUploader.uploadFile(r);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A tag typed as UploadData always routes here, and the file is then marked for removal after
     * the upload ends.
     */
    public void uploadData(File file, UploadData uploadTag, String url, String parameter, Map<String, String> partUploadParams, Object layoutProgress, HashMap<String, Object> extraData)
    {
        uploadData(file, uploadTag, url, parameter, partUploadParams, layoutProgress, extraData, true);
    }

    /**
     * Wraps a request body map as the tag of a new UploadData and sends no part parameters or
     * progress layout.
     */
    public void uploadData(File file, HashMap bodyDataRequestMap, String url, String parameter, HashMap<String, Object> extraData, boolean uploadFileRemoveKey)
    {
        UploadData uploadData = new UploadData();
        uploadData.setTag(bodyDataRequestMap);
        uploadData(file, uploadData, url, parameter, null, null, extraData, uploadFileRemoveKey);
    }

    public void uploadData(File file, UploadData uploadTag, String url, String parameter, Map<String, String> partUploadParams, Object layoutProgress, HashMap<String, Object> extraData, boolean uploadFileRemoveKey)
    {
        try
        {
            if (mFileUploader == null)
                initFileUploader();

            FileUploader.UploadRequest r = new FileUploader.UploadRequest();
            r.url = url;
            r.fieldName = parameter;
            r.file = file;
            r.parameters = partUploadParams;
            r.tag = uploadTag;
            r.progressLayout = layoutProgress;

            r.extraData = extraData;
            // The success, failure, cancel and finish callbacks read this flag to decide whether
            // to delete the file.
            r.uploadFileRemoveKey = uploadFileRemoveKey;

            if (uploadTag != null)
                uploadTag.setUploadRequest(r);

            mFileUploader.uploadFile(r);
        }
        catch (Throwable e)
        {
            e.printStackTrace();
        }
    }



    @Override
    public void onUploadReady(FileUploader.UploadRequest request, int total, int index)
    {

    }

    @Override
    public void onUploadStart(FileUploader.UploadRequest request, int total, int index)
    {

    }

    @Override
    public void onUploadProgressChanged(FileUploader.UploadRequest request, int total, int index, int percent)
    {

    }

    @Override
    public void onUploadSuccess(FileUploader.UploadRequest request, int total, int index)
    {
        // The exists check means that when onUploadFinish later walks the same requests, a file
        // already removed here is skipped rather than removed and scanned twice.
        if (request.uploadFileRemoveKey && request.file != null && request.file.exists())
        {
            FileUtil.removeFile(MultiUploadConfiguration.this, String.valueOf(request.file.getAbsolutePath()));
            scanUploadedFile(request);
        }
    }

    @Override
    public void onUploadFailure(FileUploader.UploadRequest request, int total, int index, ErrorCode errCode, String errorMsg)
    {
        if (request.uploadFileRemoveKey && request.file != null && request.file.exists())
        {
            FileUtil.removeFile(MultiUploadConfiguration.this, String.valueOf(request.file.getAbsolutePath()));
            scanUploadedFile(request);
        }
    }

    @Override
    public void onUploadCancel(FileUploader.UploadRequest request, int total, int index)
    {
        if (request.uploadFileRemoveKey && request.file != null && request.file.exists())
        {
            FileUtil.removeFile(MultiUploadConfiguration.this, String.valueOf(request.file.getAbsolutePath()));
            scanUploadedFile(request);
        }
    }

    @Override
    public void onUploadStop(FileUploader.UploadRequest request, int total, int index)
    {

    }

    @Override
    public void onUploadStatusChanged(FileUploader.UploadRequest request, int total, int index)
    {

    }

    @Override
    public void onUploadFinish(final ArrayList<FileUploader.UploadRequest> requests, boolean cancelAll)
    {
        // Walks every finished request; those already cleaned up in an earlier callback fail the
        // exists check and are left alone.
        for (FileUploader.UploadRequest request : requests)
        {
            if (request.uploadFileRemoveKey && request.file != null && request.file.exists())
            {
                FileUtil.removeFile(MultiUploadConfiguration.this, String.valueOf(request.file.getAbsolutePath()));
                scanUploadedFile(request);
            }
        }
    }
}
