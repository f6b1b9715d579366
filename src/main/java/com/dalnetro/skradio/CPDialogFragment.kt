/*
 * Routes show and dismiss through commits that allow state loss, so calling them after the host
 * has saved its state doesn't throw IllegalStateException.
 */
package com.dalnetro.skradio

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

class CPDialogFragment : DialogFragment() {
    override fun show(manager: FragmentManager, tag: String?) {
        val ft: FragmentTransaction = manager.beginTransaction()
        ft.add(this, tag)
        ft.commitAllowingStateLoss()
    }

    override fun dismiss() {
        dismissAllowingStateLoss()
    }
}
