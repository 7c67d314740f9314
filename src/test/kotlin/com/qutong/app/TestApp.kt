package com.qutong.app

import org.koin.core.context.stopKoin

/**
 * Robolectric makes a new Application for each test in one process: each one starts its own Koin.
 */
class TestApp : App() {
    override fun onCreate() {
        // Koin refuses to start while another context is running, so the previous test's context
        // is stopped first.
        stopKoin()
        super.onCreate()
    }
}
