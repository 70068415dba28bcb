/*
 * Shows the field-type list in a RecyclerView. initView finds the list and its exception view in
 * this fragment's layout, passes both to the base class with NASMO_TYPE_FIELD, and then requests
 * the list. initView reads view, which stays null until onCreateView has returned a root, so
 * calling it earlier makes view!! throw.
 */
package com.calvoto.android.profile.activity

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class NasmoListFieldFragment : NasmoListFragment() {
    private lateinit var mRootView: View

    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView() {
        val recyclerView: RecyclerView = view!!.findViewById(ResourceIds.Id.nasmo_list_field_recycler_view);
        val mLayoutException: View = view!!.findViewById(ResourceIds.Id.nasmo_list_field_layout_exception);
        setObjectInit(NASMO_TYPE_FIELD, recyclerView, mLayoutException)
        requestNasmoList()
    }

    override fun clearData() {
    }
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        val root = inflater.inflate(R.layout.fragment_nasmo_list_field, container, false)
        mRootView = root;
        return root
    }

    override fun onResume() {
        super.onResume()
    }


}
