/*
 * Immutable record of one report entry: its string parameters and timestamp ts.
 */
package app.report2

data class ReportAction(val params: Map<String, String>, val ts: Long)
