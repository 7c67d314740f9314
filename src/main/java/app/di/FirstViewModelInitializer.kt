package app.di

import com.app.viewmodel.FirstViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

// Koin definition: builds FirstViewModel from the dependency resolved in the scope.
public object FirstViewModelInitializer : Function2<Scope, ParametersHolder, FirstViewModel> {
    /**
     * The constructor argument is resolved by type alone, with no qualifier; the passed params are
     * ignored, so caller-supplied parameters never reach FirstViewModel.
     */
    public override fun invoke(scope: Scope, params: ParametersHolder): FirstViewModel = FirstViewModel(
scope.get(qualifier = null, parameters = null)
    )
}
