package com.evmelin.wallpaper.walls.and.paper.core.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.Log
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import com.evmelin.wallpaper.walls.and.paper.R
import com.evmelin.wallpaper.walls.and.paper.feature.home.domain.models.WallpapersResponse
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Holds shared helpers for saving and sharing wallpapers and for opening store, privacy, mail and
 * share screens; each coroutine helper starts its own IO scope, so its work is not cancelled with
 * any screen.
 */
object Utils {

    var saveFolder = "Black Art 2"

    /**
     * Cache for getPrivateFolderPath, filled on the first call and reused for the rest of the
     * process.
     */
    private var privateFolderPath: String? = null


    /**
     * Writes the bitmap as JPEG at quality 100 on the IO dispatcher and returns the absolute path;
     * an existing file at that path is truncated and replaced, and a missing parent directory
     * makes the stream constructor throw.
     */
    private suspend fun saveBitmapToFile(bitmap: Bitmap, path: String): String = withContext(Dispatchers.IO) {
        val file = File(path)
        FileOutputStream(file).use { fileOutputStream ->
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream)
            fileOutputStream.flush()
        }
        file.absolutePath
    }

    /**
     * Downloads the image at link and saves it to the path from getSavePath; exactly one of the
     * two callbacks runs, always on the main thread, and the call itself returns before the work
     * finishes.
     */
    fun download(
        context: Context, link: String,
        onSuccess: (String) -> Unit,
        onFailure: () -> Unit
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            try {
                val dir = WallpapersResponse().getSavePath(context)

                // If the save path has no parent, the !! throws; the catch below turns this into
                // onFailure.
                val newDir = File(dir).parentFile!!
                // The parent folder is only created while the target file is missing; mkdirs does
                // nothing if the folder is already there.
                if(!File(dir).exists()) {
                    newDir.mkdirs()
                }

                Log.e("tag1","Downloading ${link}")
                // Loads the image synchronously as a bitmap on the IO dispatcher
                val bitmap = withContext(Dispatchers.IO) {
                    // submit().get() blocks until Glide has decoded the bitmap and throws if
                    // loading fails, so it must stay off the main thread.
                    Glide.with(context)
                        .asBitmap()
                        .load(link)
                        .submit()
                        .get()
                }

                // getSavePath is called again here, so the file lands wherever this second call
                // points.
                val out = saveBitmapToFile(bitmap, WallpapersResponse().getSavePath(context))

                withContext(Dispatchers.Main) {
                    Log.e("tag1","Downloaded ${out}")
                    onSuccess(out)
                }

            } catch (e: Exception) {
                Log.e("tag1", "Download failed", e)
                // Any exception from the path lookup, loading or writing ends here, and the caller
                // only learns that the download failed.
                withContext(Dispatchers.Main) {
                    onFailure()
                }
            }
        }
    }

    /**
     * Creates the datastore folder and an empty preferences file under filesDir in the background;
     * callers are not told when it is done.
     */
    fun ensureDataStoreInitialized(context: Context) {
        CoroutineScope(Dispatchers.IO).launch {
            val dataStoreDir = File(context.filesDir, "datastore")
            if (!dataStoreDir.exists()) {
                dataStoreDir.mkdirs()
            }

            val prefsFile = File(dataStoreDir, "wallpaper_prefs.preferences_pb")
            if (!prefsFile.exists()) {
                prefsFile.createNewFile()
            }
        }
    }

    /**
     * The first context's filesDir is cached, so later calls ignore their context argument.
     */
    fun getPrivateFolderPath(context: Context): String {
        return privateFolderPath ?: context.filesDir.path.also {
            privateFolderPath = it
        }
    }

    /**
     * With no activity to handle the store link, startActivity throws to the caller.
     */
    fun goToStore(context: Context) {
        val uri: Uri = Uri.parse(context.getString(R.string.store_uri))
        val goToMarket = Intent(Intent.ACTION_VIEW, uri)
        context.startActivity(goToMarket)
    }

    /**
     * Opens the privacy policy link; any failure is silently ignored.
     */
    fun openPrivacy(context: Context) {
        try {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(context.getString(R.string.privacy_policy))
                )
            )
        } catch (e: Exception) {

        }
    }

    /**
     * Tries the market scheme first; if no app handles it, falls back to the web page for the same
     * package.
     */
    fun rateApp(context: Context) {
        val rateIntent = Intent(
            Intent.ACTION_VIEW,
            "market://details?id=${context.packageName}".toUri()
        )
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(rateIntent)
        } catch (e: ActivityNotFoundException) {
            context.startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    "http://play.google.com/store/apps/details?id=${context.packageName}".toUri()
                )
            )
        }
    }

    /**
     * The chooser lets the user pick a mail app, with the subject naming the package.
     */
    fun sendEmail(context: Context) {
        val email = context.getString(R.string.feedback_email)
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:$email"))
        intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback from app : ${context.packageName}")
        context.startActivity(Intent.createChooser(intent, "Send feedback using "))
    }

    /**
     * Shares a plain-text store link; NEW_TASK lets a non-activity context start the chooser, and
     * failures are only logged.
     */
    fun shareApp(context: Context) {
        try {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name))
            val shareMessage =
                "https://play.google.com/store/apps/details?id=${context.packageName}"
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage)
            val choose = Intent.createChooser(shareIntent, "Choose one")
            choose.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(choose)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the launched Job; the image is copied into one fixed cache file, so each share
     * overwrites the previous one.
     */
    fun shareImage(context: Context,imageUrl: String) = CoroutineScope(Dispatchers.IO).launch {
        val imageFile = File(context.cacheDir, "shared_image.jpg")
        try {
            val url =  URL(imageUrl)
            val inputStream: InputStream = url.openStream()
            inputStream.use {
                FileOutputStream(imageFile).use { outputStream -> inputStream.copyTo(outputStream) }
            }

            // getUriForFile throws unless a FileProvider with this authority is declared and
            // covers the cache directory.
            val imageUri: Uri = FileProvider.getUriForFile(
                context,
                "com.Grim.reaper.wallpaper.Walls.and.Papers",
                imageFile
            )
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                putExtra(Intent.EXTRA_STREAM, imageUri)
                putExtra(
                    Intent.EXTRA_TEXT,
                    "https://play.google.com/store/apps/details?id=com.Grim.reaper.wallpaper.Walls.and.Papers"
                )
                type = "image/*"
                // The read grant lets the receiving app open the content URI without file access
                // of its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_ACTIVITY_NEW_TASK)
            }

            context.startActivity(Intent.createChooser(shareIntent, "Share Image"))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
