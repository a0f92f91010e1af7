package com.payu.ui.model.models

/**
 * Model to hold data for success and fail status page
 *
 * @property statusIcon Int
 * @property title String
 * @property message String
 * @property noteMessage1 String
 * @property noteMessage2 String?
 * @property actionText String
 * @property footerInfo String
 * @property dismissInterval Long
 * @property showNote Boolean
 * @constructor
 */
data class PaymentStatusPageData (
    var statusIcon: Int,
    var title: String,
    var message: String,
    var noteMessage1: String,
    var noteMessage2: String? = null,
    var actionText: String,
    var footerInfo: String,
    var dismissInterval: Long,
    var showNote: Boolean
)
