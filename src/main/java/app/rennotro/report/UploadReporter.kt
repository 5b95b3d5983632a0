/*
 * Supplies a default reportUploadData that only logs the event JSON.
 */
package app.rennotro.report

import android.util.Log

interface UploadReporter {
     fun reportUploadData(eventJson: String) {
        Log.i("reportUploadData","event is $eventJson")
     }
}
