// Stand-in for the app's web service: ledgers (wallet and discount), transaction report and status,
// vouchers (entry and report), utility (offline) service report. Everything is read from the recorded state.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class ReportApi {

    static String handle(String m, Req r) {
        String lm = m.toLowerCase();
        if (!lm.matches("getmemberledger|getmemberdiscledger|gettransactionreport|gettransactionstatus|getvoucherreport"
                + "|savevoucherentry|getutilityservicereport")) return null;
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        switch (lm) {
            case "getmemberledger": return ledger(me, r, "ledger");
            case "getmemberdiscledger": return ledger(me, r, "discledger");
            case "gettransactionreport": return trnReport(me, r);
            case "gettransactionstatus": return trnStatus(me, r);
            case "getvoucherreport": return voucherReport(me, r);
            case "savevoucherentry": return saveVoucher(me, r);
            default: return utilityReport(me, r);
        }
    }

    // MCODE empty = the caller; otherwise one of the caller's down-line members (null when not).
    static Row subject(Row me, String code) {
        if (code.isEmpty()) return me;
        Row m = member(code);
        return m != null && downline(me).contains(m) ? m : null;
    }

    static String ledger(Row me, Req r, String kind) {
        Row who = subject(me, r.g("MCODE", "MEMBERCODE"));
        if (who == null) return err("Member " + r.g("MCODE", "MEMBERCODE") + " is not your member");
        Date from = day(r.g("FDT", "FROMDATE"), false), to = day(r.g("TDT", "TODATE"), true);
        String wt = r.g("WT").equals("2") ? "2" : "1";
        List<Map<String, Object>> out = new ArrayList<>();
        List<Row> rows = where(kind, "mem", who.s("id"));
        rows.sort((a, b) -> a.s("at").compareTo(b.s("at")));
        Row first = null, last = null;
        double cr = 0, dr = 0;
        for (Row l : rows) {
            if (kind.equals("ledger") && !l.s("wt").equals(wt)) continue;
            if (!between(l.s("at"), from, to)) continue;
            if (first == null) first = l;
            last = l;
            cr += l.d("cr");
            dr += l.d("dr");
            out.add(o("TRNDATE", show(l.s("at")), "PARTICULARS", l.s("part"), "CRAMT", money(l.d("cr")), "DRAMT", money(l.d("dr")),
                    "BALANCE", money(l.d("bal"))));
        }
        if (first == null || who != me) return rows(out, "No record found");
        // one's own statement: the period's opening balance (before its first entry) first, its totals and closing balance last
        out.add(0, o("TRNDATE", show(first.s("at")), "PARTICULARS", "Opening Balance", "CRAMT", money(0), "DRAMT", money(0),
                "BALANCE", money(first.d("bal") - first.d("cr") + first.d("dr"))));
        out.add(o("TRNDATE", show(last.s("at")), "PARTICULARS", "Closing Balance", "CRAMT", money(cr), "DRAMT", money(dr),
                "BALANCE", money(last.d("bal"))));
        return rows(out, "No record found");
    }

    static String statusCode(String text) {
        return text.equals("Success") ? "1" : text.equals("Pending") ? "2" : "3";
    }

    static String trnReport(Row me, Req r) {
        Date from = day(r.g("FDT"), false), to = day(r.g("TDT"), true);
        String sms = r.g("SERSMSCODE"), st = r.g("STATUS");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row t : RechargeApi.txns(me)) {
            if (!between(t.s("at"), from, to)) continue;
            if (!st.isEmpty() && !st.equals("0") && !statusCode(t.s("status")).equals(st)) continue;
            if (!sms.isEmpty()) { Row s = HomeApi.service(t.s("ser")); if (s == null || !s.s("sms").equalsIgnoreCase(sms)) continue; }
            out.add(o("TRNNO", t.s("no"), "TRNDATE", show(t.s("at")), "SERVICENAME", t.s("sername"), "CUSTOMERMOBILE", t.s("cust"),
                    "AMOUNT", money(t.d("amt")), "STATUSTEXT", t.s("status"), "SERVICETYPE", t.s("sertype"), "OPRID", t.s("oprid"),
                    "OPRI", t.s("oprid"), "SERVICEID", t.s("ser"), "RTDP", money(t.d("commper")), "RTDR", money(t.d("comm"))));
        }
        return rows(out, "No transactions found");
    }

    static String trnStatus(Row me, Req r) {
        String no = r.g("TRNNO"), cust = r.g("CUSTMOBILE", "CUSTOMERMOBILE", "MOBILE");
        if (no.isEmpty() && cust.isEmpty()) return err("Please enter a transaction number or customer number");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row t : RechargeApi.txns(me)) {
            if (!no.isEmpty() ? !t.s("no").equals(no) : !t.s("cust").equals(cust)) continue;
            out.add(o("TRNNO", t.s("no"), "TRNDATE", show(t.s("at")), "CUSTOMERMOBILE", t.s("cust"), "AMOUNT", money(t.d("amt")),
                    "STATUSTEXT", t.s("status"), "SERVICENAME", t.s("sername"), "SERVICEID", t.s("ser"), "SERVICETYPE", t.s("sertype"),
                    "OPRID", t.s("oprid")));
        }
        return rows(out, "Transaction not found");
    }

    static String voucherReport(Row me, Req r) {
        Date from = day(r.g("FDT"), false), to = day(r.g("TDT"), true);
        String code = r.g("MCODE", "MEMBERCODE"), wt = r.g("WT").equals("2") ? "2" : "1";
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row v : where("voucher", "by", me.s("id"))) {
            Row m = member(v.s("mem"));
            if (m == null || !between(v.s("at"), from, to) || !v.s("wt").equals(wt)) continue;
            if (!code.isEmpty() && !m.s("code").equalsIgnoreCase(code)) continue;
            out.add(o("VOUCHERNO", v.s("id"), "MEMBERCODE", m.s("code"), "FIRMNAME", m.s("firm"), "VOUCHERDATE", show(v.s("at")),
                    "REFNO", v.s("ref"), "AMOUNT", money(v.d("amt")), "REMARKS", v.s("remarks")));
        }
        return rows(out, "No vouchers found");
    }

    // A payment received from a down-line member: lowers what that member owes (GetMemberOutstanding), no balance change.
    static String saveVoucher(Row me, Req r) {
        String code = r.g("MCODE", "MEMBERCODE");
        Row m = subject(me, code);
        if (code.isEmpty() || m == null) return err("Member " + code + " is not your member");
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        int id = next("voucher");
        add("voucher", "id", id, "by", me.s("id"), "mem", m.s("id"), "at", now(), "ref", r.g("REFNO"), "amt", amt,
                "remarks", r.g("REMARKS"), "wt", r.g("WT").equals("2") ? "2" : "1");
        HomeApi.notice(m, "Payment of Rs " + money(amt) + " received by " + me.s("firm") + ", voucher no " + id);
        return ok("Voucher saved. Voucher no " + id + " for " + m.s("firm") + " Rs " + money(amt));
    }

    static String utilityReport(Row me, Req r) {
        Date from = day(r.g("FDT"), false), to = day(r.g("TDT"), true);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row t : RechargeApi.txns(me)) {
            Row s = HomeApi.service(t.s("ser"));
            if (s == null || s.i("ub") != 1 || !between(t.s("at"), from, to)) continue;
            out.add(o("TRNNO", t.s("no"), "TRNDATE", show(t.s("at")), "SERVICENAME", t.s("sername"), "CUSTOMERMOBILE", t.s("cust"),
                    "AMOUNT", money(t.d("amt")), "STATUSTEXT", t.s("status")));
        }
        return rows(out, "No record found");
    }
}
