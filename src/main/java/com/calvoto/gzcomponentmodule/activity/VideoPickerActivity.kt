/*
 * Hosts MediaPickerFragment in its Video mode and also implements
 * MediaPickerFragment.DataCallback. It is launched for a result through start with
 * VIDEO_REQUEST_CODE, which the caller matches in onActivityResult.
 */
package com.calvoto.gzcomponentmodule.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.calvoto.gzcomponentmodule.fragment.MediaPickerFragment
import com.calvoto.gzcomponentmodule.resources.Id
import com.calvoto.gzcomponentmodule.resources.Layout2

class VideoPickerActivity : FragmentActivity(), MediaPickerFragment.DataCallback  {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(Layout2.activityVideoPicker)
        initView()
    }

    private fun initView() {
        // The fragment is placed in Id.pickerContainer under the tag "video", which
        // findFragmentByTag can use to get it back. The picture screen uses "picker" instead.
        supportFragmentManager.beginTransaction()
            .add(Id.pickerContainer, MediaPickerFragment(Layout2.mediaPicker, MediaPickerFragment.PickerType.Video, 1), "video").commit()
    }

    companion object {
        const val VIDEO_REQUEST_CODE = 5738

        fun start(activity: Activity) {
            val intent = Intent(activity, VideoPickerActivity::class.java)
            activity.startActivityForResult(intent, VIDEO_REQUEST_CODE)
        }
    }

    override fun onSelected(mDatas: ArrayList<Any>) {

    }

    override fun onCanceled() {

    }
}
