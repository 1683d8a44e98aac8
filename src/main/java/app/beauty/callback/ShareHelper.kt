package app.beauty.callback

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.core.content.FileProvider
import app.beauty.main.MainModel
import us.renbenix.perface.entity.BeautyData
import java.io.File
import java.io.IOException

class ShareHelper(val mainViewModel: MainModel) {
    fun applyBeauty(param: BeautyData) {
        with (mainViewModel.getBeautyStore()) {
            setBeautyData(param)
        }
    }

    /**
     * Maps filePath to a content URI under the longest matching provider root, then shares it with
     * ACTION_SEND.
     */
    fun shareFile(context: Context, filePath: String) {
        var entry: Map.Entry<String, File>? = null
        val file = File(filePath)
        // Resolve the file against the provider's configured roots and build a content URI for it,
        // then create an ACTION_SEND intent with it.
        val strategy = FileProvider.a(context, "us.renbenix.perface.fileproviderservice") as FileProvider.b_2
        // The canonical path resolves ".." and links, so the root prefix check compares real
        // locations.
        val canonicalPath = try {
            file.canonicalPath
        } catch (e: IOException) {
            throw IllegalArgumentException("Failed to resolve canonical path for $file")
        }
        for (root in strategy.b_4.entries) {
            val path = root.value.path
            // The longest matching root wins. Roots /data/files and /data/files/img both match
            // /data/files/img/a.jpg, and the second is chosen.
            if (canonicalPath.startsWith(path) && (entry == null || path.length > entry.value.path.length)) {
                entry = root
            }
        }
        // A file outside every configured root is rejected.
        if (entry == null) {
            throw IllegalArgumentException("Failed to find configured root that contains $canonicalPath")
        }
        val rootPath = entry.value.path
        // A root ending in "/" already covers the separator; otherwise one extra character is
        // skipped. For example, /data/files/img/a.jpg under /data/files gives img/a.jpg.
        val relativePath = if (rootPath.endsWith("/")) canonicalPath.substring(rootPath.length)
        else canonicalPath.substring(rootPath.length + 1)
        // "/" stays unencoded so the relative path keeps its segments.
        val encodedPath = Uri.encode(entry.key) + "/" + Uri.encode(relativePath, "/")
        val uri = Uri.Builder().scheme("content").authority(strategy.a).encodedPath(encodedPath).build()

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)

        context.startActivity(shareIntent)
    }
}
