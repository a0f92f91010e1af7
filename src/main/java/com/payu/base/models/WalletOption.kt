package com.payu.base.models

/** A wallet among the payment options; its phone number and params come from PaymentOption. */
class WalletOption : PaymentOption()
