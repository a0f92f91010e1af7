/*
 * Names four recurring billing periods plus a one-off (ONCE) and an ad hoc (ADHOC) cycle.
 */
package com.payu.base.models

enum class PayUBillingCycle {
    DAILY,
    WEEKLY,
    MONTHLY,
    YEARLY,
    ONCE,
    ADHOC
}
