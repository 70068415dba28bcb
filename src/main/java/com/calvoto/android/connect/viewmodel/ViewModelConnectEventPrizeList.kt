/*
 * Loads plan categories and priced item pages from the shop API on the IO dispatcher, returning
 * null when the call throws. A successful listOfCategory call also caches its categories in
 * categoryList, so that property can be read only after such a call.
 */
package com.calvoto.android.connect.viewmodel

import com.calvoto.android.connect.ConnectService
import com.calvoto.android.connect.data.network.ApiPlusshop
import com.calvoto.android.connect.data.network.model.plusshop.PlanCategoryDto
import com.calvoto.android.connect.data.network.model.plusshop.PlanCategoryListDto
import com.calvoto.android.connect.data.network.model.plusshop.PlanItemsDto
import com.calvoto.android.connect.extension.loginUserNo
import com.calvoto.android.connect.ui.base.ConnectBaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ViewModelConnectEventPrizeList: ConnectBaseViewModel() {

    val apiPlusshop: ApiPlusshop by lazy { ConnectService.apiPlusshop }

    var selectedCategoryIndex: Int = 0
    var selectedPriceIndex: Int = 0
    lateinit var categoryList: List<PlanCategoryDto>

    /**
     * Maps each label to a (min, max) price pair; for example "1~2만원대" gives 10000 to 29999, and
     * Int.MAX_VALUE serves as an open upper bound.
     */
    val priceList: Map<String, Pair<Int, Int>> = mapOf(
        "전체선물" to (0 to Int.MAX_VALUE),
        "1만원미만" to (0 to 9999),
        "1~2만원대" to (10000 to 29999),
        "3~4만원대" to (30000 to 49999),
        "5만원이상" to (50000 to Int.MAX_VALUE)
    )

    suspend fun listOfCategory() : PlanCategoryListDto? = withContext(Dispatchers.IO) {
        try {
            apiPlusshop.listOfPlanCategory().execute().body()?.let {
                // Assigned only when the response has a body; otherwise categoryList stays
                // uninitialized, and reading it throws UninitializedPropertyAccessException.
                categoryList = it.categoryList
                it
            }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    suspend fun listOfPrizeList(
        categoryIndex: Int,
        priceMin: Int,
        priceMax: Int,
        pageNo: Int,
        pageSize: Int
    ) : PlanItemsDto? = withContext(Dispatchers.IO) {
        try {
            // The logged-in user number is sent between the price bounds and the paging arguments.
            apiPlusshop.listOfPlanItem(categoryIndex, priceMin, priceMax, loginUserNo(), pageNo, pageSize).execute()?.body()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }
}
