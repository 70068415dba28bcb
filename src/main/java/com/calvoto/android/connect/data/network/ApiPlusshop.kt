/*
 * Declares point-shop listing endpoints as POST requests that carry all their inputs as query
 * parameters; the item list is paged by page and rows.
 */
package com.calvoto.android.connect.data.network

import com.calvoto.android.connect.data.network.model.plusshop.PlanCategoryListDto
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemsDto
import retrofit2.Call
import retrofit2.http.POST
import retrofit2.http.Query

interface ApiPlusshop {
    @POST("planCategory")
    fun listOfPlanCategory(): Call<PlanCategoryListDto>

    /**
     * Relative paths like these are appended to the base URL path; callers that omit giftType and
     * sortType send 2 for each.
     */
    @POST("planItemList")
    fun listOfPlanItem(
        @Query("category") category: Int,      // 상품 카테고리
        @Query("startAmt") startAmt: Int,        // 시작유효포인트
        @Query("endAmt") endAmt: Int,          // 종료유효포인트
        @Query("userNo") userNo: Int,          // 회원번호
        @Query("page") page: Int,              // 페이지
        @Query("rows") rows: Int,               // 목록 리스트 수
        @Query("giftType") giftType: Int = 2,             // 포인트상품구분
        @Query("sortType") sortType: Int = 2             // 포인트샵노출순서

    ): Call<PlanItemsDto>
}
