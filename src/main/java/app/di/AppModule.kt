/*
 * Declares two Koin modules: one registers five data components as singletons, the other builds
 * MainViewModel, filling its constructor argument from those registrations.
 */
package app.di

import app.data.AppSettings
import app.data.LocalStore
import app.data.MainRepository
import app.data.RemoteSource
import app.data.SessionManager
import com.app.ui.MainViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

val appModule = module {

    //beans
    single { AppSettings() }

    single { MainRepository() }

    single { LocalStore() }

    single { RemoteSource() }

    single { SessionManager() }
}

/**
 * The get() call below resolves its argument by type, so that type must be registered in a module
 * loaded with this one.
 */
val viewModelModule = module {

    //viewModels
    viewModel { MainViewModel(get()) }
}
