/*
 * Holds the token from a tourist reply; the token may be null.
 */
package com.app.model

class TouristInfo(val token: String?)
