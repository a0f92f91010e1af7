package com.payu.base.models

enum class CardType { CC, DC }
