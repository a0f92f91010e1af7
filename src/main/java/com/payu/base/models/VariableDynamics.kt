/*
 * Immutable pair of a combination key and an ibibo code.
 */
package com.payu.base.models

data class VariableDynamics(val combinationKey: String, val ibiboCode: String)
