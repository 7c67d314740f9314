/*
 * Asks ViewModelProvider for the owner's model, keyed by clazz's Java class, so each owner keeps
 * one model per class. Only when the store has none does the factory fetch one from Koin's global
 * container, with the qualifier and parameters.
 */
package di.core.android.viewmodel.ext.owner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import org.koin.core.context.GlobalContext
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier
import kotlin.reflect.KClass

/**
 * The view model of clazz kept by owner, built by Koin the first time.
 */
object ViewModelHelper {
    fun <T : ViewModel> createViewModel(
        owner: ViewModelStoreOwner, clazz: KClass<T>, qualifier: Qualifier?, parameters: ParametersDefinition?
    ): T = ViewModelProvider(owner, object : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <VM : ViewModel> create(modelClass: Class<VM>): VM =
            GlobalContext.get().get<Any>(clazz, qualifier, parameters) as VM
    })[clazz.java]
}
