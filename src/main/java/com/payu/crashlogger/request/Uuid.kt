/*
 * Wraps a java.util.UUID and uses a random one when given null. Equality, hashing and printing all
 * go through the wrapped value.
 */
package com.payu.crashlogger.request

import java.util.UUID

class Uuid {
    private val uuid: UUID

    constructor(uuid: UUID?) {
        this.uuid = uuid ?: UUID.randomUUID()
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Subclasses never compare equal, because the classes must match exactly.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        val uuid1 = other as Uuid
        return uuid.compareTo(uuid1.uuid) == 0
    }

    override fun hashCode(): Int {
        return uuid.hashCode()
    }

    override fun toString(): String {
        // Prints the 32 hex digits with the hyphens removed.
        return uuid.toString().replace("-", "")
    }

    companion object {
        private val NULL_UUID = Uuid(UUID(0, 0))
    }
}
