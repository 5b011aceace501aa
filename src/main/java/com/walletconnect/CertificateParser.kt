package com.walletconnect

import io.flutter.plugin.common.BinaryMessenger

class CertificateParser {
    companion object {
        /** Sets kinds 0 to 3 on the four channels, or clears them for null. */
        fun setUp(binaryMessenger: BinaryMessenger, parser: CertificateParser?) =
            listOf("cName", "dName", "oName", "uName").forEachIndexed { kind, field ->
                binaryMessenger.setHandler("CertificateParser.$field", parser?.let { CertificateNameHandler(kind, it) })
            }
    }
}
