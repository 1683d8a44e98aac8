/*
 * Inflates the permission layout into itself from every constructor, wires the settings button to
 * a PermissionSettingsClickListener holding this view, and gives itself a no-op click listener so
 * clicks on it stop here.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.beauty.model.NoOpClickListener
import app.beauty.model.PermissionSettingsClickListener
import us.renbenix.perface.R

class PermissionView : ConstraintLayout {

    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle) {
        initView()
    }

    fun initView() {
        // Calling initView again inflates a second copy of the layout.
        View.inflate(context, R.layout.view_permission, this)
        findViewById<TextView>(R.id.btToSettings).setOnClickListener(PermissionSettingsClickListener(this))
        //阻塞点击事件
        setOnClickListener(NoOpClickListener)
    }
}
