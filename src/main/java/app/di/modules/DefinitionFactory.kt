package app.di.modules

import app.core.service.Service
import app.core.service.deps.Dependency
import kotlin.jvm.internal.Lambda
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Koin definition lambda taking scope and parameters; arity 2 matches the Function2 it implements.
 */
object DefinitionFactory : Lambda<Service>(2), Function2<Scope, ParametersHolder, Service> {
  public override fun invoke(scope: Scope, params: ParametersHolder): Service {
    // Parameters are ignored; Dependency must already be resolvable in this scope or get throws.
    return Service(scope.get<Dependency>())
  }
}
