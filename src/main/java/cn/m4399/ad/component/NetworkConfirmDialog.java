package cn.m4399.ad.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * Asks the user before a download uses the network.
 */
public final class NetworkConfirmDialog {
    private NetworkConfirmDialog() {
    }

    /**
     * @param texts string resources: the title, the positive button, the negative button.
     * @param listener gets both buttons (BUTTON_POSITIVE or BUTTON_NEGATIVE).
     */
    public static void show(Activity activity, int[] texts, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(activity)
                .setTitle(texts[0])
                .setPositiveButton(texts[1], listener)
                .setNegativeButton(texts[2], listener)
                .show();
    }
}
