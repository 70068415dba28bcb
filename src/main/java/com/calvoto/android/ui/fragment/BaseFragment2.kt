/*
 * Base fragment that drives two subclass hooks from the lifecycle: initView runs right after
 * onViewCreated's super call, so subclasses can look up their views there, and clearData runs
 * after onDestroy.
 */
package com.calvoto.android.ui.fragment

import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import com.calvoto.gzcomponentmodule.ActivityStackApplication

abstract class BaseFragment2 : Fragment() {

  abstract fun initView()
  abstract fun clearData()

  override fun getContext(): Context? {
    // Falls back to the current activity while the fragment has no context
    if(super.getContext() == null){
      return ActivityStackApplication.getCurrentActivity()
    }
    return super.getContext()
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Runs on every view creation, so a fragment whose view is recreated gets initView called
    // again.
    initView()
  }

  override fun onResume() {
    super.onResume()
  }

  override fun onDestroy() {
    super.onDestroy()
    clearData()
  }

}
