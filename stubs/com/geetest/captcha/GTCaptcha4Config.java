package com.geetest.captcha;

import java.util.Map;

/**
 * Stand-in for Geetest's captcha v4 options (GTCaptcha4 is served by no registry).
 */
public class GTCaptcha4Config {

    public static class Builder {
        public Builder setCanceledOnTouchOutside(boolean canceled) {
            return this;
        }

        public Builder setTimeOut(int timeOut) {
            return this;
        }

        public Builder setParams(Map<String, Object> params) {
            return this;
        }

        public Builder setDialogShowListener(GTCaptcha4Client.OnDialogShowListener listener) {
            return this;
        }

        /**
         * Every option set on this builder is dropped, unlike Geetest's, which applies them.
         */
        public GTCaptcha4Config build() {
            return new GTCaptcha4Config();
        }
    }
}
