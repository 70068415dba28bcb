/*
 * Backs a vote detail screen inside a connect group: it holds the connect and vote numbers that
 * every request passes to ApiConnect, keeps the loaded vote in LiveData, and sends votes,
 * comments, deletions and a chat share. connectNo and voteNo should be set before any call, since
 * each request reads them as they stand. Most methods are suspend functions that run a blocking
 * execute() on the IO dispatcher and turn any exception or empty body into null or false.
 * requestVoting instead blocks its caller, then reloads the detail so voteInfo and its result hold
 * the vote as the server now reports it.
 */
package com.calvoto.android.connect.viewmodel

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.ApiConnect
import com.calvoto.android.connect.data.network.model.connect.CommentListRes
import com.calvoto.android.connect.data.network.model.connect.ConnectCommonRes
import com.calvoto.android.connect.data.network.model.connect.ICommenctInfo
import com.calvoto.android.connect.data.network.model.connect.ResponseSupport
import com.calvoto.android.connect.data.network.model.connect.VoteInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingCommentInfoReq
import com.calvoto.android.connect.data.network.model.connect.VotingCommentInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingInfoRes
import com.calvoto.android.connect.data.network.model.connect.VotingItemReq
import com.calvoto.android.connect.data.network.model.connect.VotingItemRes
import com.calvoto.android.connect.data.network.util.asErrorSupportClass
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import com.calvoto.android.connect.ui.views.RecyclerViewPagingAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class ViewModelConnectVoteDetail : ConnectBaseViewModel() {

    companion object {
        const val VOTE_REPLY_QUERY_PAGE_SIZE = 100
    }

    /**
     * Outcome of requestVoting: Success carries the reloaded vote, Failure carries a message ready
     * to show.
     */
    sealed class VoteResult {
        class Success(val votingInfo: VotingInfoRes) : VoteResult()
        class Failure(val message: String) : VoteResult()
    }

    val api: ApiConnect by lazy { ConnectService.apiConnect }

    val voteInfo = MutableLiveData<VotingInfoRes>()

    /**
     * Set by fetchReply from the server's totalCount each time a page arrives, so it holds the
     * server total from the last fetch, not a count of loaded items.
     */
    var totalReplyCount = 0
    var voteNo: Int = 0
    var connectNo: Int = 0

    /**
     * Read only through isClosedConnect, which checks isInitialized first, so reading it there
     * before it is set gives false instead of throwing.
     */
    lateinit var connectInfo: ConnectCommonRes

    suspend fun deleteReply(info: ICommenctInfo): ResponseSupport? {
        return withContext(Dispatchers.IO) {
            var result: ResponseSupport? = null
            try {
                // The comment is identified by its own number, its parent number and the connect
                // number; voteNo is not sent. Any exception or empty body yields null.
                val response = api.votingCommentDelete(info.commentNo, connectNo, info.parnetNo).execute()
                result = response.body()
            } catch (e: Exception) {
                // no-op
            }
            result
        }
    }

    suspend fun deleteVote(): ResponseSupport? {
        return withContext(Dispatchers.IO) {
            var result: ResponseSupport? = null
            try {
                val response = api.votingDelete(connectNo, voteNo).execute()
                result = response.body()
            } catch (e: Exception) {
                // no-op
            }
            result
        }
    }

    suspend fun fetchReply(param: RecyclerViewPagingAdapter.ListQueryParam): List<VotingCommentInfoRes>? {
        return withContext(Dispatchers.IO) {
            var result: List<VotingCommentInfoRes>? = null
            try {
                val response = api.votingCommentList(connectNo, voteNo, param.offset, param.pageSize).execute()
                // Safe cast: a body of another type leaves result null and totalReplyCount
                // unchanged. Because of type erasure, the element type of comments is not checked
                // here.
                val commentListRes = response.body() as? CommentListRes<VotingCommentInfoRes>
                commentListRes?.let {
                    totalReplyCount = it.totalCount
                    result = it.comments
                }
            } catch (e: Exception) {
                // no-op
            }
            result
        }
    }

    fun isClosedConnect(): Boolean {
        // Status 1 counts as closed; an unset connectInfo counts as open.
        return this::connectInfo.isInitialized && connectInfo.status == 1
    }

    fun isMyContents(): Boolean {
        // False while no vote has been loaded.
        return voteInfo.value?.run {
            registrantNo == this@ViewModelConnectVoteDetail.loginUserNo()
        } ?: false
    }

    suspend fun postNewReply(content: String): VotingCommentInfoRes? {
        return withContext(Dispatchers.IO) {
            val commentInfoReq = VotingCommentInfoReq(
                contents = content,
                registrantNo = loginUserNo()
            )
            var result: VotingCommentInfoRes? = null
            try {
                val response = api.votingCommentRegister(
                    body = commentInfoReq,
                    connectNo = connectNo,
                    votingNo = voteNo
                ).execute()

                result = response.body()
            } catch (e: Exception) {
                // no-op
            }
            result
        }
    }

    suspend fun reloadVoteDetail(): VotingInfoRes? {
        return withContext(Dispatchers.IO) {
            var result: VotingInfoRes? = null
            try {
                val response = api.votingDetail(connectNo, voteNo).execute()
                val votingInfoResponseBody = response.body()
                votingInfoResponseBody?.let {
                    // postValue is used because this runs on an IO thread, where LiveData's
                    // setValue would throw.
                    voteInfo.postValue(it)
                    result = it
                }
            } catch (e: Exception) {
                // no-op
            }
            result
        }
    }

    fun requestVoting(items: List<VotingItemRes>): VoteResult {
        // runBlocking holds the calling thread until both the vote update and the reload finish.
        return runBlocking(Dispatchers.IO) {
            val errorMsg = "다시 시도해주세요."
            val req = VoteInfoReq(
                items = items.filter {
                    it.checked
                }.map {
                    VotingItemReq(it.itemText)
                },
                registrantNo = loginUserNo(),
                votingNo = voteNo
            )

            try {
                val response = api.votingVoteUpdate(
                    body = req,
                    connectNo = connectNo,
                    votingNo = voteNo
                ).execute()

                if (response.isSuccessful) {
                    // Success needs both the update and the reload; if the reload returns null,
                    // the caller gets Failure with the generic message even though the vote was
                    // accepted.
                    reloadVoteDetail()?.let {
                        return@runBlocking VoteResult.Success(it)
                    }

                    return@runBlocking VoteResult.Failure(errorMsg)
                } else {
                    // Prefers the server's codeMessage from the error body and falls back to the
                    // generic message when none can be read.
                    return@runBlocking VoteResult.Failure(response.asErrorSupportClass()?.codeMessage ?: errorMsg)
                }
            } catch (e: Exception) {
                return@runBlocking VoteResult.Failure(errorMsg)
            }
        }
    }

    suspend fun shareToChat(): Boolean {
        return withContext(Dispatchers.IO) {
            var isSuccess = false
            try {
                val response = api.shareVote(connectNo, voteNo).execute()
                // Success here means only an HTTP success status; the body is not read. This
                // method catches Throwable, not just Exception.
                isSuccess = response.isSuccessful
            } catch (e: Throwable) {
                // noop
            }
            isSuccess
        }
    }
}
