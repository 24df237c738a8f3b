// Stand-in for the crash-reporting plugin's error raised on the Flutter side.
package io.flutter.plugins.firebase.crashlytics

class FlutterError(message: String?) : Exception(message)
