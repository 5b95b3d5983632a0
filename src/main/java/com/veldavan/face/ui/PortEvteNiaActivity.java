package com.veldavan.face.ui;

/**
 * The face-check loading screen in portrait (DTFacade starts it unless the caller asks for
 * landscape).
 */
public class PortEvteNiaActivity extends EvteNiaActivity {
}
