package event

/** Posted on the RxBus when the service goes into maintenance; count-down dialogs close on it. */
class MaintenanceEvent
