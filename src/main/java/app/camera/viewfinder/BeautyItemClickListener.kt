/*
 * Runs when the reset is confirmed. For the selected tab it reapplies the group's beauty
 * parameters, refills the list and makes the group's first item current. It then sets up the
 * colour list and seek bar from that item and closes the dialog. The panel is reached through the
 * ExitDialogClickListener that built the dialog.
 */
package app.camera.viewfinder

import android.app.Dialog
import android.view.View
import androidx.core.view.isVisible
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented

    class BeautyItemClickListener(
        private val dialogListener: ExitDialogClickListener,
        private val dialog: Dialog
    ) : View.OnClickListener {

        @Instrumented
        override fun onClick(it: View) {
            VdsAgent.onClick(this, it)
            with(dialogListener.beautyPanel) {
                // reset the panel to the first beauty item of the selected tab
                tabLayout?.run {
                    // Everything below depends on tabLayout; if it is null, nothing is reset but
                    // the dialog still closes.
                    val selectTabPosition = selectedTabPosition
                    val beautyDataList = beautyGroups[selectTabPosition]
                    // Parameters are applied before any view work, so the effect is reset even
                    // when the adapter or lists are null.
                    mMainModel.beautyEffectController.applyBeautyParams(beautyDataList)
                    beautyAdapter?.run {
                        setItems(beautyDataList)
                    }
                    beautyList?.smoothScrollToPosition(0)
                    val beautyData = beautyDataList[0]
                    currentBeauty = beautyData
                    // A null colour list only hides the list. Otherwise the colours are loaded and
                    // index 0 is marked.
                    if (beautyData.colorList == null) {
                        colorList?.apply { isVisible = false }
                    } else {
                        colorList?.apply { isVisible = true }
                        colorAdapter?.also { adapter ->
                            adapter.updateColors(beautyData.colorList!!, 0)
                        }
                        colorList?.smoothScrollToPosition(0)
                    }
                    // The seek bar shows only for range items. A missing default or middle marker
                    // is switched off with 0, and the range is set before the current value.
                    seekBar?.apply {
                        if (beautyData.isRange) {
                            visibility = View.VISIBLE
                            if (beautyData.hasDefaultValue) {
                                setDefaultValue(true, beautyData.defaultValue)
                            } else {
                                setDefaultValue(false, 0)
                            }
                            if (beautyData.hasMidValue) {
                                setMiddleValue(true, beautyData.midValue)
                            } else {
                                setMiddleValue(false, 0)
                            }
                            setRange(beautyData.minValue, beautyData.maxValue)
                            setCurrentValue(beautyData.currentValue)
                        } else {
                            visibility = View.GONE
                        }
                    }
                }
            }
            
            dialog.dismiss()
            // Detaching after the dismiss means a second tap on the same view does nothing.
            it.setOnClickListener(null)
        }
    }
