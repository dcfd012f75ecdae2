/*
 * Keeps one shared loading dialog, created lazily through the companion, that shows a
 * non-cancelable layout tinted with a stored background color. showDialog dismisses any current
 * dialog first, so at most one is open through this instance at a time.
 */
package app.core

import android.app.Dialog
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.TextView
import androidx.annotation.StringRes

class LoadingDialog {
    private var dialog: Dialog? = null

    companion object DialogHolder {
        private val instance: Lazy<LoadingDialog> = lazy { LoadingDialog() }

        fun getLoadingDialog(): LoadingDialog = instance.value

        fun show(context: Context) {
            // The color is stored on the shared instance, so later showDialog calls on it also use
            // transparent until setBackgroundColor is called again.
            getLoadingDialog().setBackgroundColor(android.R.color.transparent)
            getLoadingDialog().showDialog(context, null)
        }
    }

    fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Holds a color resource id, resolved with context.getColor in showDialog, not a color value.
     */
    private var backgroundColor = R.color.transparent_75

    fun setBackgroundColor(color: Int) {
        backgroundColor = color
    }

    fun showDialog(
        context: Context,
        @StringRes message: Int? = null
    ) {
        dismissDialog()
        dialog = Dialog(context)
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(R.layout.layout_loading)

        dialog?.findViewById<ClickTargetView>(R.id.relativeLay)
            ?.setBackgroundColor(context.getColor(backgroundColor))

        message?.let { msgLet ->
            dialog?.findViewById<TextView>(R.id.tvDialogProgressMessage)?.text =
                context.getString(msgLet)
        }
        dialog?.setCancelable(
            false
        )
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setBackgroundDrawable(ColorDrawable(context.getColor(backgroundColor)))
        dialog?.show()
    }
}
