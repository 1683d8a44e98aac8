package app.settings

import androidx.lifecycle.MutableLiveData

/**
 * Defaults are filled on first read: capture mode 0, preview mode 1, dark top bar, grid off.
 */
object CameraSettings {
    private val _gridEnabled = MutableLiveData<Boolean>()
    private val _topBarDark = MutableLiveData<Boolean>()
    private val _captureMode = MutableLiveData<Int>()
    private val _previewMode = MutableLiveData<Int>()
    private val _frontMirror: MutableLiveData<Boolean>
    private val _filterId = MutableLiveData<String>()


    val captureMode: MutableLiveData<Int>
        get() {
            if (_captureMode.value == null) {
                _captureMode.value = 0
            }
            return _captureMode
        }

    /**
     * Has no default, so the value stays null until something sets it.
     */
    val filterId: MutableLiveData<String>
        get() {
            return _filterId
        }

    val previewMode: MutableLiveData<Int>
        get() {
            if (_previewMode.value == null) {
                _previewMode.value = 1
            }
            return _previewMode
        }

    val topBarDark: MutableLiveData<Boolean>
        get() {
            if (_topBarDark.value == null) {
                _topBarDark.value = true
            }
            return _topBarDark
        }

    val frontMirror: MutableLiveData<Boolean>
        get() {
            return _frontMirror
        }

    val gridEnabled: MutableLiveData<Boolean>
        get() {
            if (_gridEnabled.value == null) {
                _gridEnabled.value  = false
            }
            return _gridEnabled
        }
    /**
     * Takes frontMirror from a new CameraPreferences, already loaded from preferences; that
     * instance's init also registers its observers.
     */
    init {
        var sp = CameraPreferences()
        _frontMirror = sp.frontMirror
    }
}
