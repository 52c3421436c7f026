package com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models

import android.content.Context
import android.os.Environment
import com.evmelin.wallpaper.walls.and.paper.core.utils.Utils
import java.io.File

/**
 * One wallpaper as the backend sends it; the no-argument constructor serves Gson and Utils.download.
 */
data class WallpapersResponse(
    val id: String = "",
    val downloadUrl: String = "",
) {
    /** A new JPEG file in the public pictures folder under Utils.saveFolder, named by the time of the call. */
    fun getSavePath(context: Context): String =
        File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "${Utils.saveFolder}/${System.currentTimeMillis()}.jpg").path

    /** This wallpaper's cached file in the app's private folder. */
    fun getFilePath(context: Context): String =
        File(Utils.getPrivateFolderPath(context), "wallpaper_$id.jpg").path
}
