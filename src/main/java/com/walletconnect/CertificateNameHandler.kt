/*
 * Replies to a channel message whose first element is a certificate distinguished name with one of
 * that name's fields, chosen by the kind set at construction. Kind 0 gives the common name, 1 the
 * full distinguished name, 2 the organization, and any other value the organizational unit.
 */
package com.walletconnect

import android.net.http.SslCertificate
import android.util.Log

class CertificateNameHandler(
    private val kind: Int,
    private val parser: CertificateParser,
) : MessageHandler {
    /**
     * The kind never changes for an instance, so a handler always answers with the same field.
     */
    override fun onMessage(message: Any?, reply: Reply) =
        when (kind) {
            0 -> {
                // Only element 0 of the message list is read, and any extra elements are ignored.
                val name = (message as List<Any?>)[0] as SslCertificate.DName
                reply.success(
                    try {
                        listOf(name.cName)
                    } catch (e: Throwable) {
                        // Errors are also sent through success, so the receiver tells them apart
                        // by list length: a value arrives as one element and an error as three.
                        wrapError(e)
                    },
                )
            }

            1 -> {
                val name = (message as List<Any?>)[0] as SslCertificate.DName
                reply.success(
                    try {
                        listOf(name.dName)
                    } catch (e: Throwable) {
                        wrapError(e)
                    },
                )
            }

            2 -> {
                val name = (message as List<Any?>)[0] as SslCertificate.DName
                reply.success(
                    try {
                        listOf(name.oName)
                    } catch (e: Throwable) {
                        wrapError(e)
                    },
                )
            }

            else -> {
                val name = (message as List<Any?>)[0] as SslCertificate.DName
                reply.success(
                    try {
                        listOf(name.uName)
                    } catch (e: Throwable) {
                        wrapError(e)
                    },
                )
            }
        }

    // Channel errors keep their code, message and details; any other throwable is described by its type, text and stack trace.
    private fun wrapError(exception: Throwable): List<Any?> =
        if (exception is ChannelError) {
            listOf(exception.code, exception.message, exception.details)
        } else {
            listOf(
                exception.javaClass.simpleName,
                exception.toString(),
                "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception),
            )
        }
}
