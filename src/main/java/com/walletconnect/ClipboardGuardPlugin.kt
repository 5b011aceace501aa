/*
 * Binds clipboard requests and certificate parsing to the Flutter engine's messenger while the
 * plugin is attached. Attaching stores the application context that every other method reads, so a
 * call made before attachment throws on the uninitialized property. guardClipboard empties the
 * clipboard and then reports whether the app may write to it. openAppSettings opens this app's
 * details screen and falls back to the general app settings list.
 */
package com.walletconnect

import android.app.AppOpsManager
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process
import android.provider.Settings
import io.flutter.embedding.engine.plugins.FlutterPlugin

class ClipboardGuardPlugin : FlutterPlugin, ClipboardChannel {

    lateinit var context: Context

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        context = binding.applicationContext
        ClipboardChannel.setUp(binding.binaryMessenger, this)
        // Each attachment registers a new CertificateParser instance.
        CertificateParser.setUp(binding.binaryMessenger, CertificateParser())
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        // Passing null unregisters both handlers from this messenger.
        ClipboardChannel.setUp(binding.binaryMessenger, null)
        CertificateParser.setUp(binding.binaryMessenger, null)
    }

    override fun guardClipboard(): Boolean {
        // clearPrimaryClip exists only from API 28, so older releases overwrite the clip with
        // empty plain text instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            clipboardManager().clearPrimaryClip()
        } else {
            clipboardManager().setPrimaryClip(ClipData.newPlainText("clipboard_guard", ""))
        }
        // The result reflects the write_clipboard app op, not whether the clearing above took
        // effect.
        return isOpAllowed("android:write_clipboard")
    }

    fun clipboardManager(): ClipboardManager =
        context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

    // Only an explicitly ignored or errored op counts as denied; failures count as allowed.
    fun isOpAllowed(op: String): Boolean {
        // A missing app ops service counts as allowed.
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as? AppOpsManager
            ?: return true
        return try {
            val mode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                appOps.unsafeCheckOpNoThrow(op, Process.myUid(), context.packageName)
            } else {
                @Suppress("DEPRECATION")
                appOps.checkOpNoThrow(op, Process.myUid(), context.packageName)
            }
            // Any other mode, such as allowed, default or foreground, counts as allowed.
            mode != AppOpsManager.MODE_IGNORED && mode != AppOpsManager.MODE_ERRORED
        } catch (e: Exception) {
            true
        }
    }

    override fun openAppSettings(): Boolean {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            .setData(Uri.fromParts("package", context.packageName, null))
        return try {
            // The new-task flag is needed because the activity is started from the application
            // context rather than from an activity.
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            true
        } catch (e: ActivityNotFoundException) {
            try {
                context.startActivity(
                    Intent(Settings.ACTION_APPLICATION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                )
                true
            } catch (e2: ActivityNotFoundException) {
                false
            }
        }
    }
}
