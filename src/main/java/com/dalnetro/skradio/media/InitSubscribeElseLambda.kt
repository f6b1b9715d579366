/*
 * Sets the tv_timer label of the activity, held by its InitSubscribeConsumer, to an empty string;
 * the Boolean argument is ignored.
 */
package com.dalnetro.skradio.media

import com.dalnetro.skradio.R
import com.dalnetro.skradio.widget.EnTextView

internal class InitSubscribeElseLambda(val subscriber: InitSubscribeConsumer) : (Boolean) -> Unit {
    override fun invoke(it: Boolean) {
        subscriber.activity.findViewById<EnTextView>(R.id.tv_timer).text = ""
    }

}
