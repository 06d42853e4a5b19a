package standin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Stand-in: shared plumbing of the ad network stand-ins in stubs/java (com.qq.e, com.mintegral.msdk,
 * com.bytedance.sdk.openadsdk). The real networks are ad services that are not rebuilt here; their
 * stand-ins answer on the main Looper and show a plain solid-colour view with the network's name.
 */
public final class StandInAds {
    /** Delay of every answer of a stand-in, so that no callback comes inside the call. */
    public static final long ANSWER_DELAY_MS = 50;
    /** Time a stand-in video "plays" before it completes. */
    public static final long PLAY_MS = 3000;
    /** Error code of a load with an empty unit id. */
    public static final int ERROR_NO_AD = 5004;
    public static final String ERROR_NO_AD_MESSAGE = "no ad for an empty unit id";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private StandInAds() {
    }

    /** Runs the task later on the main Looper. */
    public static void later(Runnable task) {
        MAIN.postDelayed(task, ANSWER_DELAY_MS);
    }

    /** Runs the task on the main Looper after the given time. */
    public static void after(long delayMs, Runnable task) {
        MAIN.postDelayed(task, delayMs);
    }

    /** A blank unit id gets the network's no-ad answer; any other loads an ad. */
    public static boolean isBlank(String unitId) {
        return unitId == null || unitId.trim().isEmpty();
    }

    /** Background colour of a network's ads: each network its own, white text stays readable. */
    public static int colorOf(String network) {
        switch (network) {
            case "GDT":
                return Color.rgb(0x1E, 0x5A, 0xA8);
            case "Mintegral":
                return Color.rgb(0x2E, 0x7D, 0x32);
            default:
                return Color.rgb(0xB7, 0x1C, 0x1C);
        }
    }

    /**
     * A solid-colour ad view with the network's name on it: a tap on it runs onClick, its small
     * button labelled closeLabel ("Close", or "Skip" for splash ads) runs onClose.
     */
    public static FrameLayout adView(Context context, String network, String closeLabel,
                                     final Runnable onClick, final Runnable onClose) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(colorOf(network));
        TextView name = new TextView(context);
        name.setText(network);
        name.setTextColor(Color.WHITE);
        name.setTextSize(20);
        root.addView(name, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClick.run();
            }
        });
        Button close = new Button(context);
        close.setText(closeLabel);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClose.run();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return root;
    }

    /**
     * Opens a full-screen dialog on the activity holding the network's ad view: a tap runs onClick,
     * "Close" dismisses the dialog and runs onClose.
     */
    public static Dialog showFullScreen(Activity activity, String network, Runnable onClick,
                                        final Runnable onClose) {
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(adView(activity, network, "Close", onClick, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                onClose.run();
            }
        }));
        dialog.show();
        return dialog;
    }

    /**
     * A full-screen video ad: showFullScreen, then onComplete after PLAY_MS unless "Close" came
     * first.
     */
    public static Dialog play(Activity activity, String network, Runnable onClick,
                              final Runnable onComplete, Runnable onClose) {
        final Dialog dialog = showFullScreen(activity, network, onClick, onClose);
        after(PLAY_MS, new Runnable() {
            @Override
            public void run() {
                if (dialog.isShowing()) {
                    onComplete.run();
                }
            }
        });
        return dialog;
    }
}
