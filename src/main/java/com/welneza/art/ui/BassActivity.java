package com.welneza.art.ui;

import android.app.Activity;

/**
 * The base of the app's screens.
 */
public class BassActivity extends Activity {
}
