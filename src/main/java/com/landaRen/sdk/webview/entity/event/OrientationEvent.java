/*
 * Parses a JSON string of alpha, beta and gamma angles into an orientation payload and labels the
 * event deviceorientation.
 */
package com.landaRen.sdk.webview.entity.event;

import com.torvinor.support.basewebview.js.notifyevent.MiHoYoGameJSEvent;
import com.torvinor.framework.utils.ComboLog;
import com.landaRen.sdk.webview.entity.OrientationData;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class OrientationEvent extends MiHoYoGameJSEvent<OrientationData> {
    public static RuntimeDirector m__m;

    public OrientationEvent(String jsonStr) {
        try {
            // Malformed JSON, a missing key or a non-numeric value throws JSONException, so the
            // catch logs it and data is left unassigned by this constructor.
            JSONObject jsonObject = new JSONObject(jsonStr);
            double alpha = jsonObject.getDouble("alpha");
            double beta = jsonObject.getDouble("beta");
            double gamma = jsonObject.getDouble("gamma");
            // All three values are read before data is assigned, so a failure on gamma leaves no
            // partial payload.
            this.data = new OrientationData(alpha, beta, gamma);
        } catch (JSONException e) {
            ComboLog.i("turn orientation data failed", e);
        }
    }

    @Override
    public String getType() {
        RuntimeDirector m__m = OrientationEvent.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (String) m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }
        return "deviceorientation";
    }
}
