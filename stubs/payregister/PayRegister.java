package payregister;

import payconfig.PayConfig;

/**
 * Stand-in for the pay-end registration of Alipay's pay SDK (outside code no registry serves).
 * It keeps the last config; no payment happens here, so its callback is never called.
 */
public class PayRegister {

    private static PayConfig config;

    public static void register(PayConfig payConfig) {
        config = payConfig;
    }
}
