/*
 * Abstracts looking up drawables and strings by resource id.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.graphics.drawable.Drawable

interface ResourceProvider {
    fun getDrawable(id: Int): Drawable

    fun getString(id: Int): String
}
