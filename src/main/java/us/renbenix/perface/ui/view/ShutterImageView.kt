/*
 * An image view that also feeds its touch events to delegateView while that view is visible,
 * translated into the delegate's coordinates. A touch that drifts horizontally beyond the touch
 * slop before lifting counts as a drag: its up event goes only to the delegate. Taps are handled
 * here as usual and are also passed on to the delegate.
 */
package us.renbenix.perface.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import androidx.appcompat.widget.AppCompatImageView

class ShutterImageView : AppCompatImageView {

    var delegateView: View? = null
    private var downX: Float = 0.toFloat()
    private var tapCandidate = true
    private val touchSlop: Int

    constructor(context: Context) : super(context, null, 0)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    init {
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val delegateView = delegateView
        if (delegateView != null && delegateView.visibility == View.VISIBLE) {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    tapCandidate = true
                    downX = event.x
                }

                MotionEvent.ACTION_MOVE -> if (Math.abs(event.x - downX) > touchSlop) {
                    tapCandidate = false
                }

                MotionEvent.ACTION_UP -> if (!tapCandidate) {
                    // Returning before super keeps this view from treating a drag's release as a
                    // click; the shifted event goes only to the delegate.
                    event.offsetLocation((scrollX - delegateView.left).toFloat(), (scrollY - delegateView.top).toFloat())
                    delegateView.dispatchTouchEvent(event)
                    return false
                }

                else -> {
                    /* no-op */
                }
            }
        }
        val handled = super.onTouchEvent(event)
        if (delegateView != null && delegateView.visibility == View.VISIBLE) {
            // Super has already processed the event, so shifting it in place here does not affect
            // this view's own handling.
            event.offsetLocation((scrollX - delegateView.left).toFloat(), (scrollY - delegateView.top).toFloat())
            delegateView.dispatchTouchEvent(event)
        }
        return handled
    }
}
