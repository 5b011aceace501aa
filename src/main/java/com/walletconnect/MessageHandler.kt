/*
 * Wraps the messenger's raw callbacks in the Reply and MessageHandler interfaces; passing a null
 * handler removes the channel's handler.
 */
package com.walletconnect

import io.flutter.plugin.common.BinaryMessenger

fun interface Reply {
    fun success(reply: Any?)
}

fun interface MessageHandler {
    fun onMessage(message: Any?, reply: Reply)
}

fun BinaryMessenger.setHandler(channel: String, handler: MessageHandler?) =
    setMessageHandler(channel, handler?.let { { message, reply -> it.onMessage(message, Reply(reply)) } })
