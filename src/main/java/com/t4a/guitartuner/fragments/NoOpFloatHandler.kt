/*
 * Private callback for nullable Float values that discards every value.
 */
package com.t4a.guitartuner.fragments

private object NoOpFloatHandler : (Float?) -> Unit {
    override fun invoke(value: Float?) {
        // no-op
    }
}
