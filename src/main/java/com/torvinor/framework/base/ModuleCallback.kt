package com.torvinor.framework.base

/**
 * Receives a result sent to a module by name through ModuleCallbackManager.
 */
interface ModuleCallback {
    fun onResult(result: String?)
}
