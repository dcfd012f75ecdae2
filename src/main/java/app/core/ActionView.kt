/*
 * Wraps one inflated button as a custom view. Its label comes from the android:text attribute in
 * the layout XML, or from the action property, and click listeners are handed on to that button
 * rather than kept by the outer view.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import au.gov.homeaffairs.eta.R

class ActionView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    StyledView(context, attrs, defStyleAttr) {

  /**
   * Writing this property also updates the button label straight away, so the button must already
   * be inflated when it is set.
   */
  var action: String = ""
      set(value) {
        field = value
        findViewById<Button>(R.id.action_view_btn).text = value
      }

  /**
   * This initializer runs before the init block, so the XML attributes are read before the layout
   * is inflated.
   */
  private val attributes =
      context.theme.obtainStyledAttributes(attrs, R.styleable.Action, defStyleAttr, 0)

  init {
    LayoutInflater.from(context).inflate(R.layout.action_view_layout, this, true)
  }

  override fun onFinishInflate() {
    super.onFinishInflate()
    // A missing android:text attribute gives an empty label. This runs only when the view comes
    // from XML; a view built in code keeps "" until action is set.
    action = attributes.getString(R.styleable.Action_android_text) ?: ""
    attributes.recycle()
  }

  override fun setOnClickListener(l: OnClickListener?) {
    findViewById<Button>(R.id.action_view_btn).setOnClickListener(l)
  }
}
