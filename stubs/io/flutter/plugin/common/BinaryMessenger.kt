// Stand-in for the Flutter engine's messenger, which no registry serves. It keeps one handler a
// channel and passes messages and replies as plain objects, with no codec, as the Dart side would.
package io.flutter.plugin.common

class BinaryMessenger {
    private val handlers = HashMap<String, (Any?, (Any?) -> Unit) -> Unit>()

    fun setMessageHandler(channel: String, handler: ((Any?, (Any?) -> Unit) -> Unit)?) {
        if (handler == null) handlers.remove(channel) else handlers[channel] = handler
    }

    /** Delivers the message to the channel's handler; a channel with none replies null. */
    fun send(channel: String, message: Any?, callback: (Any?) -> Unit) {
        handlers[channel]?.invoke(message, callback) ?: callback(null)
    }
}
