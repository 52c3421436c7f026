package com.evmelin.wallpaper.walls.and.paper.core.utils

import java.io.File
import java.net.URL

object ImageUtils {
    /** Writes what [url] serves to [path]; failures are thrown to the caller. */
    fun downloadImage(url: String, path: String) {
        URL(url).openStream().use { input ->
            File(path).outputStream().use { input.copyTo(it) }
        }
    }
}
