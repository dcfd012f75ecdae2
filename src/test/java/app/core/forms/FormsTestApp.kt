package app.core.forms

import app.core.BaseApplication

/** The host application of the form-engine tests (the app's own Application subclass is not in the build). */
class FormsTestApp : BaseApplication()
