/*
 * Compound view that shows an optional title above a radio group of two choices, inflated from a
 * layout into itself. The constructor reads the title, the choice texts and the text appearances
 * from XML attributes. It pushes them into the child views through the same properties used at
 * runtime, and those properties read back from the views. Selection changes made in code detach
 * the group listener, change the check state, then reattach the stored listener. This keeps those
 * changes from reaching onRadioChangedListener.
 */
package app.core

import android.content.Context
import app.core.SelectionState2 as RadioChoice
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.RadioGroup
import android.widget.TextView
import com.google.android.material.radiobutton.MaterialRadioButton

@Suppress("MemberVisibilityCanBePrivate", "unused")
class TwoChoiceView : StyledView {

    private val styledAttributes: TypedArray

    private var storedTitle: String?
    private var titleTextAppearance: Int

    private var storedFirstChoice: String?
    private var storedSecondChoice: String?
    private var choiceTextAppearance: Int

    constructor(context: Context) : this(context, null, 0)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int):
        super(context, attrs, defStyleAttr) {

            // Uses the caller's defStyleAttr and no default style resource. The array is recycled
            // once the attributes are read.
            styledAttributes =
                context.obtainStyledAttributes(attrs, R.styleable.TwoChoiceViewAttrs, defStyleAttr, 0)

            storedTitle = ""
            titleTextAppearance = defaultTitleAppearance

            storedFirstChoice = ""
            storedSecondChoice = ""

            choiceTextAppearance = defaultChoiceAppearance


            // Inflation must come before the attribute block, because the property setters and
            // setTextAppearance calls look up these child views.
            LayoutInflater.from(context).inflate(R.layout.view_two_choices, this, true)

            styledAttributes.run {

                if (hasValue(R.styleable.TwoChoiceViewAttrs_android_title))
                    // Goes through the title setter, so an empty title string in XML also hides
                    // the header.
                    title = getString(R.styleable.TwoChoiceViewAttrs_android_title)

                if (hasValue(R.styleable.TwoChoiceViewAttrs_android_titleTextAppearance)) {
                    // Only applied when the attribute is present; otherwise the title view keeps
                    // the style from the layout.
                    titleTextAppearance = getResourceId(R.styleable.TwoChoiceViewAttrs_android_titleTextAppearance, defaultTitleAppearance)
                    findViewById<TextView>(R.id.titleText).setTextAppearance(titleTextAppearance)
                }

                if (hasValue(R.styleable.TwoChoiceViewAttrs_choice1))
                    firstChoice = getString(R.styleable.TwoChoiceViewAttrs_choice1)

                if (hasValue(R.styleable.TwoChoiceViewAttrs_choice2))
                    secondChoice = getString(R.styleable.TwoChoiceViewAttrs_choice2)

                if (hasValue(R.styleable.TwoChoiceViewAttrs_choiceTextAppearance)) {
                    choiceTextAppearance = getResourceId(R.styleable.TwoChoiceViewAttrs_choiceTextAppearance, defaultChoiceAppearance)
                    // A single appearance is shared by both buttons.
                    findViewById<MaterialRadioButton>(R.id.button1).setTextAppearance(choiceTextAppearance)
                    findViewById<MaterialRadioButton>(R.id.button2).setTextAppearance(choiceTextAppearance)
                }
            }

            styledAttributes.recycle()

        }

    var title: String?
        get() = findViewById<TextView>(R.id.titleText).text.toString()
        set(value) {
            storedTitle = value
            findViewById<TextView>(R.id.titleText).run {
                // Null or empty collapses the header with GONE so it takes no space; for example,
                // title = "" hides it.
                visibility = if (value.isNullOrEmpty()) GONE else VISIBLE
                text = value
            }
        }

    var firstChoice: String?
        get() = findViewById<MaterialRadioButton>(R.id.button1).text.toString()
        set(value) {
            storedFirstChoice = value
            findViewById<MaterialRadioButton>(R.id.button1).text = value
        }

    var secondChoice: String?
        get() = findViewById<MaterialRadioButton>(R.id.button2).text.toString()
        set(value) {
            storedSecondChoice = value
            findViewById<MaterialRadioButton>(R.id.button2).text = value
        }


    /**
     * Assigning this field directly does not attach it to the group. Only setOnRadioChanged does
     * both, and the selection methods reattach whatever is stored here.
     */
    @JvmField
    var onRadioChangedListener: RadioGroup.OnCheckedChangeListener? = null

    fun setOnRadioChanged(listener: RadioGroup.OnCheckedChangeListener) {
        onRadioChangedListener = listener
        findViewById<RadioGroup>(R.id.radioGroup).setOnCheckedChangeListener(listener)
    }



    /**
     * Compares the text with the labels currently shown. If both buttons show the same text, the
     * first branch wins and FIRST is returned. No match clears the group and gives UNSELECTED.
     */
    fun selectChoiceByText(text: String): RadioChoice {

        var result: RadioChoice = RadioChoice.UNSELECTED

        findViewById<RadioGroup>(R.id.radioGroup).apply {

            // Detached so that check() and clearCheck() below do not notify the listener.
            setOnCheckedChangeListener(null)

            when (text) {
                this@TwoChoiceView.findViewById<MaterialRadioButton>(R.id.button1).text -> {
                    check(R.id.button1)
                    result = RadioChoice.FIRST
                }
                this@TwoChoiceView.findViewById<MaterialRadioButton>(R.id.button2).text -> {
                    check(R.id.button2)
                    result = RadioChoice.SECOND
                }
                else -> {
                    this@TwoChoiceView.findViewById<RadioGroup>(R.id.radioGroup).run {
                        setOnCheckedChangeListener(null)
                        clearCheck()
                        setOnCheckedChangeListener(onRadioChangedListener)
                    }
                    result = RadioChoice.UNSELECTED
                }
            }
            setOnCheckedChangeListener(onRadioChangedListener)
        }
        return result
    }

    /**
     * Only classifies the text and leaves the views untouched, using the same first-wins order as
     * selectChoiceByText.
     */
    fun choiceForText(text: String) : RadioChoice {
        return when (text) {
            firstChoice -> RadioChoice.FIRST
            secondChoice -> RadioChoice.SECOND
            else -> RadioChoice.UNSELECTED
        }
    }

    /**
     * Moves the check to the other button. When neither is checked, nothing changes.
     */
    fun swapChecked() {
        val group: RadioGroup = findViewById(R.id.radioGroup)
        val button1: CompoundButton = findViewById(R.id.button1)
        val button2: CompoundButton = findViewById(R.id.button2)

        // Detached so the two isChecked changes below are not reported to the listener.
        group.setOnCheckedChangeListener(null)

        when {
            button1.isChecked -> {
                button1.isChecked = false
                button2.isChecked = true
            }
            button2.isChecked -> {
                button1.isChecked = true
                button2.isChecked = false
            }
            else -> {}
        }

        group.setOnCheckedChangeListener(onRadioChangedListener)
    }


    /**
     * Shared by all instances and read only in the constructor, so changing them affects views
     * created afterwards.
     */
    companion object {
        @JvmField
        var defaultTitleAppearance: Int = R.style.EditTextHeaderTextAppearanceLarge
        @JvmField
        var defaultChoiceAppearance: Int = R.style.EditTextHeaderTextAppearanceLarge
    }
}
