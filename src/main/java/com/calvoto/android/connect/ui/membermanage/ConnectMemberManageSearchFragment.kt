/*
 * Drives a member search screen whose query and results live in a view model shared with the host
 * activity. Typed text toggles a clear button on every keystroke and, after a 500 ms pause, is
 * written to the view model's searchWord. The observed searchMembers list then refills the adapter
 * and decides whether the no-result view shows. Scrolling, the keyboard action key and resume move
 * focus and the keyboard between the input and the list.
 */
package com.calvoto.android.connect.ui.membermanage

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.connect.R
import com.calvoto.android.connect.extension.hideKeyboard
import com.calvoto.android.connect.extension.showKeyboard
import com.calvoto.android.connect.ui.base.ConnectBaseFragment
import com.calvoto.android.connect.ui.base.registeComposite
import com.calvoto.android.connect.ui.membermanage.adapter.MemberManageSearchListAdapter
import com.calvoto.android.connect.ui.views.EmptyListView
import com.calvoto.android.connect.viewmodel.ViewModelMoimMemberManage
import com.jakewharton.rxbinding2.widget.editorActionEvents
import com.jakewharton.rxbinding2.widget.textChanges
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.concurrent.TimeUnit
import kotlinx.android.synthetic.main.fragment_moim_membr_search.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ConnectMemberManageSearchFragment : ConnectBaseFragment() {

    override val layoutId: Int = R.layout.fragment_moim_membr_search
    override val hasOptionMenu: Boolean = false

    /**
     * Scoped to the activity, so the query outlives this fragment; onDetach resets searchWord for
     * that reason.
     */
    private val viewmodel: ViewModelMoimMemberManage by activityViewModels()

    private fun clearFocuse() {
        // Focus moves to the result list so the input loses focus once the keyboard is hidden.
        val v = requireView()
        hideKeyboard(v.inputSearch)
        v.listSearchResult.requestFocus()
    }

    private fun searchClearBtnVisible(value: Boolean) {
        requireView().btnInputClear.visibility = if (value) View.VISIBLE else View.GONE
    }

    override fun onDetach() {
        super.onDetach()
        viewmodel.searchWord = ""
    }

    override fun onResume() {
        super.onResume()
        launch {
            // The input takes focus and the keyboard opens 300 ms after each resume, not at once.
            delay(300)
            requireView().inputSearch.requestFocus()
            showKeyboard(requireView().inputSearch)
        }
    }

    private val listAdapter: MemberManageSearchListAdapter by lazy {
        // A tapped member goes to the host activity; under any other activity the tap is ignored.
        MemberManageSearchListAdapter(requireContext()) { selected ->
            // 선택한 회원에 따른 작업
            (requireActivity() as? ConnectMemberManageActivity)?.onClickMemberOption(selected)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as? AppCompatActivity)?.apply {
            setSupportActionBar(requireView().toolbar)
        }

        viewmodel.reinitSearchMembers()
        // The no-result view shows only when the list is empty and the input has text. An empty
        // list with a blank input keeps it hidden.
        viewmodel.searchMembers.observe(viewLifecycleOwner, { list ->

            requireView().listEmptyView.visibility =
                if (list.isEmpty()
                    && requireView().inputSearch.text.isNullOrEmpty().not()
                ) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            listAdapter.updateList(list)
        })

        requireView().listSearchResult.adapter = listAdapter
        // 리스트와 키보드 관리
        requireView().listSearchResult.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                launch(Dispatchers.Default) {
                    // The focus check runs on Dispatchers.Default, but clearFocuse touches views,
                    // so it is posted back to Main.
                    if (requireView().inputSearch.hasFocus()
                        && newState == RecyclerView.SCROLL_STATE_DRAGGING
                    ) {
                        launch(Dispatchers.Main) {
                            clearFocuse()
                        }
                    }
                }
            }
        })

        (requireView().listEmptyView as? EmptyListView)?.setup(
            R.drawable.img_noresult,
            "검색 결과가 없습니다."
        )

        requireView().inputSearch
            .textChanges()
            .apply {
                map {
                    it.isNotEmpty()
                }.subscribe { value ->
                    searchClearBtnVisible(value)
                }.registeComposite(this@ConnectMemberManageSearchFragment)
            }
            .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .apply {
                map {
                    it.toString()
                }.subscribe { value ->
                    viewmodel.searchWord = if (value.isEmpty()) null else value
                }.registeComposite(this@ConnectMemberManageSearchFragment)
            }

        requireView().inputSearch
            .editorActionEvents()
            .subscribe {
                // Pressing the keyboard's action key only hides the keyboard. The search itself
                // still comes from the debounced text stream.
                clearFocuse()
            }
            .registeComposite(this@ConnectMemberManageSearchFragment)

        requireView().btnInputClear.setOnClickListener {
            // Clearing the text goes through textChanges. The button hides at once, and searchWord
            // becomes null after the debounce.
            requireView().inputSearch.setText(null)
        }

    }
}
