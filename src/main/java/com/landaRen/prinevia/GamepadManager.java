/*
 * Tracks gamepads reported by Android's InputManager, keeps a map of GamepadInstance objects keyed
 * by device id for the families enabled in start, and turns their key and motion events into
 * button and axis state sent to IGamepadEventListener. start registers this object as an
 * input-device listener on the main looper. Each add, change or remove callback rescans all input
 * devices and reports the current vendor/product list. After an add, a scan may schedule a USB
 * check that raises an RF-interference notice. Both event handlers act only while activated and
 * only for ids already in the map, and both end in sendGamepadState.
 */
package com.landaren.prinevia;

import android.content.Context;
import android.hardware.input.InputManager;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class GamepadManager implements InputManager.InputDeviceListener {
    static final String TAG = "GamepadManager";
    private final Looper mLooper;
    private final Handler mHandler;
    private final IGamepadEventListener mGamepadEventListener;
    private final Context mContext;
    private final InputManager mInputManager;
    /**
     * Filled only by scanGamepad and pruned only by onInputDeviceRemoved. An id missing from it
     * makes both event handlers return false, leaving the event to the caller.
     */
    private Map<Integer, GamepadInstance> mGamepadMap;
    /**
     * Family switches set by start. scanGamepad stores a new instance only when its family's
     * switch is on, and start forces mEnablePs off below API S.
     */
    private boolean mEnableXbox;
    private boolean mEnablePs;
    private boolean mEnableGR0006;
    /**
     * True only after start has registered the listener; both event handlers return false while it
     * is false.
     */
    private boolean mIsActivated;
    /**
     * USB devices (vendor id to product ids) that also count as a match for a connected gamepad in checkGamepadType.
     */
    private static final Map<Integer, int[]> USB_LIST = Map.ofEntries(
    		Map.entry(0x045E, new int[]{0x0B00}));
    /**
     * Main-looper handler used only to run checkGamepadType 200 ms after a scan.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Starts with an empty map and every family off; no listener is registered until start is
     * called.
     */
    public GamepadManager(@NonNull Context context, @NonNull IGamepadEventListener gamepadEventListener) {
        mContext = context;
        mInputManager = (InputManager) mContext.getSystemService(Context.INPUT_SERVICE);

        mLooper = Looper.getMainLooper();
        mHandler = new Handler(mLooper);

        mGamepadEventListener = gamepadEventListener;
        mGamepadMap = new HashMap<>();
        mEnablePs = false;
        mEnableXbox = false;
    }

    /**
     * 检测是否是分离式蓝牙手柄，下发高频信号被干扰。
     *
     * @param vendorIds  vendorId list
     * @param productIds productId list
     * @param length     length of vendorIds and productIds
     */
    private void checkGamepadType(int[] vendorIds, int[] productIds, int length) {
        // 记录每个手柄是否匹配到USB设备
        boolean[] matchIds = new boolean[length];
        // 遍历USB设备列表
        try {
            // matchIds[i] ends true when any USB device has the same vendor and product id as
            // gamepad i, or when a USB device's vendor id is a USB_LIST key and its product id is
            // in that key's array; the second test does not depend on i, so one such USB device
            // marks every entry.
            UsbManager usbManager = (UsbManager) mContext.getSystemService(Context.USB_SERVICE);
            if (usbManager != null) {
                HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
                Log.d(TAG, "scanGamepad: usb device count: " + deviceList.size());
                for (UsbDevice usbDevice : deviceList.values()) {
                    int vid = usbDevice.getVendorId();
                    int pid = usbDevice.getProductId();
                    // 先遍历一遍手柄列表，若手柄列表有匹配上，则认为不是分离式蓝牙手柄
                    for (int i = 0; i < length; i++) {
                        if (vid == vendorIds[i] && pid == productIds[i]) {
                            matchIds[i] = true;
                        } else if (USB_LIST.containsKey(vid)) {
                            int[] ProductList = USB_LIST.get(vid);
                            for (int pId : ProductList) {
                                if (pid == pId) {
                                    matchIds[i] = true;
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        } catch (RuntimeException re) {
            // If the USB service throws, the error is only logged and matchIds keeps what was
            // filled so far, so unmatched entries still lead to the notice below.
            Log.e(TAG, "scanGamepad: get usb device list failed: " + re.getMessage());
        }
        // 调用native接口，记录手柄类型
        for (boolean matchId : matchIds) {
            // One unmatched gamepad is enough: the notice is sent once with type 0, true is logged
            // natively, and the method returns. Example: two pads where only the first has a USB
            // match give {true,false}, so the notice fires. With length 0 the loop is empty and
            // false is logged.
            if (!matchId) {
                // 有手柄未匹配到USB设备，通知可能存在射频干扰
                mGamepadEventListener.onRFInterfereNotice(0);
                nativeLogGamepadType(true);
                return;
            }
        }
        // Reached only when every gamepad found a USB match.
        nativeLogGamepadType(false);
    }

    private static native void nativeLogGamepadType(boolean isNativeXbox);

    /**
     * Remaps key codes for the device branch in processKeyEvent below API 33, then stores and
     * sends the state. L1 and R1 are consumed with no state change, THUMBL drives the button at
     * enum 4, and unlisted codes pass through. It always returns true, so every such key event
     * counts as handled.
     */
    private boolean handlePS5EdgeForAndroid12(GamepadInstance gamepadInstance, int action, int keyCode) {
        // Any action other than ACTION_DOWN is stored as released.
        boolean down = action == KeyEvent.ACTION_DOWN;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_L1:
            case KeyEvent.KEYCODE_BUTTON_R1:
                // ignored
                return true;
            case KeyEvent.KEYCODE_BUTTON_Y:
                // LB
                keyCode = KeyEvent.KEYCODE_BUTTON_L1;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                // Y
                keyCode = KeyEvent.KEYCODE_BUTTON_Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_A:
                // X
                keyCode = KeyEvent.KEYCODE_BUTTON_X;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                // A
                keyCode = KeyEvent.KEYCODE_BUTTON_A;
                break;
            case KeyEvent.KEYCODE_BUTTON_C:
                // B
                keyCode = KeyEvent.KEYCODE_BUTTON_B;
                break;
            case KeyEvent.KEYCODE_BUTTON_Z:
                // RB
                keyCode = KeyEvent.KEYCODE_BUTTON_R1;
                break;
            case KeyEvent.KEYCODE_BUTTON_R2:
                // Start
                keyCode = KeyEvent.KEYCODE_BUTTON_START;
                break;
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                // LS
                keyCode = KeyEvent.KEYCODE_BUTTON_THUMBL;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                // RS
                keyCode = KeyEvent.KEYCODE_BUTTON_THUMBR;
                break;
            case KeyEvent.KEYCODE_BUTTON_L2:
                // Back
                keyCode = KeyEvent.KEYCODE_BUTTON_SELECT;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                // Misc button (enum 4)
                gamepadInstance.setButtonByEnum(4, down);
                sendGamepadState(gamepadInstance);
                return true;
            default:
                // other keys pass through unchanged
                break;
        }
        // Example: KEYCODE_BUTTON_B arrives, keyCode becomes KEYCODE_BUTTON_A, and the A button is
        // set pressed or released.
        gamepadInstance.setButtonByKeyCode(keyCode, down);
        sendGamepadState(gamepadInstance);
        return true;
    }

    /**
     * Returns false for the pair checked first, true for any other positive vendor id, and false
     * for a zero or negative vendor id.
     */
    private boolean isGamepadOnAllowList(int vendorId, int productId) {
        // 不使用该手柄
        if (vendorId == 0x666 && productId == 0x888) return false;
        if (vendorId > 0) return true;
        if (vendorId == 0x045E) {
            return (productId == 0x2E0
                    || productId == 0x2FD
                    || productId == 0xB05
                    || productId == 0xB13
                    || productId == 0xB22);
        } else if (vendorId == 0x054C) {
            return (productId == 0x5C4
                    || productId == 0x09CC
                    || productId == 0x0CE6);
        } else if (vendorId == 0x046D) {
            return (productId == 0x0AF9
            );
        }

        return false;
    }

    /**
     * Collects every input device whose sources include SOURCE_GAMEPAD, adds allowed and untracked
     * ones to mGamepadMap when their family is enabled, then reports the whole map to the
     * listener. Entries are never replaced or removed here. triggerRFNotice is true only for
     * device additions and syncDeviceList.
     */
    private void scanGamepad(boolean triggerRFNotice) {
        int[] deviceIds = mInputManager.getInputDeviceIds();
        // The three arrays are sized for every device id, but only the first index slots get
        // filled; index ends as the number of gamepad-source devices.
        int vendorIds[] = new int[deviceIds.length];
        int productIds[] = new int[deviceIds.length];
        int candidateDeviceIds[] = new int[deviceIds.length];
        int index = 0;
        // 首先扫描游戏类型输入设备
        for (int deviceId : deviceIds) {
            InputDevice device = mInputManager.getInputDevice(deviceId);

            // getInputDevice can return null for an id that went away between the two calls; such
            // ids are skipped.
            if (device != null) {
                int vendorId = device.getVendorId();
                int productId = device.getProductId();
                int id = device.getId();
                // All SOURCE_GAMEPAD bits are required, so a device with only joystick or keyboard
                // sources is not a candidate.
                if (((device.getSources() & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD)) {
                    vendorIds[index] = vendorId;
                    productIds[index] = productId;
                    candidateDeviceIds[index] = id;
                    index++;
                }
            }
        }
        // 然后扫描列表之中的输入设备
        for (int i = 0; i < index; i++) {
            int id = candidateDeviceIds[i];
            int vendorId = vendorIds[i];
            int productId = productIds[i];
            // 在黑白名单上的先放进来
            boolean canCreateGamepad = isGamepadOnAllowList(vendorId, productId);
            if (!canCreateGamepad) continue;

            // 已经存在的不再创建实例
            if (mGamepadMap.containsKey(id)) continue;

            // Families are tested in order: PS, then the one isLogiGr0006GamePad names, then
            // everything else as Xbox. An instance whose family is disabled is only logged and
            // dropped, so it is looked at again on every scan but never stored.
            GamepadInstance gamepadInstance = new GamepadInstance(id, vendorId, productId);
            if (gamepadInstance.isPsGamepad()) {
                if (mEnablePs) {
                    mGamepadMap.put(id, gamepadInstance);
                    Log.d(TAG, id +
                            ":scanGamepad: found PS gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                } else {
                    Log.d(TAG, id +
                            "scanGamepad: found unsupported PS gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                }
            } else if (gamepadInstance.isLogiGr0006GamePad()) {
                if (mEnableGR0006) {
                    mGamepadMap.put(id, gamepadInstance);
                    Log.d(TAG, id +
                            "scanGamepad: found GR0006 gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                } else {
                    Log.d(TAG, id +
                            "scanGamepad: found disabled GR0006 gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                }
            } else {
                if (mEnableXbox) {
                    mGamepadMap.put(id, gamepadInstance);
                    Log.d(TAG, id +
                            "scanGamepad: found Xbox gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                } else {
                    Log.d(TAG, id +
                            "scanGamepad: found unsupported gamepad vid:0x" +
                            Integer.toHexString(vendorId) +
                            " pid:0x" +
                            Integer.toHexString(productId));
                }
            }
        }

        // The report lists every tracked gamepad, not only those added in this scan, in HashMap
        // order. Example: one pad already tracked plus one new pad gives count 2 with both in the
        // arrays.
        int count = mGamepadMap.size();
        int[] vendorIdArray = new int[count];
        int[] productIdArray = new int[count];
        int i = 0;
        for (GamepadInstance gp : mGamepadMap.values()) {
            vendorIdArray[i] = gp.getVendorId();
            productIdArray[i] = gp.getProductId();
            i++;
        }
        mGamepadEventListener.sendGamepadDeviceChangedEvent(vendorIdArray, productIdArray, count);

        // 判定是否为适配器手柄，下发高频信号会被干扰
        if (triggerRFNotice && mGamepadEventListener.getEnableRFNotice() && count > 0) {
            // Runs 200 ms later on the main looper with the arrays built here, so a pad removed
            // within the delay is still checked. It is skipped when the listener disables RF
            // notices or nothing is tracked.
            handler.postDelayed(()->checkGamepadType(vendorIdArray, productIdArray, count)
                    , 200);
        }
    }

    /**
     * Forwards the instance's XinputData only when isChanged reports a change, then clears the
     * flag so identical repeated events are not resent; a null instance is ignored.
     */
    private void sendGamepadState(GamepadInstance gamepadInstance) {
        if (gamepadInstance != null && gamepadInstance.isChanged()) {
            XinputData data = gamepadInstance.getXinputData();
            int vid = gamepadInstance.getVendorId();
            int pid = gamepadInstance.getProductId();
            mGamepadEventListener.sendGamepadStateChangedEvent(
                    vid, pid, data.buttons, data.leftTrigger, data.rightTrigger,
                    data.leftThumbX, data.leftThumbY,
                    data.rightThumbX, data.rightThumbY);
            gamepadInstance.clearChanged();
        }
    }

    @Override
    public void onInputDeviceAdded(int deviceId) {
        Log.d(TAG, "onInputDeviceAdded: " + deviceId);
        // Only additions pass true, so only they (and syncDeviceList) can schedule the RF check.
        scanGamepad(true);
    }

    @Override
    public void onInputDeviceChanged(int deviceId) {
        Log.d(TAG, "onInputDeviceChanged: " + deviceId);
        scanGamepad(false);
    }

    @Override
    public void onInputDeviceRemoved(int deviceId) {
        Log.d(TAG, "onInputDeviceRemoved: " + deviceId);
        // The instance is dropped before the rescan, so the report scanGamepad sends no longer
        // lists it; an untracked id changes nothing.
        if (mGamepadMap.containsKey(deviceId)) {
            mGamepadMap.remove(deviceId);
        }
        scanGamepad(false);
    }

    /**
     * Returns true when a tracked pad's motion event is consumed. Move and hover-move events
     * update the d-pad, triggers and sticks. Other actions are kept only for PS instances, and a
     * PS event from a source that is neither gamepad nor joystick class sets the enum 4 button
     * from the button state instead.
     */
    public boolean processGenericMotionEvent(MotionEvent event) {
        if (!mIsActivated || mGamepadMap.size() == 0) return false;
        InputDevice device = event.getDevice();
        if (device == null) return false;
        int id = device.getId();
        GamepadInstance gamepadInstance = mGamepadMap.get(id);
        if (gamepadInstance == null) return false;
        // 非移动事件只处理PS手柄
        int action = event.getAction();
        if (action != MotionEvent.ACTION_HOVER_MOVE &&
                action != MotionEvent.ACTION_MOVE &&
                !gamepadInstance.isPsGamepad()) return false;

        // 非手柄/摇杆来源的事件：PS手柄的按键状态作为Misc按键上报
        int source = event.getSource();
        if (((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD) &&
                ((source & InputDevice.SOURCE_CLASS_JOYSTICK) != InputDevice.SOURCE_CLASS_JOYSTICK)) {
            if (gamepadInstance.isPsGamepad()) {
                // Pressed only when the button state is exactly 1; any other value, including 0,
                // counts as released.
                boolean down = event.getButtonState() == 1;
                gamepadInstance.setButtonByEnum(4, down);
                sendGamepadState(gamepadInstance);
                return true;
            }
            return false;
        }

        // Each hat axis gives one sign, so up and down (or left and right) are never both true
        // from one event, and a zero axis clears both.
        boolean isDirectionUp = event.getAxisValue(MotionEvent.AXIS_HAT_Y) < 0.f;
        boolean isDirectionDown = event.getAxisValue(MotionEvent.AXIS_HAT_Y) > 0.f;
        boolean isDirectionLeft = event.getAxisValue(MotionEvent.AXIS_HAT_X) < 0.f;
        boolean isDirectionRight = event.getAxisValue(MotionEvent.AXIS_HAT_X) > 0.f;
        // 处理十字按键事件，十字方向键作为上下左右方向的按键 (enum 0..3)
        gamepadInstance.setButtonByEnum(0, isDirectionUp);
        gamepadInstance.setButtonByEnum(1, isDirectionDown);
        gamepadInstance.setButtonByEnum(2, isDirectionLeft);
        gamepadInstance.setButtonByEnum(3, isDirectionRight);
        // 获取扳机值和摇杆值
        float leftTrigger = event.getAxisValue(MotionEvent.AXIS_BRAKE);
        float rightTrigger = event.getAxisValue(MotionEvent.AXIS_GAS);
        // Android SDK 在 33 以下，PS5 Edge 手柄的扳机键上报的AXIS值不一致
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && device.getVendorId() == 0x54c && device.getProductId() == 0xdf2) {
            // 扳机值来自 AXIS_RX 和 AXIS_RY，范围 -1..1 映射到 0..1
            leftTrigger = event.getAxisValue(MotionEvent.AXIS_RX);
            rightTrigger = event.getAxisValue(MotionEvent.AXIS_RY);
            // A raw 0 is kept as 0 rather than mapped to 0.5. Example: -1 maps to 0, 0.5 to 0.75,
            // 1 to 1.
            if (leftTrigger != 0) {
                leftTrigger = (leftTrigger + 1) / 2;
            }
            if (rightTrigger != 0) {
                rightTrigger = (rightTrigger + 1) / 2;
            }
        }
        float leftThumbX = event.getAxisValue(MotionEvent.AXIS_X);
        float leftThumbY = event.getAxisValue(MotionEvent.AXIS_Y);
        float rightThumbX;
        float rightThumbY;
        // For this vendor/product pair the right stick comes from RX/RY and both triggers from
        // Z/RZ, rescaled from -1..1 to 0..1 and replacing the values read above (Z of 0 gives
        // 0.5). Every other device takes the right stick from Z/RZ.
        if ((device.getVendorId() == 0x045E && device.getProductId() == 0xb00)) {
            rightThumbX = event.getAxisValue(MotionEvent.AXIS_RX);
            rightThumbY = event.getAxisValue(MotionEvent.AXIS_RY);
            leftTrigger = (event.getAxisValue(MotionEvent.AXIS_Z) + 1) / 2;
            rightTrigger = (event.getAxisValue(MotionEvent.AXIS_RZ) + 1) / 2;
        } else {
            rightThumbX = event.getAxisValue(MotionEvent.AXIS_Z);
            rightThumbY = event.getAxisValue(MotionEvent.AXIS_RZ);
        }
        // All six axes are stored together; whether anything is sent is decided by isChanged.
        gamepadInstance.setLinearInput(leftTrigger, rightTrigger, leftThumbX, leftThumbY, rightThumbX, rightThumbY);

        // 通知引擎手柄状态有更新
        sendGamepadState(gamepadInstance);
        return true;
    }

    /**
     * Stores a tracked pad's key as pressed or released by key code and sends the update. It
     * returns false, leaving the event to the caller, when inactive, when the device is untracked
     * or when the source has neither gamepad nor joystick-class bits.
     */
    public boolean processKeyEvent(KeyEvent event) {
        if (!mIsActivated || mGamepadMap.size() == 0) return false;
        Log.d(TAG, "processKeyEvent: " + event.getKeyCode());
        InputDevice device = event.getDevice();
        if (device == null) return false;
        int id = device.getId();
        // 只带有SOURCE_GAMEPAD或者SOURCE_CLASS_JOYSTICK的事件才会被认为是手柄事件
        GamepadInstance gamepadInstance = mGamepadMap.get(id);
        if (gamepadInstance == null) return false;
        int source = event.getSource();
        if (((source & InputDevice.SOURCE_GAMEPAD) != InputDevice.SOURCE_GAMEPAD) &&
                ((source & InputDevice.SOURCE_CLASS_JOYSTICK) != InputDevice.SOURCE_CLASS_JOYSTICK)) {
            return false;
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        // Android SDK 在 33 以下，PS5 Edge 手柄按键需要重新映射
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU && device.getVendorId() == 0x54c && device.getProductId() == 0xdf2) {
            // Below API 33 this vendor/product pair skips the direct store below and is always
            // reported as handled.
            return handlePS5EdgeForAndroid12(gamepadInstance, action, keyCode);
        }
        // Any action other than ACTION_DOWN is stored as released.
        gamepadInstance.setButtonByKeyCode(keyCode, action == KeyEvent.ACTION_DOWN);

        // 通知引擎手柄状态有更新
        sendGamepadState(gamepadInstance);
        return true;
    }

    /**
     * @see GamepadManager#stop()
     */
    public void start(boolean enableXbox, boolean enablePs, boolean enableGR0006) {
        // The flags are stored before the version checks, so below O they keep the requested
        // values although nothing is registered and mIsActivated stays false.
        mEnableXbox = enableXbox;
        mEnablePs = enablePs;
        mEnableGR0006 = enableGR0006;

        int androidVersion = Build.VERSION.SDK_INT;
        if (androidVersion < Build.VERSION_CODES.O) {
            Log.i(TAG, "Gamepad is not supported on this android version: " + androidVersion);
            return;
        }
        // Below API S only PS support is dropped; the other two families keep their requested
        // values.
        if (androidVersion < Build.VERSION_CODES.S && enablePs) {
            Log.i(TAG, "PS gamepad is not supported on this android version: " + androidVersion);
            mEnablePs = false;
        }
        Log.i(TAG, String.format(
                "start: enableXbox=%b, enablePs=%b, enableGR0006=%b, androidVersion=%d",
                mEnableXbox, mEnablePs, mEnableGR0006, androidVersion));

        // With every family off, no listener is registered and the manager stays inactive.
        if (!mEnablePs && !mEnableXbox && !mEnableGR0006) return;

        // Callbacks arrive on the main looper through mHandler. No scan happens here;
        // syncDeviceList performs one.
        mInputManager.registerInputDeviceListener(this, mHandler);
        mIsActivated = true;
    }

    /**
     * @see GamepadManager#start(boolean, boolean, boolean)
     */
    public void stop() {
        // Does nothing unless start got as far as registering. The map and switches are kept, so a
        // later start resumes with the same tracked pads.
        if (!mIsActivated) return;
        mInputManager.unregisterInputDeviceListener(this);
        mIsActivated = false;
    }

    public void syncDeviceList() {
        // Passes true, so it can schedule checkGamepadType just like a device addition.
        scanGamepad(true);
    }

    /**
     * Sends both motor values to every tracked instance; with none tracked nothing happens.
     */
    public void vibrate(int smallMotor, int biggerMotor) {
        for (GamepadInstance gp : mGamepadMap.values()) {
            gp.vibrate(smallMotor, biggerMotor);
        }
    }
}
