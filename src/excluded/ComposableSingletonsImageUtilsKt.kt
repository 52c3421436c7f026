package com.evmelin.wallpaper.walls.and.paper.core.utils

import androidx.compose.runtime.Composable
import com.skydoves.landscapist.transformation.blur.BlurTransformationPlugin
import Q3.c_2

/**
 * The block lives once in this object, so every use shares one lambda with blur radius 30.
 */
internal object ComposableSingletonsImageUtilsKt {
    // Image component block that adds a blur plugin
    val blurImageComponent: @Composable c_2.() -> Unit = {
        a.add(BlurTransformationPlugin(30))
    }
}
