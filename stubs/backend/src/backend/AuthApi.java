// Stand-in for the app's web service: login, logout, sign-up, device mapping, OTP, state list, forgot
// password and enquiry. Answers are computed from the request and Backend's state.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class AuthApi {

    static String handle(String m, Req r) {
        switch (m.toLowerCase()) {
            case "dologin": return login(r);
            case "dologout": return logout(r);
            case "membersignup": return signup(r);
            case "forgotpassword": case "forgetpassword": return forgot(r);
            case "enquiry": case "sendenquiry": return enquiry(r);
            case "verifyotp": return verifyOtp(r);
            case "mapdeviceid": return mapDevice(r);
            case "getstatelist": return states();
            default: return null;
        }
    }

    static String levelName(Row m) {
        switch (m.i("level")) {
            case 2: return "Master Distributor";
            case 3: return "Distributor";
            case 4: return "Retailer";
            default: return "Admin";
        }
    }

    static String login(Req r) {
        String uid = r.g("USERID", "UID", "USERNAME", "LOGINID", "MOBILENO");
        String pwd = r.g("PASSWORD", "PWD", "PASS");
        if (uid.isEmpty() || pwd.isEmpty()) return err("Please enter user id and password");
        Row m = member(uid);
        if (m == null || !m.s("password").equals(pwd)) return err("Invalid User ID or Password");
        if (!active(m)) return err("Your account is not active. Please contact your distributor.");
        Row c = config();
        double appVer = num(r.g("APPVER", "VERSION", "APPVERSION"));
        if (!Double.isNaN(appVer) && appVer < c.d("minversion"))
            return reply("2", "A new version of the app is available. Please update to continue.");
        int logId = next("login");
        add("login", "id", logId, "mem", m.s("id"), "at", now(), "device", r.g("DEVICE"), "os", r.g("OSVER"),
                "lat", r.g("LAT"), "long", r.g("LONG"), "open", 1);
        Row parent = member(m.s("parent"));
        // OTP login for a member that asks for it (otp=1) when the app does not know the device yet
        int otp = m.i("otp") == 1 && !r.g("NEWDEVICE").equals("0") ? 1 : 0;
        return reply("0", "Login successful. Welcome " + m.s("fname"),
                "MRIGHTS", m.s("rights"), "BAL", balanceText(m), "MEMBERCODE", m.s("code"), "FNAME", m.s("fname"),
                "LNAME", m.s("lname"), "BDATE", m.s("bdate"), "COMM", m.s("comm"), "CITY", m.s("city"), "EMAIL", m.s("email"),
                "PATTERN", m.s("pattern"), "FIRM", m.s("firm"), "ADD", m.s("add"), "MOBNO", m.s("mobile"), "SMSPWD", m.s("pin"),
                "SMSTO", c.s("smsto"), "MEMBERTYPE", levelName(m), "MEMBERID", m.s("id"), "LOGINLOGID", String.valueOf(logId),
                "SMSPINREQ", true, "CUNO", c.s("cuno"), "CUEMAIL", c.s("cuemail"), "CUSITE", c.s("cusite"),
                "CUADD1", c.s("cuadd1"), "CUADD2", c.s("cuadd2"), "CUADD3", c.s("cuadd3"), "CUCITY", c.s("cucity"),
                "CUSTATE", c.s("custate"), "PARENTID", m.s("parent"), "PARENTFIRM", parent == null ? "" : parent.s("firm"),
                "RTLEVEL", m.s("level"), "CWT", m.s("wt"), "CTI", c.s("cti"), "VER", c.s("version"), "MVER", c.s("minversion"),
                "PATH", c.s("storeurl"), "PGS", String.valueOf(m.i("pgs")), "OS", money(outstanding(m)), "AN", c.s("appname"),
                "PCN", m.s("pincode"), "STID", m.i("stid"), "PC", m.s("pincode"), "WT", Math.max(1, m.i("wt")),
                "CHN", c.i("chn"), "CTCS", c.i("ctcs"), "ATS", c.i("ats"), "GLE", c.i("gle"), "OTP", otp, "DEVID", m.s("devid"));
    }

    // What the member owes its parent: top-ups received (REFILL) minus payments recorded by vouchers (RECEIVED)
    // minus member debits (DEBIT).
    static double outstanding(Row m) {
        double[] o = WalletApi.outstanding(m);
        return o[0] - o[1] - o[2];
    }

    static String logout(Req r) {
        Row l = find("login", "id", r.g("LOGINLOGID"));
        if (l != null) l.set("open", 0).set("out", now());
        return ok("Logged out successfully");
    }

    static String signup(Req r) {
        String mob = r.g("MOBILE", "MOBILENO"), fname = r.g("FNAME"), firm = r.g("FIRM"), ref = r.g("REFMOBILE");
        if (fname.isEmpty()) return err("Please enter first name");
        if (firm.isEmpty()) return err("Please enter firm name");
        if (!mob.matches("[0-9]{10}")) return err("Please enter a valid 10 digit mobile number");
        if (member(mob) != null) return err("Mobile number " + mob + " is already registered");
        Row parent = ref.isEmpty() ? member(config().s("signupparent")) : member(ref);
        if (parent == null) return err("Referral mobile number " + ref + " is not registered");
        Row nm = newMember(mob, fname, r.g("LNAME"), firm, r.g("EMAIL"), r.g("CITY"), r.g("STID"), parent, Math.min(4, parent.i("level") + 1));
        add("sms", "to", mob, "at", now(), "text", "Welcome " + fname + ". Login id " + mob + " password " + nm.s("password") + " PIN " + nm.s("pin"));
        return ok("Registration successful. Login details sent to " + mob);
    }

    // A new member below parent. Password "RH" + last 6 digits of the mobile, SMS PIN = last 4 digits.
    static Row newMember(String mob, String fname, String lname, String firm, String email, String city, String stid, Row parent, int level) {
        int id = next("member");
        Row st = find("state", "id", stid);
        return add("member", "id", id, "code", "RH" + id, "mobile", mob, "password", "RH" + mob.substring(4), "pin", mob.substring(6),
                "fname", fname, "lname", lname, "firm", firm, "email", email, "city", city, "stid", stid.isEmpty() ? "0" : stid,
                "state", st == null ? "" : st.s("name"), "add", "", "level", level, "parent", parent.s("id"), "bal", 0.0, "bal2", 0.0,
                "disc", 0.0, "wt", 1, "rights", config().s("rights" + level), "pattern", config().s("pattern" + level),
                "group", "1", "comm", config().s("comm" + level), "bdate", "", "status", "active", "devid", "", "otp", 0, "pincode", "");
    }

    static String forgot(Req r) {
        String id = r.g("MOBILENO", "USERID", "MOBILE");
        Row m = member(id);
        if (m == null) return err("User id " + id + " is not registered");
        add("sms", "to", m.s("mobile"), "at", now(), "text", "Your password is " + m.s("password"));
        String mob = m.s("mobile");
        return ok("Password sent to your registered mobile number " + mob.substring(0, 2) + "XXXXXX" + mob.substring(mob.length() - 2));
    }

    static String enquiry(Req r) {
        String name = r.g("NAME"), mob = r.g("MOBILE", "MOBILENO");
        if (name.isEmpty()) return err("Please enter your name");
        if (!mob.matches("[0-9]{10}")) return err("Please enter a valid 10 digit mobile number");
        int id = next("enquiry");
        add("enquiry", "id", id, "at", now(), "name", name, "mobile", mob, "email", r.g("EMAIL"), "city", r.g("CITY"), "msg", r.g("MESSAGE", "MSG"));
        return ok("Thank you " + name + ". Your enquiry no " + id + " is registered; we will call you on " + mob + ".");
    }

    static String verifyOtp(Req r) {
        Row m = auth(r);
        if (m == null) return err(AUTH_FAILED);
        if (!r.g("OTP").equals(m.s("otpcode"))) return err("Invalid OTP");
        return ok("OTP verified");
    }

    static String mapDevice(Req r) {
        Row m = auth(r);
        if (m == null) return err(AUTH_FAILED);
        String dev = r.g("DEVID", "DEVICEID", "TOKEN");
        if (dev.isEmpty()) return err("Device id missing");
        m.set("devid", dev);
        return ok("Device registered successfully");
    }

    static String states() {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row s : all("state")) out.add(o("STID", s.i("id"), "STNM", s.s("name")));
        return rows(out, "No states found");
    }
}
