/*
 * Android launch activity that hosts the Flutter app, inheriting all behavior from FlutterActivity
 * unchanged.
 */
package com.talmetro.ukraineborderscameras;

import io.flutter.embedding.android.FlutterActivity;

public class MainActivity extends FlutterActivity {
}
