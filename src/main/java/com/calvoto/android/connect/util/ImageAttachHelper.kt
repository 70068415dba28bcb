/*
 * Lets a hosting screen get images from a gallery picker activity or from the camera, and can send
 * a single picked image through an external crop activity first. Each public launch method stores
 * its callbacks and crop size in shared fields. It then checks the needed permission inside
 * lifecycleScope and starts one of three launchers. Gallery and camera results go either straight
 * to the callbacks or into startCrop, which points cameraImageUri at a cache file whose uri the
 * crop result then delivers. Because the fields are shared, a later launch replaces the callbacks
 * of an earlier one.
 */
package com.calvoto.android.connect.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.calvoto.android.connect.R
import com.calvoto.android.connect.data.GalleryQueryHelper
import com.calvoto.android.connect.extension.checkWithBlocking
import com.calvoto.android.connect.extension.showToast
import com.calvoto.android.connect.ui.picker.ConnectGalleryPickerActivity
import com.gun0912.tedpermission.TedPermission
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 이미지 선택 도우미
 *
 * - 갤러리로부터 이미지 선택
 * - 카메라로부터 이미지 선택
 * - 선택된 이미지 크롭
 */
class ImageAttachHelper : Fragment() {
    /**
     * Holds the camera output uri, or the crop output uri once startCrop has run; cropLauncher
     * reads it, so it must be set before a crop starts.
     */
    private var cameraImageUri: Uri? = null
    /**
     * When non-null, a single picked or captured image is cropped to this aspect ratio before
     * onSelectedImage runs.
     */
    var withCropSize: Size? = null
    var onSelectedImage: ((Uri) -> Unit)? = null
    /**
     * Whenever this is non-null, it takes precedence over onSelectedImage in the gallery result.
     */
    var onSelectedImages: ((List<Uri?>) -> Unit)? = null

    /**
     * The launchers are registered in field initializers because registration is only allowed
     * before the fragment is created.
     */
    private val galleryLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // The as? cast yields null if the extra is missing or of another type, and that
                // case is silently ignored.
                val medias = result.data?.getSerializableExtra("result_selected_list") as? ArrayList<GalleryQueryHelper.GalleryMedia>
                when (medias) {
                    null -> Unit
                    else -> {
                        // With a multi callback the whole list is mapped; otherwise only the first
                        // item is used, so three picks deliver just the first uri.
                        onSelectedImages?.let { callback ->
                            callback.invoke(medias.map { it.toUri() })
                        } ?: medias.getOrNull(0)?.toUri()?.let { uri ->
                            withCropSize?.let { startCrop(uri, it) }
                                ?: onSelectedImage?.invoke(uri)
                        }
                    }
                }
            }
        }

    private val cameraLauncher =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { isSaved ->
            cameraImageUri?.takeIf { isSaved }?.let { uri ->
                withCropSize?.let { startCrop(uri, it) }
                    ?: onSelectedImage?.invoke(uri)
            }
        }

    private val cropLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                // This is the cache uri set by startCrop, not the original source image.
                cameraImageUri?.let { uri ->
                    onSelectedImage?.invoke(uri)
                }
            }
        }

    private fun startCrop(imageUri: Uri, size: Size) {
        // Returns without cropping or calling any callback if no cache uri can be made.
        val output = TakeCameraFileProvider.imageUriInCache(requireContext()) ?: return
        cameraImageUri = output

        val cropIntent = Intent("com.android.camera.action.CROP").apply {
            setDataAndType(imageUri, "image/*")
            putExtra("return-data", false)
            putExtra("scale", true)
            // The aspect ratio comes from the size, so Size(4, 3) requests a 4:3 crop.
            putExtra("aspectX", size.width)
            putExtra("aspectY", size.height)
            putExtra(MediaStore.EXTRA_OUTPUT, output)
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }.also {
            // Runs in also so that the grant receives the fully built intent.
            output.apply {
                TakeCameraFileProvider.grantUriPermission(requireContext(), it, this)
            }
        }
        cropLauncher.launch(cropIntent)
    }

    /**
     * 카메라 권한 확인
     */
    private suspend fun checkPermissionCamera(): Boolean = withContext(Dispatchers.IO) {
        TedPermission.with(requireContext())
            .setPermissions(Manifest.permission.CAMERA)
            .checkWithBlocking()
    }

    /**
     * 저장소 읽기 권한 확인
     */
    private suspend fun checkPermissionReadStorage(): Boolean = withContext(Dispatchers.IO) {
        TedPermission.with(requireContext())
            .setPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
            .checkWithBlocking()
    }

    //<editor-fold desc="라이브러리에서 이미지 선택">
    fun launchMultiImageFromGallery(onSelectedImages: (List<Uri?>) -> Unit) {
        // Resets any crop size left by an earlier single or camera launch.
        withCropSize = null
        this.onSelectedImages = onSelectedImages
        lifecycleScope.launch {
            if (checkPermissionReadStorage()) {
                ConnectGalleryPickerActivity.newIntent(
                    requireContext(),
                    listType = 0,
                    isMultiSelect = true
                ).run {
                    galleryLauncher.launch(this)
                }
            } else {
                requireContext().showToast("갤러리 정보에 접근하기 위해 권한이 필요합니다.")
            }
        }
    }

    /**
     * 갤러리로부터 이미지 선택
     */
    fun launchSingleImageFromGallery(
        onSelectedImage: (Uri) -> Unit,
        withCropSize: Size? = null,
    ) {
        this.withCropSize = withCropSize
        this.onSelectedImage = onSelectedImage
        // Clearing the multi callback makes the gallery result take the single-image path.
        this.onSelectedImages = null
        lifecycleScope.launch {
            if (checkPermissionReadStorage()) {
                ConnectGalleryPickerActivity.newIntent(requireContext(), listType = 0)
                    .run { galleryLauncher.launch(this) }
            } else {
                requireContext().showToast("갤러리 정보에 접근하기 위해 권한이 필요합니다.")
            }
        }
    }
    //</editor-fold>

    //<editor-fold desc="카메라통해 이미지 선택">
    fun launchImageFromCamera(onSelectedImage: (Uri) -> Unit, withCropSize: Size? = null) {
        this.onSelectedImage = onSelectedImage
        this.withCropSize = withCropSize
        lifecycleScope.launch {
            // If the camera permission is denied, the launch ends silently without a toast.
            if (checkPermissionCamera()) {
                cameraImageUri = TakeCameraFileProvider.imageUriInPicture(requireContext())
                cameraLauncher.launch(cameraImageUri)
            }
        }
    }
    //</editor-fold>

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // The fragment only hosts the launchers, so its view is an empty layout.
        return inflater.inflate(R.layout.view_empty, container, false)
    }
}
