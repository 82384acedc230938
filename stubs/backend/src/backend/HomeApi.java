// Stand-in for the app's web service: balance, news, notifications, the sync lists (services, patterns,
// groups, members, payment modes), operator logos, click-to-call, settings changes, profile and complaints.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class HomeApi {

    static String handle(String m, Req r) {
        String lm = m.toLowerCase();
        // lists that need no member
        switch (lm) {
            case "getservicelist": return services();
            case "getservicelogo": return logo(r);
            default: break;
        }
        if (!lm.matches("getbalance|getnewslist|getnotificationslist|getpatternlist|getgrouplist|getmemberlist|getpaymentmode"
                + "|getclicktocallcounter|clicktocallrequest|changepassword|changesmspin|changemobileno|updateprofile"
                + "|registercomplaint|getcomplaintstatus")) return null;
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        switch (lm) {
            case "getbalance":
                return ok("Your balance is Rs " + balanceText(me) + " and discount Rs " + money(me.d("disc")),
                        "BALANCE", balanceText(me), "DISCOUNT", money(me.d("disc")), "OUTSTANDING", money(AuthApi.outstanding(me)));
            case "getnewslist": return news(me);
            case "getnotificationslist": return notifications(me);
            case "getpatternlist": return list("pattern", "PATTERNID", "PATTERNNAME", "No patterns found");
            case "getgrouplist": return list("group", "GROUPID", "GROUPNAME", "No groups found");
            case "getpaymentmode": return list("paymode", "ID", "NAME", "No payment modes found");
            case "getmemberlist": return members(me);
            case "getclicktocallcounter": return ctcCounter(me);
            case "clicktocallrequest": return ctcRequest(me, r);
            case "changepassword": return change(me, r, "password", "password");
            case "changesmspin": return change(me, r, "pin", "SMS PIN");
            case "changemobileno": return change(me, r, "mobile", "mobile number");
            case "updateprofile": return profile(me, r);
            case "registercomplaint": return complaint(me, r);
            case "getcomplaintstatus": return complaintStatus(me, r);
            default: return null;
        }
    }

    static String services() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row s : all("service"))
            out.add(o("SERVICEID", s.s("id"), "SERVICENAME", s.s("name"), "SMSCODE", s.s("sms"), "SERVICETYPE", s.s("type"),
                    "SERVICEMODE", s.s("mode"), "OPERATORID", s.s("opid"), "UBSERVICES", s.i("ub") == 1 ? "1" : "0",
                    "PLANSLINK", s.s("plans")));
        return rows(out, "No services found");
    }

    static Row service(String id) {
        Row s = find("service", "id", id);
        return s != null ? s : find("service", "opid", id);
    }

    static String logo(Req r) {
        String sid = r.g("SID", "SERID", "OPID");
        Row s = service(sid);
        if (s == null) return err("Logo not found for " + sid);
        return ok(o("LOGO", base64(picture(s.s("name"), "jpg"))));
    }

    static String news(Row me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row n : all("news"))
            if (n.s("level").isEmpty() || n.s("level").equals(me.s("level"))) out.add(o("NEWSID", n.s("id"), "NEWS", n.s("text")));
        return rows(out, "No news available");
    }

    // Notices for everybody (mem empty) and for this member (written by top-ups, vouchers, complaints ...), newest first.
    static String notifications(Row me) {
        List<Row> mine = new ArrayList<>();
        for (Row n : all("notice")) if (n.s("mem").isEmpty() || n.s("mem").equals(me.s("id"))) mine.add(n);
        mine.sort((a, b) -> b.s("at").compareTo(a.s("at")));
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row n : mine) out.add(o("MSG", n.s("text")));
        return rows(out, "No notifications");
    }

    static void notice(Row member, String text) { add("notice", "mem", member.s("id"), "at", now(), "text", text); }

    static String list(String kind, String idKey, String nameKey, String empty) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row x : all(kind)) out.add(o(idKey, x.s("id"), nameKey, x.s("name")));
        return rows(out, empty);
    }

    static Map<String, Object> memberRow(Row c) {
        return o("FIRMNAME", c.s("firm"), "MEMBERNAME", (c.s("fname") + " " + c.s("lname")).trim(), "MOBILENO", c.s("mobile"),
                "COMMISSION", c.s("comm"), "BALANCE", money(c.d("bal")), "MEMBERID", c.s("id"), "MEMBERCODE", c.s("code"),
                "DMRBAL", money(c.d("bal2")));
    }

    static String members(Row me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row c : downline(me)) out.add(memberRow(c));
        return rows(out, "No members found");
    }

    static int ctcLeft(Row me) {
        int used = 0;
        String today = now().substring(0, 10);
        for (Row c : where("ctc", "mem", me.s("id"))) if (c.s("at").startsWith(today)) used++;
        return Math.max(0, config().i("ctclimit") - used);
    }

    static String ctcCounter(Row me) {
        int left = ctcLeft(me);
        if (left == 0) return err("You have used all call back requests for today");
        return ok("Request a call back on " + me.s("mobile") + "? Calls left today: " + left);
    }

    static String ctcRequest(Row me, Req r) {
        if (ctcLeft(me) == 0) return err("You have used all call back requests for today");
        String no = r.g("CTCNO").isEmpty() ? me.s("mobile") : r.g("CTCNO");
        add("ctc", "id", next("ctc"), "mem", me.s("id"), "at", now(), "no", no, "remarks", r.g("REMARKS"));
        return ok("Call back request registered. Our executive will call you on " + no + " shortly.");
    }

    static String change(Row me, Req r, String field, String label) {
        String old = r.g("OLDVALUE", "OLD"), nv = r.g("NEWVALUE", "NEW");
        if (!old.equals(me.s(field))) return err("Current " + label + " is not correct");
        if (nv.isEmpty()) return err("Please enter the new " + label);
        if (field.equals("pin") && !nv.matches("[0-9]{4}")) return err("SMS PIN must be 4 digits");
        if (field.equals("mobile")) {
            if (!nv.matches("[0-9]{10}")) return err("Please enter a valid 10 digit mobile number");
            Row other = member(nv);
            if (other != null && other != me) return err("Mobile number " + nv + " is already registered");
        }
        if (field.equals("password") && (nv.contains("'") || nv.contains("\"") || nv.contains(" ")))
            return err("Password must not contain quotes or spaces");
        me.set(field, nv);
        return ok("Your " + label + " has been changed successfully");
    }

    static String profile(Row me, Req r) {
        String fn = r.g("FNAME"), ln = r.g("LNAME");
        if (fn.isEmpty()) return err("Please enter first name");
        me.set("fname", fn).set("lname", ln).set("bdate", r.g("BDATE")).set("email", r.g("EMAIL")).set("add", r.g("ADD"))
                .set("city", r.g("CITY"));
        return ok("Profile updated successfully");
    }

    static String complaint(Row me, Req r) {
        String trn = r.g("TRNNO"), msg = r.g("MSG", "MESSAGE", "REMARKS");
        Row t = find("txn", "no", trn);
        if (t == null || !t.s("mem").equals(me.s("id"))) return err("Transaction " + trn + " not found");
        if (msg.isEmpty()) return err("Please enter the complaint");
        int id = next("complaint");
        add("complaint", "id", id, "mem", me.s("id"), "trn", trn, "at", now(), "msg", msg, "status", "Open",
                "remark", "Complaint received, we will check with the operator");
        return ok("Complaint registered. Complaint no " + id);
    }

    static String complaintStatus(Row me, Req r) {
        String id = r.g("COMPID");
        List<Row> mine = new ArrayList<>();
        for (Row c : where("complaint", "mem", me.s("id"))) if (id.isEmpty() || c.s("id").equals(id)) mine.add(c);
        Collections.reverse(mine);
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row c : mine)
            out.add(o("COMPID", c.s("id"), "TRNNO", c.s("trn"), "COMPDATE", show(c.s("at")), "STATUS", c.s("status"), "REMARK", c.s("remark")));
        return rows(out, id.isEmpty() ? "No complaints found" : "Complaint " + id + " not found");
    }
}
