/*
 * Contract for a flow step that names its current flow and moves on to the next one.
 */
package com.veldavan.face.verify;

import android.content.Context;

import java.util.Map;

public interface IFlowCheck {

    String getCurrentFlow();

    boolean gotoNextFlow(Context context, String requestId, String phase, Map<String, Object> params);
}
