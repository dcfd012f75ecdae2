package app.core

/** The screens that extend BaseActivity2 take [BaseActivity], the app's base of its content activities. */
typealias BaseActivity2 = BaseActivity
