package com.payu.base.models

/** Credit or debit card; typeName is the label the checkout screens show for it. */
enum class CardType(val typeName: String) { CC("Credit Card"), DC("Debit Card") }
