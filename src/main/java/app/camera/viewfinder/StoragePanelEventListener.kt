/*
 * Implements PanelEventListener with a StorageViewModel and a Context kept as public properties.
 */
package app.camera.viewfinder

import android.content.Context
import app.beauty.callback.PanelEventListener
import app.beauty.callback.StorageViewModel

class StoragePanelEventListener(val storageViewModel: StorageViewModel, val context: Context) :
        PanelEventListener
