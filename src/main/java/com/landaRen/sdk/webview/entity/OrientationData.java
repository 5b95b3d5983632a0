/*
 * Carries three double angles as event data. toJSON() writes them under the keys alpha, beta and
 * gamma, and only that method checks the static hook, at index 0. The fields have no accessors, so
 * other code reads and writes them directly.
 */
package com.landaRen.sdk.webview.entity;

import com.torvinor.support.basewebview.js.notifyevent.EventData;
import com.torvinor.framework.utils.ComboLog;
import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import org.json.JSONException;
import org.json.JSONObject;

import com.landaren.hotfix.runtime.patch.EmptyArgs;

public class OrientationData implements EventData {

    public static RuntimeDirector m__m;

    public double alpha;

    public double beta;

    public double gamma;

    public OrientationData(double alpha, double beta, double gamma) {
        this.alpha = alpha;
        this.beta = beta;
        this.gamma = gamma;
    }

    @Override
    public JSONObject toJSON(){
        RuntimeDirector m__m = OrientationData.m__m;
        if (m__m != null && m__m.isRedirect(0)) {
            return (JSONObject)m__m.invocationDispatch(0, this, EmptyArgs.EMPTY);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            // org.json rejects NaN and infinite doubles with JSONException, so an alpha of NaN
            // makes the whole method return null.
            jsonObject.put("alpha", alpha);
            jsonObject.put("beta", beta);
            jsonObject.put("gamma", gamma);
        } catch (JSONException e) {
            ComboLog.d("OrientationData.toJSON", e);
            return null;
        }

        return jsonObject;
    }
}
