package com.melrivo.app.views

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.io.File

/**
 * Opens the system's photo and video pickers and cameras. The callback gets the chosen item's Uri with true and "",
 * or null with false and the reason when the person backs out.
 */
object PhotoUtils {
    @JvmStatic
    fun select(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) =
        launch(activity, Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), null, callback)

    @JvmStatic
    fun selectVideo(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) =
        launch(activity, Intent(Intent.ACTION_GET_CONTENT).setType("video/*"), null, callback)

    @JvmStatic
    fun selectCamerVideo(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) =
        launch(activity, Intent(MediaStore.ACTION_VIDEO_CAPTURE), null, callback)

    /** The camera writes the photo into the app's cache through its FileProvider. */
    @JvmStatic
    fun camera(activity: FragmentActivity, callback: (Uri?, Boolean, String) -> Unit) {
        // A millisecond name, so two shots don't share a file.
        val file = File(activity.cacheDir, "${System.currentTimeMillis()}.jpg")
        // The authority must match the FileProvider declared as the package name plus
        // ".fileprovider", and the cache folder must be among its paths.
        val output = FileProvider.getUriForFile(activity, activity.packageName + ".fileprovider", file)
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        // The callback gets a file Uri to the same file, so toFile reads it straight.
        launch(activity, intent, Uri.fromFile(file), callback)
    }

    /** The file behind a file Uri, or a copy in the cache of what a content Uri holds. */
    @JvmStatic
    fun toFile(uri: Uri, context: Context): File {
        if (uri.scheme == ContentResolver.SCHEME_FILE) {
            // A file Uri always has a path.
            return File(uri.path!!)
        }
        val resolver = context.contentResolver
        val extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(resolver.getType(uri))
        val file = File(context.cacheDir, "${System.currentTimeMillis()}.$extension")
        // The copy runs on the calling thread, so a large video holds that thread until it is
        // done.
        resolver.openInputStream(uri)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
        return file
    }

    private fun launch(activity: FragmentActivity, intent: Intent, output: Uri?, callback: (Uri?, Boolean, String) -> Unit) {
        val fragment = ResultFragment()
        fragment.output = output
        fragment.callback = callback
        // commitNow attaches the fragment at once, because startActivityForResult throws on a
        // fragment that is not yet added.
        activity.supportFragmentManager.beginTransaction().add(fragment, "PhotoUtils").commitNow()
        // Request code 1 is enough, since each fragment only ever gets its own result.
        fragment.startActivityForResult(intent, 1)
    }

    /** A fragment without a view that waits for the picker's answer and then leaves. */
    class ResultFragment : Fragment() {
        var output: Uri? = null
        var callback: ((Uri?, Boolean, String) -> Unit)? = null

        @Deprecated("the picker answers through onActivityResult")
        override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
            // For the camera, the preset output wins, since a camera given EXTRA_OUTPUT may return
            // no data.
            val uri = if (resultCode == Activity.RESULT_OK) output ?: data?.data else null
            callback?.invoke(uri, uri != null, if (uri != null) "" else "cancelled")
            // Allows state loss because the result may come after the activity saved its state.
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
