/*
 * Builds a fixed score popup: the nested builder collects a correct count and a total count, then
 * create() inflates the result layout, applies the shared typeface to its four labels and writes
 * both numbers as text.
 */
package com.dalnetro.skradio.widget.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView

import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.getDimensionPixelSizeRes
import com.dalnetro.skradio.utils.mTf

class ScoreResultDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    class Builder(private val context: Context) {
        /**
         * Both counts default to 0, so an unset count shows as 0.
         */
        private var correctCount = 0
        private var sumCount = 0

        fun setCorrectCount(correctCount: Int): Builder {
            this.correctCount = correctCount
            return this
        }

        fun setSumCount(sumCount: Int): Builder {
            this.sumCount = sumCount
            return this
        }

        fun create(): ScoreResultDialog {
            val dialog = ScoreResultDialog(context, R.style.iOSDialog)
            // With this off, neither the back key nor a tap outside the dialog dismisses it.
            dialog.setCancelable(false)
            val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = inflater.inflate(R.layout.dialog_score_result, null)
            // Width wraps the content while the height comes from a dimension resource; the
            // findViewById calls below find the text views only after this call attaches the
            // layout.
            dialog.addContentView(layout, ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, getDimensionPixelSizeRes(R.dimen.score_result_height)))
            dialog.apply {
                findViewById<AppCompatTextView>(R.id.tv_hit_count_label).typeface = mTf
                findViewById<AppCompatTextView>(R.id.tv_hit_count).typeface = mTf
                findViewById<AppCompatTextView>(R.id.tv_sum_count_label).typeface = mTf
                findViewById<AppCompatTextView>(R.id.tv_sum_count).typeface = mTf
                findViewById<AppCompatTextView>(R.id.tv_hit_count).text = correctCount.toString()
                findViewById<AppCompatTextView>(R.id.tv_sum_count).text = sumCount.toString()
            }
            return dialog
        }
    }
}
