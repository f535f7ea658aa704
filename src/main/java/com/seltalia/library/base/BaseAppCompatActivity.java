/*
 * Lets a subclass pick its screen animation by overriding one method: onCreate applies the enter
 * animation for BOTTOM or SCALE, and finish applies the matching exit. showPermissionDenied builds
 * an alert whose positive button opens this app's page in the system settings.
 */
package com.seltalia.library.base;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.seltalia.money.a.R;

/**
 * Base of every screen: the enter and exit animation chosen by getTransitionMode, and the dialog
 * that explains a refused permission.
 */
public abstract class BaseAppCompatActivity extends AppCompatActivity {

    public enum TransitionMode {
        BOTTOM, SCALE
    }

    /** The screen's enter and exit animation; null keeps the system's. */
    protected TransitionMode getTransitionMode() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        TransitionMode mode = getTransitionMode();
        if (mode == TransitionMode.BOTTOM) {
            overridePendingTransition(R.anim.push_bottom_in, R.anim.no_anim);
        } else if (mode == TransitionMode.SCALE) {
            overridePendingTransition(R.anim.scale_in, R.anim.no_anim);
        }
        // The enter animation is set before super.onCreate, so it is in place as the screen
        // starts.
        super.onCreate(savedInstanceState);
    }

    @Override
    public void finish() {
        // overridePendingTransition runs after super.finish so that it replaces the closing
        // animation; 0 gives the screen below no enter animation.
        super.finish();
        TransitionMode mode = getTransitionMode();
        if (mode == TransitionMode.BOTTOM) {
            overridePendingTransition(0, R.anim.push_bottom_out);
        } else if (mode == TransitionMode.SCALE) {
            overridePendingTransition(0, R.anim.scale_out);
        }
    }

    /** Tells the user that the named permission was refused and offers the app's settings page. */
    public void showPermissionDenied(String permissionName) {
        // The message says the named permission is missing and asks the user to enable it in
        // settings; cancel only dismisses.
        new AlertDialog.Builder(this)
                .setTitle("权限申请")
                .setMessage("缺少" + permissionName + "权限，请在设置中开启")
                .setNegativeButton("取消", null)
                .setPositiveButton("去设置", (dialog, which) -> {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // The package URI aims the settings screen at this app's own details page.
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivity(intent);
                })
                .show();
    }
}
