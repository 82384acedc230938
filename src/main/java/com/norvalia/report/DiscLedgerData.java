package com.norvalia.report;

import com.norvalia.model.LedgerModel;

import java.util.ArrayList;

/**
 * Holds the member discount ledger rows between MemberDiscLedgerReportInput, which loads them,
 * and MemberDiscLedgerReport, which shows them.
 */
public class DiscLedgerData {
    public static ArrayList<LedgerModel> ledgerEntries = new ArrayList<>();
}
