/*
 * Private Boolean callback that ignores its argument and does nothing.
 */
package com.t4a.guitartuner.fragments

private object BooleanHandler : (Boolean) -> Unit {
    override fun invoke(value: Boolean) {
        // no-op
    }
}
