/*
 * Shows a dialog fragment that cannot be cancelled, inflates its layout over a transparent window,
 * and sends the back key to the overridable onBackPressed hook. The no-argument constructor
 * supplies the fullscreen layout.
 */
package app.core

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment

open class DialogLayoutFragment private constructor(
    open val layoutId: Int
) : DialogFragment() {

    override fun getTheme(): Int {
        return R.style.DialogTheme_NoActionBarBackground
    }

    constructor() : this(R.layout.dialog_fullscreen_layout)

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With this off, back and outside taps no longer dismiss the dialog, so the key listener
        // below is the only way back is handled.
        isCancelable = false
        val view = inflater.inflate(layoutId, container, false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Both key-down and key-up reach this listener, and returning true consumes each
                // of them, so the dialog never acts on back by itself.
                Debouncer.postDebounced({ onBackPressed() }, 200)
                true
            } else {
                false
            }
        }

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView();
    }

    open fun onBackPressed() {

    }
}
