package app.lifecycle

/**
 * A status a PageStatusProvider can be asked for by its class; it declares no members.
 */
interface PageStatus
