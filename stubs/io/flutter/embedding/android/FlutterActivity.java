// Stand-in for Flutter's FlutterActivity: the Flutter engine is a host program that is not rebuilt here.
// A plain Activity, so that MainActivity compiles and starts.
package io.flutter.embedding.android;

import android.app.Activity;

public class FlutterActivity extends Activity {
}
