/*
 * Private callback for nullable Int values that discards every value.
 */
package com.t4a.guitartuner.fragments

private object NoOpIntHandler : (Int?) -> Unit {
    override fun invoke(value: Int?) {
        // no-op
    }
}
