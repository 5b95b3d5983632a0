/*
 * Empty marker interface for trace events, with no methods for implementers to provide.
 */
package com.landaren.combo.base;

public interface IComboTraceEvent {
}
