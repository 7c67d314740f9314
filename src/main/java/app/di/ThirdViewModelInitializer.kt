package app.di

import com.app.viewmodel.ThirdViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds ThirdViewModel from the dependency resolved in the scope.
public object ThirdViewModelInitializer : Function2<Scope, ParametersHolder, ThirdViewModel> {
    /**
     * The single dependency is looked up by type without qualifier or parameters; anything
     * supplied in params is dropped before ThirdViewModel is built.
     */
    public override fun invoke(scope: Scope, params: ParametersHolder): ThirdViewModel = ThirdViewModel(
scope.get(qualifier = null, parameters = null)
    )
}
