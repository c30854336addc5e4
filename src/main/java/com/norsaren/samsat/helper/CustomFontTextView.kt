/*
 * Draws its text in a font chosen by the fontCode attribute from the CustomFontTextView styleable.
 * Each constructor ends in the three-argument one, which calls style. That method maps the code to
 * a string resource naming a font, then loads it from the assets folder. A font name with no
 * matching asset file makes createFromAsset fail.
 */
package com.norsaren.samsat.helper

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Typeface
import android.support.v7.widget.AppCompatTextView
import android.util.AttributeSet

import com.norsaren.samsat.R

@SuppressLint("AppCompatCustomView")
open class CustomFontTextView : AppCompatTextView {


    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {
        style(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        style(context, attrs)
    }

    private fun style(context: Context, attrs: AttributeSet?) {
        val ca = context.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        // An unset attribute gives 0, which keeps the regular font.
        val fontCode = ca.getInteger(R.styleable.CustomFontTextView_fontCode, 0)

        var fontTypeStyle = R.string.Roboto_Regular

        // Maps the styled font code to the name of a font asset
        when (fontCode) {
            1 -> {
                fontTypeStyle = R.string.Roboto_Bold
            }

            2 -> {
                fontTypeStyle = R.string.Roboto_Medium
            }

            4 -> {
                fontTypeStyle = R.string.NeoSansPro
            }

            5 -> {
                fontTypeStyle = R.string.NeoSansPro_Medium
            }

            6 -> {
                fontTypeStyle = R.string.NeoSansPro_Bold
            }
        }

        customFont = resources.getString(fontTypeStyle)
        val tf = Typeface.createFromAsset(context.assets, "fonts/" + customFont + ".ttf")

        typeface = tf
        // The typed array must be recycled after its values are read. Here that happens after the
        // font is loaded.
        ca.recycle()
    }

    private var customFont = ""
}
