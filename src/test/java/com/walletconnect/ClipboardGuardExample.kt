/*
 * Runs the plugin under Robolectric and prints each reply instead of asserting it. It seeds the
 * clipboard, sends the guard call and prints what the clipboard holds afterward. It then sends the
 * settings call and prints the started intent's URI. Last, it builds a certificate name from a
 * subject and sends it, in a one-element list, to each of the four name channels.
 */
package com.walletconnect

import android.content.ClipData
import android.content.ClipboardManager
import android.net.http.SslCertificate
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import java.util.Date
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Does the Flutter engine's part: attaches the plugin and sends its six messages. */
@RunWith(RobolectricTestRunner::class)
class ClipboardGuardExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val messenger = BinaryMessenger()
        ClipboardGuardPlugin().onAttachedToEngine(FlutterPlugin.FlutterPluginBinding(app, messenger))
        val clipboard = app.getSystemService(ClipboardManager::class.java)!!
        // The "clip" and "subject" system properties can override the clip text and the
        // certificate subject.
        clipboard.setPrimaryClip(ClipData.newPlainText("clip", System.getProperty("clip", "secret words")))
        messenger.send("ClipboardChannel.guardClipboard", null) { println("guardClipboard: $it") }
        println("clipboard text: " + clipboard.primaryClip?.getItemAt(0)?.text)
        messenger.send("ClipboardChannel.openAppSettings", null) { println("openAppSettings: $it") }
        println("started: " + shadowOf(app).nextStartedActivity.toUri(0))
        val subject = System.getProperty("subject", "CN=wallet.example, O=Wallet Org, OU=Security")
        val name = listOf(SslCertificate(subject, "CN=Issuer", Date(), Date()).issuedTo)
        for (field in listOf("cName", "dName", "oName", "uName")) {
            messenger.send("CertificateParser.$field", name) { println("$field: $it") }
        }
    }
}
