package app.zennorio.enqueue

import app.log.SoraLog
import com.landaren.zennorio.commonlib.manager.AlertSerial

/** Keeps the queue's alerts in the log, beside the alert H5LogReporter sends */
class QueueTrackRecorder private constructor() {

    companion object {
        private val instance = QueueTrackRecorder()

        fun getInstance(): QueueTrackRecorder = instance
    }

    fun recordAlert(serial: AlertSerial, title: String, message: String = "") {
        SoraLog.e("queue alert ${serial.serial}: $title $message")
    }
}
