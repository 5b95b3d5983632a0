package com.landaren.zennorio.debug

/**
 * Can be used wherever an action is expected, but invoking it has no effect.
 */
object NoOpAction2 : () -> Unit {

  override fun invoke() {
    // Intentionally does nothing
  }
}
