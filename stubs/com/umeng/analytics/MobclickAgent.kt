/*
 * Stand-in for Umeng's MobclickAgent (see UMConfigure's stand-in): the page collection mode is
 * only kept.
 */
package com.umeng.analytics

object MobclickAgent {

    enum class PageMode { AUTO }

    var pageMode: PageMode? = null
        private set

    @JvmStatic
    fun setPageCollectionMode(mode: PageMode) {
        pageMode = mode
    }
}
