package com.torsavel.module_privacy_album_manger.function.password

import com.lanrania.lib_base.mmkv.MMKVUtils

/**
 * The vault password, kept in MMKV, and whether this launch has passed it.
 */
object PasswordConfig {

    private const val KEY_PASSWORD = "SECRET_VAULT_PASSWORD"

    /** True once this launch has passed the password; the splash resets it. */
    var secretCheckPass = false

    /** The stored password, empty when none is set. */
    var password: String
        get() = MMKVUtils.get(KEY_PASSWORD, "")
        set(value) = MMKVUtils.save(KEY_PASSWORD, value)
}
