package caldelio.upload

/**
 * Base of upload clients, typed by their options.
 */
abstract class BaseClient<O>
