package app.collect.iter

/**
 * The iterator that a Traversable hands out.
 */
interface DebugMetadata<E> : Iterator<E>
