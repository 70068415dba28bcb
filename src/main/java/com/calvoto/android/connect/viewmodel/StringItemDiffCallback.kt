/*
 * Diffs plain string list items by equality, so a string's identity and its content are the same
 * thing.
 */
package com.calvoto.android.connect.viewmodel

import androidx.recyclerview.widget.DiffUtil

class StringItemDiffCallback: DiffUtil.ItemCallback<String>(){
    override fun areItemsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: String, newItem: String): Boolean {
        return oldItem == newItem
    }

}
