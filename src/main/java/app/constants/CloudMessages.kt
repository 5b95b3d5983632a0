/*
 * Holds message identifiers as compile-time string constants, so the code that sends a message and
 * the code that handles it compare exactly the same text.
 */
package app.constants

object CloudMessages {

    /**
     * Each value is its constant's name in lowercase; values must stay unique or two messages
     * become indistinguishable.
     */
    const val CLOUD_SET_DATA = "cloud_set_data"
    const val CLOUD_GET_DATA = "cloud_get_data"
    const val CLOUD_SET_SENSOR_LEVEL = "cloud_set_sensor_level"
    const val ON_GET_INVOKE_RESPONSE = "on_get_invoke_response"
    const val ON_NOTIFICATION_CALLBACK = "on_notification_callback"
    const val ON_INIT_RESPONSE = "on_init_response"
    const val ON_GET_EDIT_MSG = "on_get_edit_msg"
    const val PET_TEST = "pet_test"
    const val CLOUD_TRANSMIT_DATA = "cloud_transmit_data"
    const val CLOUD_GET_CLIPBOARD_DATA = "cloud_get_clipboard_data"
}
