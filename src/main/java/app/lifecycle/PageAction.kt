package app.lifecycle

/**
 * An action a page hands to its presenter through PageStatusProvider.handleAction; it declares no members.
 */
interface PageAction
