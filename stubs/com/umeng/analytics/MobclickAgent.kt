/*
 * Stand-in for Umeng's MobclickAgent (see UMConfigure's stand-in): the page collection mode is
 * taken and ignored.
 */
package com.umeng.analytics

object MobclickAgent {

    enum class PageMode { AUTO }

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
    }
}
