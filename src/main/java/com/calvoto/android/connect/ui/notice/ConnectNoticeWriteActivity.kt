/*
 * Lets a user write a new board notice or edit an existing one, with up to 10 attached images, and
 * returns the saved notice to the caller. initIntent reads the connect number and an optional
 * notice from the launching intent; a notice switches the screen to edit mode and pre-fills the
 * text and images. The confirm menu item goes through a throttled action. If any attachment is a
 * local URI, the images are uploaded first and the list is rebuilt with server URLs before the
 * register or update request is sent. On success the notice is returned under "result_noticeInfo"
 * and the activity finishes.
 */
package com.calvoto.android.connect.ui.notice

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Size
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.GalleryQueryHelper
import com.calvoto.android.connect.data.network.model.connect.NotificationAttachReq
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoReq
import com.calvoto.android.connect.data.network.model.connect.NotificationInfoRes
import com.calvoto.android.connect.extension.activityResult
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.base.ConnectBaseAdapter
import com.calvoto.android.connect.ui.base.ConnectBaseViewHolder
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.picker.ConnectGalleryPickerActivity
import com.calvoto.android.connect.ui.views.dialog.ConnectDialog
import com.calvoto.android.connect.ui.views.dialog.ConnectListDialog
import com.calvoto.android.connect.ui.views.dialog.ImageUplaodProgressDialog
import com.calvoto.android.connect.util.ThrottledAction
import com.calvoto.android.connect.util.TakeCameraFileProvider
import com.calvoto.android.connect.util.uploader.UploadManager
import com.gun0912.tedpermission.TedPermission
import com.jakewharton.rxbinding2.widget.textChanges
import kotlinx.android.synthetic.main.activity_connect_notice_write.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ConnectNoticeWriteActivity : ConnectBaseActivity() {

    override val layoutId: Int
        get() = R.layout.activity_connect_notice_write

    /**
     * Holds the attachment list. Its items feed the request payloads and the 10-image cap.
     */
    val attachItemAdapter by lazy { AttachImageAdapter() }

    /**
     * -1 means no connect number was passed, and initIntent then finishes the screen.
     */
    var connectNo = -1

    /**
     * Set only by initIntent when the notice extra deserializes. doReqeust uses it to pick
     * modifyNotice over registNewNotice.
     */
    var isModeModify = false

    /**
     * Holds the running register or update coroutine, so doReqeust ignores repeat requests while
     * it is active.
     */
    private var registJob: Job? = null

    /**
     * Null until the options menu is created, so the text and attachment callbacks do nothing
     * before then through safe calls.
     */
    var menuItem: MenuItem? = null

    /**
     * In edit mode it supplies isTop, registrantNo and notificationNo for the update request. On
     * success it is replaced by the server response.
     */
    var noticeInfo: NotificationInfoRes? = null

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_connect_confirm, menu)
        // Starts disabled. The text-change subscription enables it once the trimmed input is
        // non-empty.
        menuItem = menu.findItem(R.id.btnRegist).apply { isEnabled = false }
        return true
    }

    override fun onCreateView(savedInstanceState: Bundle?) {
        super.onCreateView(savedInstanceState)


        // Whitespace-only text such as "   " maps to false and keeps the confirm item disabled.
        input
            .textChanges()
            .map { it.trim().isNotEmpty() }
            .subscribe {
                menuItem?.isEnabled = it
            }
            .registeComposite(this)

        attachImages.apply {
            layoutManager = LinearLayoutManager(this@ConnectNoticeWriteActivity, LinearLayoutManager.HORIZONTAL, false)
            adapter = attachItemAdapter
        }

        btnAddImage.setOnClickListener {
            showDialogNetplyImageSelecto(it)
        }

        // Runs after the list is set up, because it may fill input and the adapter.
        initIntent()
        setTitle("게시판")

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.btnRegist) {
            // Passed to the throttled action instead of being handled here, so taps reach
            // onClickMenuRegistButton only through it.
            onClickRegistBtn.onNext(item.itemId)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        showKeyboard(input)
    }

    private fun doReqeust() {
        // isActive != true holds both when no job exists and when the last one completed or
        // failed, so a retry after a failure is allowed.
        if (registJob?.isActive != true) {
            registJob = if (isModeModify)
                modifyNotice() else registNewNotice()
        }
    }

    /**
     * Launched on the activity's own coroutine scope so the toast and finish are not tied to any
     * caller's coroutine.
     */
    private fun finishWithException() = launch {
        showToast("데이터를 가져오는데 실패하였습니다.")
        finish()
    }

    /**
     * Called from IO coroutines, but launch here uses the activity's own scope, not the caller's.
     * The toast, setResult and finish therefore run as a separate coroutine of the activity.
     */
    private fun finishWithSuccess(notice: NotificationInfoRes) = launch {
        noticeInfo = notice
        showToast(
            if (isModeModify) "수정 되었습니다."
            else "등록 되었습니다."
        )
        val intent = Intent().apply {
            putExtra(
                "result_noticeInfo",
                noticeInfo,
            )
        }
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun initIntent() {
        connectNo = intent.getIntExtra(KEY_CONNECT_NO, -1)
        if (intent.hasExtra(KEY_NOTICE_INFO)) {
            // A missing extra, or one that is not a NotificationInfoRes, leaves noticeInfo null
            // and the screen in new-notice mode.
            noticeInfo = (intent.getSerializableExtra(KEY_NOTICE_INFO) as? NotificationInfoRes)?.also { notice ->
                isModeModify = true
                input.setText(notice.contents)
                notice.attachs?.let { attachs ->
                    attachItemAdapter.resetList(
                        attachs.map {
                            // Existing attachments keep their stored width and height. Paths
                            // starting with http are skipped by the upload step.
                            AttachImageItem(it.filePath, it.width, it.height)
                        }
                    )
                }
            }

        }
        // Checked after the notice is parsed, so the form may be filled before the failure toast
        // and finish.
        if (connectNo == -1) {
            finishWithException()
        }
    }

    private fun launchConnectImageFromCamera() = launch {
        if (checkPermissionCamera()) {
            // Stored before launching so the TakePicture callback can add this same URI to the
            // list.
            takePhotoUri = TakeCameraFileProvider.imageUriInPicture(this@ConnectNoticeWriteActivity)
            takePhotoLauncher.launch(takePhotoUri)
        }
    }

    private fun launchGalleryImageSelect() = launch {
        if (checkPermissionReadStorage()) {
            val intent = ConnectGalleryPickerActivity.newIntent(
                this@ConnectNoticeWriteActivity,
                listType = ConnectGalleryPickerActivity.GALLERY_TYPE_ONLY_IMAGE,
                isMultiSelect = true,
                maxSelectCount = 10 - attachItemAdapter.items.size
            )
            resultConnectImageGallery.launch(intent)
        } else {
            showToast("갤러리 정보에 접근하기 위해 권한이 필요합니다.")
        }
    }

    private fun modifyNotice() = launch(Dispatchers.IO) {
        val text = input.text?.toString()?.trim() ?: return@launch

        noticeInfo?.let { noticeInfo ->
            val req = NotificationInfoReq(
                contents = text,
                isTop = noticeInfo.isTop,
                registrantNo = noticeInfo.registrantNo,
            ).apply {
                // Every attachment is sent as type "image" with the path the list holds at this
                // moment. After uploadFinished, these are the server URLs.
                attachs = attachItemAdapter.items.map {
                    NotificationAttachReq(
                        filePath = it.imagePath,
                        fileType = "image",
                        height = it.height,
                        width = it.width
                    )
                }
            }

            // A null body is turned into an exception, so it ends in the same failure branch as
            // network errors.
            val result = runCatching {
                ConnectService.apiConnect
                    .notificationUpdate(
                        req,
                        connectNo,
                        noticeInfo.notificationNo
                    ).execute().body()
                    ?: throw Exception()
            }

            // On success the result is handed to finishWithSuccess. On failure the job ends and
            // doReqeust can start a new one.
            result.getOrNull()?.let { res -> finishWithSuccess(res) }
            if (result.isFailure) {
                // The toast is posted to Main because this coroutine runs on IO.
                launch(Dispatchers.Main) {
                    showToast("수정에 실패하였습니다.\n잠시 후 다시 시도해주세요")
                }
            }
        }

    }

    private fun onAttachListUpdate() {
        menuItem?.let {
            // Uses the same non-blank-text rule as the text subscription, applied again whenever
            // the attachment list changes.
            it.isEnabled = !input.text?.trim().isNullOrEmpty()
        }
    }

    private val onClickRegistBtn = ThrottledAction<Int>(this) {
        onClickMenuRegistButton()
    }

    private fun onClickMenuRegistButton() {
        // Any path not starting with "http", such as a camera or gallery URI, is uploaded first.
        // With none left, the request goes out directly.
        if (attachItemAdapter.items.any { !it.imagePath.startsWith("http") }) {
            uploadImages()
        } else {
            doReqeust()
        }
    }

    private fun registNewNotice() = launch(Dispatchers.IO) {
        val text = input.text?.toString()?.trim() ?: return@launch
        // registrantNo is the logged-in user. isTop is not set here, unlike in modifyNotice.
        val req = NotificationInfoReq(
            contents = text,
            registrantNo = loginUserNo(),
        ).apply {
            attachs = attachItemAdapter.items.map {
                NotificationAttachReq(
                    filePath = it.imagePath,
                    fileType = "image",
                    height = it.height,
                    width = it.width
                )
            }
        }
        // Same failure handling as the update: a null body and a thrown error both yield
        // isFailure.
        val result = runCatching {
            ConnectService.apiConnect
                .notificationRegister(req, connectNo).execute().body()
                ?: throw Exception()
        }
        result.getOrNull()?.let { res -> finishWithSuccess(res) }
        if (result.isFailure) {
            launch(Dispatchers.Main) { showToast("게시글 등록에 실패하였습니다.\n잠시 후 다시 시도해주세요") }
        }
    }


    /**
     * The TakePicture contract writes the photo to this URI. It stays set until the next capture.
     */
    private var takePhotoUri: Uri? = null

    /**
     * Registered as a property initializer, so it exists before the activity starts, as the
     * Activity Result API requires.
     */
    private val takePhotoLauncher = registerForActivityResult(
        ActivityResultContracts.TakePicture()
    ) { result ->
        if (result && takePhotoUri != null) {
            // Added only when the camera reports a saved image. Width and height stay null until
            // the upload reports them.
            attachItemAdapter.addItem(AttachImageItem(imagePath = takePhotoUri.toString()))
        }
    }

    /**
     * Kept as a field so the cancel dialog can reach the running uploader.
     */
    var imageUploader: UploadManager.ImageListUploader? = null
    var progressDialog: ImageUplaodProgressDialog? = null

    private fun showDialogCancelUpload() {
        ConnectDialog().show(supportFragmentManager) {
            setMessage("이미지 업로드를 취소하시겠습니까?")
            setBtnCancel("취소")
            setBtnConfirm("확인") {
                // Does nothing when no upload has been created.
                imageUploader?.cancel()
            }
        }
    }

    private fun showDialogNetplyImageSelecto(v: View) {
        // The same cap of 10 is used when computing maxSelectCount for the gallery picker.
        if (attachItemAdapter.items.size < 10) {
            ConnectListDialog.show(
                this,
                "이미지 첨부하기",
                arrayOf("앨범에서 선택", "카메라로 촬영하기")
            ) { position ->
                when (position) {
                    0 -> launchGalleryImageSelect()
                    1 -> launchConnectImageFromCamera()
                    else -> {
                    }
                }
            }
        } else {
            showToast("사진은 최대 10개까지 등록가능합니다.")
        }
    }

    private val resultConnectImageGallery = activityResult {
        if (it.resultCode == Activity.RESULT_OK) {
            (it.data?.getSerializableExtra("result_selected_list") as? ArrayList<GalleryQueryHelper.GalleryMedia>)?.let {
                attachItemAdapter
                    .addItems(
                        it.map {
                            // Each picked media item is stored as its URI string, with no size.
                            it.toUri().run {
                                AttachImageItem(
                                    imagePath = toString(),
                                )
                            }
                        }
                    )
            }
        }
    }

    /**
     * imagePath is either a local URI string or a server URL. Width and height are filled only for
     * server-side images.
     */
    data class AttachImageItem(
        val imagePath: String,
        val width: Int? = null,
        val height: Int? = null
    )

    private fun showProgressDialog(): ImageUplaodProgressDialog {
        return ImageUplaodProgressDialog().apply {
            show(supportFragmentManager) {
                setTitle("이미지 업로드 ...")
            }
        }
    }

    private fun uploadImages() = launch {
        // Paths that are already URLs are on the server; only local images are uploaded
        val (existingImageList, uploadList) = attachItemAdapter.items
            .partition { it.imagePath.startsWith("http") }

        // Always true when reached from onClickMenuRegistButton, which calls this only when a
        // local path exists.
        if (uploadList.isNotEmpty()) {
            progressDialog = showProgressDialog()
            imageUploader = UploadManager.ImageListUploader(
                applicationContext,
                uploadList.map { it.imagePath.toUri() },
                Size(1920, 1920),
            )
            imageUploader?.apply {

                // Runs on lifecycleScope, so the upload work is cancelled when the activity is
                // destroyed.
                doWork(this@ConnectNoticeWriteActivity.lifecycleScope)
                subscribeEvent {
                    // Only the finished event is handled. Other upload events are ignored here.
                    if (it is UploadManager.UploadEvent.FinishedEvent) {
                        launch {
                            progressDialog?.dismiss()
                            uploadFinished(existingImageList, it.result)
                        }
                    }
                }
            }
        }
    }

    private fun uploadFinished(
        existingImageList: List<AttachImageItem>,
        result: UploadManager.ResultImageList?,
    ) = launch {
        // A null result shows a failure toast and leaves the adapter unchanged, so a retry uploads
        // the same local items again.
        if (result != null) {
            // Two existing URLs plus three uploaded images give five items: the URLs first, then
            // the uploads in result order.
            val list = existingImageList +
                    result.map { AttachImageItem(it.url, it.width, it.height) }
            attachItemAdapter.resetList(list)
            // doReqeust builds its request from the adapter list that was just reset.
            doReqeust()
        } else {
            showToast("등록에 실패 하였습니다.\n다시 시도해 주세요")
        }

    }

    /**
     * Returns the result of checkWithBlocking for the camera permission, run on the main
     * dispatcher.
     */
    private suspend fun checkPermissionCamera() = withContext(Dispatchers.Main) {
        TedPermission.with(this@ConnectNoticeWriteActivity)
            .setPermissions(Manifest.permission.CAMERA)
            .checkWithBlocking()
    }

    private suspend fun checkPermissionReadStorage() = withContext(Dispatchers.Main) {
        TedPermission.with(this@ConnectNoticeWriteActivity)
            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .checkWithBlocking()
    }

    /**
     * Declared inner so the delete button can reach attachItemAdapter.
     */
    inner class VHAttachItem(view: View) : ConnectBaseViewHolder(view) {
        init {
            containerView.findViewById<ImageView>(R.id.thumb)
                .clipToOutline = true
            containerView.findViewById<View>(R.id.btnDel)
                .setOnClickListener {
                    // bindingAdapterPosition is -1 while the holder is not bound to a valid
                    // position. The guard keeps removeAt from getting -1.
                    bindingAdapterPosition.takeIf { it >= 0 }?.let { attachItemAdapter.removeItem(it) }
                }
        }

        fun loadImage(uri: String) {
            Glide.with(containerView.findViewById<ImageView>(R.id.thumb))
                .load(uri).into(containerView.findViewById<ImageView>(R.id.thumb))
        }
    }

    inner class AttachImageAdapter :
        ConnectBaseAdapter<VHAttachItem>() {
        val items: MutableList<AttachImageItem> = mutableListOf()

        fun addItem(item: AttachImageItem) {
            // The position is captured before adding, so the insert notification points at the new
            // item's index.
            val position = items.size
            items.add(item)
            notifyItemInserted(position)
            onAttachListUpdate()
        }

        fun addItems(list: List<AttachImageItem>) {
            val position = items.size
            items.addAll(list)
            // With 3 items and 2 added, this notifies a range starting at 3 with count 2.
            notifyItemRangeInserted(position, list.size)
            onAttachListUpdate()
        }

        override fun getItemCount(): Int =
            items.size

        fun removeItem(position: Int) {
            items.removeAt(position)
            notifyItemRemoved(position)
            onAttachListUpdate()
        }

        /**
         * Unlike the other mutators, this does not call onAttachListUpdate and refreshes the whole
         * list.
         */
        fun resetList(list: List<AttachImageItem>) {
            items.clear()
            items.addAll(list)
            notifyDataSetChanged()
        }

        override fun onBindViewHolder(holder: VHAttachItem, position: Int) {
            // getOrNull skips positions past the end of the list instead of throwing.
            items.getOrNull(position)?.let {
                holder.loadImage(it.imagePath)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VHAttachItem {
            return VHAttachItem(
                LayoutInflater.from(parent.context).inflate(
                    R.layout.view_connect_notice_write_attach_item,
                    parent,
                    false
                )
            )
        }
    }

    companion object {
        private const val KEY_CONNECT_NO = "keyConnectNo"
        private const val KEY_NOTICE_INFO = "keyNoticeInfo"
        /**
         * Passing noticeInfo opens the screen in edit mode. Leaving it null opens a new notice.
         */
        fun newIntent(context: Context, connectNo: Int, noticeInfo: NotificationInfoRes? = null): Intent {
            return Intent(context, ConnectNoticeWriteActivity::class.java)
                .apply {
                    putExtra(KEY_CONNECT_NO, connectNo)
                    noticeInfo?.let {
                        putExtra(KEY_NOTICE_INFO, noticeInfo)
                    }
                }
        }
    }
}
