package patch.report;

import android.content.Context;

import com.landaren.hotfix.runtime.event.SelronexEvent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Hands the hot-fix runtime's events to the reporters in the config. A fixed method reports
 * PATCH_APPLY on each call; each target is passed on once per patch version.
 */
public final class ElektoEvents {
    private static final List<ElektoEventReporter> reporters = new ArrayList<>();
    private static final Set<String> applied = new HashSet<>();

    private ElektoEvents() {
    }

    public static synchronized void init(Context context, List<ElektoEventReporter> listeners, String cacheDir) {
        reporters.clear();
        if (listeners != null) reporters.addAll(listeners);
    }

    public static void report(SelronexEvent event) {
        report(event, "");
    }

    public static synchronized void report(SelronexEvent event, String detailMsg) {
        if (event == SelronexEvent.PATCH_APPLY && !applied.add(detailMsg)) return;
        for (ElektoEventReporter reporter : reporters) {
            if (reporter != null) reporter.report(event, detailMsg);
        }
    }

    /** A new patch version starts: its fixed targets are reported afresh. */
    public static synchronized void markVersionChanged() {
        applied.clear();
    }
}
