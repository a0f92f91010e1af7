/*
 * Registers the "SelveNor" TurboModule. getModule builds a SelveNorModule only when asked for that
 * exact name, and the info provider lists the same name. The literal appears three times, so all
 * three copies must be changed together.
 */
package com.selvenor

import com.facebook.react.BaseReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.module.model.ReactModuleInfo
import com.facebook.react.module.model.ReactModuleInfoProvider

class SelveNorPackage : BaseReactPackage() {
  override fun getModule(
    name: String,
    reactContext: ReactApplicationContext
  ): NativeModule? =
    if (name == "SelveNor") {
      SelveNorModule(reactContext)
    } else {
      null
    }

  override fun getReactModuleInfoProvider() = ReactModuleInfoProvider {
    val moduleInfos: MutableMap<String, ReactModuleInfo> = HashMap()
    moduleInfos["SelveNor"] = ReactModuleInfo(
      "SelveNor",
      "SelveNor",
      false, // canOverrideExistingModule
      false, // needsEagerInit
      false, // isCxxModule
      true // isTurboModule
    )
    moduleInfos
  }
}
