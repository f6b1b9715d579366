/*
 * A TextView that sets its typeface from a font file in the assets. The path comes from the view's
 * styled attribute, or from a built-in default path when the attribute is absent.
 */
package com.dalnetro.skradio.widget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.TextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.assets

open class EnTextView : TextView {

    private var fontPath = "fonts/FZY4JW.TTF"

    constructor(mContext: Context) : this(mContext, null)
    constructor(mContext: Context, attrs: AttributeSet?) : this(mContext, attrs, 0)
    constructor(mContext: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(mContext, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.EnTextView)
        // Index 0 is the first attribute declared in the EnTextView styleable. It reads null when
        // the layout omits it, which keeps the default path.
        val fontAsset = array.getString(0)
        if (fontAsset != null) {
            fontPath = fontAsset
        }
        // Must follow the read, since the TypedArray cannot be used after recycling.
        array.recycle()
        // Each view instance creates its own Typeface from the asset.
        typeface = Typeface.createFromAsset(assets, fontPath)
    }
}
