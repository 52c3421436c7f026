/*
 * Helpers for paging detection in a grid, swapping list elements in place, dp-to-pixel conversion,
 * fixed-size spacers and Moshi parsing of one-parameter generic types; the functions share no
 * state.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

import android.content.Context

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

// True when the last visible item is not the first one and sits [visibleItemsThreshold] items before the end.
fun LazyGridState.reachedBottom(visibleItemsThreshold: Int = 1): Boolean {
    val lastVisibleItem = layoutInfo.visibleItemsInfo.lastOrNull()
    // An empty grid gives a null index, so beginning is false and the index check below also
    // fails.
    val beginning = lastVisibleItem?.index == 0
    // Uses equality, so with 20 items and threshold 1 this is true only when the last visible
    // index is exactly 19.
    return !beginning && lastVisibleItem?.index == layoutInfo.totalItemsCount - visibleItemsThreshold
}

fun <T> MutableList<T>.swap(index1: Int, index2: Int) {
    val tmp = this[index1]
    this[index1] = this[index2]
    this[index2] = tmp
}

@Composable
fun toPx(f: Dp) =
    with(LocalDensity.current) {
        // 8.dp at density 2.75 gives 22.0 pixels as a Float.
        f.value * density
    }

fun toPx(f: Float, context: Context) =
    f * context.resources.displayMetrics.density

@Composable
fun Int.MarginHorizontal() {
    Spacer(Modifier.width(this.dp))
}

@Composable
fun Int.MarginVertical() {
    Spacer(Modifier.height(this.dp))
}

fun <T> List<T>.contains(predicate: (T) -> Boolean): Boolean =
    any { predicate(it) }

// Parses [jsonStr] as T<U>; returns null for empty input or on a parse failure.
inline fun <reified T, reified U> parseGenericJson(moshi: Moshi, jsonStr: String): T? {
    if (jsonStr.isEmpty()) return null
    try {
        // Builds T<U>, such as List<String>, so Moshi picks an element adapter that erasure would
        // otherwise hide.
        val type = Types.newParameterizedType(
            T::class.java,
            U::class.java
        )
        return moshi.adapter<T>(type).fromJson(jsonStr)
    } catch (ex: Exception) {
        ex.printStackTrace()
        return null
    }
}
