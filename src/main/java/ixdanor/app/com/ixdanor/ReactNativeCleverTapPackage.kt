package ixdanor.app.com.ixdanor

/** Registered by MainApplication; the app's code gives it no module or view of its own. */
class ReactNativeCleverTapPackage : ReactNativePackage()
