package com.rz.lib_user

import com.lanrania.lib_base.mmkv.MMKVUtils
import java.util.UUID

/**
 * The user info that the app keeps in MMKV: a local user id, made and saved on the first init.
 */
object UserInfoManger {

    private const val KEY_USER_ID = "LOCAL_USER_ID"

    var userId: String = ""
        private set

    fun init() {
        userId = MMKVUtils.get(KEY_USER_ID, "")
        if (userId.isEmpty()) {
            userId = UUID.randomUUID().toString()
            MMKVUtils.save(KEY_USER_ID, userId)
        }
    }
}
