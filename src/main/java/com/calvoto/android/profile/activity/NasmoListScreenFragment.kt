/*
 * Shows the screen-type list and lets the user narrow it. initView passes the list and exception
 * views to the base class with NASMO_TYPE_SCREEN, requests the list, and wires two rows: a club
 * filter and a reply toggle. The club filter opens NasmoListSceenFilterActivity and turns the name
 * it returns into a numeric club type. The toggle switches a "Y" flag on or off. Both paths change
 * base-class state through setClubType and setReplyState.
 */
package com.calvoto.android.profile.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.R
import com.calvoto.android.ResourceIds

class NasmoListScreenFragment : NasmoListFragment(){
    private lateinit var mRootView: View
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    override fun initView() {
        val recyclerView: RecyclerView = view!!.findViewById(ResourceIds.Id.recycler_view);
        val mLayoutException: View = view!!.findViewById(ResourceIds.Id.layout_exception);
        setObjectInit(NASMO_TYPE_SCREEN, recyclerView, mLayoutException)
        requestNasmoList()
        view!!.findViewById<LinearLayout>(ResourceIds.Id.nasmo_list_screen_filter).setOnClickListener {
            openFilter(it)
        }
        view!!.findViewById<LinearLayout>(ResourceIds.Id.layout_filter_replay_nasmo).setOnClickListener {
            toggleReply(it)
        }
    }

    override fun clearData() {
    }

    /**
     * Sends mCurrClub under the "club" extra and starts the filter screen through filterLauncher,
     * so the answer arrives in onFilterResult.
     */
    private fun openFilter(v: View){
        val intent = Intent(requireContext(), NasmoListSceenFilterActivity::class.java)
        intent.putExtra("club", mCurrClub)
        filterLauncher.launch(intent)
    }

    private fun toggleReply(v:View){
        // The row's selected state decides the new reply state, and the bold label mirrors it: a
        // first tap selects the row, sends "Y" and bolds the text, and a second tap sends "" and
        // sets normal weight.
        when(v.isSelected){
            true->{
                v.isSelected = false
                setReplyState("")
                view!!.findViewById<TextView>(ResourceIds.Id.tv_replay_nasmo).setTypeface(null, Typeface.NORMAL)
            }
            else -> {
                v.isSelected = true
                setReplyState("Y")
                view!!.findViewById<TextView>(ResourceIds.Id.tv_replay_nasmo).setTypeface(null, Typeface.BOLD)
            }
        }
    }

    /**
     * registerForActivityResult must be called before the fragment is created, and a property
     * initializer runs during construction, which meets that.
     */
    private val filterLauncher = registerForActivityResult(StartActivityForResult()){
        onFilterResult(it)
    }

    // Maps the club name picked in the filter screen to its club type
    private fun onFilterResult(result: ActivityResult){
        // Cancelled results, missing data or a missing "club" extra change nothing, not even the
        // label.
        if(result.resultCode == Activity.RESULT_OK){
            val intent = result.data
            intent?.getStringExtra("club")?.also {
                when(it){
                    "드라이버"->{
                        setClubType(1)
                    }

                    "우드"->{
                        setClubType(2)
                    }

                    "아이언"->{
                        setClubType(3)
                    }

                    "웨지"->{
                        setClubType(4)
                    }

                    "퍼터"->{
                        setClubType(5)
                    }
                    else->{
                        // Any other returned name, including an empty one, resets the club type to
                        // 0.
                        setClubType(0)
                    }


                }

                // The label shows the returned name as given, even when it mapped to 0.
                view!!.findViewById<TextView>(ResourceIds.Id.nasmo_list_screen_filter_text).text = it
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val root = inflater.inflate(R.layout.fragment_nasmo_list_screen, container, false)
        mRootView = root;
        return root
    }

    override fun onResume() {
        super.onResume()
    }

    companion object{
        const val request_code = 1000;
    }
}
