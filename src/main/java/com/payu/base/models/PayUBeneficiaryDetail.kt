/*
 * Describes a bank beneficiary that is made through a Builder and turned into a JSONObject. The
 * constructor copies the Builder's internal fields into its own properties, so changing the
 * builder afterwards leaves objects already built unchanged.
 */
package com.payu.base.models

import org.json.JSONException
import org.json.JSONObject

class PayUBeneficiaryDetail(builder: Builder) {
    val beneficiaryName: String? = builder.beneficiaryName
    val beneficiaryAccountNumber: String? = builder.beneficiaryAccountNumber
    val beneficiaryIfsc: String? = builder.beneficiaryIfsc
    /**
     * The only mutable property, so the verification mode can change after build and convertToJson
     * reports whatever value it holds at call time.
     */
    var verificationMode: PayUBeneficiaryVerificationMode? = builder.verificationMode
    val beneficiaryAccountType: PayUBeneficiaryAccountType? = builder.beneficiaryAccountType

    @Throws(JSONException::class)
    fun convertToJson(): JSONObject {
        val benefitiaryJson = JSONObject()
        benefitiaryJson.put("beneficiaryName", beneficiaryName)
        benefitiaryJson.put("beneficiaryAccountNumber", beneficiaryAccountNumber)
        benefitiaryJson.put("beneficiaryIfsc", beneficiaryIfsc)
        benefitiaryJson.put("verificationMode", verificationMode)
        benefitiaryJson.put("beneficiaryAccountType", beneficiaryAccountType)
        return benefitiaryJson
    }

    class Builder {
        internal var beneficiaryName: String? = null
        internal var beneficiaryAccountNumber: String? = null
        internal var beneficiaryIfsc: String? = null
        internal var verificationMode: PayUBeneficiaryVerificationMode? = null
        internal var beneficiaryAccountType: PayUBeneficiaryAccountType? = null

        fun setBeneficiaryAccountNumber(beneficiaryAccountNumber: String) = apply { this.beneficiaryAccountNumber = beneficiaryAccountNumber }

        fun setBeneficiaryAccountType(beneficiaryAccountType: PayUBeneficiaryAccountType) = apply { this.beneficiaryAccountType = beneficiaryAccountType }

        fun setBeneficiaryIfsc(beneficiaryIfsc: String) = apply { this.beneficiaryIfsc = beneficiaryIfsc }

        fun setBeneficiaryName(beneficiaryName: String) = apply { this.beneficiaryName = beneficiaryName }

        /**
         * Unlike the other setters this accepts null, so a mode set earlier can be cleared before
         * build.
         */
        fun setVerificationMode(verificationMode: PayUBeneficiaryVerificationMode?) = apply { this.verificationMode = verificationMode }

        fun build() = PayUBeneficiaryDetail(this)
    }
}
