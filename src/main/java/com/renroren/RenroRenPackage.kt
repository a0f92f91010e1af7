/*
 * Registers the RenroRen native module with React Native. The info provider describes one
 * TurboModule under RenroRenModule.NAME, and getModule returns a new RenroRenModule for that exact
 * name and null for any other name.
 */
package com.renroren

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class RenroRenPackage : BaseReactPackage() {
  override fun getModule(
    name: String,
    reactContext: ReactApplicationContext
  ): NativeModule? =
    if (name == RenroRenModule.NAME) {
      RenroRenModule(reactContext)
    } else {
      null
    }

  /**
   * A fresh map is built each time the provider is queried; the name is used both as the module
   * name and as the class name.
   */
  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
    moduleInfos[RenroRenModule.NAME] = ReactModuleInfo(
      RenroRenModule.NAME,
      RenroRenModule.NAME,
      false, // canOverrideExistingModule
      false, // needsEagerInit
      false, // isCxxModule
      true // isTurboModule
    )
    moduleInfos
  }
}
