package app.collect.iter

/**
 * Base of the traversables: each one tells whether it holds no element and whether it is complete.
 */
abstract class AbstractTraversable<E> {
    /**
     * Each subclass supplies both values; this base derives neither one from the other.
     */
    abstract val isEmpty: Boolean
    abstract val isComplete: Boolean
}
