/*
 * Keeps the Dependency given at construction; it has no other members.
 */
package app.core.service

import app.core.service.deps.Dependency

class Service(private val dependency: Dependency)
