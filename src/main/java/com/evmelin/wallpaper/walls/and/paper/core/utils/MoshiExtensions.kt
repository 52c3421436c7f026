/*
 * Wraps one shared Moshi instance in reified helpers, so JSON can be written or read without
 * building adapters by hand.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.adapter

val moshi: Moshi = Moshi.Builder().build()
inline fun <reified T> toJson(  data: T?): String {
    return moshi.adapter<T>().toJson(data)
}

inline fun <reified T> fromJson(json: String): T?{
    return moshi.adapter<T>().fromJson(json)
}

/**
 * T::class.java erases T's own type arguments, so this works only for a T that has none, such as
 * List<String>.
 */
inline fun <reified T> Moshi.listAdapter(): JsonAdapter<List<T>> {
    val newType = Types
        .newParameterizedType(
            List::class.java,
            T::class.java
        )
   return this.adapter<List<T>>(newType)
}
