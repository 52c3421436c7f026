/*
 * Sets the device wallpaper on the home screen, the lock screen or both, from either an in-memory
 * bitmap or a cached image file. setWallpaper picks the source and the target screens, downloading
 * the image when the cached copy is missing or tiny. It then passes streams or bitmaps to
 * changeWallpaper, which applies them through WallpaperManager on the IO dispatcher. Bitmaps are
 * scaled so their longer side is 1080 pixels.
 */
package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.app.WallpaperManager
import android.content.Context
import android.graphics.Bitmap
import android.util.Log

import com.evmelin.wallpaper.walls.and.paper.R
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse

import java.io.File
import java.io.FileInputStream
import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object WallpaperUtils {

    /**
     * Applies each non-null argument on its own, so any mix of home, lock, stream and bitmap can
     * be passed in one call.
     */
    private suspend fun changeWallpaper(
        context: Context,
        homeScreen: FileInputStream? = null,
        lockScreen: FileInputStream? = null,
        homeScreenBitmap: Bitmap? = null,
        lockScreenBitmap: Bitmap? = null
    ) = withContext(Dispatchers.IO) {
        try {
            val wallpaperManager = WallpaperManager.getInstance(context)

            // use closes each stream once it has been set, even if setStream throws.
            homeScreen?.use {
                wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_SYSTEM)
            }
            lockScreen?.use {
                wallpaperManager.setStream(it, null, true, WallpaperManager.FLAG_LOCK)
            }

            homeScreenBitmap?.let {
                wallpaperManager.setBitmap(resizeBitmap(it), null, true, WallpaperManager.FLAG_SYSTEM)
            }
            lockScreenBitmap?.let {
                wallpaperManager.setBitmap(resizeBitmap(it), null, true, WallpaperManager.FLAG_LOCK)
            }

            Log.i("WallpaperUtils", "Wallpaper changed successfully")
        } catch (e: RuntimeException) {
            Log.e("WallpaperUtils", "System is shutting down, cannot change wallpaper", e)
        } catch (e: Exception) {
            Log.e("WallpaperUtils", "Failed to set wallpaper", e)
        }
    }

    /**
     * The longer side becomes targetSize and aspect ratio is kept: 2160x1440 gives ratio 1.5 and
     * 1080x720, while 1440x2560 gives 607x1080 after truncation. Square images take the else
     * branch and become 1080x1080.
     */
    private fun resizeBitmap(bitmap: Bitmap, targetSize: Int = 1080): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val aspectRatio = width.toFloat() / height
        val targetWidth: Int
        val targetHeight: Int
        if (width > height) {
            targetWidth = targetSize
            targetHeight = (targetSize / aspectRatio).toInt()
        } else {
            targetHeight = targetSize
            targetWidth = (targetSize * aspectRatio).toInt()
        }
        return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)
    }

    suspend fun setWallpaper(
        context: Context,
        wallpaperRes: WallpapersResponse? = null,
        screenToSet: String,
        bitmap: Bitmap? = null,
    ) = withContext(Dispatchers.IO) {
        try {
            if (bitmap != null) {
                // screenToSet is matched against localized string resources, so any other value
                // sets both screens.
                when (screenToSet) {
                    context.getString(R.string.home_screen) -> changeWallpaper(context,
                        homeScreenBitmap = bitmap
                    )
                    context.getString(R.string.lock_screen) -> changeWallpaper(context,
                        lockScreenBitmap = bitmap
                    )
                    else -> changeWallpaper(context, homeScreenBitmap = bitmap, lockScreenBitmap = bitmap)
                }
                // A bitmap takes priority, so the file path below is skipped even when
                // wallpaperRes is also given.
                return@withContext Log.d("TimerService", "Set wallpaper completed")
            }

            // This throws IllegalArgumentException, which the IOException handler below does not
            // catch, so it reaches the caller.
            requireNotNull(wallpaperRes) { "Either wallpaperRes or bitmap must be provided" }

            // Both files point to the same path, so both screens read the same image.
            val homeScreenFile = File(wallpaperRes.getFilePath(context))
            val lockScreenFile = File(wallpaperRes.getFilePath(context))

            // A file of 10 bytes or less is treated as missing and is downloaded again to the same
            // path.
            if (!File(wallpaperRes.getFilePath(context)).let { it.exists() && it.length() > 10 }) {
                ImageUtils.downloadImage(wallpaperRes.downloadUrl,homeScreenFile.path)
            }

            val fileSizeInMB = homeScreenFile.length() / (1024.0 * 1024.0)
            Log.d("FileSize", "File size: $fileSizeInMB MB")

            val homeScreenStream = FileInputStream(homeScreenFile)
            val lockScreenStream = FileInputStream(lockScreenFile)
            when (screenToSet) {
                context.getString(R.string.home_screen) -> changeWallpaper(context,
                    homeScreen = homeScreenStream
                )
                context.getString(R.string.lock_screen) -> changeWallpaper(context,
                    lockScreen = homeScreenStream
                )
                else -> changeWallpaper(
                    context,
                    homeScreen = homeScreenStream,
                    lockScreen = lockScreenStream
                )
            }
            homeScreenStream.close()
            lockScreenStream.close()

            Log.d("TimerService", "Set wallpaper completed")
        } catch (e: IOException) {
            Log.e("TimerService", "Wallpaper change failed: ${e.message}")
            e.printStackTrace()
        }
    }
}
