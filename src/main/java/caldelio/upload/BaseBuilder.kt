package caldelio.upload

/**
 * Base of client options, built by a Builder.
 */
abstract class BaseBuilder<C : BaseClient<*>> {
    interface Builder<T> {
        fun build(): T
    }
}
