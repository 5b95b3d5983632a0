/*
 * Holds one byte array behind a getter and a setter, each of which hands the call to the static
 * runtimeDirector's invocationDispatch when isRedirect is true for its index (1 to get, 0 to set).
 */
package com.torvinor.module.watermark;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class WatermarkByteArrayBridgeWrapper {

    public static RuntimeDirector runtimeDirector;
    /**
     * Without redirection, setBytes stores the caller's array reference and getBytes returns that
     * same reference, so changes made through either side are shared.
     */
    public byte[] bytes;

    public byte[] getBytes() {
        RuntimeDirector runtimeDirector = WatermarkByteArrayBridgeWrapper.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(1)) {
            return (byte[]) runtimeDirector.invocationDispatch(1, this, EmptyArgs.EMPTY);
        } else {
            return bytes;
        }
    }

    public void setBytes(byte[] bytes) {
        RuntimeDirector runtimeDirector = WatermarkByteArrayBridgeWrapper.runtimeDirector;
        if (runtimeDirector != null && runtimeDirector.isRedirect(0)) {
            runtimeDirector.invocationDispatch(0, this, new Object[]{bytes});
        } else {
            this.bytes = bytes;
        }
    }
}
