// Stand-in for the app's web service: top-up transfer / request / lists / accept-reject, member debit,
// wallet transfer between a member's two wallets, discount redeem, discount matrix, members' outstanding,
// KYC upload and the UPI QR image. Money moves are booked in the ledgers.
package backend;

import backend.Backend.Req;
import backend.Backend.Row;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import static backend.Backend.*;

class WalletApi {

    static String handle(String m, Req r) {
        String lm = m.toLowerCase();
        if (!lm.matches("gettopuprequestlist|getmemberoutstanding|gettopuplist|gettopupreceivelist|getdiscountmatrix|topuprequestaction"
                + "|topuptransfer|memberdebit|topuprequest|kycupload|wallettransferrequest|wallettransferconfirmrequest|redeemdiscount"
                + "|gethdfcqrcode")) return null;
        Row me = auth(r);
        if (me == null) return err(AUTH_FAILED);
        switch (lm) {
            case "gettopuprequestlist": return requestList(me);
            case "getmemberoutstanding": return outstandingList(me, r);
            case "gettopuplist": return topups(me, "from", "to");
            case "gettopupreceivelist": return topups(me, "to", "from");
            case "getdiscountmatrix": return matrix(me);
            case "topuprequestaction": return requestAction(me, r);
            case "topuptransfer": return transfer(me, r);
            case "memberdebit": return memberDebit(me, r);
            case "topuprequest": return topupRequest(me, r);
            case "kycupload": return kyc(me, r);
            case "wallettransferrequest": return walletTransfer(me, r, false);
            case "wallettransferconfirmrequest": return walletTransfer(me, r, true);
            case "redeemdiscount": return redeem(me, r);
            default: return qr(me, r);
        }
    }

    static String wtName(String wt) { return wt.equals("2") ? "DMR Wallet" : "Regular Wallet"; }

    static String requestList(Row me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row q : where("topupreq", "to", me.s("id"))) {
            if (!q.s("status").equals("Pending")) continue;
            Row m = member(q.s("mem"));
            out.add(o("FIRMNAME", m.s("firm"), "ORDERID", q.s("id"), "ORDERAMT", money(q.d("amt")), "MEMBERCODE", m.s("code"),
                    "TOPUPAMT", money(q.d("amt") + q.d("discrs")), "BANKNAME", q.s("bank"), "PAYMENTMODE", q.s("mode"),
                    "DISCPER", money(q.d("discper")), "DISCRS", money(q.d("discrs")), "ORDERDATE", show(q.s("at")),
                    "WT", q.s("wt"), "WTN", wtName(q.s("wt"))));
        }
        return rows(out, "No Record Found");
    }

    // {REFILL, RECEIVED, DEBIT} of a member towards its parent
    static double[] outstanding(Row m) {
        double[] o = new double[3];
        for (Row t : where("topup", "to", m.s("id"))) o[0] += t.d("amt");
        for (Row v : where("voucher", "mem", m.s("id"))) o[1] += v.d("amt");
        for (Row d : where("debit", "mem", m.s("id"))) o[2] += d.d("amt");
        return o;
    }

    static String outstandingList(Row me, Req r) {
        String code = r.g("MCODE", "MEMBERCODE");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row c : downline(me)) {
            if (!code.isEmpty() && !c.s("code").equalsIgnoreCase(code)) continue;
            double[] o = outstanding(c);
            out.add(o("MEMBERID", c.s("id"), "MEMBERCODE", c.s("code"), "FIRMNAME", c.s("firm"), "REFILL", money(o[0]),
                    "RECEIVED", money(o[1]), "DEBIT", money(o[2]), "OUTSTANDING", money(o[0] - o[1] - o[2])));
        }
        return rows(out, "No Record Found");
    }

    static String topups(Row me, String mine, String other) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row t : where("topup", mine, me.s("id"))) {
            Row m = member(t.s(other));
            out.add(0, o("TRNDATE", show(t.s("at")), "FIRMNAME", m == null ? "" : m.s("firm"), "MEMBERCODE", m == null ? "" : m.s("code"),
                    "AMOUNT", money(t.d("amt")), "REMARKS", t.s("remarks")));
        }
        return rows(out, "No Record Found");
    }

    static String matrix(Row me) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Row s : all("service")) out.add(o("SERNAME", s.s("name"), "DISCPER", money(s.d("comm"))));
        return rows(out, "No Record Found");
    }

    // Parent -> member money move on wallet wt, with the top-up record the lists read.
    static void give(Row from, Row to, double amt, int wt, String remarks, String how) {
        int id = next("topup");
        book(from, 1, 0, amt, "Topup to " + to.s("firm") + " (" + to.s("code") + ")" + (remarks.isEmpty() ? "" : " " + remarks), "TP" + id);
        book(to, wt, amt, 0, "Topup from " + from.s("firm") + " (" + from.s("code") + ")" + (remarks.isEmpty() ? "" : " " + remarks), "TP" + id);
        add("topup", "id", id, "from", from.s("id"), "to", to.s("id"), "amt", amt, "at", now(), "remarks", remarks, "how", how, "wt", wt);
        HomeApi.notice(to, "Your wallet is credited with Rs " + money(amt) + " by " + from.s("firm"));
    }

    static String requestAction(Row me, Req r) {
        Row q = find("topupreq", "id", r.g("ORDERID"));
        if (q == null || !q.s("to").equals(me.s("id"))) return err("Order " + r.g("ORDERID") + " not found");
        if (!q.s("status").equals("Pending")) return err("Order " + q.s("id") + " is already " + q.s("status").toLowerCase());
        Row m = member(q.s("mem"));
        String action = r.g("ACTION");
        if (action.equals("9")) {
            q.set("status", "Rejected").set("rem", r.g("REM"));
            HomeApi.notice(m, "Your topup request " + q.s("id") + " of Rs " + money(q.d("amt")) + " is rejected. " + r.g("REM"));
            return ok("Topup request " + q.s("id") + " rejected", "BALANCE", balanceText(me));
        }
        if (!action.equals("1")) return err("Unknown action " + action);
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) amt = q.d("amt") + q.d("discrs");
        if (amt > me.d("bal")) return err("Insufficient balance. Your balance is Rs " + money(me.d("bal")));
        give(me, m, amt, q.i("wt") == 2 ? 2 : 1, r.g("REM"), "request " + q.s("id"));
        q.set("status", "Accepted").set("rem", r.g("REM"));
        return ok("Topup request " + q.s("id") + " accepted. Rs " + money(amt) + " transferred to " + m.s("firm"), "BALANCE", balanceText(me));
    }

    static String transfer(Row me, Req r) {
        String code = r.g("MCODE", "MEMBERCODE");
        Row m = ReportApi.subject(me, code);
        if (code.isEmpty() || m == null) return err("Member " + code + " is not your member");
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        if (amt > me.d("bal")) return err("Insufficient balance. Your balance is Rs " + money(me.d("bal")));
        give(me, m, amt, 1, r.g("REM", "REMARKS"), "transfer");
        return ok("Rs " + money(amt) + " transferred to " + m.s("firm") + " (" + m.s("code") + "). Your balance is Rs " + balanceText(me),
                "BALANCE", balanceText(me));
    }

    static String memberDebit(Row me, Req r) {
        String code = r.g("MCODE", "MEMBERCODE");
        Row m = ReportApi.subject(me, code);
        if (code.isEmpty() || m == null) return err("Member " + code + " is not your member");
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        if (amt > m.d("bal")) return err("Insufficient balance in " + m.s("firm") + "'s wallet (Rs " + money(m.d("bal")) + ")");
        int id = next("debit");
        book(m, 1, 0, amt, "Debit by " + me.s("firm") + " " + r.g("REM", "REMARKS"), "MD" + id);
        book(me, 1, amt, 0, "Debit from " + m.s("firm") + " (" + m.s("code") + ") " + r.g("REM", "REMARKS"), "MD" + id);
        add("debit", "id", id, "by", me.s("id"), "mem", m.s("id"), "amt", amt, "at", now(), "remarks", r.g("REM", "REMARKS"));
        HomeApi.notice(m, "Rs " + money(amt) + " debited from your wallet by " + me.s("firm"));
        return ok("Rs " + money(amt) + " debited from " + m.s("firm") + ". Your balance is Rs " + balanceText(me), "BALANCE", balanceText(me));
    }

    static String topupRequest(Row me, Req r) {
        Row parent = member(me.s("parent"));
        if (parent == null) return err("No parent member to send the request to");
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        if (r.g("PAYMODE").isEmpty()) return err("Please select the payment mode");
        double per = me.d("topupdisc");
        int id = next("order");
        add("topupreq", "id", id, "mem", me.s("id"), "to", parent.s("id"), "amt", amt, "discper", per, "discrs", Math.round(amt * per) / 100.0,
                "bank", r.g("BANKNAME", "BANK"), "mode", r.g("PAYMODE"), "wt", r.g("WT").equals("2") ? "2" : "1", "at", now(),
                "status", "Pending", "remarks", r.g("REM", "REMARKS"));
        return ok("Topup request sent to " + parent.s("firm") + ". Order Id " + id);
    }

    static String kyc(Row me, Req r) {
        String img = r.g("DOCIMG");
        if (r.g("DOCTYPE").isEmpty() || r.g("DOCNO").isEmpty()) return err("Please enter the document type and number");
        if (img.isEmpty()) return err("Please attach the document image");
        try {
            byte[] b = Base64.getMimeDecoder().decode(img.replace(' ', '+'));
            if (ImageIO.read(new ByteArrayInputStream(b)) == null) return err("The document image could not be read");
        } catch (Exception e) {
            return err("The document image could not be read");
        }
        int id = next("kyc");
        add("kyc", "id", id, "mem", me.s("id"), "at", now(), "type", r.g("DOCTYPE"), "no", r.g("DOCNO"), "size", img.length(), "status", "Submitted");
        return ok("KYC document uploaded. Reference no " + id);
    }

    // Wallet settlement for two-wallet members: SAMOUNT moves from the main wallet (the part of BAL before '|')
    // into the second (DMR) wallet, plus the discount DPER % of it.
    static String walletTransfer(Row me, Req r, boolean confirm) {
        if (me.i("wt") != 2) return err("Wallet transfer is available for two-wallet members only");
        double amt = num(r.g("SAMOUNT", "AMOUNT"));
        if (Double.isNaN(amt) || amt < 1) return err("Please enter a valid amount");
        if (amt > me.d("bal")) return err("Insufficient balance. Available Rs " + money(me.d("bal")));
        double per = config().d("wtdisc"), rs = Math.round(amt * per) / 100.0;
        if (!confirm) return ok(o("DPER", money(per), "DRS", money(rs)));
        String no = "WT" + next("wt");
        book(me, 1, 0, amt, "Wallet transfer to " + wtName("2") + " " + r.g("REMARKS"), no);
        book(me, 2, amt + rs, 0, "Wallet transfer from " + wtName("1") + " (discount Rs " + money(rs) + ") " + r.g("REMARKS"), no);
        return ok("Rs " + money(amt) + " transferred to your " + wtName("2") + " with discount Rs " + money(rs) + ". Ref " + no,
                "BALANCE", balanceText(me));
    }

    static String redeem(Row me, Req r) {
        double amt = num(r.g("AMOUNT"));
        if (Double.isNaN(amt) || amt <= 0) return err("Please enter a valid amount");
        if (amt > me.d("disc") + 0.001) return err("Amount is more than your discount of Rs " + money(me.d("disc")));
        String no = "RD" + next("redeem");
        bookDiscount(me, 0, amt, "Redeemed to wallet " + no, no);
        book(me, 1, amt, 0, "Discount redeemed " + no, no);
        return ok("Rs " + money(amt) + " discount redeemed to your wallet. Balance Rs " + balanceText(me),
                "BALANCE", balanceText(me), "DISCOUNT", money(me.d("disc")));
    }

    // UPI collect link ("$$" stands for '&', "$$am=" is where the app puts the amount) and a QR picture of it.
    static String qr(Row me, Req r) {
        String wt = r.g("WT").equals("2") ? "2" : "1";
        String vpa = me.s("mobile") + "." + wt + "@" + config().s("upihandle");
        String amount = r.g("AMOUNT");
        String upi = "upi://pay?pa=" + vpa + "$$pn=" + me.s("firm").replace(' ', '+') + "$$tn=Wallet+" + me.s("code") + "$$am=" + "$$cu=INR";
        return ok(o("UPI", upi, "MINAMT", config().i("qrmin"), "MAXAMT", config().i("qrmax"),
                "QRC", base64(qrPicture(upi.replace("$$am=", "$$am=" + amount).replace("$$", "&"), amount.isEmpty() ? vpa : "Rs " + amount))));
    }

    // A QR code of the text (encoded by ZXing), the caption below.
    static byte[] qrPicture(String text, String caption) {
        try {
            BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0);
            int px = 4, size = qr.getWidth() * px;
            BufferedImage img = new BufferedImage(size, size + 18, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = img.createGraphics();
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, img.getWidth(), img.getHeight());
            g.setColor(Color.BLACK);
            for (int y = 0; y < qr.getHeight(); y++)
                for (int x = 0; x < qr.getWidth(); x++)
                    if (qr.get(x, y)) g.fillRect(x * px, y * px, px, px);
            try { g.drawString(caption, 4 * px, size + 10); } catch (Throwable noFonts) { /* QR without caption */ }
            g.dispose();
            ByteArrayOutputStream bo = new ByteArrayOutputStream();
            ImageIO.write(img, "png", bo);
            return bo.toByteArray();
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
