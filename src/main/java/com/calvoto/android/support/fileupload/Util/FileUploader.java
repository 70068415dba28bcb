/*
 * Queues file uploads and sends them one after another, each on a newly started thread, reporting
 * progress and results to a FileUploadListener. uploadFile adds an UploadRequest with a matching
 * UploadRunnable to queue and runnables and starts work if nothing is running. The runnable builds
 * a MultipartRequest whose callbacks, through multipartListener, set the request's status and post
 * a message to UploadHandler. dispatchMessage, running on the main looper, calls the listener and
 * then onRequestDone, onRequestFailed or onRequestCancelled, which start the next queued request
 * or end the batch with onUploadFinish and clear(). The running, cancelled, stopOnFail and
 * validateResponse flags steer these steps, and currentRunnable marks the request last started.
 */
package com.calvoto.android.support.fileupload.Util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.calvoto.gzauthlib.Auth;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class FileUploader {
    public static final String TAG = "FileUploader";
    /**
     * Used when the constructor gets a maxRequests of zero or less; it is the queue length limit
     * checked in uploadFile(UploadRequest).
     */
    private static final int DEFAULT_MAX_REQUESTS = 5;

    /**
     * Message codes posted from upload callbacks and switched on in dispatchMessage; each is one
     * past the previous, so MSG_START is 1 and MSG_FINISH is 6.
     */
    private static final int MSG_START = 1;
    private static final int MSG_PROGRESS = MSG_START + 1;
    private static final int MSG_CANCEL = MSG_START + 2;
    private static final int MSG_SUCCESS = MSG_START + 3;
    private static final int MSG_FAILURE = MSG_START + 4;
    private static final int MSG_FINISH = MSG_START + 5;

    private Context context;
    private FileUploadListener listener;
    /**
     * Runnable most recently started; it is kept after its upload ends until clear(), so restart
     * can find the request that stopped.
     */
    private UploadRunnable currentRunnable;
    private UploadHandler handler;
    private MultipartRequest.UploadListener multipartListener;
    private String dataRootKey;
    private String dataSuccessKey;
    /**
     * When true, a failed request halts the batch with onUploadStop instead of moving on, and the
     * failed request stays in the queue to be resumed later.
     */
    private boolean stopOnFail = true;
    private boolean running;
    /**
     * Set by cancelAll and reset by clear(); while set, progress messages are dropped and any
     * finished or cancelled request ends the batch through finishCancelled.
     */
    private boolean cancelled;
    /**
     * When set, onSuccess parses the response body and may turn a transport success into a
     * failure.
     */
    private boolean validateResponse;
    /**
     * Source of UploadRequest.seq; counts accepted requests and goes back to 0 in clear().
     */
    private int nextSeq;
    private int maxRequests = DEFAULT_MAX_REQUESTS;

    /**
     * Accepted requests in running order; a request's position here is the currentWorkingIndex
     * passed to the listener.
     */
    private ArrayList<UploadRequest> queue;
    /**
     * Runnable for each queued request, looked up when a request is cancelled or started by index.
     */
    private HashMap<UploadRequest, UploadRunnable> runnables;

    public FileUploader(Context context, int maxRequests, FileUploadListener listener) {
        this.context = context;
        this.listener = listener;
        handler = new UploadHandler(this);
        
        // For example, a maxRequests of 0 or -3 becomes 5.
        if (maxRequests <= 0) {
            maxRequests = DEFAULT_MAX_REQUESTS;
        }
        this.maxRequests = maxRequests;
        
        initCollections(maxRequests);
        
        // These callbacks are given to MultipartRequest and receive the UploadRequest as user
        // context; they only record status on it and post a message, leaving all queue handling to
        // dispatchMessage on the main thread.
        multipartListener = new MultipartRequest.UploadListener() {

            @Override
            public void onCancelled(Object userContext) {
                UploadRequest uploadRequest = (UploadRequest)userContext;
                uploadRequest.status = UploadStatus.CANCELED;
                uploadRequest.errorCode = ErrorCode.CANCELLED;
                postStatus(uploadRequest, MSG_CANCEL);
            }

            @Override
            public void onFailed(Object userContext, ErrorCode errorCode) {
                UploadRequest uploadRequest = (UploadRequest)userContext;
                uploadRequest.status = UploadStatus.FAILED;
                uploadRequest.errorCode = errorCode;
                postStatus(uploadRequest, MSG_FAILURE);
            }

            @Override
            public void onFinished(Object userContext) {
                UploadRequest uploadRequest = (UploadRequest)userContext;
                postStatus(uploadRequest, MSG_FINISH);
            }

            @Override
            public void onProgressChanged(Object userContext, int progress) {
                UploadRequest uploadRequest = (UploadRequest)userContext;
                // Progress goes through postMessage, which drops it once cancelAll has run, while
                // the status callbacks use postStatus and are always delivered.
                postMessage(uploadRequest, MSG_PROGRESS, progress);
            }

            @Override
            public void onStart(Object userContext) {
                UploadRequest uploadRequest = (UploadRequest)userContext;
                uploadRequest.status = UploadStatus.RUNNING;
                postStatus(uploadRequest, MSG_START);
            }

            @SuppressWarnings("unchecked")
            @Override
            public void onSuccess(Object userContext, String response) {
                ErrorCode errorCode = ErrorCode.SUCCESS;
                // Without validation any response that reaches onSuccess counts as success.
                if (validateResponse) {
                    try {
                        HashMap<String, Object> map = JsonParser2.parseJSON(response);
                        // If a root key is set and present, the success key is looked up inside
                        // that nested object; for a body shaped like {"data":{"result":...}} with
                        // dataRootKey data, map becomes the inner object.
                        if (!TextUtils.isEmpty(dataRootKey) && map.containsKey(dataRootKey)) {
                            map = (HashMap<String, Object>) map.get(dataRootKey);
                        }

                        // A missing success key leaves errorCode at SUCCESS; only a present value
                        // that ColorUtil.isSuccessed rejects marks the upload as failed.
                        if (!TextUtils.isEmpty(dataSuccessKey) && map.containsKey(dataSuccessKey)) {
                            String successValue = JsonParser2.getString(map, dataSuccessKey);
                            boolean success = ColorUtil.isSuccessed(successValue);

                            if (!success) {
                                errorCode = ErrorCode.RECEIVED_FAILURE_MESSAGE;
                            }
                        }

                    } catch (Throwable t) {
                        // A parse error, or a root value that is not an object and fails the cast,
                        // is reported as BAD_RESPONSE instead of propagating out of the callback.
                        errorCode = ErrorCode.BAD_RESPONSE;
                        t.printStackTrace();
                    }
                }

                UploadRequest uploadRequest = (UploadRequest)userContext;
                uploadRequest.response = response;
                uploadRequest.errorCode = errorCode;
                // Status and message both follow errorCode, so a rejected response reaches the
                // listener through the failure path with the response text still stored.
                uploadRequest.status = ErrorCode.SUCCESS.equals(errorCode)? UploadStatus.SUCCESS : UploadStatus.FAILED;
                postStatus(uploadRequest, ErrorCode.SUCCESS.equals(errorCode)? MSG_SUCCESS : MSG_FAILURE);
            }
        };
    }
    
    /**
     * 해당 작업 건을 취소합니다.
     * @param uploadRequest
     */
    public void cancel(UploadRequest uploadRequest) {
        // Only requests still in runnables can be cancelled; a request already removed after
        // cancellation, or one rejected by a full queue, just logs.
        UploadRunnable runnable = runnables.get(uploadRequest);
        if (runnable != null) {
            // For a running upload this cancels its MultipartRequest; for one not yet started it
            // calls onCancelled directly, which posts MSG_CANCEL to onRequestCancelled.
            runnable.cancel();
        } else {
            LogUtil.e(TAG, "Not found uploadRequest in working list.");
        }
    }

    /**
     * 해당 인덱스의 작업을 취소합니다.
     * @param index
     */
    public void cancel(int index) {
        // For example, with 3 queued requests index 3 is logged and ignored.
        if (index < 0 || index >= queue.size()) {
            LogUtil.e(TAG, "Out of bounds. cancel index: " + index + " worker size: " +  queue.size());
            return;
        }

        UploadRequest uploadRequest = queue.get(index);

        if (uploadRequest != null) {
            this.cancel(uploadRequest);
        } else {
            LogUtil.e(TAG, "Not found uploadRequest matching index. cancel index: " + index);
        }
    }
    
    /**
     * 모든 작업을 취소하고, 리스너에서 완료 콜백을 호출합니다
     */
    public void cancelAll() {
        // The flag is set first so that the cancel message caused below finds it and
        // onRequestCancelled ends the whole batch through finishCancelled.
        cancelled = true;
        // If the current runnable is already cancelled while the uploader is still running,
        // nothing more is done here and finishing is left to that earlier cancellation's message.
        if (currentRunnable != null && !currentRunnable.isCancelled()) {
            currentRunnable.cancel();
        } else {
            // 이미 실행 중이 아니지만, cancel flag가 설정된 상태이니 마무리를 합니다.
            if (!isRunning()) {
                finishCancelled();
            }
        }

    }
    
    /**
     * 작업 대기열, 진행중인 요청, 등의 리스트를 삭제 합니다.
     */
    public void clear() {
        // clear() builds new collections instead of emptying the old ones, so a list already
        // handed to onUploadFinish keeps its contents.
        setIdle();
        
        initCollections(maxRequests);
        currentRunnable = null;
        // Sequence numbers start again from 0 for the next batch.
        nextSeq = 0;
        cancelled = false;
    }
    
    protected void dispatchMessage(Message msg) {
        // workerSize and currentWorkingIndex are read once before any branch changes the queue;
        // the index is -1 if the request is no longer queued.
        UploadRequest uploadRequest = (UploadRequest) msg.obj;
        int workerSize = queue.size();
        int currentWorkingIndex = queue.indexOf(uploadRequest);
        
        switch (msg.what) {
            case MSG_START:
                if (listener != null)
                    listener.onUploadStart(uploadRequest, workerSize, currentWorkingIndex);
                break;
                
            case MSG_PROGRESS:
                if (listener != null)
                    listener.onUploadProgressChanged(uploadRequest, workerSize, currentWorkingIndex, msg.arg1);
                break;
                
            case MSG_CANCEL:
                if (listener != null)
                    listener.onUploadCancel(uploadRequest, workerSize, currentWorkingIndex);
                // The listener hears about the cancellation before onRequestCancelled removes the
                // request or starts the next one.
                onRequestCancelled(uploadRequest, workerSize, currentWorkingIndex);
                break;
                
            case MSG_SUCCESS:
                if (listener != null)
                    listener.onUploadSuccess(uploadRequest, workerSize, currentWorkingIndex);
                // onRequestDone then starts the next request, finishes the batch, or ends it as
                // cancelled.
                onRequestDone(uploadRequest);
                break;
                
            case MSG_FAILURE:
                // A failure that carries no code is reported as NOT_DEFINED_ERROR, with its
                // message localized through the uploader's Context.
                ErrorCode errorCode = uploadRequest.errorCode == null ? ErrorCode.NOT_DEFINED_ERROR : uploadRequest.errorCode;
                String message = errorCode.getLocalizedMessage(getContext());
                onRequestFailed(uploadRequest, workerSize, currentWorkingIndex, errorCode, message);
                break;
        }
    }

    

    public Context getContext() {
        return context;
    }

    /**
     * Ends a cancelled batch: the listener receives the queue with cancelled true before clear()
     * resets the collections, counter and flags.
     */
    protected void finishCancelled() {
        setIdle();
        
        if (listener != null)
            listener.onUploadFinish(queue, true);
     
        clear();
    }

    /**
     * Handles a cancel message three ways: after cancelAll it ends the batch; for the request last
     * started it removes it and starts the one after, or finishes if it was last; for any other
     * queued request it only removes it and reports onUploadStatusChanged.
     */
    protected void onRequestCancelled(UploadRequest uploadRequest, int workerSize, int currentWorkingIndex) {
        if (cancelled) {
            finishCancelled();
        } else if(currentRunnable != null && uploadRequest == currentRunnable.uploadRequest) {
            // The next request is fetched before removal because removing shifts later entries
            // down; for example, cancelling index 1 of 3 picks index 2, which then becomes index
            // 1.
            int nextRunIndex = currentWorkingIndex + 1;
            if (nextRunIndex < queue.size()) {

                UploadRequest nextRequest = queue.get(nextRunIndex);
                queue.remove(uploadRequest);
                runnables.remove(uploadRequest);

                UploadRunnable runnable = runnables.get(nextRequest);
                // A runnable is created on demand if none is stored for the next request, and
                // registered so it can be cancelled later.
                if (runnable == null) {
                    runnable = new UploadRunnable(context, nextRequest, multipartListener);
                    runnables.put(nextRequest, runnable);
                }
                startRunnable(runnable);
            } else {
                queue.remove(uploadRequest);
                runnables.remove(uploadRequest);
                finishCompleted();
            }
        } else {
            queue.remove(uploadRequest);
            runnables.remove(uploadRequest);
            UploadRequest currentProcess = currentRunnable != null? currentRunnable.uploadRequest: null;
            workerSize = queue.size();
            // Indexes are recomputed after removal so the listener sees the new queue size and the
            // position of the request last started, or 0 when there is none.
            currentWorkingIndex = currentProcess != null? queue.indexOf(currentProcess): 0;
            if (listener != null) {
                listener.onUploadStatusChanged(currentProcess,workerSize, currentWorkingIndex);
            }
        }
    }

    public String getDataRootKey() {
        return dataRootKey;
    }

    public String getDataSuccessKey() {
        return dataSuccessKey;
    }

    public FileUploadListener getListener() {
        return listener;
    }

    protected void setIdle() {
        running = false;
    }

    /**
     * Creates fresh collections sized to maxRequests; called from the constructor and from
     * clear().
     */
    protected void initCollections(int size) {
        queue = new ArrayList<UploadRequest>(size);
        runnables = new HashMap<UploadRequest, UploadRunnable>(size);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isStopOnFail() {
        return stopOnFail;
    }

    public boolean isValidateResponse() {
        return validateResponse;
    }
    
    /**
     * Ends a batch that ran past its last request: onUploadFinish gets the queue with cancelled
     * false, then clear() resets state for new uploads.
     */
    protected void finishCompleted() {
        setIdle();
        
        if (listener != null)
            listener.onUploadFinish(queue, false);
        
        clear();
    }
    
    protected void onRequestDone(UploadRequest uploadRequest) {
        // For example, when the request at index 2 of 3 finishes, nextRunIndex is 3 and the batch
        // finishes; at index 0 the request at index 1 starts. A cancelAll made meanwhile takes
        // precedence over both.
        int nextRunIndex = queue.indexOf(uploadRequest) + 1;
        if (cancelled) {
            finishCancelled();
        } else if (nextRunIndex >= queue.size()) {
            finishCompleted();
        } else {
            startAt(nextRunIndex);
        }
    }
    
    protected void onRequestFailed(UploadRequest uploadRequest, int workerSize, int currentWorkingIndex
            , ErrorCode errCode, String errMessage) {
        if (listener != null)
            listener.onUploadFailure(uploadRequest, workerSize, currentWorkingIndex, errCode, errMessage);

        // Stopping only marks the uploader idle and keeps the queue and currentRunnable, so a
        // later uploadFile or restart resumes from the failed request.
        if (stopOnFail) {
            // 실패 시 종료
            setIdle();

            if (listener != null)
                listener.onUploadStop(uploadRequest, workerSize, currentWorkingIndex);
        } else {
            // 다음 작업 진행
            onRequestDone(uploadRequest);
        }
    }
    
    /**
     * Used only for progress; arg1 carries the progress value, and nothing is posted after
     * cancelAll.
     */
    protected final void postMessage(UploadRequest uploadRequest, int msgId, int intParam) {
        if (!cancelled) {
            Message msg = handler.obtainMessage(msgId, uploadRequest);
            msg.arg1 = intParam;
            msg.sendToTarget();
        }
    }
    
    /**
     * Status messages skip the cancelled check so cancel, failure and success still reach
     * dispatchMessage and can close the batch.
     */
    protected final void postStatus(UploadRequest uploadRequest, int msgId) {
        handler.obtainMessage(msgId, uploadRequest).sendToTarget();
    }
    
    /**
     * Starts the request at index with its stored runnable, or a newly made one if none is stored;
     * out-of-range indexes such as -1 are logged and ignored.
     */
    protected void startAt(int index) {
        if (index < 0 || index >= queue.size()) {
            LogUtil.e(TAG, "Out of bounds. run index: " + index + " worker size: " +  queue.size());
            return;
        }
        UploadRequest uploadRequest = queue.get(index);

        if (uploadRequest != null) {
            UploadRunnable runnable = runnables.get(uploadRequest);
            if (runnable == null) {
                runnable = new UploadRunnable(context, uploadRequest, multipartListener);
            }
            startRunnable(runnable);
        } else {
            LogUtil.e(TAG, "Not found uploadRequest matching index. run index: " + index);
        }
    }

    /**
     * Clears any earlier cancel mark so a cancelled runnable can run again, marks the uploader
     * running and makes this the current runnable before starting a new thread for it.
     */
    protected synchronized void startRunnable(UploadRunnable runnable) {
        runnable.clearCancel();
        setRunning();
        currentRunnable = runnable;
        new Thread(currentRunnable).start();
    }

    protected void setRunning() {
        running = true;
    }

    /**
     * 현재 작업 또는 성공하지 않은 첫번째 작업부터 다시 실행합니다.
     * 주의: 이전 순번 작업이 모두 정상인 상태를 가정하기 때문에 원하지 않은 결과가 나올 수 있습니다.
     */
    public void restart() {
        // Resumes the request last started if it is still queued; otherwise scans for the first
        // request whose status is not SUCCESS. For statuses SUCCESS, FAILED, PENDING that is index
        // 1; if every request succeeded nextIndex stays -1 and startAt only logs.
        int nextIndex = currentRunnable != null? queue.indexOf(currentRunnable.uploadRequest): -1;
        if (nextIndex < 0) {
            //이전 성공하지 않은 작업 순번부터 자동으로 시작합니다.
            int queueSize = queue.size();
            for (int i = 0; i < queueSize; i++) {
                UploadRequest uploadRequest = queue.get(i);
                if (!UploadStatus.SUCCESS.equals(uploadRequest.status)) {
                    nextIndex = i;
                    break;
                }
            }
        }

        startAt(nextIndex);
    }

    public void setDataRootKey(String dataRootKey) {
        this.dataRootKey = dataRootKey;
    }

    public void setDataSuccessKey(String dataSuccessKey) {
        this.dataSuccessKey = dataSuccessKey;
    }

    public void setFileUploadListener(FileUploadListener listener) {
        this.listener = listener;
    }

    public void setListener(FileUploadListener listener) {
        this.listener = listener;
    }

    /**
     * 작업 실패 시, 작업 진행을 멈출지 여부 옵션
     * @param stopOnFail
     */
    public void setStopOnFail(boolean stopOnFail) {
        this.stopOnFail = stopOnFail;
    }

    /**
     * 응답 결과 내 성공을 나타내는 키를 체크하여 실패 처리 여부 옵션
     * dataSuccessKey가 설정되어 있어 해당 값이 실패인 경우 서버 통신 자체는 성공했지만,
     * 서버에서 처리결과가 실패임을 나타냅니다.
     * @param validateResponse
     */
    public void setValidateResponse(boolean validateResponse) {
        this.validateResponse = validateResponse;
    }

    /**
     * 리스트에 작업을 추가합니다.
     * @param url
     * @param objectName
     * @param file
     * @return 요청건에 대한 현재 상태 값 및 정보를 담은 UploadRequest 객체 를 반환합니다. 
     */
    public UploadRequest uploadFile(String url, final String objectName, final File file) {
    	return uploadFile(url, objectName, file, null);
    }
    
    /**
     * 리스트에 작업을 추가
     * @param url
     * @param fieldName
     * @param file
     * @param parameters 
     * @return 요청건에 대한 현재 상태 값 및 정보를 담은 UploadRequest 객체 를 반환합니다.
     */
    public UploadRequest uploadFile(String url, final String fieldName, final File file, Map<String,String> parameters) {
        UploadRequest request = new UploadRequest();
        request.url = url;
        request.fieldName = fieldName;
        request.file = file;
        request.parameters = parameters;
        
        return uploadFile(request);
    }
    
    /**
     * 리스트에 작업을 추가합니다.
     * @param uploadRequest 
     * @return 요청건에 대한 현재 상태 값 및 정보를 담은 UploadRequest 객체 를 반환합니다.
     */
    public UploadRequest uploadFile(UploadRequest uploadRequest) {
        // 최대수 넘는 요청을 거부합니다.
        if (queue.size() >= maxRequests) {
            // A rejected request is returned without a seq or PENDING status, is not queued and
            // gets no listener callback.
            LogUtil.e(TAG, "Can't upload file. Capacity of queue is full.");
            return uploadRequest;
        }
        
        // Accepted requests get the next sequence number and start as PENDING.
        uploadRequest.seq = nextSeq++;
        uploadRequest.status = UploadStatus.PENDING;
        UploadRunnable runnable = new UploadRunnable(context, uploadRequest, multipartListener);

        queue.add(uploadRequest);
        runnables.put(uploadRequest, runnable);

        if (listener != null) {
            listener.onUploadReady(uploadRequest, queue.size(), queue.indexOf(uploadRequest));
        }

        // Only an idle uploader starts work here; while busy, the new request waits until
        // onRequestDone reaches it.
        if (!isRunning()) {
            if (queue.size() == 1) {
                LogUtil.d(TAG, "Restart request from current index " + queue.indexOf(uploadRequest) + " when call uploadFile() function.");
                startRunnable(runnable);
            } else  {
                // With other requests queued, the first FAILED one, left behind by stopOnFail, is
                // resumed before the new one; with none failed the new request starts directly.
                int failedIndex = -1;
                int queueSize = queue.size();
                for (int i = 0; i < queueSize; i++) {
                    UploadRequest queuedRequest = queue.get(i);
                    if (UploadStatus.FAILED.equals(queuedRequest.status)) {
                        failedIndex = i;
                        break;
                    }
                }

                if (failedIndex >= 0) {
                    LogUtil.i(TAG, "Restart request from last failed index " + failedIndex + " when call uploadFile() function.");
                    startAt(failedIndex);
                } else {
                    LogUtil.d(TAG, "Restart request from current index " + queue.indexOf(uploadRequest) + " when call uploadFile() function.");
                    startRunnable(runnable);
                }

            }
        }
    	return uploadRequest;
    } 

    /**
     * Runs one upload on its own thread: builds a MultipartRequest for the UploadRequest with the
     * shared listener, adds default, custom and file parts, and sends it; cancel() may be called
     * from another thread to set the cancelled flag.
     */
    private static class UploadRunnable implements Runnable {

        private MultipartRequest multipartRequest;
        private MultipartRequest.UploadListener listener;

        private Context context;

        private UploadRequest uploadRequest;

        private boolean cancelled;

        public UploadRunnable(Context context, UploadRequest uploadRequest, MultipartRequest.UploadListener listener) {
            super();

            this.context = context;
            this.uploadRequest = uploadRequest;
            this.listener = listener;
        }

        /**
         * Repeat calls return early, so each cancellation is reported once. Before run() has
         * created a MultipartRequest there is nothing to abort, so onCancelled is called directly
         * to post the cancel message.
         */
        public void cancel() {
            if (cancelled) {
                return;
            }
            cancelled = true;
            if (multipartRequest != null) {
                multipartRequest.cancel();
            } else {
                if (listener != null) {
                    listener.onCancelled(uploadRequest);
                }
            }
        }

        public void clearCancel() {
            cancelled = false;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            // A runnable cancelled before its thread got here does nothing; its cancellation was
            // already reported by cancel().
            if (cancelled) {
                LogUtil.e(TAG, "Cancelled before run. " + (uploadRequest.file != null? uploadRequest.file.getAbsolutePath(): ""));
                return;
            }

            try {
                // Authorization Header
                HashMap<String, String> headerMap = new HashMap<String, String>();
                // The session id from Auth is sent as a request header.
                headerMap.put("GZ_SESSION_ID", Auth.getGZSessionID(context));

                multipartRequest = new MultipartRequest(context,
                        uploadRequest.url, listener, uploadRequest);
                // 기본 파라메터 추가
                multipartRequest.addParameter("os", DeviceUtil.getOS());
                multipartRequest.addParameter("osVersion", DeviceUtil.getOSVersion());
                multipartRequest.addParameter("appVersion", DeviceUtil.getVersionName(context));
                multipartRequest.setHeaders(headerMap);

                // 사용자 지정 파라메터 추가
                if (uploadRequest.parameters != null && uploadRequest.parameters.size() > 0) {
                    Iterator<Entry<String, String>> iterator = uploadRequest.parameters.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Entry<String, String> entry = iterator.next();
                        multipartRequest.addParameter(entry.getKey(), entry.getValue());
                    }
                }

                // 첨부파일 추가
                multipartRequest.addFile(uploadRequest.fieldName,
                        uploadRequest.file);

                // extraData may attach a second file, read from its field and file entries; a
                // missing field entry becomes the text null through String.valueOf.
                if (uploadRequest.extraData != null) {
                    String field = String.valueOf(uploadRequest.extraData.get("field"));
                    File file = (File)uploadRequest.extraData.get("file");
                    multipartRequest.addFile(field, file);
                }


                multipartRequest.request();

            } catch (Throwable e) {
                // On a setup error the request is cleared, so a later cancel() goes through the
                // listener path. An error before request() ran is reported here as a failure;
                // request() has reported its own errors through finish().
                boolean requested = multipartRequest != null && multipartRequest.getStatus() != MultipartRequest.Status.PENDING;
                multipartRequest = null;
                LogUtil.e(TAG, "Error on upload file: " + (uploadRequest.file != null? uploadRequest.file.getAbsolutePath(): ""), e);
                if (listener != null && !requested) {
                    listener.onFailed(uploadRequest, ErrorCode.NOT_DEFINED_ERROR);
                }
            }
        }
    }

    /**
     * Delivers messages on the main looper, so dispatchMessage, the listener callbacks it makes
     * and the queue changes that follow all run on the UI thread.
     */
    private static class UploadHandler extends Handler {
        FileUploader owner;


        @Override
        public void handleMessage(Message msg) {
            if (owner != null)
                owner.dispatchMessage(msg);
        }

        public UploadHandler(FileUploader owner) { 
            super(Looper.getMainLooper()); // UI Thread 로 처리하도록 함.
            this.owner = owner;
        }
    }

    /**
     * Status of a request: PENDING when queued, RUNNING on start, then SUCCESS, FAILED or CANCELED
     * from the upload callbacks.
     */
    public static enum UploadStatus {
        PENDING,
        RUNNING,
        SUCCESS,
        FAILED,
        CANCELED,
        STOP
    }
    
    /**
     * Holds one upload's input and outcome; the uploader fills seq, status, errorCode and
     * response, while url, fieldName, file, parameters and extraData feed the multipart request.
     */
    public static class UploadRequest {
        public int seq;
        public String url;
        public String fieldName;
        public File file;
        public String response;
        public UploadStatus status;
        public Map<String,String> parameters;
        public ErrorCode errorCode;
        public Object tag;
        public Object progressLayout;
        public Bitmap thumbnail;
        public boolean retryState = false;
        public boolean uploadFileRemoveKey;
        public Map<String, Object> extraData;
    }

    /**
     * workerSize is the queue size when the event is handled and currentWorkingIndex the request's
     * position in it, -1 if it has already left the queue.
     */
    public static interface FileUploadListener {
        void onUploadReady(UploadRequest upload, int workerSize, int currentWorkingIndex);
    	public void onUploadStart(UploadRequest upload, int workerSize, int currentWorkingIndex);
    	public void onUploadSuccess(UploadRequest upload, int workerSize, int currentWorkingIndex);
    	public void onUploadFailure(UploadRequest upload, int workerSize, int currentWorkingIndex, ErrorCode errCode, String errMessage);
        public void onUploadCancel(UploadRequest upload, int workerSize, int currentWorkingIndex);
        public void onUploadStop(UploadRequest upload, int workerSize, int currentWorkingIndex);
        public void onUploadProgressChanged(UploadRequest upload, int workerSize, int currentWorkingIndex, int progress);
        public void onUploadStatusChanged(UploadRequest upload, int workerSize, int currentWorkingIndex);
        public void onUploadFinish(ArrayList<UploadRequest> uploadQueue, boolean cancelled);
    }
}
