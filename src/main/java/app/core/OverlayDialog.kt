/*
 * A DialogFragment that inflates its layout on a transparent, non-cancelable dialog and hands the
 * back key to BackKeyListener. Through handleBackKey, a back press is turned into a call to
 * onBackPressed about 200 ms later. Subclasses react by overriding onBackPressed, which does
 * nothing here.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.DialogFragment

/**
 * Simple DialogFragment with a transparent window background
 */
open class OverlayDialog private constructor(
    @LayoutRes open val layoutId: Int
) : DialogFragment() {

    constructor() : this(R.layout.overlay_dialog)

    override fun getTheme(): Int {
        return R.style.TransparentDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Stops the dialog from closing on an outside touch or on back, so only onBackPressed
        // decides what happens.
        isCancelable = false
        val view = inflater.inflate(layoutId, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The back key is handled with a short delay instead of cancelling the dialog
        dialog?.setOnKeyListener(BackKeyListener(this))
        return view
    }

    open fun onBackPressed() {}

    companion object {
        /**
         * Consumes only KEYCODE_BACK by returning true and calling onBackPressed after a 200 ms
         * delay; every other key returns false and passes on.
         */
        @JvmStatic
        fun handleBackKey(dialog: OverlayDialog, keyCode: Int): Boolean =
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                DelayedRunner.postDelayed({ dialog.onBackPressed() }, 200)
                true
            } else {
                false
            }
    }

}
