/*
 * Holds a request payload of a RequestBuilder subtype along with an enabled flag and a CRC64
 * setting, all exposed through plain getters and setters that do no checking.
 */
package com.landaren.caldelio.upload.base.network;



/**
 * support CRC64 enable status add
 */
public class BaseRequest<T extends RequestBuilder> {

    public enum CRC64Config {
        NULL,
        YES,
        NO,
    }


    public T payload;

    public boolean enabled = false;

    /**
     * Starts as CRC64Config.NULL, so an unset choice stays distinct from YES and NO; the field and
     * its setter take the raw Enum type, so any enum constant can be stored.
     */
    public Enum crc64Config = CRC64Config.NULL;

    public Enum getCrc64Config(){
        return crc64Config;
    }

    public void setCrc64Config(Enum crc64Config){
        this.crc64Config = crc64Config;
    }

    public T getPayload() {
        return payload;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setPayload(T payload) {
        this.payload = payload;
    }
}
