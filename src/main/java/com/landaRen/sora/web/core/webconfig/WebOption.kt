package com.landaren.sora.web.core.webconfig

/**
 * Options of the sora web container; none are set by default.
 */
class WebOption
