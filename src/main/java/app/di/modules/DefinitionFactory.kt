/*
 * Supplies a Koin definition that builds a Service from the scope's Dependency and ignores any
 * passed parameters.
 */
package app.di.modules

import app.core.service.Service
import app.core.service.deps.Dependency
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition taking scope and parameters.
 */
object DefinitionFactory : Function2<Scope, ParametersHolder, Service> {
  public override fun invoke(scope: Scope, params: ParametersHolder): Service {
    // Koin's get throws when the scope has no Dependency definition.
    return Service(scope.get<Dependency>())
  }
}
