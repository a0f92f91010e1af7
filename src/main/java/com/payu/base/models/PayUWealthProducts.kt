package com.payu.base.models

/**
 * The Builder class provides a fluid interface for constructing an instance of wealth products' model.
 */
class PayUWealthProducts(builder: Builder) {
    /**
     * @return type of wealth product
     */
    var type: String = ""
        /**
         * The private setters leave every field read-only outside the class once init has copied
         * it from the builder.
         */
        private set

    /**
     * @return amount to be paid for the wealth product
     */
    var amount: String = ""
        private set

    var receipt: String = ""
        private set

    var mfMemberID: String = ""
        private set
    var mfUserID: String = ""
        private set
    var mfPartner: String = ""
        private set
    var mfInvestmentType: String = ""
        private set
    var mfAmcCode: String = ""
        private set
    var scheme: String = ""
        private set
    var folio: String = ""
        private set
    var plan: String = ""
        private set

    /**
     * @return type of mutual fund transactions
     */
    var option: String = ""
        private set

    /**
     * Each field is non-null, so optional values that were never set end up as "" rather than
     * null.
     */
    init {
        type = builder.type
        amount = builder.amount
        receipt = builder.receipt
        mfMemberID = builder.mfMemberID
        mfUserID = builder.mfUserID
        mfPartner = builder.mfPartner
        mfInvestmentType = builder.mfInvestmentType
        mfAmcCode = builder.mfAmcCode
        scheme = builder.scheme
        folio = builder.folio
        plan = builder.plan
        option = builder.option
    }

    /**
     * The seven constructor values are required. The other five default to "" and, being public
     * vars, can be set directly as well as through the chained setters.
     */
    class Builder(var type: String, var amount: String, var receipt: String, var mfMemberID: String, var mfUserID: String, var mfPartner: String, var mfInvestmentType: String) {
        var mfAmcCode: String = ""
        var scheme: String = ""
        var folio: String = ""
        var plan: String = ""
        var option: String = ""

        /**
         * @param mfAmcCode
         * @return [Builder]
         */
        fun setMfAmcCode(mfAmcCode: String): Builder {
            this.mfAmcCode = mfAmcCode
            return this
        }

        /**
         * @param option
         * @return [Builder]
         */
        fun setOption(option: String): Builder {
            this.option = option
            return this
        }

        /**
         * @param scheme
         * @return [Builder]
         */
        fun setScheme(scheme: String): Builder {
            this.scheme = scheme
            return this
        }

        /**
         * @param folio
         * @return [Builder]
         */
        fun setFolio(folio: String): Builder {
            this.folio = folio
            return this
        }

        /**
         * @param plan
         * @return [Builder]
         */
        fun setPlan(plan: String): Builder {
            this.plan = plan
            return this
        }

        /**
         * Constructs a [PayUWealthProducts] instance with, settings from this [Builder].
         * @return PayUWealthProducts the instance of [PayUWealthProducts]
         */
        fun build(): PayUWealthProducts {
            return PayUWealthProducts(this)
        }
    }
}
