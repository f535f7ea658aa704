// Stand-in for the JPush SDK's wake-up activity: a plain open Activity the app's page extends.
package cn.jpush.android.service;

import android.app.Activity;

public class DActivity extends Activity {
}
