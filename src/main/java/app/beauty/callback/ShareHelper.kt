package app.beauty.callback

import android.content.Context
import android.content.Intent
import androidx.core.content.FileProvider
import app.beauty.main.MainModel
import us.renbenix.perface.entity.BeautyData
import java.io.File

class ShareHelper(val mainViewModel: MainModel) {
    fun applyBeauty(param: BeautyData) {
        with (mainViewModel.beautyEffectController) {
            applyBeautyParam(param)
        }
    }

    /**
     * Maps filePath to a content URI of the app's file provider, then shares it with ACTION_SEND.
     */
    fun shareFile(context: Context, filePath: String) {
        // The provider's configured roots map the file to a content URI; a file outside all of
        // them is rejected with IllegalArgumentException.
        val uri = FileProvider.getUriForFile(context, "us.renbenix.perface.fileproviderservice", File(filePath))

        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "image/*"
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

        context.startActivity(shareIntent)
    }
}
