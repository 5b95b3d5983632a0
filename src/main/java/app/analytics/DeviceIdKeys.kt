package app.analytics

/**
 * Values like "tz" differ from constant names; refer to the constants.
 */
object DeviceIdKeys {

    //Google Advertising ID
    const val gaid = "gaid"
    //OAID: Open Anonymous Device Identifier
    const val oaid = "oaid"
    //时区 Time Zone
    const val timeZone = "tz"
    //运营商 Carrier
    const val carrier = "carrier"
}
