package com.lanrania.module_host.entity

import androidx.annotation.StringRes
import com.lanrania.module_host.R

/**
 * A tab of the main screen.
 */
class TabInfoEntity(@StringRes val title: Int) {

    companion object {
        /** In the order of MainActivity's pages: home, privacy password, mine. */
        val data = listOf(
            TabInfoEntity(R.string.tab_home),
            TabInfoEntity(R.string.tab_privacy_password),
            TabInfoEntity(R.string.tab_mine)
        )
    }
}
