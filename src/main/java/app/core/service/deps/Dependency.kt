/*
 * An empty class with no members; Service takes one to construct.
 */
package app.core.service.deps

class Dependency
