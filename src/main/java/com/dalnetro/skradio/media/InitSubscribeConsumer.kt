/*
 * Updates the tv_timer text from each countdown event. A positive time is formatted with
 * getStrTime, and a zero or negative time is left to InitSubscribeElseLambda through elseLet,
 * which blanks the label.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.R
import com.dalnetro.skradio.entity.RxEvent
import com.dalnetro.skradio.utils.DoElse
import com.dalnetro.skradio.utils.Else
import com.dalnetro.skradio.utils.NotDoElse
import com.dalnetro.skradio.utils.getStrTime
import com.dalnetro.skradio.widget.EnTextView
import io.reactivex.functions.Consumer

internal class InitSubscribeConsumer(val activity: MediaPlayerActivity) :
    Consumer<RxEvent.CountDownUpdate> {
    override fun accept(it: RxEvent.CountDownUpdate) {
        // Example: a time of 0 gives hasTime false, so the DoElse branch is built and the label
        // gets no formatted time.
        val hasTime = it.time > 0
        val e: Else = if (hasTime) {
            activity.findViewById<EnTextView>(R.id.tv_timer).text = getStrTime(it.time.toInt())
            NotDoElse(hasTime)
        } else {
            DoElse(hasTime)
        }
        e.elseLet(InitSubscribeElseLambda(this))
    }

}
