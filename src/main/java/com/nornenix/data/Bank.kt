package com.nornenix.data

/**
 * A bank account registered for the agent (BKID, BKNM of NPWA_GetAgentBankList).
 */
class Bank {
    var id: Int = 0
    var name: String = ""
}
