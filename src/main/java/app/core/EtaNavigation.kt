package app.core

/**
 * The app's navigator (PassportNavigator2), as PassportNavigator holds it: the screens' TravelNavigator.
 */
interface EtaNavigation : TravelNavigator
