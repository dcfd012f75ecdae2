/*
 * Compound form view that inflates a titled radio group with two choices and fills title, choice
 * texts and text appearances from XML attributes. Each method that changes the checked button
 * programmatically detaches the group's listener first and reattaches the stored one afterwards,
 * so those changes are not reported to the listener given to setOnRadioChanged. Setters look views
 * up with findViewById, so they work only after the layout is inflated in init.
 */
package app.core

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.radiobutton.MaterialRadioButton

class RadioChoiceGroup @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseFormView(context, attrs, defStyleAttr) {

    /**
     * Obtained in a property initializer, which runs before init; init reads it and recycles it at
     * its end, so it must not be read afterwards.
     */
    private val typedArray = context.theme.obtainStyledAttributes(
        attrs,
        R.styleable.RadioChoiceGroup,
        defStyleAttr,
        0
    )

    /**
     * The empty initial value goes straight to the backing field without running the setter;
     * setting null or empty hides the label.
     */
    var title: String? = ""
        set(value) {
            field = value
            findViewById<TextView>(R.id.labelView).text = value
            findViewById<TextView>(R.id.labelView).visibility =
                if (!value.isNullOrEmpty()) View.VISIBLE else View.GONE
        }

    /**
     * Captured from the companion default when the view is built, so changing the default later
     * only affects views built afterwards.
     */
    private var titleStyle: Int = defaultTitleStyle

    /**
     * Kept so the methods that detach the group's listener can restore it.
     */
    private var onCheckedChangeListener: RadioGroup.OnCheckedChangeListener? = null

    var firstChoice: String? = ""
        set(value) {
            field = value
            findViewById<MaterialRadioButton>(R.id.radioButtonFirst).text = value
        }

    var secondChoice: String? = ""
        set(value) {
            field = value
            findViewById<MaterialRadioButton>(R.id.radioButtonSecond).text = value
        }

    private var choiceStyle: Int = defaultChoiceStyle

    init {
        LayoutInflater.from(context).inflate(R.layout.view_radio_choice_group, this, true)

        // Attributes left out of the XML keep the layout's own text and appearance, since each
        // assignment runs only when hasValue is true.
        if (typedArray.hasValue(R.styleable.RadioChoiceGroup_title)) {
            title = typedArray.getString(R.styleable.RadioChoiceGroup_title)
        }

        if (typedArray.hasValue(R.styleable.RadioChoiceGroup_titleStyle)) {
            titleStyle =
                typedArray.getResourceId(
                    R.styleable.RadioChoiceGroup_titleStyle,
                    defaultTitleStyle
                )
            findViewById<TextView>(R.id.labelView).setTextAppearance(titleStyle)
        }

        if (typedArray.hasValue(R.styleable.RadioChoiceGroup_firstChoice)) {
            firstChoice = typedArray.getString(R.styleable.RadioChoiceGroup_firstChoice)
        }

        if (typedArray.hasValue(R.styleable.RadioChoiceGroup_secondChoice)) {
            secondChoice = typedArray.getString(R.styleable.RadioChoiceGroup_secondChoice)
        }

        if (typedArray.hasValue(R.styleable.RadioChoiceGroup_choiceStyle)) {
            choiceStyle = typedArray.getResourceId(
                R.styleable.RadioChoiceGroup_choiceStyle,
                defaultChoiceStyle
            )

            findViewById<MaterialRadioButton>(R.id.radioButtonFirst).setTextAppearance(choiceStyle)
            findViewById<MaterialRadioButton>(R.id.radioButtonSecond).setTextAppearance(choiceStyle)
        }

        typedArray.recycle()
    }

    /**
     * Resolve the appropriate radio option at [label] and set its selection. If nothing can be
     * identified returns [SelectionState2.UNSELECTED] and clears the selection.
     */
    fun selectByLabel(label: String): SelectionState2 {
        // Detached so the check below does not notify the listener.
        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(null)

        // The first choice is compared first, so if both buttons carry the same text the first one
        // is checked and FIRST is returned.
        val selection = when {
            findViewById<MaterialRadioButton>(R.id.radioButtonFirst).text == label -> {
                findViewById<RadioGroup>(R.id.radioButtonGroup).check(R.id.radioButtonFirst)
                SelectionState2.FIRST
            }
            findViewById<MaterialRadioButton>(R.id.radioButtonSecond).text == label -> {
                findViewById<RadioGroup>(R.id.radioButtonGroup).check(R.id.radioButtonSecond)
                SelectionState2.SECOND
            }
            else -> {
                // clearSelection detaches and reattaches the listener itself; the listener is
                // reattached below as well.
                clearSelection()
                SelectionState2.UNSELECTED
            }
        }

        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(
            onCheckedChangeListener
        )

        return selection
    }

    /**
     * Return the choice whose RadioButton text equals [label].
     */
    fun resolveChoice(label: String): SelectionState2 {
        // Only reads the button texts; it never changes the checked state or the listener.
        return when {
            label == findViewById<MaterialRadioButton>(R.id.radioButtonFirst).text.toString() ->
                SelectionState2.FIRST
            label == findViewById<MaterialRadioButton>(R.id.radioButtonSecond).text.toString() ->
                SelectionState2.SECOND
            else ->
                SelectionState2.UNSELECTED
        }
    }

    /**
     * Clear the selection.
     */
    fun clearSelection() {
        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(null)
        findViewById<RadioGroup>(R.id.radioButtonGroup).clearCheck()
        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(
            onCheckedChangeListener
        )
    }

    /**
     * Swap the selection between the two choices, if one of them is checked.
     */
    fun toggleSelection() {
        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(null)
        // With neither button checked no branch matches and nothing changes.
        when {
            findViewById<MaterialRadioButton>(R.id.radioButtonFirst).isChecked -> {
                // Buttons are set directly rather than through the group's check call, with the
                // listener detached so neither change is reported.
                findViewById<MaterialRadioButton>(R.id.radioButtonFirst).isChecked = false
                findViewById<MaterialRadioButton>(R.id.radioButtonSecond).isChecked = true
            }
            findViewById<MaterialRadioButton>(R.id.radioButtonSecond).isChecked -> {
                findViewById<MaterialRadioButton>(R.id.radioButtonFirst).isChecked = true
                findViewById<MaterialRadioButton>(R.id.radioButtonSecond).isChecked = false
            }
        }
        findViewById<RadioGroup>(R.id.radioButtonGroup).setOnCheckedChangeListener(
            onCheckedChangeListener
        )
    }

    /**
     * The listener is stored as well as attached so the programmatic selection methods can restore
     * it after detaching.
     */
    fun setOnRadioChanged(listener: RadioGroup.OnCheckedChangeListener) {
        onCheckedChangeListener = listener
        findViewById<RadioGroup>(R.id.radioButtonGroup)
            .setOnCheckedChangeListener(listener)
    }

    /**
     * Mutable defaults shared by all instances; changing them affects only views constructed
     * afterwards.
     */
    companion object {
        var defaultTitleStyle: Int = R.style.H3
        var defaultChoiceStyle: Int = R.style.H3
    }
}
