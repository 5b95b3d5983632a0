/*
 * Receives each hot-fix runtime event with its detail message, as ElektoEvents dispatches them.
 */
package patch.report;

import com.landaren.hotfix.runtime.event.SelronexEvent;

public interface ElektoEventReporter {
    void report(SelronexEvent event, String detailMsg);
}
