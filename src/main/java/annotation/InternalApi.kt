package annotation

/**
 * Marks an entry point meant for the SDK's own bridges (Unity), not for game code.
 */
@Retention(AnnotationRetention.BINARY)
@Target(AnnotationTarget.FUNCTION)
annotation class InternalApi
