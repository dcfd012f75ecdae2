package app.core

/** The host application of the tests that inject nothing (the app's own Application subclass is not in the build). */
class HostTestApp : BaseApplication()
