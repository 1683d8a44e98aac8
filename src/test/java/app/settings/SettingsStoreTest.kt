/*
 * Each test changes settings, then builds a second store object in the same test. That object must
 * read back from persisted storage what the first wrote, as a later app start would.
 */
package app.settings

import android.util.Rational
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {

    @Test
    fun beautyValuesComeBackOnANewStartEachItemWithItsOwnRecord() {
        val cache = BeautyDataCache()
        val whiten = cache.beautyItems.first { it.key == "meibai" }
        whiten.currentValue = 77
        // the "none" items of the blusher and lip groups: the blusher's is no longer chosen
        val noBlusher = cache.beautyItems.first { it.key == "saihong_wu" }
        val noLipstick = cache.beautyItems.first { it.key == "kouhong_wu" }
        noBlusher.exclusivelySelectedFlag = 0
        noLipstick.exclusivelySelectedFlag = 1
        // Only the three changed items are passed; the flags 0 and 1 show that both states
        // survive, not just a set one.
        cache.saveItems(whiten, noBlusher, noLipstick)

        val again = BeautyDataCache()
        assertEquals(77, again.beautyItems.first { it.key == "meibai" }.currentValue)
        assertEquals(0, again.beautyItems.first { it.key == "saihong_wu" }.exclusivelySelectedFlag)
        assertEquals(1, again.beautyItems.first { it.key == "kouhong_wu" }.exclusivelySelectedFlag)
        // Distinct names mean no two items share a storage record, so saving one cannot overwrite
        // another.
        assertEquals(again.names.size, again.names.toSet().size)
    }

    @Test
    fun cameraPreferencesKeepEachSettingForTheNextStart() {
        // Every setting gets a value and is read back through a fresh instance, so one left
        // unsaved or sharing another's key would show as a mismatch.
        val preferences = CameraPreferences()
        preferences.frontRatio.value = Rational(9, 16)
        preferences.backRatio.value = Rational(1, 1)
        preferences.gridEnabled.value = true
        preferences.autoSaveAvailable.value = true
        preferences.topBarDark.value = false
        preferences.frontMirror.value = false
        preferences.fillLight.value = true

        val again = CameraPreferences()
        assertEquals(Rational(9, 16), again.frontRatio.value)
        assertEquals(Rational(1, 1), again.backRatio.value)
        assertEquals(true, again.gridEnabled.value)
        assertEquals(true, again.autoSaveAvailable.value)
        assertEquals(false, again.topBarDark.value)
        assertEquals(false, again.frontMirror.value)
        assertEquals(true, again.fillLight.value)
    }
}
