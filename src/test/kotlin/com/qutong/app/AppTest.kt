/*
 * Checks that the test Application starts Koin with modules that can build every view model and
 * the Service.
 */
package com.qutong.app

import app.core.service.Service
import com.app.ui.MainViewModel
import com.app.viewmodel.FirstViewModel
import com.app.viewmodel.FourthViewModel
import com.app.viewmodel.SecondViewModel
import com.app.viewmodel.ThirdViewModel
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @Test
    fun startsKoinWithTheProjectModules() {
        // GlobalContext.get() throws if Koin was never started, so getting past it shows the
        // Application started Koin.
        val koin = GlobalContext.get()
        assertNotNull(koin.get<MainViewModel>())
        assertNotNull(koin.get<FirstViewModel>())
        assertNotNull(koin.get<SecondViewModel>())
        assertNotNull(koin.get<ThirdViewModel>())
        assertNotNull(koin.get<FourthViewModel>())
        assertNotNull(koin.get<Service>())
    }
}
