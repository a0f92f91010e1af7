/*
 * Holds optional address parts, with a Builder that gathers them one setter at a time and copies
 * them into a new PayUAddressDetails on build.
 */
package com.payu.base.models

data class PayUAddressDetails(
    val lastName: String? = null,
    val address1: String? = null,
    val address2: String? = null,
    val city: String? = null,
    val state: String? = null,
    val country: String? = null,
    val zipcode: String? = null
) {
    class Builder {
        private var lastName: String? = null
        private var address1: String? = null
        private var address2: String? = null
        private var city: String? = null
        private var state: String? = null
        private var country: String? = null
        private var zipcode: String? = null

        /**
         * Each call makes a fresh instance from the current fields, so later setter calls do not
         * change objects already built; fields never set stay null.
         */
        fun build(): PayUAddressDetails {
            return PayUAddressDetails(
                lastName,
                address1,
                address2,
                city,
                state,
                country,
                zipcode
            )
        }

        /**
         * Each setter returns the builder through apply, so calls chain, e.g.
         * Builder().setCity(c).setZipcode(z).build().
         */
        fun setAddress1(address1: String) = apply { this.address1 = address1 }

        fun setAddress2(address2: String) = apply { this.address2 = address2 }

        fun setCity(city: String) = apply { this.city = city }

        fun setCountry(country: String) = apply { this.country = country }

        fun setLastName(lastName: String) = apply { this.lastName = lastName }

        fun setState(state: String) = apply { this.state = state }

        fun setZipcode(zipcode: String) = apply { this.zipcode = zipcode }
    }
}
