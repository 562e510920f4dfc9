/*
 * Holds a nullable MediaEncryptBean in the cet property, with no further logic.
 */
package com.jaltatia.tpmsgimplmodule.bean

data class CetInfo(val cet: MediaEncryptBean?)
