/*
 * Checks the plugin's behavior through the in-memory messenger, so each call reaches the same
 * channel handlers the engine would. JUnit makes a new instance for each test, so each test gets
 * its own application, messenger and attached plugin. send() turns the callback reply into a
 * return value.
 */
package com.walletconnect

import android.app.AppOpsManager
import android.content.ClipData
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.http.SslCertificate
import android.os.Process
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.BinaryMessenger
import java.util.Date
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ClipboardGuardPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val messenger = BinaryMessenger()
    private val binding = FlutterPlugin.FlutterPluginBinding(app, messenger)
    /**
     * The plugin is attached at construction, so each test starts with its handlers registered.
     */
    private val plugin = ClipboardGuardPlugin().apply { onAttachedToEngine(binding) }

    private fun send(channel: String, message: Any? = null): Any? {
        // The sentinel survives only if a handler never replies. A channel without a handler
        // replies null, and the detach check relies on that.
        var result: Any? = "no reply"
        messenger.send(channel, message) { result = it }
        return result
    }

    @Test
    fun guardClipboardClearsTheClipAndReportsTheWriteOp() {
        plugin.clipboardManager().setPrimaryClip(ClipData.newPlainText("seed", "secret words"))
        assertEquals(listOf(true), send("ClipboardChannel.guardClipboard"))
        assertFalse(plugin.clipboardManager().hasPrimaryClip())
        // With clipboard writes set to ignored, the same call must now reply false.
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_CLIPBOARD, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        assertEquals(listOf(false), send("ClipboardChannel.guardClipboard"))
    }

    @Test
    fun openAppSettingsOpensTheDetailsElseTheListElseNothing() {
        assertEquals(listOf(true), send("ClipboardChannel.openAppSettings"))
        val details = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.action)
        assertEquals("package:" + app.packageName, details.dataString)
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, details.flags)
        // With activity checking on, starting an activity fails unless a resolver matches. The
        // details intent then finds none and the call must reply false, and registering a resolver
        // for the settings list lets the fallback succeed.
        shadowOf(app).checkActivities(true)
        assertEquals(listOf(false), send("ClipboardChannel.openAppSettings"))
        val list = ResolveInfo().apply { activityInfo = ActivityInfo() }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Settings.ACTION_APPLICATION_SETTINGS), list)
        assertEquals(listOf(true), send("ClipboardChannel.openAppSettings"))
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }

    @Test
    fun certificateChannelsReadTheNameFieldsUntilDetach() {
        val subject = "CN=wallet.example, O=Wallet Org, OU=Security"
        val name = listOf(SslCertificate(subject, "CN=Issuer", Date(), Date()).issuedTo)
        val fields = listOf("cName", "dName", "oName", "uName").map { "CertificateParser.$it" }
        // The expected order follows kinds 0 to 3: common name, whole distinguished name,
        // organization, organizational unit.
        assertEquals(listOf("wallet.example", subject, "Wallet Org", "Security").map { listOf(it) }, fields.map { send(it, name) })
        // Sending the bare name instead of the list must throw ClassCastException out of send.
        assertThrows(ClassCastException::class.java) { send(fields[0], name[0]) }
        plugin.onDetachedFromEngine(binding)
        // After detach none of the six channels has a handler, so each replies null rather than
        // leaving the sentinel.
        for (channel in fields + "ClipboardChannel.guardClipboard" + "ClipboardChannel.openAppSettings") {
            assertNull(send(channel, name))
        }
    }
}
