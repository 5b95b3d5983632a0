package payconfig;

/**
 * Stand-in for the pay-end registration config of Alipay's pay SDK (outside code no registry
 * serves). It only carries the callback; nothing here ever pays, so the callback is never called.
 */
public class PayConfig {

    public interface Callback {
        void onPayEnd(String result);
    }

    private final Callback callback;

    private PayConfig(Callback callback) {
        this.callback = callback;
    }

    public Callback getCallback() {
        return callback;
    }

    public static class Builder {
        private Callback callback;

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public PayConfig build() {
            return new PayConfig(callback);
        }
    }
}
