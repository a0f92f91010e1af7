// Stand-in for react-native-screens' RNScreensFragmentFactory (an npm-only library): no screen fragments are
// restored after a process restart, so every class is instantiated as usual.
package com.swmansion.rnscreens.fragment.restoration

import androidx.fragment.app.FragmentFactory

class RNScreensFragmentFactory : FragmentFactory()
