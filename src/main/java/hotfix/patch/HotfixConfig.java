/*
 * Holds the Android context, patch supervisor and event reporters that HotfixManager.init reads.
 * The nested Builder collects them, and build copies them into a new config.
 */
package hotfix.patch;

import android.content.Context;

import java.util.ArrayList;

import patch.report.ElektoEventReporter;

public class HotfixConfig {
    public Context context;
    public BasePatchSupervisor supervisor;
    public ArrayList<ElektoEventReporter> listeners;

    public static class Builder {
        public final Context context;
        public BasePatchSupervisor supervisor;
        public ArrayList<ElektoEventReporter> listeners = new ArrayList<>();

        public Builder(Context ctx) {
            context = ctx;
        }

        public HotfixConfig build() {
            HotfixConfig config = new HotfixConfig();
            config.context = context;
            config.supervisor = supervisor;
            config.listeners = listeners;
            // The supervisor is appended after any added listeners, so it also receives events.
            // The config shares the builder's list rather than a copy, so calling build twice adds
            // the supervisor twice, and an unset supervisor is added as null.
            config.listeners.add(supervisor);
            return config;
        }

        public Builder setSupervisor(BasePatchSupervisor supervisor) {
            this.supervisor = supervisor;
            return this;
        }

        public Builder addListener(ElektoEventReporter reporter) {
            listeners.add(reporter);
            return this;
        }
    }
}
