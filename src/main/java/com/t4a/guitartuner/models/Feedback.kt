/*
 * Holds an app tag, a rating starting at 0, and feedback text.
 */
package com.t4a.guitartuner.models

data class Feedback(
	var app: String = "tuner_guitar",
	var rating: Int = 0,
	var feedback: String = ""
)
