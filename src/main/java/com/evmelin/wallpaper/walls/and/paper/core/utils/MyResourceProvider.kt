/*
 * Provides drawables and strings from the given Context's resources; each drawable is loaded with
 * a new, unstyled theme.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.content.Context
import android.graphics.drawable.Drawable

class MyResourceProvider(private val context :Context):ResourceProvider {
    override fun getDrawable(id: Int): Drawable{
        return  context.resources.getDrawable(id,context.resources.newTheme())
    }

    override fun getString(id: Int): String {
        return context.resources.getString(id)
    }
}
