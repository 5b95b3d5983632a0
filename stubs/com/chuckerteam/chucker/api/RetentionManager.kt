// Stand-in for Chucker's RetentionManager (com.github.chuckerteam.chucker): only the Period the config names.
package com.chuckerteam.chucker.api

class RetentionManager {
    enum class Period { ONE_WEEK }
}
