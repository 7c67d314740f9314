/*
 * Runs once per process start. It keeps itself in the companion for static access, opens MMKV and
 * registers AppManager for activity lifecycle callbacks. The location client's privacy consent is
 * cleared and then granted again only when AgreementStore records agreement. After that it starts
 * Koin with the app, view-model and core modules plus an inline module of singletons and two view
 * models.
 */
package com.qutong.app

import android.app.Application
import android.content.Context
import app.common.util.AppManager
import app.util.storage.AgreementStore
import com.amap.api.location.AMapLocationClient
import app.core.service.deps.Dependency
import app.data.repository.FeedbackRepository
import com.app.ui.FeedbackViewModel
import com.feature.viewmodel.SelectCityViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import app.di.CoreModules
import app.di.appModule
import app.di.modules.DefinitionFactory
import app.di.viewModelModule
import com.tencent.mmkv.MMKV
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.dsl.module

/**
 * The Application: opens the settings store and starts Koin with the project's modules.
 */
open class App : Application() {

    val context: Context get() = this

    override fun onCreate() {
        super.onCreate()
        // Set first, so any code that reads the companion during the rest of onCreate finds it.
        instance = this
        MMKV.initialize(this)
        registerActivityLifecycleCallbacks(AppManager)
        AMapLocationClient.updatePrivacyAgree(this, false)
        if (AgreementStore.isAgreed) initApp()
        startKoin {
            androidContext(this@App)
            modules(
                appModule, viewModelModule, module(moduleDeclaration = CoreModules),
                module {
                    single { Dependency() }
                    single(definition = DefinitionFactory)
                    single { FeedbackRepository() }
                    viewModel { FeedbackViewModel(get()) }
                    viewModel { SelectCityViewModel() }
                }
            )
        }
    }

    /** Starts what may only run after the privacy consent: the location service. */
    fun initApp() {
        AMapLocationClient.updatePrivacyAgree(this, true)
    }

    companion object {
        /**
         * Reading any companion accessor before onCreate has run throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: App

        fun getInstance(): App = instance

        val app: App get() = instance

        /**
         * The getter is renamed because its default JVM name, getContext, would clash with
         * getContext() below.
         */
        @get:JvmName("appContext")
        val context: Context get() = instance

        fun getContext(): Context = instance
    }
}
