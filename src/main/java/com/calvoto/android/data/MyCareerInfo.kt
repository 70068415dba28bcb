/*
 * Holds a lazily created observable, mutable list of Career entries that starts empty.
 */
package com.calvoto.android.data

import androidx.lifecycle.MutableLiveData
import com.calvoto.android.data.model.Career
import java.util.ArrayList

val myCareerInfo: MutableLiveData<MutableList<Career>> by lazy { MutableLiveData<MutableList<Career>>(ArrayList()) }
