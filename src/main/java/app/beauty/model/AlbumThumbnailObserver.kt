/*
 * Watches a nullable image path. When a path arrives and BitmapLoader returns a bitmap sized to
 * 32dp in pixels, the bitmap is shown on the top bar's album button and albumShowUserPic is set. A
 * null path or a null bitmap changes nothing.
 */
package app.beauty.model

import androidx.appcompat.widget.AppCompatImageView
import androidx.lifecycle.Observer
import app.exif.BitmapLoader
import app.util.ByteOrderIo
import us.renbenix.perface.R
import us.renbenix.perface.ui.view.CameraTopBarView

class AlbumThumbnailObserver(private val topBar: CameraTopBarView) : Observer<String?> {
    override fun onChanged(thumbnailPath: String?) {
        thumbnailPath?.let { path ->
            BitmapLoader.load(path, ByteOrderIo.dp2px(topBar.context, 32f), 1, true)?.let {
                topBar.findViewById<AppCompatImageView>(R.id.btAlbum).setImageBitmap(it)
                topBar.albumShowUserPic = true
            }
        }
    }
}
