package com.payu.checkoutpro.models

import com.payu.base.models.PaymentState

/**
 * Resolves the payment state that the merchant's enforce list asks for: the net-banking resolver
 * first, falling back to the UPI resolver when the list holds no net-banking entry.
 */
class EnforcementHandler(enforcePaymentList: ArrayList<HashMap<String, String>>) {

    class State(val node: PaymentStateNode) {
        var nextState: State? = null
    }

    class StateMachine {
        var currentState: State? = null

        fun resolveState(): PaymentState? = currentState?.node?.getPaymentState()
    }

    private val modelPair = ModelPair(enforcePaymentList)
    val initialState: State? = State(modelPair.primary)
    val stateMachine = StateMachine()

    init {
        modelPair.primary.parent = modelPair.secondary
        initialState?.nextState = State(modelPair.secondary)
    }
}
