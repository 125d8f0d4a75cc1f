package com.lanrania.module_host.databinding

import android.view.LayoutInflater
import android.view.View
import com.lanrania.module_host.R

/**
 * The binding of activity_splash_layout, as view binding would generate it.
 */
class ActivitySplashLayoutBinding private constructor(val root: View) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivitySplashLayoutBinding =
            ActivitySplashLayoutBinding(inflater.inflate(R.layout.activity_splash_layout, null, false))
    }
}
