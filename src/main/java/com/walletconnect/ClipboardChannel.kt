/*
 * Declares the two clipboard calls a host must answer and binds each to a channel named
 * "ClipboardChannel." plus the method name. The handlers ignore the incoming message, call the api
 * and reply through the setHandler extension.
 */
package com.walletconnect

import io.flutter.plugin.common.BinaryMessenger

interface ClipboardChannel {
    fun guardClipboard(): Boolean

    fun openAppSettings(): Boolean

    companion object {
        /** Answers each call with listOf(result), or clears both channels for null. */
        fun setUp(binaryMessenger: BinaryMessenger, api: ClipboardChannel?) {
            binaryMessenger.setHandler(
                "ClipboardChannel.guardClipboard",
                api?.let { MessageHandler { _, reply -> reply.success(listOf(it.guardClipboard())) } },
            )
            binaryMessenger.setHandler(
                "ClipboardChannel.openAppSettings",
                api?.let { MessageHandler { _, reply -> reply.success(listOf(it.openAppSettings())) } },
            )
        }
    }
}
