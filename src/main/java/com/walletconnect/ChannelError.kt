/*
 * An error that carries a code, message and free-form details.
 */
package com.walletconnect

class ChannelError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
