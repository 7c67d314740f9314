/*
 * Registers four view models on a Koin module, through either calling the object as a function or
 * calling configure.
 */
package app.di

import com.app.viewmodel.FirstViewModel
import com.app.viewmodel.FourthViewModel
import com.app.viewmodel.SecondViewModel
import com.app.viewmodel.ThirdViewModel

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.module.Module

object CoreModules : (Module) -> Unit {
    /**
     * Lets the object be passed anywhere a function taking a Module is expected.
     */
    override fun invoke(module: Module) = configure(module)

    // Each view model is registered as a factory definition without override
    fun configure(module: Module) {
        // Each lambda constructs its view model with no arguments, so none depends on other
        // definitions.
        module.viewModel {
            FirstViewModel()
        }

        module.viewModel {
            SecondViewModel()
        }

        module.viewModel {
            ThirdViewModel()
        }

        module.viewModel {
            FourthViewModel()
        }
    }
}
