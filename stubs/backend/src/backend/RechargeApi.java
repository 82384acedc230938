// Stand-in for the app's web service: operator check, circles, plans, R-offers, DTH customer info, postpaid
// bill info, recharge and bill payments from the wallet, last recharges. Payments check the balance, debit
// the wallet, credit the commission to the discount account and record the transaction.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class RechargeApi {

    static String handle(String m, Req r) {
        switch (m.toLowerCase()) {
            case "mobileoperatorcheck": return operatorCheck(r);
            case "getmplancirclelist": return circles();
            case "getsimpleplan": return plans(r);
            case "getprepaidroffer_dynamic": return roffer(r);
            case "getdthinfo_dynamic": return dthInfo(r);
            case "getpostpaidbillinfo": return postpaidInfo(r);
            case "mobilerecharge": return recharge(r, "1");
            case "dthrecharge": return recharge(r, "2");
            case "postpaidbillpay": return recharge(r, "3");
            case "dthactivation": return dthActivation(r);
            case "getlastrecharge": return lastRecharge(r);
            default: return null;
        }
    }

    static boolean validMobile(String s) { return s.matches("[6-9][0-9]{9}"); }

    static String operatorCheck(Req r) {
        String no = r.g("MOBNO", "MOBILE");
        if (!validMobile(no)) return err("Please enter a valid 10 digit mobile number");
        Row best = null;
        for (Row s : all("series"))
            if (no.startsWith(s.s("prefix")) && (best == null || s.s("prefix").length() > best.s("prefix").length())) best = s;
        Row svc = best == null ? null : HomeApi.service(best.s("ser"));
        if (svc == null) return err("Operator not found for " + no + ". Please select the operator.");
        return ok(o("OPER", svc.s("name"), "CIRCLE", best.s("circle"), "SERID", svc.s("id"), "OPID", svc.s("opid")));
    }

    static String circles() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row c : all("circle")) out.add(o("CIRID", c.s("id"), "CIRNM", c.s("name")));
        return rows(out, "No circles found");
    }

    static Row circle(String c) {
        Row x = find("circle", "name", c);
        return x != null ? x : find("circle", "id", c);
    }

    // Plans of the operator (and circle) as an HTML table, base64 (UTF-8) as the app loads it into a WebView.
    static String plans(Req r) {
        Row svc = HomeApi.service(r.g("SERID"));
        if (svc == null) return err("Please select a valid operator");
        String c = r.g("CIRCLE");
        boolean anyCircle = c.isEmpty() || c.equals("0") || c.equalsIgnoreCase("null") || c.equalsIgnoreCase("Select");
        Row circle = anyCircle ? null : circle(c);
        if (!anyCircle && circle == null) return err("Circle " + c + " not found");
        StringBuilder h = new StringBuilder("<html><body><h3>" + svc.s("name") + (circle == null ? "" : " - " + circle.s("name"))
                + "</h3><table border='1' cellpadding='4'><tr><th>Type</th><th>Rs</th><th>Validity</th><th>Details</th></tr>");
        int n = 0;
        for (Row p : all("plan")) {
            if (!p.s("ser").equals(svc.s("id"))) continue;
            if (circle != null && !p.s("circle").equals("*") && !p.s("circle").equalsIgnoreCase(circle.s("name"))) continue;
            h.append("<tr><td>").append(p.s("cat")).append("</td><td>").append(p.s("rs")).append("</td><td>").append(p.s("validity"))
                    .append("</td><td>").append(p.s("desc")).append("</td></tr>");
            n++;
        }
        if (n == 0) return err("No plans found for " + svc.s("name"));
        h.append("</table></body></html>");
        return ok(base64(h.toString().getBytes(StandardCharsets.UTF_8)));
    }

    static String roffer(Req r) {
        Row svc = HomeApi.service(r.g("SERID"));
        String mob = r.g("MOBILE");
        if (svc == null) return err("Please select a valid operator");
        if (!validMobile(mob)) return err("Please enter a valid 10 digit mobile number");
        List<Map<String, Object>> out = new ArrayList<>();
        // offers made for this number first, then the operator's offers for every number
        for (Row o : all("roffer")) if (o.s("ser").equals(svc.s("id")) && o.s("mobile").equals(mob)) out.add(o("RS", o.s("rs"), "DESC", o.s("desc")));
        for (Row o : all("roffer")) if (o.s("ser").equals(svc.s("id")) && o.s("mobile").equals("*")) out.add(o("RS", o.s("rs"), "DESC", o.s("desc")));
        return rows(out, "No special offers for " + mob + " on " + svc.s("name"));
    }

    static Row dthCustomer(String ser, String cust) {
        for (Row d : all("dthcust")) if (d.s("ser").equals(ser) && d.s("cust").equals(cust)) return d;
        return null;
    }

    static String dthInfo(Req r) {
        Row svc = HomeApi.service(r.g("SERID"));
        String cust = r.g("MOBILE", "CUSTID");
        if (svc == null) return err("Please select a valid operator");
        Row d = dthCustomer(svc.s("id"), cust);
        if (d == null) return err("Customer ID " + cust + " not found on " + svc.s("name"));
        return ok(o("F1", "Customer Name : " + d.s("name"), "F2", "Balance : Rs " + money(d.d("bal")), "F3", "Plan : " + d.s("plan"),
                "F4", "Monthly Recharge : Rs " + money(d.d("monthly")), "F5", "Next Recharge Date : " + d.s("due"),
                "F6", "Status : " + d.s("status")));
    }

    static Row postpaidBill(String ser, String mob) {
        for (Row b : all("postbill")) if (b.s("ser").equals(ser) && b.s("mobile").equals(mob)) return b;
        return null;
    }

    static String postpaidInfo(Req r) {
        Row svc = HomeApi.service(r.g("SERID"));
        String mob = r.g("MOBILE");
        if (svc == null) return err("Please select a valid operator");
        if (!validMobile(mob)) return err("Please enter a valid 10 digit mobile number");
        Row b = postpaidBill(svc.s("id"), mob);
        if (b == null) return err("No postpaid connection " + mob + " on " + svc.s("name"));
        if (b.d("amt") <= 0) return err("No bill due for " + mob);
        return ok(o("BILLNO", "Bill No : " + b.s("billno"), "CNM", "Customer Name : " + b.s("name"), "BILLDATE", "Bill Date : " + b.s("billdate"),
                "DUEDATE", "Due Date : " + b.s("due"), "AMT", money(b.d("amt"))));
    }

    static Row serviceBySms(String sms) {
        Row s = find("service", "sms", sms);
        return s != null ? s : HomeApi.service(sms);
    }

    // MobileRecharge / DTHRecharge / PostPaidBillPay: MOBILE (customer no), AMOUNT, SMSCODE (operator).
    static String recharge(Req r, String type) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        String cust = r.g("MOBILE"), sms = r.g("SMSCODE");
        double amt = num(r.g("AMOUNT"));
        Row svc = serviceBySms(sms);
        if (svc == null) return err("Please select a valid operator");
        if (type.equals("2")) {
            if (dthCustomer(svc.s("id"), cust) == null) return err("Customer ID " + cust + " not found on " + svc.s("name"));
        } else if (!validMobile(cust)) {
            return err("Please enter a valid 10 digit mobile number");
        } else if (type.equals("3") && postpaidBill(svc.s("id"), cust) == null) {
            return err("No postpaid connection " + cust + " on " + svc.s("name"));
        }
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        if (svc.d("min") > 0 && amt < svc.d("min")) return err("Minimum amount for " + svc.s("name") + " is Rs " + money(svc.d("min")));
        if (svc.d("max") > 0 && amt > svc.d("max")) return err("Maximum amount for " + svc.s("name") + " is Rs " + money(svc.d("max")));
        Object res = pay(me, svc, cust, amt, type.equals("3") ? "Bill" : "Recharge");
        if (res instanceof String) return err((String) res);
        Row t = (Row) res;
        if (t.s("status").equals("Failure")) return err("Recharge failed: " + t.s("msg") + ". TXN No " + t.s("no") + ", amount not debited");
        if (type.equals("2")) { Row d = dthCustomer(svc.s("id"), cust); d.set("bal", d.d("bal") + amt); }
        if (type.equals("3")) { Row b = postpaidBill(svc.s("id"), cust); b.set("amt", Math.max(0, b.d("amt") - amt)); }
        String word = type.equals("3") ? "Bill payment" : "Recharge";
        return ok(word + (t.s("status").equals("Pending") ? " is pending" : " successful") + ". " + svc.s("name") + " " + cust
                        + " Rs " + money(amt) + ", TXN No " + t.s("no") + ", Operator Ref " + t.s("oprid") + ". Balance Rs " + balanceText(me),
                "BALANCE", balanceText(me), "DISCOUNT", money(me.d("disc")), "TRNNO", t.s("no"), "OPRID", t.s("oprid"));
    }

    // Debits the main wallet, credits the commission to the discount account and records the transaction.
    // A customer number listed as "fail" is declined by the operator (recorded, nothing debited); one listed as
    // "pending" is debited and stays pending. Returns the transaction row, or the error text.
    static Object pay(Row me, Row svc, String cust, double amt, String what) {
        if (amt > me.d("bal")) return "Insufficient balance. Your balance is Rs " + money(me.d("bal"));
        String no = trnNo();
        String status = find("fail", "cust", cust) != null ? "Failure" : find("pending", "cust", cust) != null ? "Pending" : "Success";
        double commPer = svc.d("comm");
        double comm = status.equals("Failure") ? 0 : Math.round(amt * commPer) / 100.0;
        Row t = add("txn", "no", no, "mem", me.s("id"), "ser", svc.s("id"), "sername", svc.s("name"), "sertype", svc.s("type"),
                "cust", cust, "amt", amt, "status", status, "at", now(), "oprid", status.equals("Failure") ? "" : "OP" + no,
                "msg", status.equals("Failure") ? "Operator declined" : status.equals("Pending") ? "Awaiting operator" : "Successful",
                "commper", commPer, "comm", comm, "kind", what);
        if (!status.equals("Failure")) {
            book(me, 1, 0, amt, what + " " + svc.s("name") + " " + cust + " TXN " + no, no);
            if (comm > 0) bookDiscount(me, comm, 0, "Discount on TXN " + no + " " + svc.s("name") + " " + cust, no);
        }
        t.set("bal", me.d("bal"));
        return t;
    }

    static Map<String, Object> lastRow(Row t) {
        return o("TRNNO", t.s("no"), "SERNAME", t.s("sername"), "CUSTNO", t.s("cust"), "AMT", money(t.d("amt")), "STATUS", t.s("status"),
                "TRNDATE", show(t.s("at")), "OPRID", t.s("oprid"), "STATUSMSG", t.s("msg"), "SERID", t.s("ser"), "SERTYPE", t.s("sertype"));
    }

    static List<Row> txns(Row me) {
        List<Row> out = new ArrayList<>();
        for (Row t : all("txn")) if (t.s("mem").equals(me.s("id"))) out.add(0, t);
        out.sort((a, b) -> b.s("at").compareTo(a.s("at")));
        return out;
    }

    static String lastRecharge(Req r) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row t : txns(me)) { if (out.size() == 10) break; out.add(lastRow(t)); }
        return rows(out, "No recharge found");
    }

    // New DTH connection request: operator (SERID), customer name, mobile, address, pin code. Recorded, no money moves.
    static String dthActivation(Req r) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        Row svc = HomeApi.service(r.g("SERID", "SMSCODE"));
        if (svc == null) svc = find("service", "sms", r.g("SERID", "SMSCODE"));
        String name = r.g("CUSTNAME", "NAME"), mob = r.g("MOBILE"), pin = r.g("PINCODE");
        if (svc == null || !svc.s("type").equals("2")) return err("Please select a valid DTH operator");
        if (name.isEmpty()) return err("Please enter the customer name");
        if (!validMobile(mob)) return err("Please enter a valid 10 digit mobile number");
        if (r.g("ADDRESS").isEmpty()) return err("Please enter the address");
        if (!pin.matches("[1-9][0-9]{5}")) return err("Please enter a valid 6 digit pin code");
        String ref = "DA" + next("dthact");
        add("dthact", "id", ref, "mem", me.s("id"), "ser", svc.s("id"), "name", name, "mobile", mob, "address", r.g("ADDRESS"),
                "pincode", pin, "at", now(), "status", "Registered");
        return ok("DTH connection request registered for " + name + " on " + svc.s("name") + ". Ref " + ref);
    }
}
