/*
 * Singleton of in-memory camera state as LiveData. Getters fill defaults on first read, and
 * lastPhotoPath stays null until set. frontMirror is shared with a CameraPreferences built in
 * init.
 */
package app.settings

import androidx.lifecycle.MutableLiveData

/**
 * Defaults are filled on first read: count-down 0, flash mode 1 (off), front camera, touch-to-shoot off.
 */
object CameraSettings {
    private val _touchToShoot = MutableLiveData<Boolean>()
    private val _frontCamera = MutableLiveData<Boolean>()
    private val _countDown = MutableLiveData<Int>()
    private val _flashMode = MutableLiveData<Int>()
    /**
     * Assigned in init. It is the frontMirror LiveData of that CameraPreferences, so its value
     * comes from storage.
     */
    private val _frontMirror: MutableLiveData<Boolean>
    private val _lastPhotoPath = MutableLiveData<String>()


    val countDown: MutableLiveData<Int>
        get() {
            if (_countDown.value == null) {
                _countDown.value = 0
            }
            return _countDown
        }

    val lastPhotoPath: MutableLiveData<String>
        get() {
            return _lastPhotoPath
        }

    val flashMode: MutableLiveData<Int>
        get() {
            if (_flashMode.value == null) {
                _flashMode.value = 1
            }
            return _flashMode
        }

    val frontCamera: MutableLiveData<Boolean>
        get() {
            if (_frontCamera.value == null) {
                _frontCamera.value = true
            }
            return _frontCamera
        }

    val frontMirror: MutableLiveData<Boolean>
        get() {
            return _frontMirror
        }

    val touchToShoot: MutableLiveData<Boolean>
        get() {
            if (_touchToShoot.value == null) {
                _touchToShoot.value  = false
            }
            return _touchToShoot
        }
    /**
     * Building CameraPreferences here runs its init, so every preference is loaded and observed
     * when this object is first used. That first use must be on the main thread.
     */
    init {
        _frontMirror = CameraPreferences().frontMirror
    }
}
