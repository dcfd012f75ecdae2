package app.core

import android.content.Context
import android.util.AttributeSet

/** A form row that reports a tap as a request to edit the answer it stands for. */
class EditableRowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ClickTargetView(context, attrs, defStyleAttr) {

    fun setOnEditListener(listener: () -> Unit) = setOnClickListener { listener() }
}
