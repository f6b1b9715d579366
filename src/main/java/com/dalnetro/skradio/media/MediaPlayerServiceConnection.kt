/*
 * A ServiceConnection whose connect and disconnect callbacks are both empty, so binding with it
 * changes no state. The internal constructor limits its creation to this module.
 */
package com.dalnetro.skradio.media

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder

class MediaPlayerServiceConnection internal constructor() : ServiceConnection {
    override fun onServiceConnected(name: ComponentName, service: IBinder) {

    }

    override fun onServiceDisconnected(name: ComponentName) {

    }
}
