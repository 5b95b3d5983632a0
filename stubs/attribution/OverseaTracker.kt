// Stand-in for the overseas attribution tracker, which this build does not ship; reports nothing.
package attribution

object OverseaTracker {
    fun onAttributionReport(event: String, params: Map<String, String>?) {}
}
