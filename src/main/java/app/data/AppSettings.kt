package app.data

/**
 * Singletons that appModule provides (one instance each); no screen reads them yet.
 */
class AppSettings

/**
 * Like AppSettings, this declares no members.
 */
class MainRepository

class LocalStore

class RemoteSource

class SessionManager
