package com.galberio;

import android.app.Activity;

/**
 * Stand-in for the React Native screen that shows the JS app, which is not part of this project.
 * It only opens.
 */
public class MainActivity extends Activity {
}
