package com.landaren.prinevia;

/**
 * One gamepad's state in XInput's form: the button bits, triggers 0..255, thumbs -32768..32767
 * with up positive.
 */
public class XinputData {
    public int buttons;
    public int leftTrigger;
    public int rightTrigger;
    public int leftThumbX;
    public int leftThumbY;
    public int rightThumbX;
    public int rightThumbY;
}
