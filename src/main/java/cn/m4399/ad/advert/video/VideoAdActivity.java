package cn.m4399.ad.advert.video;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import cn.m4399.ad.advert.AdManager;
import cn.m4399.ad.api.AdListener;
import cn.m4399.ad.api.VideoAdListener;

/**
 * The full-screen page of a video ad: shows the ad of {@link AdManager}'s session and plays its
 * video; the player's events go to the listener the host gave to show. Back closes the ad.
 */
public class VideoAdActivity extends Activity {
    private AbsVideoAd mAd;
    private VideoAdListener mListener;
    private VideoView mVideo;
    // Where the video was left when the page was paused: the player is released with its surface.
    private int mPosition;
    private boolean mStarted;
    private boolean mCompleted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdManager manager = AdManager.getInstance();
        AdManager.AdSession session = manager.getSession();
        if (session == null) {
            // The ad is closed already, or the process was restarted.
            finish();
            return;
        }
        if (!manager.isShowStatusBar()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setRequestedOrientation(session.landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        AdListener listener = manager.getAdListener();
        mListener = listener instanceof VideoAdListener ? (VideoAdListener) listener : new VideoAdListener();

        mAd = (AbsVideoAd) session.archetype.incubate(session.material);
        View adView = mAd.attach(this);
        setContentView(adView);
        mVideo = adView.findViewById(mAd.getViewBinding().videoViewId);
        if (mVideo == null) {
            // Not a video material: the ad is shown without a player.
            return;
        }
        mVideo.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                if (mCompleted) {
                    return;
                }
                mVideo.seekTo(mPosition);
                mVideo.start();
                if (!mStarted) {
                    mStarted = true;
                    mListener.onVideoPlayStart();
                }
            }
        });
        mVideo.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer player) {
                mCompleted = true;
                mListener.onVideoPlayCompleted();
            }
        });
        mListener.onVideoPlayerCreated();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideo != null) {
            mPosition = mVideo.getCurrentPosition();
        }
    }

    @Override
    public void onBackPressed() {
        if (mAd != null) {
            mAd.close();
        } else {
            super.onBackPressed();
        }
    }
}
