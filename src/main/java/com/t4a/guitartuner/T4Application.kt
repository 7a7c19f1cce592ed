package com.t4a.guitartuner

//Common stuff
//================
val isBeta by lazy { T4Application.isBeta() }
/**
 * Both flags are computed on first read and then cached for the life of the process.
 */
val isTestDevice by lazy { T4Application.isTestDevice() }
