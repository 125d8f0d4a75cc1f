/*
 * Checks that the application's start hands its instance to MsApplication.context and
 * App.getContext(), and that the key, channels and server address read from the manifest settings
 * have the expected values. The server address is the one AppServer binds.
 */
package com.lanrania.module_host

import com.android.absbase.App
import com.lanrania.lib_base.channel.ChannelUtils
import com.lanrania.lib_base.utils.AppConstantUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun applicationStartHandsOnContextAndManifestSettings() {
        val app = TestApp.app
        assertSame(app, MsApplication.context)
        assertSame(app, App.getContext())
        assertEquals("5f3c2a1b8e9d4c0012ab34cd", AppConstantUtils.getUmKey())
        assertEquals("official", ChannelUtils.getAppChannel())
        assertEquals(1001, ChannelUtils.getNetChannel())
        assertEquals("http://localhost:18731", AppConstantUtils.getServerUrl())
    }
}
