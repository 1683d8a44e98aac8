package app.beauty.callback

import app.camera.CameraModule
import app.log.Logger
import java.io.File

/**
 * Implements CameraModule.Preview over the given StorageViewModel: each saved camera photo
 * becomes its file.
 */
class StoragePermissionListener(val viewModel: StorageViewModel) : CameraModule.Preview {
    override fun onImageSaved(file: File) {
        viewModel.fileLiveData.postValue(file)
    }

    override fun onError(message: String?, cause: Throwable?) {
        Logger.d("capture failed: $message")
    }
}
