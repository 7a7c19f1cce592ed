/*
 * Plain Exception subclass that carries only a message string.
 */
package com.t4a.guitartuner.exceptions

class TunerEngineException(message: String) : Exception(message)
