/*
 * A single shared click listener whose onClick body is empty.
 */
package app.beauty.model

import android.view.View

object NoOpClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        // 只消费点击，不做任何处理
    }
}
