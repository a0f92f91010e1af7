/*
 * Holds four integer fields and a tcString as an immutable value, with equals, hashCode and
 * toString all covering the same five fields. Instances with identical contents compare equal and
 * hash alike, so they work as map keys or set members.
 */
package com.appsflyer.internal

internal class CmpTcfData(
    val policyVersion: Int,
    val gdprApplies: Int,
    val cmpSdkId: Int,
    val cmpSdkVersion: Int,
    val tcString: String
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Instances are equal only when every one of the five fields matches.
        if (other !is CmpTcfData) return false
        return policyVersion == other.policyVersion
                && gdprApplies == other.gdprApplies
                && cmpSdkId == other.cmpSdkId
                && cmpSdkVersion == other.cmpSdkVersion
                && tcString == other.tcString
    }

    override fun hashCode(): Int {
        // Folds the fields in order with a multiplier of 31, so field order affects the hash.
        var result: Int = policyVersion.hashCode()
        result = 31 * result + gdprApplies.hashCode()
        result = 31 * result + cmpSdkId.hashCode()
        result = 31 * result + cmpSdkVersion.hashCode()
        result = 31 * result + tcString.hashCode()
        return result
    }

    override fun toString(): String {
        return "CmpTcfData(policyVersion=$policyVersion, gdprApplies=$gdprApplies, " +
                "cmpSdkId=$cmpSdkId, cmpSdkVersion=$cmpSdkVersion, tcString=$tcString)"
    }
}
