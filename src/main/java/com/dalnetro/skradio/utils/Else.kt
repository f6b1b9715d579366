package com.dalnetro.skradio.utils

/**
 * Result of a branch: elseLet runs its block only after the branch that built a DoElse.
 */
sealed class Else {
    inline fun elseLet(elseBlock: () -> Unit) {
        if (this is DoElse) elseBlock()
    }
}

class DoElse(val value: Boolean) : Else()

class NotDoElse(val value: Boolean) : Else()
