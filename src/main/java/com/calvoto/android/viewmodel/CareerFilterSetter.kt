/*
 * Assigns a chosen RankFilter to one of six filter properties on the given list, selected by index
 * 0 to 5. Any other index changes nothing.
 */
package com.calvoto.android.viewmodel

internal class CareerFilterSetter(private val index: Int, private val list: ViewModelRankFriendList) : (ViewModelRankFriendList.RankFilter) -> Unit {
    override fun invoke(newFilter: ViewModelRankFriendList.RankFilter) {
        when(index){
            0 -> list.filterScore = newFilter
            1 -> list.filterGhandy = newFilter
            2 -> list.filterDistance = newFilter
            3 -> list.filterGir = newFilter
            4 -> list.filterLongest = newFilter
            5 -> list.filterNear = newFilter
        }
    }
}
