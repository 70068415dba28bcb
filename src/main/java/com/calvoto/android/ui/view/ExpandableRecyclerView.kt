/*
 * Shows a list of groups whose child rows can be folded in and out, with one adapter position for
 * each visible row. ExpandableListItemProvider holds the model: the child list of each group, the
 * group ids, and a flat indexItems list with every group followed by the children of the groups
 * marked expanded in expandState. ExpandableAdapter builds a fresh provider on an IO coroutine
 * from its abstract loaders, swaps it in on the main thread, and maps each adapter position to a
 * GroupItem or ChildItem when binding. A tap on a group row expands or collapses it by editing
 * indexItems in place and posting the matching RecyclerView notification to the attached view.
 * Bound views carry their IndexItem and group id as tags, so callers can map a holder back to the
 * model.
 */
package com.calvoto.android.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.SparseBooleanArray
import android.view.ViewGroup
import androidx.annotation.CallSuper
import androidx.annotation.IntRange
import androidx.recyclerview.widget.RecyclerView
import com.calvoto.android.ui.base.BaseViewHolder
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.ChildItem
import com.calvoto.android.ui.view.ExpandableRecyclerView.ExpandableListItemProvider.IndexItem.GroupItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * 可展开分组的 RecyclerView，需配合 [ExpandableAdapter] 使用
 */
class ExpandableRecyclerView : RecyclerView {

    /**
     * Only forwards to the RecyclerView constructors; the view adds no behaviour of its own, and
     * ExpandableAdapter's attach check is what ties the adapter to this class.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    /**
     * Expandable List Item Provider
     *
     * @constructor Create empty Expandable list item provider
     */
    class ExpandableListItemProvider {

        /**
         * Expandable Item
         *
         */
        sealed class IndexItem {
            /**
             * Child item
             *
             * @property groupId
             * @property groupPosition
             * @property childPosition
             * @property item
             * @constructor Create empty Child item
             */
            class ChildItem(
                val groupId: String,
                val groupPosition: Int,
                val childPosition: Int,
                var item: Any
            ) : IndexItem()

            /**
             * Group item
             *
             * @property groupId
             * @property groupPosition
             * @property childItems
             * @constructor Create empty Group item
             */
            class GroupItem(
                val groupId: String,
                val groupPosition: Int,
                var childItems: MutableList<Any>
            ) : IndexItem()
        }

        /**
         * 所有子项集合   itemsList.parmas == groupNum
         */
        val itemsList: MutableList<MutableList<Any>> = mutableListOf()

        /**
         * 组Id 集合
         */
        val groupIds: MutableList<String> = mutableListOf()

        /**
         * 组项集合
         */
        val groupItems: MutableList<IndexItem.GroupItem> = mutableListOf()

        /**
         * 索引集合 包含组和子项   长度 = groupNum + 已展开组的子项数量
         */
        val indexItems: MutableList<IndexItem> = mutableListOf()

        /**
         * 展开状态    展开为true '  key 为组独有位置
         */
        val expandState: SparseBooleanArray = SparseBooleanArray()

        /**
         * Expand enable state
         */
        val expandEnableState: SparseBooleanArray = SparseBooleanArray()

        /**
         * 通过组和子组的位置信息获取适配器的 position
         *
         * @param groupPosition 组位置
         * @param childPosition 子组位置
         * @return 在适配器集合中的绝对位置
         */
        internal fun getChildAdapterPosition(groupPosition: Int, childPosition: Int): Int {
            // Scanning starts right after the group row, so only this group's rows and the rows
            // below it are searched; expandState, itemsList and indexItems must agree for that
            // start to be right.
            val groupAdapterPosition = getGroupAdapterPosition(groupPosition)
            for (adapterPosition in groupAdapterPosition + 1 until indexItems.size) {
                val indexItem = indexItems[adapterPosition]
                // Matches on the childPosition stored when the ChildItem was made, not on the
                // child's current index in its list.
                if (indexItem is IndexItem.ChildItem && indexItem.groupPosition == groupPosition && indexItem.childPosition == childPosition) {
                    return adapterPosition
                }
            }
            // Also reached when the group is collapsed, because its children are then absent from
            // indexItems.
            return -1
        }

        /**
         * 获取指定组的子项数量
         *
         * @param groupPosition 组位置
         * @return 子项数量
         */
        fun getChildCount(groupPosition: Int): Int = itemsList[groupPosition].size

        /**
         * 获取指定组的子项集合
         *
         * @param groupPosition 组位置
         * @return  子项
         */
        fun getChildList(groupPosition: Int): MutableList<Any> = itemsList[groupPosition]

        /**
         * 通过组位置信息获取组在适配器的 position
         *
         * @param groupPosition 组位置
         * @return  适配器集合中的绝对位置
         */
        internal fun getGroupAdapterPosition(groupPosition: Int): Int {
            // Each earlier group takes one row, plus one row per child when it is expanded; a
            // group's own state never moves its own position. Example: group 0 expanded with 3
            // children and group 1 collapsed put group 2 at 1 + 3 + 1 = 5.
            var adapterPosition: Int = 0
            for (index in 0 until groupPosition) {
                adapterPosition++
                if (expandState[index]) {
                    // expandState reads false for a key that was never put, so such groups count
                    // as collapsed.
                    adapterPosition += getChildCount(index)
                }
            }
            // For groupPosition 0 or below the loop never runs and the result is 0.
            return adapterPosition
        }

        /**
         * 获取指定组的组ID
         *
         * @param groupPosition 组位置
         * @return 组ID
         */
        fun getGroupId(groupPosition: Int): String = groupIds[groupPosition]

        /**
         * 获取组总数量
         *
         * @return 组总数量
         */
        fun getGroupCount(): Int = groupIds.size

        /**
         * 通过grouId 获取组位置
         *
         * @param groupId 组id
         * @return 在集合中的位置
         */
        fun getGroupPosition(groupId: String): Int = groupIds.indexOf(groupId)
    }

    /**
     * Expandable adapter
     *
     * @param VH
     * @constructor Create empty Expandable adapter
     */
    abstract class ExpandableAdapter<VH : BaseViewHolder> : RecyclerView.Adapter<VH>() {

        /**
         * Set only between attach and detach; while it is null the posted notify helpers below do
         * nothing, although the model edits in collapseGroup, expandGroup and removeChildItem
         * still happen.
         */
        private var attachedRecyclerView: RecyclerView? = null

        /**
         * Replaced as a whole by notifyExpandableDataSetChanged; collapseGroup and expandGroup
         * copy it into a local, so their posted lambdas read the provider current at the call,
         * even if a refresh swaps it before they run.
         */
        var listItemProvider: ExpandableListItemProvider = ExpandableListItemProvider()

        /**
         * Group view types are positive and child types negative, as the range annotations on the
         * view-type getters require; a type of 0 would be treated as a child.
         */
        open fun isGroup(viewType: Int): Boolean = viewType > 0

        @CallSuper
        override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
            super.onAttachedToRecyclerView(recyclerView)
            // Throws IllegalArgumentException for any other RecyclerView, so this adapter can only
            // be attached to ExpandableRecyclerView.
            require(recyclerView is ExpandableRecyclerView)
            attachedRecyclerView = recyclerView
            // Each attach starts a full reload, so the list shows the previous provider, or no
            // rows at first, until the background load swaps the new one in.
            notifyExpandableDataSetChanged()
        }

        @CallSuper
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            // Dropping the reference turns later notify helpers into no-ops; a reload already
            // running still swaps its provider in when it completes.
            attachedRecyclerView = null
        }

        /**
         * 加载或刷新组视图所需的数据
         *
         * @param holder 视图容器
         * @param indexItem 列表分组项
         * @param groupId 组ID
         * @param expand 该组是否展开
         * @param payloads 更新信息集合
         */
        protected abstract fun bindGroupView(
            holder: VH,
            indexItem: GroupItem,
            groupId: String,
            expand: Boolean,
            payloads: List<Any>
        )

        /**
         * 加载或刷新子视图所需的数据
         *
         * @param holder 视图容器
         * @param indexItem 列表子项
         * @param groupId 当前子项的组ID
         * @param groupPosition 该组的独有位置（从0开始）
         * @param childPosition 子组独有位置（从0开始）
         * @param item 子项数据
         * @param payloads 更新信息集合
         */
        protected abstract fun bindChildItem(
            holder: VH,
            indexItem: ChildItem,
            groupId: String,
            groupPosition: Int,
            childPosition: Int,
            item: Any,
            payloads: List<Any>
        )

        /**
         * 创建指定组项的视图容器
         *
         * @param viewGroup
         * @param viewType
         * @return 组项视图容器
         */
        protected abstract fun createGroupViewHolder(viewGroup: ViewGroup, viewType: Int): VH

        /**
         * 创建子项视图容器
         *
         * @param viewGroup
         * @param viewType
         * @return 子项视图容器
         */
        protected abstract fun createChildViewHolder(viewGroup: ViewGroup, viewType: Int): VH

        /**
         * 统一加载信息
         *
         * @return 异步操作
         */
        fun notifyExpandableDataSetChanged(): Job {
            // A new scope is made for each call and is not kept, so the returned Job is the only
            // handle for cancelling or awaiting this load.
            val scope = CoroutineScope(Dispatchers.IO)
            // loadGroupIds, isGroupExpanded, isGroupExpandable and loadChildItems run on this IO
            // coroutine, so their implementations are called off the main thread.
            return scope.launch {
                // The new model is built aside, so the live provider is never read half-filled.
                val newData = ExpandableListItemProvider()
                // load all
                newData.groupIds.addAll(loadGroupIds())// load group ids
                // The group position is the index in the loaded id list, which makes it the key
                // used in expandState and expandEnableState below.
                for (groupPosition in 0 until newData.getGroupCount()) {
                    val groupId = newData.getGroupId(groupPosition)
                    val isGroupExpanded = isGroupExpanded(groupId)// current group expand state
                    val isGroupExpandable = isGroupExpandable(groupId)// current group expand nableState
                    // current group all child  ItemList
                    @Suppress("UNCHECKED_CAST")
                    val currentChildList: List<Any> = (loadChildItems(groupId) ?: emptyList<Any>()) as List<Any>
                    // A null child list becomes an empty group. The copy is one list shared by
                    // itemsList and the GroupItem, so removing from groupItem.childItems later
                    // also lowers getChildCount.
                    val childList: MutableList<Any> = mutableListOf<Any>().apply {
                        addAll(currentChildList)
                    }
                    val groupItem = IndexItem.GroupItem(groupId, groupPosition, childList)
                    // Keys are group positions; a group with no entry would read back as false.
                    newData.expandState.put(groupPosition, isGroupExpanded)// Group Expand State
                    newData.expandEnableState.put(groupPosition, isGroupExpandable)// Group Expand EnableState
                    newData.itemsList.add(childList)
                    newData.indexItems.add(groupItem)
                    newData.groupItems.add(groupItem)
                    // Only expanded groups get child rows; for example groups of 2 and 3 children
                    // with just the second expanded give 1 + 1 + 3 = 5 rows.
                    if (isGroupExpanded) {
                        // group type item and child type item
                        for (childPosition in 0 until childList.size) {
                            // childPosition is fixed here as the build-time index; later removals
                            // do not renumber it.
                            newData.indexItems.add(
                                IndexItem.ChildItem(
                                    groupId = groupId,
                                    groupPosition = groupPosition,
                                    childPosition = childPosition,
                                    item = childList[childPosition]
                                )
                            )
                        }
                    }
                }
                // notify data change
                launch(Dispatchers.Main) {
                    // The provider is swapped on the main thread and the full refresh follows at
                    // once, so no layout or scroll reads the new item count unannounced.
                    listItemProvider = newData
                    // Launched as a child of the IO job, so the returned Job completes only after
                    // this swap and refresh have run.
                    notifyDataSetChanged()
                }
            }
        }

        /**
         * 局部刷新某一组项目
         *
         * @param groupId 组ID
         * @param payload 刷新某组（可携带信息，null 则默认整组刷新）
         */
        fun notifyGroupChange(groupId: String, payload: Any? = null) {
            // The id is looked up only when the post runs, and the Int overload then posts again,
            // so the notification lands one main-loop turn later still.
            attachedRecyclerView?.post {
                val groupPosition = listItemProvider.groupIds.indexOf(groupId)
                notifyGroupChange(groupPosition = groupPosition, payload = payload)
            }
        }

        /**
         * 局部刷新某一组项目
         *
         * @param groupPosition 该组的独有位置（从0开始）
         * @param payload 刷新某组（可携带信息，null 则默认整组刷新）
         */
        fun notifyGroupChange(groupPosition: Int, payload: Any? = null) {
            // The adapter position is worked out when the post runs, from the provider current at
            // that moment.
            attachedRecyclerView?.post {
                notifyItemChanged(
                    listItemProvider.getGroupAdapterPosition(groupPosition),
                    payload
                )
            }
        }

        /**
         * Notify group remove
         *
         * @param groupPosition 该组的独有位置（从0开始）
         */
        fun notifyGroupRemove(groupPosition: Int) {
            // Posts a removal of the group's row at its adapter position; the provider's lists are
            // left as they are.
            attachedRecyclerView?.post {
                notifyItemRemoved(listItemProvider.getGroupAdapterPosition(groupPosition))
            }
        }


        /**
         * 局部刷新子项目内容
         *
         * @param groupPosition 该组的独有位置（从0开始）
         * @param childPosition 该组里子项的独有位置（从0开始）
         * @param payload 刷新子项（可携带信息，null 则默认整组刷新）
         */
        fun notifyChildChange(groupPosition: Int, childPosition: Int, payload: Any? = null) {
            // 更新子项时判断其父项是否展开 ，展开时该子项可见，进行刷新操作
            if (listItemProvider.expandState[groupPosition]) {
                // expandState is checked at call time, but the child's row is found only when the
                // post runs, by scanning from the group row for the stored childPosition.
                attachedRecyclerView?.post {
                    notifyItemChanged(
                        listItemProvider.getChildAdapterPosition(groupPosition, childPosition),
                        payload
                    )
                }
            }
        }

        /**
         * Group expand changed 组展开状态变化 刷新
         *
         * @param groupId ID
         * @param expand  展开状态
         */
        open fun onExpandChange(groupId: String, expand: Boolean) = Unit

        /**
         * 移除-子项
         *
         * @param child 列表子项
         * @param withNotify 是否需要立即刷新
         * @return
         */
        fun removeChildItem(child: ChildItem, withNotify: Boolean = true): Boolean {
            // The live provider is read once, so the row removal and the child-list removal act on
            // the same model.
            val provider = listItemProvider
            // ChildItem does not override equals, so this finds the exact instance, for example
            // one returned by getIndexItem, not an equal copy.
            var index = provider.indexItems.indexOf(child)//拿到索引集合 中的 位置
            // A child of a collapsed group has no row, so in that case only the data list below
            // changes.
            if (index != -1) {
                provider.indexItems.removeAt(index)//移除
                // The index is captured now, so the posted notice names the row position as it was
                // at removal.
                if (withNotify) attachedRecyclerView?.post {
                    notifyItemRemoved(index) //刷新UI
                }
            }
            // Matched by groupId; if no group has that id the method returns false, even when a
            // row was removed above.
            val groupItem = provider.groupItems.firstOrNull {//找到组信息
                it.groupId == child.groupId
            }
            // Removes the first element equal to the item from the list shared with itemsList, so
            // getChildCount drops by one and later expand and collapse stay in step; sibling
            // ChildItems keep their old childPosition values.
            return groupItem?.childItems?.remove(child.item) ?: false
        }


        /**
         * Is group expanded 当前组是否展开
         *
         * @param groupId 当前组id
         * @return
         */
        protected abstract fun isGroupExpanded(groupId: String): Boolean

        /**
         *  当前组是否可展开
         *
         * @param groupId 当前组id
         * @return
         */
        protected abstract fun isGroupExpandable(groupId: String): Boolean

        /**
         * Group expand state changed 组展开状态变化
         *
         * @param holder  Base 视图对象
         * @param groupId ID
         * @param expand  展开状态
         */
        protected abstract fun onGroupExpandStateChanged(
            holder: VH,
            groupId: String,
            expand: Boolean
        )

        /**
         * 获取所有组Ids
         *
         * @return
         */
        protected abstract fun loadGroupIds(): List<String>

        /**
         * 获取指定组的子项信息
         *
         * @param groupId
         * @return
         */
        protected abstract fun loadChildItems(groupId: String): List<*>?

        /**
         * 获取组项类型
         *
         * @param groupId 组ID
         * @return 组项类型
         */
        @IntRange(from = 1)
        protected abstract fun getGroupItemViewType(groupId: String): Int

        /**
         * 获取子项类型
         *
         * @param groupId 组ID
         * @param childPosition 子项位置
         * @return 子项类型
         */
        @IntRange(to = -1)
        protected abstract fun getChildItemViewType(groupId: String, childPosition: Int): Int

        /**
         * Final, so every group holder gets the toggle listener; subclasses supply holders only
         * through createGroupViewHolder and createChildViewHolder.
         */
        final override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): VH {
            val baseViewHolder: VH
            if (isGroup(viewType)) {
                baseViewHolder = createGroupViewHolder(viewGroup, viewType).apply {
                    // The group id is read from the view tag at click time, so a recycled holder
                    // toggles whichever group it was last bound to and an unbound holder is
                    // ignored; a row disabled in bindGroupItem does not fire this listener.
                    itemView.setOnClickListener { view ->
                        val groupId = view.getTag(GROUP_TAG_KEY)
                        if (groupId is String) {
                            val groupPosition = listItemProvider.getGroupPosition(groupId)
                            // The direction comes from the subclass's isGroupExpanded, while
                            // collapseGroup and expandGroup return early on the provider's
                            // expandState, so a click changes nothing when the two disagree.
                            if (isGroupExpanded(groupId)) {
                                collapseGroup(groupPosition = groupPosition, anim = true)
                            } else {
                                expandGroup(groupPosition = groupPosition, anim = true)
                            }
                        }
                    }
                }
            } else {
                baseViewHolder = createChildViewHolder(viewGroup, viewType)
            }

            return baseViewHolder
        }

        /**
         * RecyclerView calls the payload overload below, which does all binding; this override
         * exists only because the base method is abstract.
         */
        final override fun onBindViewHolder(viewHolder: VH, position: Int) {

        }

        /**
         * Both tags are rewritten on every bind, which keeps recycled holders pointing at their
         * current row; payloads is empty for a full bind.
         */
        final override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
            val indexItem = listItemProvider.indexItems[position]
            holder.itemView.setTag(ITEM_TAG_KEY, indexItem)
            when (indexItem) {
                is GroupItem -> {
                    holder.itemView.setTag(GROUP_TAG_KEY, indexItem.groupId)
                    bindGroupItem(indexItem, holder, payloads)
                }
                is ChildItem -> {
                    val data = indexItem.item
                    // groupPosition is looked up from the group id, not read from the ChildItem.
                    val groupPosition = listItemProvider.getGroupPosition(indexItem.groupId)
                    // childPosition is recomputed as the item's current index in its group's list,
                    // so it reflects earlier removeChildItem calls; with equal duplicate items it
                    // is the index of the first match.
                    val childPosition = listItemProvider.groupItems[groupPosition].childItems.indexOf(data)
                    holder.itemView.setTag(GROUP_TAG_KEY, indexItem.groupId)
                    bindChildItem(holder, indexItem, indexItem.groupId, groupPosition, childPosition, data, payloads)
                }
            }
        }


        /**
         * Counts visible rows, not groups: every group plus the children of expanded groups.
         */
        override fun getItemCount(): Int =
            listItemProvider.indexItems.size

        /**
         * Unlike binding, the child type is asked for with the childPosition stored in the
         * ChildItem, not a recomputed one.
         */
        final override fun getItemViewType(position: Int): Int {
            val indexItem = listItemProvider.indexItems[position]
            return when (indexItem) {
                is GroupItem -> getGroupItemViewType(indexItem.groupId)
                is ChildItem -> getChildItemViewType(indexItem.groupId, indexItem.childPosition)
            }
        }

        /**
         * Bind group item 绑定列表中的分组项
         *
         * @param indexItem 索引项 Group
         * @param holder  视图容器
         * @param payloads 载荷对象
         */
        private fun bindGroupItem(indexItem: IndexItem.GroupItem, holder: VH, payloads: List<Any>) {
            val groupId = indexItem.groupId
            // Keyed by the groupPosition stored in the item; a missing key reads as false, which
            // disables the row and so blocks the tap toggle.
            val expandEnableState = listItemProvider.expandEnableState[indexItem.groupPosition]
            holder.itemView.isEnabled = expandEnableState
            val expandState = listItemProvider.expandState[indexItem.groupPosition] // 是否展开的状态
            bindGroupView(holder, indexItem, groupId, expandState, payloads)

            // GROUP_EXPAND_CHANGE is a plain Any, so only that exact object matches; if several
            // expand notices are pending for one bind, the callback runs once for each, always
            // with the current state.
            payloads.forEach { payload ->
                if (GROUP_EXPAND_CHANGE == payload) {//展开关闭状态变化
                    onGroupExpandStateChanged(holder, groupId, expandState) // 展开 关闭
                }
            }
        }

        /**
         * 通知刷新组的展开状态
         *
         * @param groupId 该组的独有ID
         * @param groupPosition 该组的独有位置（从0开始）
         * @param expand 展开状态
         */
        private fun notifyGroupExpandChanged(
            groupId: String,
            groupPosition: Int,
            expand: Boolean
        ) {
            // The subclass hook runs at once, while the group rebind is posted, so onExpandChange
            // is called after the provider already holds the new state but before the row redraws.
            onExpandChange(groupId, expand)
            notifyGroupChange(groupPosition, GROUP_EXPAND_CHANGE)
        }

        /**
         * 刷新指定组的展开信息,并展开或者闭合属于该组的子项
         *
         * @param groupPosition
         * @param expand
         */
        private fun updateGroupChildItems(groupPosition: Int, expand: Boolean) {
            // The state is set first; this does not move the group's own adapter position, because
            // getGroupAdapterPosition sums only earlier groups.
            val provider = listItemProvider
            provider.expandState.put(groupPosition, expand) //更新展开状态
            val groupAdapterPosition = provider.getGroupAdapterPosition(groupPosition) //组在 索引集合 中的位置
            val childCount = provider.getChildCount(groupPosition) // 该组的子项数量
            if (expand) { //展开
                // Children go right after the group row in order; for example a group at 5 with 3
                // children gets rows 6, 7 and 8.
                for (childPosition in 0 until childCount) {
                    provider.indexItems.add(
                        groupAdapterPosition + 1 + childPosition,
                        IndexItem.ChildItem(
                            groupId = provider.getGroupId(groupPosition),
                            groupPosition = groupPosition,
                            childPosition = childPosition,
                            item = provider.getChildList(groupPosition)[childPosition]
                        )
                    )
                }
            } else {//闭合

                // Removes from the last child backwards so earlier indexes do not shift: for a
                // group at 5 with 3 children it removes 8, then 7, then 6. It relies on exactly
                // childCount child rows following the group.
                for (childPosition in 0 until childCount) {
                    provider.indexItems.removeAt(groupAdapterPosition + childCount - childPosition)
                }

            }
        }

        /**
         * Collapse group 闭合指定组项目
         *
         * @param groupPosition 该组的独有位置（从0开始）
         * @param anim   是否需要伸缩动画效果
         */
        private fun collapseGroup(groupPosition: Int, anim: Boolean) {
            // Does nothing if the provider already has the group collapsed, so a repeated call
            // cannot remove rows twice.
            val provider = listItemProvider
            if (!provider.expandState[groupPosition]) return  //是否是展开状态 ，是继续执行
            updateGroupChildItems(groupPosition, false)
            // The range start and count are computed when the post runs; collapsing leaves
            // itemsList untouched, so the count equals the rows just removed unless a child list
            // changes in between.
            if (anim) {
                attachedRecyclerView?.post {
                    notifyItemRangeRemoved(
                        provider.getGroupAdapterPosition(groupPosition) + 1,
                        provider.getChildCount(groupPosition)
                    )
                }
            } else {


                // Without animation a full refresh takes the place of the range notice.
                attachedRecyclerView?.post {
                    notifyDataSetChanged()
                }

            }
            // Here the removal notice is queued before the group's GROUP_EXPAND_CHANGE rebind;
            // expandGroup queues them the other way round.
            notifyGroupExpandChanged(provider.getGroupId(groupPosition), groupPosition, false)
        }

        /**
         * Expand group 展开指定组项目
         *
         * @param groupPosition 该组的独有位置（从0开始）
         * @param anim  是否需要伸缩动画效果
         */
        private fun expandGroup(groupPosition: Int, anim: Boolean) {
            // Returns if the provider already has the group expanded, so its children are never
            // inserted twice.
            val provider = listItemProvider
            if (provider.expandState[groupPosition]) return
            updateGroupChildItems(groupPosition, true)
            // The group row's rebind is posted before the insertion notice, the reverse of the
            // order in collapseGroup.
            notifyGroupExpandChanged(provider.getGroupId(groupPosition), groupPosition, true)
            if (anim) {
                attachedRecyclerView?.post {
                    // The announced range starts one past the group row; for example a group at 2
                    // with 4 children announces rows 3 to 6.
                    notifyItemRangeInserted(
                        provider.getGroupAdapterPosition(groupPosition) + 1,
                        provider.getChildCount(groupPosition)
                    )
                }
            } else {

                attachedRecyclerView?.post {
                    notifyDataSetChanged()
                }
            }
        }

        companion object {
            /**
             * Tag key for the group id, set on group and child rows alike and read by the click
             * listener and the holder lookups below.
             */
            private const val GROUP_TAG_KEY = 0x06000000
            /**
             * Tag key for the IndexItem last bound to the view.
             */
            private const val ITEM_TAG_KEY = 0x0C000000

            /**
             * 该对象参数将在bindGroupView方法中回传，用于判断指定组是否发生展开关闭操作
             */
            val GROUP_EXPAND_CHANGE = Any()
        }

        /**
         * 获取当前子项在索引集合中的位置
         */
        fun getChildPosition(viewHolder: RecyclerView.ViewHolder): Int {
            // Returns the row index of the ChildItem last bound to this view, or -1 for a group
            // row, an unbound view, or a child removed since binding.
            val tag = viewHolder.itemView.getTag(ITEM_TAG_KEY)
            return if (tag is IndexItem.ChildItem) {
                listItemProvider.indexItems.indexOf(tag)
            } else {
                -1
            }
        }

        /**
         * 获取视图所属列表项的分组ID
         */
        fun getGroupId(viewHolder: RecyclerView.ViewHolder): String {
            // The cast throws when the view was never bound, since the tag is then null.
            return viewHolder.itemView.getTag(GROUP_TAG_KEY) as String
        }

        /**
         * 获取视图所属列表项的分组独有位置
         */
        fun getGroupPosition(viewHolder: RecyclerView.ViewHolder): Int {
            // Returns -1 for an unbound view or for an id no longer in the current provider.
            val tag = viewHolder.itemView.getTag(GROUP_TAG_KEY)
            return if (tag is String) {
                listItemProvider.getGroupPosition(tag)
            } else {
                -1
            }
        }

        /**
         * 获取视图所属列表项的详细信息
         */
        fun getIndexItem(viewHolder: RecyclerView.ViewHolder): IndexItem =
            viewHolder.itemView.getTag(ITEM_TAG_KEY) as IndexItem

    }


}
