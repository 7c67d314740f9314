/*
 * Runs the API client against a StubServer: each test gets a fresh server, whose URL is stored
 * under api_host before the test, and the server is stopped after. The tests cover the common
 * query parameters, the tourist-token flow, an unset host type and safeApiCall's error wrapping.
 */
package app.net

import android.os.Build
import app.location.util.SpHelper
import app.location.util.safeApiCall
import app.net.api.ApiClientBuilder
import app.net.client.api.ApiHosts
import com.app.model.result.ApiResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer
import java.io.IOException

@RunWith(RobolectricTestRunner::class)
class ApiClientTest {
    /**
     * JUnit creates a new instance per test, so this starts a new server for each test.
     */
    private val server = StubServer().start()

    @Before
    fun pointAtStubServer() = SpHelper.putString("api_host", server.url)

    @After
    fun stopServer() = server.stop()

    @Test
    fun requestsCarryCommonParamsAndRepliesParse() = runBlocking {
        val config = ApiClientBuilder(2).build().getConfig()
        // The config reply parses into its protocol types, in order.
        assertEquals(listOf(1, 2, 7, 8), config.data!!.map { it.protocolType })
        val params = server.lastQuery
        assertEquals(Build.MANUFACTURER.lowercase(), params["brand"])
        assertEquals("qtrl", params["reqAppSource"])
        assertEquals("100", params["appver"])
        assertTrue("reqtime" in params && "channel" in params)
        // No token is sent until one is stored under login_token.
        assertFalse("token" in params)

        val service = ApiClientBuilder(2).build()
        val token = service.registerTourists(mapOf("appSource" to "qtrl"), "device-1").data!!.token!!
        SpHelper.putString("login_token", token)
        val again = service.registerTourists(mapOf("token" to token), "device-1")
        assertEquals(token, again.data!!.token)
        // Once stored, the token is sent on later requests, and the same device gets the same
        // token back.
        assertEquals(token, server.lastQuery["token"])
        val other = ApiClientBuilder(2).build().registerTourists(mapOf("token" to token), "device-2")
        // A different device id gets a different token.
        assertNotEquals(token, other.data!!.token)
    }

    @Test(expected = UninitializedPropertyAccessException::class)
    fun unknownHostTypeThrows() {
        // Reading a host type that was never set throws instead of returning a default.
        ApiHosts.getHost(1)
    }

    @Test
    fun safeApiCallTurnsExceptionIntoError() = runBlocking {
        val result = safeApiCall<String> { throw IOException("offline") }
        // The thrown IOException comes back wrapped in ApiResult.Error instead of escaping.
        assertTrue((result as ApiResult.Error).exception is IOException)
    }
}
