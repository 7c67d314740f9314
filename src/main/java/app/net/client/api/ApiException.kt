/*
 * Carries a numeric code and a mutable message as an unchecked exception.
 */
package app.net.client.api

class ApiException(var code: Int, override var message: String) : RuntimeException()
