/*
 * Shows a label above its content with optional top and bottom dividers. Construction reads styled
 * attributes, inflates form_item_row into this view, then feeds the attribute values through the
 * property setters, which write them into the child views.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

class LabeledRowView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    StyledView(context, attrs, defStyleAttr) {

  // Read once during construction and recycled at the end of init, so it must not be read
  // afterwards.
  private val viewAttrs =
      context.theme.obtainStyledAttributes(
          attrs,
          ViewAttrIds.labeledRowView,
          defStyleAttr,
          0
      )

  var label: String = ""
    set(value) {
      field = value
      // Looks up the inflated child on every assignment, so setting it only works after inflation
      // in init.
      findViewById<TextView>(R.id.lblLabel).text = value
    }

  var content: String = ""
    set(value) {
      field = value
      findViewById<TextView>(R.id.lblContent).text = value
    }

  /** Controls the visibility of the divider located above the "label". */
  var showTopDivider: Boolean = false
    set(show) {
      field = show

      // GONE rather than INVISIBLE, so a hidden divider takes no space.
      val dividerVisibility = if (show) View.VISIBLE else View.GONE
      findViewById<View>(R.id.divTop).visibility = dividerVisibility
    }

  /** Controls the visibility of the divider located below the "content". */
  var showBottomDivider: Boolean = false
    set(show) {
      field = show

      val dividerVisibility = if (show) View.VISIBLE else View.GONE
      findViewById<View>(R.id.divBottom).visibility = dividerVisibility
    }

  init {

    // Has to run before the setter calls below, which find children by id; attachToRoot true makes
    // the layout's views children of this row.
    LayoutInflater.from(context).inflate(R.layout.form_item_row, this, true)

    // Apply default "label" and "content" settings.
    label = viewAttrs.getString(ViewAttrIds.labeledRowViewLabel) ?: ""
    content = viewAttrs.getString(ViewAttrIds.labeledRowViewContent) ?: ""

    // Configure divider attributes.
    showTopDivider = viewAttrs.getBoolean(ViewAttrIds.labeledRowViewShowTopDivider, false)
    showBottomDivider = viewAttrs.getBoolean(ViewAttrIds.labeledRowViewShowBottomDivider, false)
    // Comes after the last attribute read, since a recycled array can't be read.
    viewAttrs.recycle()
  }
}
