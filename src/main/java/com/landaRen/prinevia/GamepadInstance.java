/*
 * Keeps one gamepad's XinputData current from key presses and analog values, and raises a changed
 * flag only when a stored value actually differs. Callers feed setButtonByKeyCode, setButtonByEnum
 * and setLinearInput, then poll isChanged, read getXinputData and call clearChanged after sending;
 * the flag stays set until that call. The same data object is returned each time, so a holder of
 * it sees later updates. vibrate is independent of that state and looks the device up by id on
 * each call.
 */
package com.landaren.prinevia;

import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;

/**
 * One connected gamepad: maps Android keys and axes to its XInput state and remembers whether the
 * state changed since it was last sent. Button enums 0-3 are the d-pad (up, down, left, right),
 * 4 the misc button.
 */
public class GamepadInstance {
    /**
     * Masks indexed by button enum: indices 0-3 equal the d-pad bits used in setButtonByKeyCode,
     * and index 4 equals the KEYCODE_BUTTON_MODE bit 0x0400.
     */
    private static final int[] ENUM_BITS = {0x0001, 0x0002, 0x0004, 0x0008, 0x0400};
    /**
     * Android input device id, read only by vibrate.
     */
    private final int id;
    private final int vendorId;
    private final int productId;
    private final XinputData data = new XinputData();
    /**
     * Raised by any setter that alters a stored value and lowered only by clearChanged.
     */
    private boolean changed;

    public GamepadInstance(int id, int vendorId, int productId) {
        this.id = id;
        this.vendorId = vendorId;
        this.productId = productId;
    }

    public int getVendorId() {
        return vendorId;
    }

    public int getProductId() {
        return productId;
    }

    public boolean isPsGamepad() {
        return vendorId == 0x054C;
    }

    public boolean isLogiGr0006GamePad() {
        return vendorId == 0x046D && productId == 0x0AF9;
    }

    public XinputData getXinputData() {
        return data;
    }

    public boolean isChanged() {
        return changed;
    }

    public void clearChanged() {
        changed = false;
    }

    /**
     * An index outside 0-4 throws ArrayIndexOutOfBoundsException.
     */
    public void setButtonByEnum(int button, boolean down) {
        setBit(ENUM_BITS[button], down);
    }

    public void setButtonByKeyCode(int keyCode, boolean down) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_UP: setBit(0x0001, down); break;
            case KeyEvent.KEYCODE_DPAD_DOWN: setBit(0x0002, down); break;
            case KeyEvent.KEYCODE_DPAD_LEFT: setBit(0x0004, down); break;
            case KeyEvent.KEYCODE_DPAD_RIGHT: setBit(0x0008, down); break;
            case KeyEvent.KEYCODE_BUTTON_START: setBit(0x0010, down); break;
            case KeyEvent.KEYCODE_BUTTON_SELECT: setBit(0x0020, down); break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL: setBit(0x0040, down); break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR: setBit(0x0080, down); break;
            case KeyEvent.KEYCODE_BUTTON_L1: setBit(0x0100, down); break;
            case KeyEvent.KEYCODE_BUTTON_R1: setBit(0x0200, down); break;
            case KeyEvent.KEYCODE_BUTTON_MODE: setBit(0x0400, down); break;
            case KeyEvent.KEYCODE_BUTTON_A: setBit(0x1000, down); break;
            case KeyEvent.KEYCODE_BUTTON_B: setBit(0x2000, down); break;
            case KeyEvent.KEYCODE_BUTTON_X: setBit(0x4000, down); break;
            case KeyEvent.KEYCODE_BUTTON_Y: setBit(0x8000, down); break;
            // Digital triggers store a full or zero pull and keep the other trigger's current
            // value, e.g. L2 down while the right trigger is at 40 stores (255, 40).
            case KeyEvent.KEYCODE_BUTTON_L2: setTriggers(down ? 255 : 0, data.rightTrigger); break;
            case KeyEvent.KEYCODE_BUTTON_R2: setTriggers(data.leftTrigger, down ? 255 : 0); break;
            // Other key codes leave both the state and the changed flag untouched.
            default: break;
        }
    }

    /** Triggers 0..1, thumbs -1..1 with Android's down-positive Y. */
    public void setLinearInput(float leftTrigger, float rightTrigger, float leftThumbX, float leftThumbY,
                               float rightThumbX, float rightThumbY) {
        // Triggers scale to 0..255 and setTriggers clamps them, so 0.5 rounds to 128 and 1.2
        // becomes 255.
        setTriggers(Math.round(leftTrigger * 255), Math.round(rightTrigger * 255));
        // Y is negated to turn Android's down-positive axis into up-positive, e.g. a leftThumbY of
        // 1.0 stores -32767.
        int lx = thumb(leftThumbX), ly = thumb(-leftThumbY), rx = thumb(rightThumbX), ry = thumb(-rightThumbY);
        // All four thumb values are written together, and changed is raised once if any of them
        // differs.
        if (lx != data.leftThumbX || ly != data.leftThumbY || rx != data.rightThumbX || ry != data.rightThumbY) {
            data.leftThumbX = lx;
            data.leftThumbY = ly;
            data.rightThumbX = rx;
            data.rightThumbY = ry;
            changed = true;
        }
    }

    /** Motor strengths 0..65535; the stronger one drives the device's vibrator, 0 stops it. */
    public void vibrate(int smallMotor, int biggerMotor) {
        // A missing device, or one without a vibrator, makes the call do nothing.
        InputDevice device = InputDevice.getDevice(id);
        Vibrator vibrator = device == null ? null : device.getVibrator();
        if (vibrator == null || !vibrator.hasVibrator()) return;
        // Shifting right by 8 maps 0..65535 to an amplitude of 0..255, e.g. 40000 becomes 156; any
        // value below 256 gives 0 and stops the vibration.
        int strength = Math.max(smallMotor, biggerMotor) >> 8;
        if (strength <= 0) {
            vibrator.cancel();
        } else {
            // Each non-zero call starts a new one-second pulse, with the amplitude capped at 255.
            vibrator.vibrate(VibrationEffect.createOneShot(1000, Math.min(255, strength)));
        }
    }

    /**
     * Sets or clears the mask in the button word; the flag rises only if the word changes, so a
     * repeated press has no effect.
     */
    private void setBit(int bit, boolean down) {
        int buttons = down ? data.buttons | bit : data.buttons & ~bit;
        if (buttons != data.buttons) {
            data.buttons = buttons;
            changed = true;
        }
    }

    /**
     * Both values are clamped to 0..255 before the comparison, so out-of-range input never reaches
     * the data.
     */
    private void setTriggers(int left, int right) {
        left = Math.max(0, Math.min(255, left));
        right = Math.max(0, Math.min(255, right));
        if (left != data.leftTrigger || right != data.rightTrigger) {
            data.leftTrigger = left;
            data.rightTrigger = right;
            changed = true;
        }
    }

    /**
     * Scales -1..1 to the signed 16-bit range; the clamp bounds inputs beyond that range, e.g.
     * -1.5 gives -32768.
     */
    private static int thumb(float value) {
        return Math.max(-32768, Math.min(32767, Math.round(value * 32767)));
    }
}
