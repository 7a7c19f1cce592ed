/*
 * Bundles the host activity, message and colours that showWarning applies to a snackbar.
 */
package com.t4a.guitartuner.utils

import android.app.Activity

class WarningManagerConfiguration(
    val activity: Activity,
    val warningText: String,
    val textColor: Int,
    val backgroundColor: Int,
    val actionTextColor: Int
)
