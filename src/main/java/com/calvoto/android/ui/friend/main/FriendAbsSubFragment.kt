/*
 * Base fragment for friend ranking sub-screens: it plugs a subclass-supplied adapter into the rv
 * list, shows a notice layout while the rank is not public, and passes the user's career info on
 * to the shared ViewModelRankFriendList. showFilterList builds its choices through
 * listOfFilterForDialog on the IO dispatcher, then shows a single-choice dialog on the main
 * thread. The current filter is preselected, and the picked filter goes back through the caller's
 * callback. Subclasses only supply the adapter and decide when to open the dialog.
 */
package com.calvoto.android.ui.friend.main

import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.calvoto.android.R
import com.calvoto.android.data.UsersManager
import com.calvoto.android.data.model.Career
import com.calvoto.android.data.preference.PrefConfigGolfFriend
import com.calvoto.android.profile.settings.SettingOpenInfoActivity
import com.calvoto.android.ui.base.BaseFragment
import com.calvoto.android.viewmodel.ViewModelRankFriendList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

abstract class FriendAbsSubFragment : BaseFragment() {

    override val layoutId: Int = R.layout.fragment_n_friendlist

    override val hasOptionMenu = false

    /**
     * Scoped to the activity, so every sub-fragment of the same activity shares one view model
     * instance and its rank publicity and career state.
     */
    val friendViewModel: ViewModelRankFriendList by activityViewModels()

    /**
     * Read in onViewCreated, so a subclass must have it ready by the time the view is created.
     */
    abstract val adapter: RecyclerView.Adapter<RecyclerView.ViewHolder>

    /** 필터 목록에 관한 팝업 */
    fun showFilterList(
            currentFilter: ViewModelRankFriendList.RankFilter,
            selectedFilter: (ViewModelRankFriendList.RankFilter) -> Unit
    ) {
        CoroutineScope(Dispatchers.Main).launch {
            val filters = listOfFilterForDialog()
            // Gives -1 when the current filter has no entry, for example a school filter whose
            // career record is missing; the dialog then shows no item checked.
            val checkedItem =
                    filters.indexOfFirst { filter -> currentFilter == filter.first }
            val listItem = filters.map {
                it.second
            }.toTypedArray()
            // Labels and filters share one order, so the clicked index maps back through
            // filters[which].
            val builder = AlertDialog.Builder(requireContext())
            builder
                    .setTitle("친구필터")
                    .setSingleChoiceItems(listItem, checkedItem) { dialog, which ->
                        selectedFilter(filters[which].first)
                        dialog.dismiss()
                    }
                    .setNegativeButton("취소") { dialog, _ -> dialog.cancel() }
                    .show()
        }
    }

    /** 필터 목록 */
    suspend fun listOfFilterForDialog(): List<Pair<ViewModelRankFriendList.RankFilter, String>> =
            withContext(Dispatchers.IO) {
                // Order sets dialog positions: ALL, COMPANION and SCHOOL_ALL always come first, at
                // indexes 0 to 2, followed by any school entries in ELEM, MIDD, HIGH, UNIV order.
                // With only a HIGH career, index 3 is SCHOOL_HIGH.
                val filters = mutableListOf<Pair<ViewModelRankFriendList.RankFilter, String>>()
                filters.add(Pair(ViewModelRankFriendList.RankFilter.ALL, "전체 친구"))
                filters.add(Pair(ViewModelRankFriendList.RankFilter.COMPANION, "동반 라운드"))
                filters.add(Pair(ViewModelRankFriendList.RankFilter.SCHOOL_ALL, "학교 전체"))
                // School entries are added only when the career agreement preference is set and
                // career info has a value. find keeps just the first career of each type, so
                // duplicates add one entry whose label is that career's name.
                if (PrefConfigGolfFriend.friendCareerAgreement) {
                    UsersManager.myCareerInfo.value?.apply {
                        // 초등학교
                        find { career ->
                            career.careerType == "ELEM"
                        }?.also { career ->
                            filters.add(
                                    Pair(
                                            ViewModelRankFriendList.RankFilter.SCHOOL_ELEM,
                                            career.careerName
                                    )
                            )
                        }
                        // 중학교
                        find { career ->
                            career.careerType == "MIDD"
                        }?.also { career ->
                            filters.add(
                                    Pair(
                                            ViewModelRankFriendList.RankFilter.SCHOOL_MIDD,
                                            career.careerName
                                    )
                            )
                        }
                        // 고등학교
                        find { career ->
                            career.careerType == "HIGH"
                        }?.also { career ->
                            filters.add(
                                    Pair(
                                            ViewModelRankFriendList.RankFilter.SCHOOL_HIGH,
                                            career.careerName
                                    )
                            )
                        }
                        // 대학교
                        find { career ->
                            career.careerType == "UNIV"
                        }?.also {
                            filters.add(
                                    Pair(
                                            ViewModelRankFriendList.RankFilter.SCHOOL_UNIV,
                                            it.careerName
                                    )
                            )
                        }
                    }
                }
                // Returns the collected pairs as the result of withContext, so the caller resumes
                // with them on its own dispatcher.
                filters
            }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<RecyclerView>(R.id.rv).adapter = adapter
        // A fixed-size list lets RecyclerView skip re-measuring itself when adapter contents
        // change.
        requireView().findViewById<RecyclerView>(R.id.rv).setHasFixedSize(true)
        (requireView().findViewById<RecyclerView>(R.id.rv).itemAnimator as SimpleItemAnimator).apply {
            // Turning off change animations makes item updates redraw in place instead of
            // cross-fading.
            supportsChangeAnimations = false
        }

        // Observing with the view lifecycle as owner removes this observer when the fragment's
        // view is destroyed, so requireView() inside only runs while the view exists.
        friendViewModel.isRankPublic.observe(viewLifecycleOwner) { public ->
            // 순위 오픈 여부에 따른 부분 처리
            requireView().findViewById<View>(R.id.layout_exception_public).apply {
                // The notice covers the list only while the rank is not public.
                isVisible = !public
            }

            // The click listener is set again on every emission, and each new one replaces the
            // last.
            requireView().findViewById<View>(R.id.layout_exception_public)
                    .findViewById<RelativeLayout>(R.id.btn_public)
                    .setOnClickListener(OpenInfoClickListener())
        }

        // Activity-scoped lifetime: re-creating the view registers a further CareerInfoObserver
        // each time.
        UsersManager.myCareerInfo.observe(requireActivity(), CareerInfoObserver(friendViewModel))

    }

    inner class OpenInfoClickListener : View.OnClickListener {
        override fun onClick(v: View?) {
            // Opens the open-info settings screen using the fragment's current context.
            SettingOpenInfoActivity.invoke(context)
        }
    }

    /**
     * Takes each value it receives as a list of Career and hands it to the view model. The type
     * parameter T is never checked before that cast.
     */
    class CareerInfoObserver<T>(private val viewModel: ViewModelRankFriendList) : Observer<T> {
        override fun onChanged(t: T) {
            this.let {
                (t as List<Career>).apply {
                    viewModel.onChangedCareerInfo(this)
                }
            }
        }
    }
}
