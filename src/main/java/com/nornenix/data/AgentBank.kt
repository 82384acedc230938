package com.nornenix.data

/**
 * A bank of the AEPS bank lists: iin for the Aadhaar Pay list (IIN), id for the self-bank list (BankID).
 */
class AgentBank {
    var iin: Long = 0
    var id: Long = 0
    var bankName: String = ""

    // the suggestion list shows and filters on the name
    override fun toString(): String = bankName
}
