package com.veldavan.face.ui;

/**
 * The face-check loading screen in landscape (ext_params_val_screen_land).
 */
public class LandEvteNiaActivity extends EvteNiaActivity {

    @Override
    public void lockOrientation(boolean portrait) {
        super.lockOrientation(false);
    }
}
