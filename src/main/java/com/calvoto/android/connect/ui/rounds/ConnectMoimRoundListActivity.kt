/*
 * Shows one group's rounds, either as a list fragment or as a calendar fragment, inside a shared
 * content container. The group info arrives as a serializable intent extra and is stored in the
 * view model during onCreate. Every later launch reads the group number and join count from that
 * stored value. The bottom button opens a selection dialog whose choice starts a native
 * round-creation screen or a web page. Toolbar menu items swap between the two fragments, and list
 * taps route to a chat or to a cover screen.
 */
package com.calvoto.android.connect.ui.rounds

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.activity.viewModels
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment

import com.calvoto.android.connect.R
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.constructor.ConnectUrls
import com.calvoto.android.connect.data.model.MoimRoundSetupInfo
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ConnectRoundInfoRes
import com.calvoto.android.connect.ui.base.ConnectBaseActivity
import com.calvoto.android.connect.ui.chat.ChatDetailActivity
import com.calvoto.android.connect.ui.cover.ConnectCoverActivity
import com.calvoto.android.connect.ui.creation.ConnectCreateActivity
import com.calvoto.android.connect.ui.creation.ConnectFieldRoundCreateActivity
import com.calvoto.android.connect.ui.views.BottomFixButtonLayout
import com.calvoto.android.connect.ui.views.dialog.NewConnectSelectDialog
import com.calvoto.android.connect.viewmodel.ViewModelMoimRoundList

class ConnectMoimRoundListActivity: ConnectBaseActivity()
{

    companion object
    {
        const val KEY_EXTRA_CONNECT_INFO = "key_extra_connect_info"

        // The extra is written under KEY_EXTRA_CONNECT_INFO, which getConnectInfo reads back with
        // a type check.
        fun newIntent(context : Context, connectInfo : ConnectCommonRes) : Intent = Intent(context, ConnectMoimRoundListActivity::class.java).apply {
            putExtra(KEY_EXTRA_CONNECT_INFO,connectInfo)
        }

        const val FILTER_ROUNDLIST_ALL = -1
        const val FILTER_ROUNDLIST_NORMAL = 0
        const val FILTER_ROUNDLIST_REPEAT = 1
    }
    override val layoutId: Int = 0

    /**
     * Lazy initialisation keeps one instance of each fragment for the activity's lifetime, so
     * switching views re-adds the same object rather than building a new one.
     */
    private val fragmentRoundList by lazy { ConnectMoimRoundToListFragment() }
    private val fragmentRoundCal by lazy { ConnectMoimRoundToCalFragment() }

    private val viewmodel by viewModels<ViewModelMoimRoundList>()
    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_connect_base)
        BottomFixButtonLayout.inflate(this);

        val toolbar:Toolbar? = findViewById(R.id.toolbar)

        // The layout may lack a toolbar, so the action bar is set only when one is found.
        if (toolbar!=null) setSupportActionBar(toolbar)

        findViewById<AppCompatTextView>(R.id.bottomButton).apply {

            text = "라운드 개설하기"
            isEnabled = true

            setOnClickListener {
                onClickRoundCreate(it)
            }
        }


        // If the extra is missing or has another type, finish is called and connectInfo is never
        // assigned.
        getConnectInfo()?.let {
            viewmodel.connectInfo = it
        } ?: finish()
    }

    override fun onCreateView(savedInstanceState: Bundle?)
    {
        super.onCreateView(savedInstanceState)

        replaceFragment(fragmentRoundList)
    }

    private fun replaceFragment(fragment : Fragment)
    {
        // Replace removes whatever fragment is in R.id.content, and the class name serves as the
        // tag. The commit is asynchronous, so the swap takes effect on a later frame.
        supportFragmentManager.beginTransaction().replace(R.id.content,fragment,fragment.javaClass.name).commit()
    }

    fun getConnectInfo() : ConnectCommonRes?
    {
        val intentData = intent.getSerializableExtra(KEY_EXTRA_CONNECT_INFO)
        // getSerializableExtra gives null for an absent key, and the is check turns both that case
        // and a wrong type into null.
        return if (intentData is ConnectCommonRes) intentData else null
    }

    private fun onClickRoundCreate(v : View)
    {
        NewConnectSelectDialog().apply {
            isMoimRound = true

            // 0/1/2: new netply/field/GLF round, 10/11: repeating netply/field round
            onViewClicked = {
                when (it)
                {
                    // Regular items pass isRepeat as true and the plain netply and field items
                    // pass false. GLF has no repeat variant. Any code not listed is ignored,
                    // because when is used here as a statement.
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_NETPLY -> launchNewMoimRoundNetply(true)
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_REGULAR_FIELD -> launchNewMoimRoundField(true)

                    NewConnectSelectDialog.CREATE_ITEM_ROUND_NETPLY -> launchNewMoimRoundNetply(false)

                    NewConnectSelectDialog.CREATE_ITEM_ROUND_FIELD -> launchNewMoimRoundField(false)
                    NewConnectSelectDialog.CREATE_ITEM_ROUND_GLF -> launchNewMoimRoundGlf()
                }
            }
        }.show(supportFragmentManager,NewConnectSelectDialog::class.java.name)
    }

    private fun launchNewMoimRoundField(isRepeat: Boolean)
    {
        // The setup info carries the group number, its join count and the repeat flag into the
        // field creation screen. The netply path below builds the same object.
        val info = MoimRoundSetupInfo(viewmodel.connectInfo.connectNo, viewmodel.connectInfo.joinCount,isRepeat)
        startActivity(ConnectFieldRoundCreateActivity.newIntent(this,info))
    }

    private fun launchNewMoimRoundGlf()
    {
        // GLF rounds are not created natively. They open a web URL built from the group number.
        ConnectService.openConnectInWebPage(this, ConnectUrls.urlGlfNewOpenWithMoim(viewmodel.connectInfo.connectNo))
    }

    private fun launchNewMoimRoundNetply(isRepeat: Boolean)
    {
        val info = MoimRoundSetupInfo(viewmodel.connectInfo.connectNo, viewmodel.connectInfo.joinCount,isRepeat)
        startActivity(ConnectCreateActivity.newIntent(this,moimRoundInfo = info))
    }

    fun onClickListItem(it : ConnectRoundInfoRes)
    {
        startActivity(
            when (it.isJoin)
            {
                // Only an isJoin value of 1 opens the chat by chatroomId. Any other value opens
                // the round's cover by connectNo.
                1 -> ChatDetailActivity.newIntent(this,it.chatroomId)
                else -> ConnectCoverActivity.newIntent(this,it.connectNo)
            }
        )
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        return when (item.itemId)
        {
            // Returning true marks the item as handled. Unknown ids fall through to the base
            // class.
            R.id.btnCal ->
            {
                replaceFragment(fragmentRoundCal)
                true
            }

            R.id.btnList ->
            {
                replaceFragment(fragmentRoundList)
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
