// Stand-in for the app's web service: utility bills (BBPS-style). Field lists per bill service, master
// (choice) lists, bill fetch/verify by consumer number, extra amount options, and bill payment from the wallet.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class BillApi {

    static String handle(String m, Req r) {
        switch (m.toLowerCase()) {
            case "ub_getfieldlist": return fields(r);
            case "ub_getmasterlist": return master(r);
            case "ub_verifybill": return verify(r);
            case "savebaoptionamount": return saveOptions(r);
            case "ub_billpayment": return payBill(r);
            default: return null;
        }
    }

    static String sid(Req r) { return r.g("SID", "SERID", "SERVICEID"); }

    // ubfield rows name their services as a comma list: ser=51,56
    static List<Row> fieldsOf(String sid) {
        List<Row> out = new ArrayList<>();
        for (Row f : all("ubfield")) for (String s : f.s("ser").split(",")) if (s.trim().equals(sid)) out.add(f);
        return out;
    }

    static String fields(Req r) {
        Row svc = HomeApi.service(sid(r));
        List<Row> fl = svc == null ? new ArrayList<>() : fieldsOf(svc.s("id"));
        if (fl.isEmpty()) return err("This service is not available right now");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row f : fl)
            out.add(o("FLDID", f.s("fldid"), "FLDNAME", f.s("name"), "FLDTYPE", f.s("type"), "MAXLEN", f.i("maxlen"),
                    "ISPF", f.i("ispf"), "ISAF", f.i("isaf"), "ISMND", f.i("ismnd")));
        return ok(out, "ISVBE", 1);
    }

    static String master(Req r) {
        String fld = r.g("FLDID");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row x : where("ubmaster", "fldid", fld)) out.add(o("DF", x.s("df"), "VF", x.s("vf")));
        return rows(out, "No choices for this field");
    }

    // DATA = "FLDID|value$FLDID|value..."
    static Map<String, String> data(Req r) {
        Map<String, String> d = new LinkedHashMap<>();
        for (String part : r.g("DATA").split("\\$")) {
            int i = part.indexOf('|');
            if (i > 0) d.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
        }
        return d;
    }

    // The consumer number: the value of the first field required for fetching (ISPF 1), else the first non-amount field.
    static String consumer(List<Row> fl, Map<String, String> d) {
        for (Row f : fl) if (f.i("ispf") == 1 && f.i("isaf") != 1 && d.containsKey(f.s("fldid"))) return d.get(f.s("fldid"));
        for (Row f : fl) if (f.i("isaf") != 1 && d.containsKey(f.s("fldid"))) return d.get(f.s("fldid"));
        return "";
    }

    static Row bill(String sid, String acct) {
        for (Row b : all("ubbill")) if (b.s("ser").equals(sid) && b.s("acct").equalsIgnoreCase(acct)) return b;
        return null;
    }

    // Services with bills in the seed check the consumer; the others (PAN card, ...) take any.
    static boolean hasBills(Row svc) {
        for (Row x : all("ubbill")) if (x.s("ser").equals(svc.s("id"))) return true;
        return false;
    }

    static String verify(Req r) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        Row svc = HomeApi.service(sid(r));
        if (svc == null) return err("Please select a valid biller");
        List<Row> fl = fieldsOf(svc.s("id"));
        Map<String, String> d = data(r);
        for (Row f : fl)
            if (f.i("ispf") == 1 && d.getOrDefault(f.s("fldid"), "").isEmpty()) return err("Please enter " + f.s("name"));
        String acct = consumer(fl, d);
        if (!hasBills(svc)) return err("Bill fetch is not available for " + svc.s("name") + ". Please enter the amount and pay.");
        Row b = bill(svc.s("id"), acct);
        if (b == null) return err("No bill found for " + acct + " on " + svc.s("name"));
        if (b.d("amt") <= 0) return err("No bill due for " + acct + " on " + svc.s("name"));
        long bamt = Math.round(b.d("amt"));
        if (b.s("shape").equals("simple")) {
            return ok(o("Customer-Name", b.s("name"), "Bill-Number", b.s("billno"), "Due-Date", b.s("due"), "Bill-Amount", String.valueOf(bamt)),
                    "BAMT", String.valueOf(bamt));
        }
        int reqId = next("billreq");
        add("billreq", "id", reqId, "mem", me.s("id"), "ser", svc.s("id"), "acct", acct, "bamt", bamt, "opts", "", "at", now());
        List<Map<String, Object>> opts = new ArrayList<>();
        for (String op : b.s("opts").split(";")) {
            int i = op.indexOf(':');
            if (i > 0) opts.add(o("AMTNM", op.substring(0, i), "AMTVAL", op.substring(i + 1)));
        }
        Map<String, Object> stmsg = o("BILLRESP", o("Biller-Name", svc.s("name"), "Customer-Name", b.s("name"), "Bill-Date", b.s("billdate"),
                "Bill-Period", b.s("period"), "Bill-Number", b.s("billno"), "DueDate", b.s("due"), "BAMT", String.valueOf(bamt)));
        if (!opts.isEmpty()) stmsg.put("AMTOPT", opts);
        stmsg.put("REQID", String.valueOf(reqId));
        return ok(stmsg);
    }

    static String saveOptions(Req r) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        Row q = find("billreq", "id", r.g("REQID"));
        if (q == null || !q.s("mem").equals(me.s("id"))) return err("Bill request " + r.g("REQID") + " not found. Please fetch the bill again");
        Row b = bill(q.s("ser"), q.s("acct"));
        double extra = 0;
        for (String a : r.g("AMOUNT").split(",")) {
            if (a.trim().isEmpty()) continue;
            double v = num(a);
            boolean offered = false;
            for (String op : b == null ? new String[0] : b.s("opts").split(";"))
                if (op.indexOf(':') > 0 && num(op.substring(op.indexOf(':') + 1)) == v) offered = true;
            if (Double.isNaN(v) || !offered) return err("Amount option " + a + " is not offered for this bill");
            extra += v;
        }
        q.set("opts", r.g("AMOUNT")).set("total", q.d("bamt") + extra);
        return ok("Amount options saved. Total payable Rs " + money(q.d("bamt") + extra));
    }

    static String payBill(Req r) {
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        Row svc = HomeApi.service(sid(r));
        if (svc == null) return err("Please select a valid biller");
        List<Row> fl = fieldsOf(svc.s("id"));
        Map<String, String> d = data(r);
        for (Row f : fl)
            if (f.i("ismnd") == 1 && d.getOrDefault(f.s("fldid"), "").isEmpty()) return err("Please enter " + f.s("name"));
        String amtText = "";
        for (Row f : fl) if (f.i("isaf") == 1) amtText = d.getOrDefault(f.s("fldid"), "");
        double amt = num(amtText);
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        String acct = consumer(fl, d);
        Row b = bill(svc.s("id"), acct);
        if (hasBills(svc) && b == null) return err("No bill found for " + acct + " on " + svc.s("name"));
        Object res = RechargeApi.pay(me, svc, acct, amt, "Bill");
        if (res instanceof String) return err((String) res);
        Row t = (Row) res;
        if (t.s("status").equals("Failure")) return err("Bill payment failed: " + t.s("msg") + ". TXN No " + t.s("no") + ", amount not debited");
        if (b != null) b.set("amt", Math.max(0, b.d("amt") - amt));
        return ok("Bill paid. " + svc.s("name") + " " + acct + " Rs " + money(amt) + ", TXN No " + t.s("no") + ". Balance Rs " + balanceText(me),
                "BALANCE", balanceText(me), "DISCOUNT", money(me.d("disc")), "TRNNO", t.s("no"));
    }
}
