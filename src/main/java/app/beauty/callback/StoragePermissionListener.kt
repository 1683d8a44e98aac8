package app.beauty.callback

import app.camera.CameraModule

/**
 * Implements CameraModule.Preview over the given StorageViewModel and adds no members of its own.
 */
class StoragePermissionListener(val viewModel: StorageViewModel) : CameraModule.Preview
