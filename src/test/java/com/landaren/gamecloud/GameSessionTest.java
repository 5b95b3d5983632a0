package com.landaren.gamecloud;

import android.view.KeyEvent;

import com.landaren.prinevia.GamepadInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The game session's input: the stream client's gamepad state sent to the game as XInput. */
@RunWith(RobolectricTestRunner.class)
public class GameSessionTest {

    @Test
    public void gamepadKeysMapToXInputBits() {
        GamepadInstance pad = new GamepadInstance(1, 0x045E, 0x02EA);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, true);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_DPAD_UP, true);
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_L2, true);
        assertEquals(0x1001, pad.getXinputData().buttons);
        assertEquals(255, pad.getXinputData().leftTrigger);
        assertTrue(pad.isChanged());
        pad.clearChanged();
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, false);
        assertEquals(0x0001, pad.getXinputData().buttons);
        pad.clearChanged();
        pad.setButtonByKeyCode(KeyEvent.KEYCODE_BUTTON_A, false);
        assertFalse(pad.isChanged());
    }
}
