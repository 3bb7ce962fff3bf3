/*
 * Collects a four-digit numeric PIN through one transparent EditText stretched over a row of four
 * bordered boxes. Each edit runs afterTextChanged, which redraws the boxes as dots through
 * showDigits, tells the listener about the interaction, and reports the code once four digits are
 * present. Tapping the view focuses the hidden field and asks for the soft keyboard. setOTP writes
 * through the same field, so it takes the same path as typing.
 */
package core2.maz.com.core2.features.parentallock.otpedittext

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * Entry of the four-digit parental PIN: one box per digit, each shown as a dot once typed. The
 * digits go into one hidden field laid over the boxes, so the keyboard and deletion behave as in
 * any text field.
 */
class OtpTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Number of boxes and the longest text the input filter allows; the box loop, the filter and
     * the completion check all read it.
     */
    private val length = 4
    private val boxes = ArrayList<TextView>()
    private val input = EditText(context)
    private var otpListener: OTPListener? = null

    /** The digits typed so far. */
    val otp: String?
        get() = input.text?.toString()

    init {
        val row = LinearLayout(context)
        row.orientation = LinearLayout.HORIZONTAL
        val size = dp(48f)
        val margin = dp(6f)
        for (i in 0 until length) {
            val box = TextView(context)
            box.gravity = Gravity.CENTER
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24f)
            box.background = GradientDrawable().apply {
                setStroke(dp(1f), Color.GRAY)
                cornerRadius = dp(4f).toFloat()
            }
            val params = LinearLayout.LayoutParams(size, size)
            params.setMargins(margin, 0, margin, 0)
            row.addView(box, params)
            boxes.add(box)
        }
        addView(row, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))

        // Numeric password input keeps the keyboard to digits, and the length filter drops
        // anything past the fourth character, so completion fires at exactly four.
        input.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        input.filters = arrayOf(InputFilter.LengthFilter(length))
        input.isCursorVisible = false
        // The text and background are made transparent so the field stays invisible. It is added
        // after the row, so it lies on top of the boxes and receives the keystrokes.
        input.setTextColor(Color.TRANSPARENT)
        input.setBackgroundColor(Color.TRANSPARENT)
        input.isLongClickable = false
        addView(input, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        input.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                val typed = s?.toString() ?: ""
                showDigits(typed)
                otpListener?.onInteractionListener()
                // Fires on every change that leaves four digits, including setOTP with a
                // four-digit value; deleting a digit and typing it again reports the code again.
                if (typed.length == length) {
                    otpListener?.onOTPComplete(typed)
                }
            }
        })
        setOnClickListener { requestInput() }
    }

    fun setOtpListener(otpListener: OTPListener?) {
        this.otpListener = otpListener
    }

    /** Replaces the digits, e.g. "" to clear the boxes for a second entry. */
    fun setOTP(otp: String) {
        // take(length) cuts longer values before they reach the field; setSelection moves the
        // hidden cursor to the end so further typing appends.
        input.setText(otp.take(length))
        input.setSelection(input.text.length)
    }

    private fun showDigits(typed: String) {
        for (i in boxes.indices) {
            // Example: typed "12" puts a bullet in boxes 0 and 1 and clears boxes 2 and 3.
            boxes[i].text = if (i < typed.length) "\u2022" else ""
        }
    }

    private fun requestInput() {
        input.requestFocus()
        val inputMethodManager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Converts density-independent pixels to whole pixels, truncating; e.g. 48 dp at density 2.0
     * gives 96.
     */
    private fun dp(value: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()
    }
}
