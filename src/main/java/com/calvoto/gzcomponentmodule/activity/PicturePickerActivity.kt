/*
 * Full-screen host that shows MediaPickerFragment in its Picture mode for choosing images. A
 * caller opens it through start, which launches it for a result under PICTURE_REQUEST_CODE, so the
 * caller's onActivityResult must match that code to pick up the outcome.
 */
package com.calvoto.gzcomponentmodule.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvoto.gzcomponentmodule.fragment.MediaPickerFragment
import com.calvoto.gzcomponentmodule.resources.Id
import com.calvoto.gzcomponentmodule.resources.Layout2

class PicturePickerActivity : FragmentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout2.activityPicturePicker)

        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initView() {
        supportFragmentManager.beginTransaction()
            .add(Id.pickerContainer, MediaPickerFragment(Layout2.mediaPicker, MediaPickerFragment.PickerType.Picture, 9), "picker").commit()
    }

    companion object {
        /**
         * Kept apart from VideoPickerActivity's 5738 so one caller can tell the two results apart.
         */
        const val PICTURE_REQUEST_CODE = 5739

        fun start(activity: Activity) {
            val intent = Intent(activity, PicturePickerActivity::class.java)
            activity.startActivityForResult(intent, PICTURE_REQUEST_CODE)
        }
    }
}
