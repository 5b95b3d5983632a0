/*
 * Elderly-mode variant of FaceShowFragment with its own layout, an exit button and an audio on/off
 * toggle. initView runs the parent setup first, then initializes AudioPlayer, sets
 * cameraSurfaceViewRate, wires both buttons and moves the loading view down. isAudioOpen starts
 * true and is sent to mDTCallBack on every onStart and on each toggle. Playback stops on pause and
 * when audio is switched off, and the shared SoundPool is released on destroy. The exit button is
 * hidden in landscape UI init and disabled once face upload starts.
 */
package com.veldavan.face.ui.toyger;

import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.veldavan.face.log.RecordLevel;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.ui.widget.iOSLoadingView;
import com.landaRen.cloudgames.Nap.R;

import faceverify.AudioPlayer;

import screen.ScreenUtils2;

/**
 * 适老版页面
 */
public class FaceShowElderlyFragment extends FaceShowFragment {

    public static final String DOWNLOAD_AUDIO_PATH = "dtf/face-audio/"; //文件存放的位置
    public static final String AUDIO_ASSTES_PATH = "dtf/audio/";//assets目录下音频文件的目录
    public static final String AUDIO_FORM = ".mp3";//适老音频文件的后缀
    public static final String MD5_KEY_PREFIX = "sig";//md5校验
    public ImageView ivAudio;
    /**
     * Flipped only when mDTCallBack is set, so without it the state stays true.
     */
    public boolean isAudioOpen = true;

    public View getExitButton() {
        return findViewById(R.id.btn_exit);
    }

    public View getCommonTip() {
        return findViewById(R.id.face_common_tips);
    }

    @Override
    public int getLayoutID() {
        return R.layout.dtf_activity_toyger_suitable;
    }

    public void initExitButton() {

        View exitButton = getExitButton();
        if (exitButton != null) {
            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no mCloseCallBack the exit button does nothing.
                    if (mCloseCallBack != null) {
                        mCloseCallBack.onClose();
                    }

                }
            });
        }
    }

    @Override
    public void initView() {
        super.initView();
        AudioPlayer.init();
        cameraSurfaceViewRate = 0.74f;
        initExitButton();
        ivAudio = findViewById(R.id.iv_toyger_audio_icon);
        View ttsBtn = findViewById(R.id.btn_toyger_audio);
        ttsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDTCallBack != null) {
                    // The flip and notify happen only with a callback, but the icon is still
                    // redrawn below, showing the unchanged state.
                    isAudioOpen = !isAudioOpen;
                    mDTCallBack.onElderAudioSwitch(isAudioOpen);
                }
                if (ivAudio != null) {
                    Drawable audio = getResources().getDrawable(isAudioOpen ? R.mipmap.dtf_audio_on : R.mipmap.dtf_audio_off);
                    ivAudio.setImageDrawable(audio);
                    // Only turning audio off stops playback; turning it on plays nothing by
                    // itself.
                    if (!isAudioOpen) {
                        AudioPlayer.stop();//停止当前播放的声音
                    }
                }
            }
        });
        // loading 与提示 适配
        View loadingView = (iOSLoadingView) findViewById(R.id.loading_view);
        if (loadingView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) loadingView.getLayoutParams();
            int topMargin = ScreenUtils2.dp2px(loadingView.getContext(), 41);
            // Sets a 41dp top margin and zero bottom margin while keeping the start and end
            // margins.
            lp.setMargins(lp.getMarginStart(), topMargin, lp.getMarginEnd(), 0);
        }
        RecordService.getInstance().recordEvent(RecordLevel.LOG_INFO, "suitable");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // AudioPlayer.soundPool is a static field read after super.onDestroy; only a non-null pool
        // is released.
        SoundPool mSoundPool = AudioPlayer.soundPool;
        if (mSoundPool != null) {
            mSoundPool.release();
        }
    }

    @Override
    public void onLandUIInit(double dressRate, double faceFinalWidth) {
        super.onLandUIInit(dressRate, faceFinalWidth);
        View lmv = getLivenessMessageView();
        if (lmv != null) {
            // Cast requires the message view's parent to be a FrameLayout; the top margin becomes
            // 30dp and the bottom margin 0.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) lmv.getLayoutParams();
            int topMargin = ScreenUtils2.dp2px(lmv.getContext(), 30);
            lp.setMargins(lp.getMarginStart(), topMargin, lp.getMarginEnd(), 0);
            lmv.setLayoutParams(lp);
        }
        View exitButton = getExitButton();
        if (exitButton != null) {
            // GONE also removes the button's layout space.
            exitButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        AudioPlayer.stop();//停止当前播放的声音
    }

    @Override
    public void onStart() {
        super.onStart();
        // Re-sends the current audio state on every start, so the callback matches the toggle
        // again after the fragment returns to view.
        if (mDTCallBack != null) {
            mDTCallBack.onElderAudioSwitch(isAudioOpen);
        }
    }

    @Override
    public void startFaceUploadProcess() {
        super.startFaceUploadProcess();
        View exitButton = getExitButton();
        if (exitButton != null) {
            // Disabled rather than hidden, so the button stays visible; this class never enables
            // it again.
            exitButton.setEnabled(false);
        }
    }
}
