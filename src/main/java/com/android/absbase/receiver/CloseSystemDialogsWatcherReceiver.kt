/*
 * Watches the system broadcast sent when system dialogs close and passes on the reason it carries
 * to registered listeners. One receiver instance is kept in the companion object. `register`
 * installs it once under double-checked locking. `unregister` removes it and clears the slot even
 * if unregistering throws. Listeners live in a shared concurrent map keyed by an Int. Adding a
 * listener first installs the receiver with the application context if none is installed. Reasons
 * "homekey", "recentapps" and "lock" each call the matching callback on every listener, and any
 * other reason calls nothing.
 */
package com.android.absbase.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

import com.android.absbase.App

import java.util.concurrent.ConcurrentHashMap

class CloseSystemDialogsWatcherReceiver : BroadcastReceiver() {
    /**
     * Every callback has an empty default body, so an implementer overrides only the events it
     * cares about.
     */
    interface PressListener {
        fun onHomePressed() {
        }

        fun onReasonRecentApps() {
        }

        fun onReasonLock() {
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        val action: String? = intent.action
        if (Intent.ACTION_CLOSE_SYSTEM_DIALOGS == action) {
            // A missing reason extra gives null, which matches none of the branches below, so no
            // listener is called.
            val reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY)
            if (SYSTEM_DIALOG_REASON_HOME_KEY == reason) {
                if (mListeners.isNotEmpty()) {
                    // Iterating a ConcurrentHashMap's values does not throw if listeners are added
                    // or removed meanwhile, but such changes may or may not be seen by this
                    // dispatch.
                    mListeners.values.forEach {
                        it.onHomePressed()
                    }
                }
            } else if (SYSTEM_DIALOG_REASON_RECENT_APPS == reason) {
                if (mListeners.isNotEmpty()) {
                    mListeners.values.forEach {
                        it.onReasonRecentApps()
                    }
                }
            } else if (SYSTEM_DIALOG_REASON_LOCK == reason) {
                if (mListeners.isNotEmpty()) {
                    mListeners.values.forEach {
                        it.onReasonLock()
                    }
                }
            } else if (SYSTEM_DIALOG_REASON_ASSIST == reason) {
                //ignore
            }
        }
    }

    companion object {
        /**
         * Non-null means a receiver is currently registered; `unregister` sets it back to null so
         * that a later `register` installs a fresh one.
         */
        private var sCloseSystemDialogsKeyReceiver: CloseSystemDialogsWatcherReceiver? = null
        private const val LOG_TAG = "CloseSystemDialogsWatcherReceiver"
        private const val SYSTEM_DIALOG_REASON_KEY = "reason"
        private const val SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps"
        private const val SYSTEM_DIALOG_REASON_HOME_KEY = "homekey"
        private const val SYSTEM_DIALOG_REASON_LOCK = "lock"
        private const val SYSTEM_DIALOG_REASON_ASSIST = "assist"

        private val mListeners: ConcurrentHashMap<Int, PressListener> = ConcurrentHashMap()

        @JvmStatic
        fun register(context: Context) {
            // The outer test skips the lock once a receiver is installed, and the inner test stops
            // two racing threads from both registering.
            if (sCloseSystemDialogsKeyReceiver == null) {
                synchronized(CloseSystemDialogsWatcherReceiver::class.java) {
                    if (sCloseSystemDialogsKeyReceiver == null) {
                        sCloseSystemDialogsKeyReceiver = CloseSystemDialogsWatcherReceiver()
                        val filter = IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
                        context.registerReceiver(sCloseSystemDialogsKeyReceiver, filter)
                    }
                }
            }
        }

        @JvmStatic
        fun unregister(context: Context) {
            synchronized(CloseSystemDialogsWatcherReceiver::class.java) {
                if (sCloseSystemDialogsKeyReceiver != null) {
                    try {
                        context.unregisterReceiver(sCloseSystemDialogsKeyReceiver)
                    } catch (e: Throwable) {
                    } finally {
                        // Cleared in finally, so the slot is reset whether or not
                        // `unregisterReceiver` threw.
                        sCloseSystemDialogsKeyReceiver = null
                    }
                }
            }
        }

        @JvmStatic
        fun addPressListeners(key: Int, l: PressListener) {
            check()
            // The first listener stored under a key wins, and a later add with the same key is
            // ignored rather than replacing it.
            if (!mListeners.containsKey(key)) {
                mListeners[key] = l
            }
        }

        @JvmStatic
        fun addPressListeners(l: PressListener) {
            // Keyed by `hashCode`, so removal must pass the same object or one with an equal hash
            // code; two listeners whose hash codes collide share one slot.
            addPressListeners(l.hashCode(), l)
        }

        @JvmStatic
        fun removePressListener(key: Int) {
            if (mListeners.containsKey(key))
                mListeners.remove(key)
        }

        @JvmStatic
        fun removePressListener(l: PressListener) {
            removePressListener(l.hashCode())
        }

        /**
         * Lazily installs the receiver using `App`'s context, so calling `addPressListeners` alone
         * is enough to start getting callbacks.
         */
        private fun check() {
            if (sCloseSystemDialogsKeyReceiver == null) {
                register(App.getContext())
            }
        }
    }
}
