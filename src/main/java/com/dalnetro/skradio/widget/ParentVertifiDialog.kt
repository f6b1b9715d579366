/*
 * Checks that a grown-up is using the app. Builder.create shuffles three shape items, picks one at
 * random and asks in the tip for that shape to be tapped. Each picture's click maps to its slot
 * index. A match calls CorrectChoose.onCorrect and a miss shows a toast, and the dialog closes
 * after any tap.
 */
package com.dalnetro.skradio.widget

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.dalnetro.skradio.R
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.mTf
import com.dalnetro.skradio.utils.screenWidth
import com.dalnetro.skradio.utils.shortToast

class ParentVertifiDialog(context: Context, themeResId: Int) : Dialog(context, themeResId) {

    interface CorrectChoose {
        fun onCorrect()
    }

    class ChooseItem(var type: Int,var name:String,var resId: Int)

    class Builder(private val context: Context,val correctChoose: CorrectChoose) {

        /**
         * This list is shuffled in place by each create call, so its order carries over between
         * dialogs built by the same Builder.
         */
        private val chooseItems = arrayListOf(
            ChooseItem(0,"正方形",R.drawable.ic_pink_square),
            ChooseItem(1,"圆形",R.drawable.ic_blue_round),
            ChooseItem(2,"三角形",R.drawable.ic_pruple_triangle)
        )

        fun create(): ParentVertifiDialog {
            val dialog = ParentVertifiDialog(context, R.style.iOSDialog)
            val layoutInflater =
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            val layout = layoutInflater.inflate(R.layout.dialog_parent_vertifi, null)
            // The content is as wide as screenWidth and only as tall as the inflated layout.
            dialog.addContentView(layout, ViewGroup.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT))

            dialog.findViewById<AppCompatTextView>(R.id.tv_tip).typeface = mTf

            // Closing with the exit icon dismisses the dialog without calling onCorrect.
            dialog.findViewById<AppCompatImageView>(R.id.iv_exit).setOnClickListener {
                dialog.dismiss()
            }


            // random indexes the shuffled list, so it names both the shape asked for and the slot
            // that holds it. If the order comes out triangle, square, round and random is 1, the
            // tip asks for the square and only iv_second passes.
            chooseItems.shuffle()
            val random =(0..2).random()

            dialog.findViewById<AppCompatTextView>(R.id.tv_tip).text=
                "如果你是家长，请点击图中的${chooseItems[random].name}"

            dialog.findViewById<AppCompatImageView>(R.id.iv_first).setImageResource(chooseItems[0].resId)

            dialog.findViewById<AppCompatImageView>(R.id.iv_second).setImageResource(chooseItems[1].resId)

            dialog.findViewById<AppCompatImageView>(R.id.iv_third).setImageResource(chooseItems[2].resId)

             // On a match onCorrect runs before the Else is built. On a miss DoElse is built and
             // elseLet gets the toast block, and the dialog is dismissed in both cases.
             val handleChoose:(Int)->Unit = {
                 var isCorrect= (it==random)
                 val e: Else = if (isCorrect) {
                     correctChoose.onCorrect()
                     NotDoElse(isCorrect)
                 } else {
                     DoElse(isCorrect)
                 }
                 e.elseLet {
                     "选择错误".shortToast()
                 }
                dialog.dismiss()
            }
            // The clicked view is matched by identity against the three image views to recover its
            // slot index.
            val listener = View.OnClickListener {
                when (it) {
                    dialog.findViewById<AppCompatImageView>(R.id.iv_first)->{handleChoose.invoke(0)}
                    dialog.findViewById<AppCompatImageView>(R.id.iv_second)->{handleChoose.invoke(1)}
                    dialog.findViewById<AppCompatImageView>(R.id.iv_third)->{handleChoose.invoke(2)}
                }
            }

            dialog.findViewById<AppCompatImageView>(R.id.iv_first).setOnClickListener(listener)

            dialog.findViewById<AppCompatImageView>(R.id.iv_second).setOnClickListener(listener)

            dialog.findViewById<AppCompatImageView>(R.id.iv_third).setOnClickListener(listener)

            return dialog
        }
    }
}
