package com.oplus.sdp.ui

import android.content.res.Resources

/** This many dp in pixels at the screen's density, rounded: 8f.dp() is 16 at density 2. */
fun Float.dp(): Int = (this * Resources.getSystem().displayMetrics.density + 0.5f).toInt()
