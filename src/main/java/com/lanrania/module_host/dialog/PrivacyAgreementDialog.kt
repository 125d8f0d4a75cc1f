/*
 * A full-width dialog whose agree and disagree buttons dismiss it and report true or false to the
 * one listener set through a chaining setter.
 */
package com.lanrania.module_host.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.widget.Button
import com.lanrania.module_host.R

/**
 * The privacy agreement asked on first launch. Only its buttons close it, so it can't be skipped.
 */
class PrivacyAgreementDialog(activity: Activity) : Dialog(activity) {

    /**
     * Only one listener is kept: a later setListener replaces the earlier one, and with none set a
     * click just dismisses.
     */
    private var listener: ((Boolean) -> Unit)? = null

    fun setListener(listener: (Boolean) -> Unit): PrivacyAgreementDialog {
        this.listener = listener
        return this
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy_agreement)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        findViewById<Button>(R.id.btn_agree).setOnClickListener { close(true) }
        findViewById<Button>(R.id.btn_disagree).setOnClickListener { close(false) }
    }

    /**
     * Dismisses before invoking, so anything the listener opens or finishes happens after this
     * dialog is gone.
     */
    private fun close(agreed: Boolean) {
        dismiss()
        listener?.invoke(agreed)
    }
}
