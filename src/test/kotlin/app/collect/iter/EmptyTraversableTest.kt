/*
 * Checks that an anonymous EmptyTraversable subclass reports both isEmpty and isComplete.
 */
package app.collect.iter

import org.junit.Assert.assertTrue
import org.junit.Test

class EmptyTraversableTest {
    @Test
    fun isEmptyAndComplete() {
        val traversable = object : EmptyTraversable<String>() {}
        assertTrue(traversable.isEmpty && traversable.isComplete)
    }
}
