package app.core

import android.view.View

/**
 * Click listener that does nothing.
 */
internal class ResetClickNoOp : View.OnClickListener {
    override fun onClick(v: View?) {
        // No-operation.
    }

    companion object {
        /**
         * One stateless instance is shared by every caller.
         */
        val CLICK_NO_OP: View.OnClickListener = ResetClickNoOp()
    }
}
