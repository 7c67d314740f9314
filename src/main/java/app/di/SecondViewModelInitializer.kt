package app.di

import com.app.viewmodel.SecondViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds SecondViewModel from the dependency resolved in the scope.
public object SecondViewModelInitializer : Function2<Scope, ParametersHolder, SecondViewModel> {
    /**
     * Resolution uses the constructor's parameter type with no qualifier; params goes unused, so
     * parameters given at injection never reach SecondViewModel.
     */
    public override fun invoke(scope: Scope, params: ParametersHolder): SecondViewModel = SecondViewModel(
scope.get(qualifier = null, parameters = null)
    )
}
