/*
 * Two plain constants, MAX and EXACT, with no fields or behaviour.
 */
package com.payu.base.models

enum class PayuBillingRule {MAX, EXACT}
