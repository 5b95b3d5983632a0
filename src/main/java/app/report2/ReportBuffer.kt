/*
 * Collects ReportAction entries in insertion order in a public list, which callers walk with
 * forEach and empty with clear.
 */
package app.report2

class ReportBuffer {

    @JvmField
    val actions = ArrayList<ReportAction>()

    fun clear() = actions.clear()

    inline fun forEach(action: (ReportAction) -> Unit) = actions.forEach { action(it) }

    fun add(params: Map<String, String>, ts: Long) {
        actions.add(ReportAction(params, ts))
    }
}
