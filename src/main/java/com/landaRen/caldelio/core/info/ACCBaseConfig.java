package com.landaren.caldelio.core.info;

/**
 * Base of a plugin's ACC config; state 0 turns the plugin off.
 */
public class ACCBaseConfig {

    private int state;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }
}
