/*
 * Loads a campaign banner for an inventory code and passes it to the inherited setCampaignEntity,
 * falling back to a default image resource. The code and default image come from XML attributes or
 * the public setters, and onFinishInflate and each setter start a load. Depending on dataType, the
 * request fetches one entity or a list from which one is picked at random. Both pipelines run off
 * the main thread and deliver on it.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.util.AttributeSet
import com.calvoto.android.ResourceIds
import com.calvoto.android.data.model.CampaignEventEntity
import com.calvoto.android.data.model.ResCampaignAlone
import com.calvoto.android.data.model.ResCampaignList
import com.calvoto.android.util.extension.apiSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Random

open class SingleCampaignBannerView @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CampaignBannerView(context, attrs, defStyleAttr) {

    enum class DataType {
        DataListType, DataAloneType
    }

    var dataType = DataType.DataAloneType

    var inventoryCode: String? = null

    var defaultBannerImgResId: Int? = null

    /**
     * Reads attribute index 1 as the inventory code and index 0 as the default image, where 0
     * means none; the array is recycled right after.
     */
    init {
        attrs?.let {
            context.obtainStyledAttributes(
                    attrs,
                    ResourceIds.Styleables.SingleCampaignBannerView,
                    0, 0
            ).apply {
                inventoryCode = getString(1)
                defaultBannerImgResId = getResourceId(0, 0)
            }.recycle()
        }
    }

    /**
     * The !! makes a response without data throw, so it goes down the same route as an entity
     * rejected by validateEntity.
     */
    private fun extractAloneEntity(response: ResCampaignAlone) = response.results?.data!!
    private fun extractEntityList(response: ResCampaignList) = response.results?.result?.entitys
    private fun validateEntity(entity: CampaignEventEntity): CampaignEventEntity {
        // An entity with code 0 is treated as invalid
        if (entity.code == 0) throw java.lang.NullPointerException()
        return entity
    }

    /**
     * Does nothing when no default image is set or its id is 0.
     */
    private fun loadDefaultCampaign() {
        defaultBannerImgResId?.let {
            if (it == 0)
                return
            setCampaignEntity(
                    CampaignEventEntity.obtainDefaultCampaign(it))
        }
    }

    private fun applyCampaign(entity: CampaignEventEntity) {
        setCampaignEntity(entity)
    }

    fun loadCampaign() {
        // With no inventory code, nothing is requested.
        inventoryCode?.let { ic ->
            when (dataType)
            {
                DataType.DataAloneType ->
                {
                    val disposable = apiService.getAdAlone(ic)
                            .subscribeOn(Schedulers.io())
                            .map(::extractAloneEntity)
                            .map(::validateEntity)
                            .observeOn(AndroidSchedulers.mainThread())
                    val callback: (CampaignEventEntity) -> Unit = {entity ->
                        applyCampaign(entity)
                    }

                    // The second lambda shows the default banner instead of a fetched one.
                    disposable.apiSubscribe(callback) { loadDefaultCampaign() }
                }
                else ->
                {
                    val disposable = apiService.getAdList(ic)
                            .subscribeOn(Schedulers.io())
                            .map(::extractEntityList)
                            .observeOn(AndroidSchedulers.mainThread())
                    val callback: (List<CampaignEventEntity>?) -> Unit = {listEntity ->
                        listEntity?.let {
                            // Picks any entry with equal odds: a size of 3 gives index 0, 1 or 2.
                            // An empty list makes nextInt throw, and a null list changes nothing.
                            val randomIndex = Random().nextInt(listEntity.size)
                            val entity = listEntity[randomIndex]

                            // An entity with code 0 is treated as invalid
                            if (entity.code == 0 )
                                throw java.lang.NullPointerException()

                            applyCampaign(entity)
                        }
                    }

                    disposable.apiSubscribe(callback) { loadDefaultCampaign() }
                }
            }
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        // 인벤토리 코드가 설정되어 있을 경우 loadCampaign 인위적으로 호출
        if (inventoryCode != null) {
            loadCampaign()
        }
    }

    fun reload() {
        loadCampaign()
    }

    // MARK: - Public Methods
    fun setInventoryCodeWithLoad(ic: String?) {
        inventoryCode = ic
        loadCampaign()
    }

    /**
     * The type is set before the code so the load started here already uses it.
     */
    fun setInventoryCodeWithLoad(ic: String?, type: DataType) {
        dataType = type
        inventoryCode = ic

        loadCampaign()
    }

    /**
     * Only stored; it takes effect the next time a load falls back to the default.
     */
    fun setDefaultBannerImageResId(resId: Int) {
        defaultBannerImgResId = resId
    }
}
