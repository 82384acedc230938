/*
 * Runs the home grid's Scan and shopping tiles in Robolectric against the backend that TestSupport
 * starts before each test. A test logs in through login, clicks a tile found by its label through
 * tap, and reads each alert the screens raise through nextMessage. nextMessage uses the static
 * seen set and last field so that a dialog still on screen is never read twice. The QR test checks
 * the generated UPI link and decodes the shown picture with ZXing to prove it encodes that link.
 * It then follows the pay, download and share buttons to the intents they start.
 */
package com.galtalor;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

/** The home grid's UPI QR (scan) tile, issue 9 job 6, and the two shopping entries, issue 10 job 5. */
@RunWith(RobolectricTestRunner.class)
public class QrShopJobsTest {

    /**
     * The backend is started first so that login can reach it. Storage read and write permissions
     * are granted to the application so the screens' permission checks pass when the picture is
     * saved.
     */
    @Before
    public void setUp() {
        TestSupport.startBackend();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds HomePage from the intent that TestSupport.loginToHome returns and runs it through
     * setup, so it is created, started and resumed before it is returned.
     */
    static HomePage login(String user, String password) {
        return Robolectric.buildActivity(HomePage.class, TestSupport.loginToHome(user, password)).setup().get();
    }

    /**
     * Tiles can appear only after data arrives, so this waits until a label with exactly this text
     * exists. It then clicks the label's direct parent, which this helper treats as the tile.
     */
    static void tap(HomePage home, String tile) {
        TestSupport.waitFor(() -> find(home.getWindow().getDecorView(), tile) != null);
        ((View) find(home.getWindow().getDecorView(), tile).getParent()).performClick();
    }

    /**
     * Depth-first search for a TextView whose characters equal the text exactly. Children are
     * visited in index order, the first match wins, and null means no view in the tree matches.
     */
    static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        return null;
    }

    /**
     * Dialogs already returned by nextMessage, so the next call skips them even while they stay on
     * screen.
     */
    static final Set<Dialog> seen = new HashSet<>();
    /**
     * The dialog most recently picked by nextMessage. Tests cast it to AlertDialog to click its
     * list items and buttons.
     */
    static Dialog last;

    /**
     * Polls the shown dialogs for a showing AlertDialog not yet in seen; when several qualify, the
     * last one in the list is kept. It marks that dialog as seen and returns its message, or ""
     * when it has no message view.
     */
    static String nextMessage() {
        TestSupport.waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (!seen.contains(d) && d.isShowing() && d instanceof AlertDialog) last = d;
            return last != null && !seen.contains(last);
        });
        seen.add(last);
        TextView m = last.findViewById(android.R.id.message);
        return m == null ? "" : m.getText().toString();
    }

    /**
     * Fails unless the screen started a chooser, then returns the intent wrapped in EXTRA_INTENT,
     * which is the one the user picks an app for.
     */
    static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void upiQrForTheChosenWalletPaysDownloadsAndShares() throws Exception {
        HomePage home = login("9800000004", "Retail456"); // two wallets
        tap(home, "Scan");
        // Robolectric does not launch started activities, so the QR screen is built by hand from
        // the intent that the Scan tile started.
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(HDFCQRCode.class.getName(), next.getComponent().getClassName());
        HDFCQRCode qr = Robolectric.buildActivity(HDFCQRCode.class, next).setup().get();

        // The second list item is clicked and then OK is pressed; the QR picture exists only after
        // this choice.
        nextMessage(); // wallet selection: DMR Wallet
        ((AlertDialog) last).getListView().performItemClick(null, 1, 1);
        ((AlertDialog) last).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ImageView image = qr.findViewById(R.id.iv_qrcode);
        // The test polls until the image view holds a BitmapDrawable instead of reading it at
        // once.
        TestSupport.waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        // am is empty because no amount has been entered yet. Spaces in the payee name and note
        // are encoded as plus signs.
        assertEquals("upi://pay?pa=9800000004.2@hdfcbank&pn=Priya+Communications&tn=Wallet+RHR1003&am=&cu=INR", qr.getUpiLink());
        Bitmap picture = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The bitmap's pixels are copied into one array with a stride equal to the width, then
        // binarized and decoded as a QR code. The decoded text must equal the link, not merely
        // show that some image was set.
        int[] pixels = new int[picture.getWidth() * picture.getHeight()];
        picture.getPixels(pixels, 0, picture.getWidth(), 0, 0, picture.getWidth(), picture.getHeight());
        assertEquals(qr.getUpiLink(), new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(picture.getWidth(), picture.getHeight(), pixels)))).getText());

        // amount: empty, outside MINAMT..MAXAMT (both excluded), then paid through a UPI app
        EditText amount = qr.findViewById(R.id.et_amount);
        // Each press is checked through the next unseen alert, so every refusal must raise a
        // dialog of its own.
        qr.findViewById(R.id.btnupipayment).performClick();
        assertEquals(qr.getString(R.string.plsenteramnt), nextMessage());
        amount.setText("9");
        qr.findViewById(R.id.btnupipayment).performClick();
        assertEquals("Amount should be between 9 and 50001", nextMessage());
        amount.setText("500");
        qr.findViewById(R.id.btnupipayment).performClick();
        // 500 passes the range check, so a chooser is started for result. Its VIEW intent carries
        // the same link with am=500.
        Intent pay = chosen(shadowOf(qr).getNextStartedActivityForResult().intent);
        assertEquals(Intent.ACTION_VIEW, pay.getAction());
        assertEquals(Uri.parse("upi://pay?pa=9800000004.2@hdfcbank&pn=Priya+Communications&tn=Wallet+RHR1003&am=500&cu=INR"), pay.getData());

        // download and share the QR picture, saved on the device's shared storage
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // (as on a device, the public DCIM folder lies in the shared storage's root)
        org.robolectric.shadows.ShadowEnvironment.setExternalStoragePublicDirectory(android.os.Environment.getExternalStorageDirectory().toPath());
        // With storage mounted and the public folder at the storage root, the download must report
        // completion through an alert with this exact text.
        qr.findViewById(R.id.btn_download).performClick();
        assertEquals("Download Completed Please Check IN Filemeanger", nextMessage());
        qr.findViewById(R.id.btn_share).performClick();
        // Share also goes through a chooser, started without result, which wraps a SEND intent
        // bound to the package asserted below.
        Intent share = chosen(shadowOf(qr).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        // the receiving app opens the picture through the stream's content Uri (issue 20)
        Uri saved = share.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must end in the saved file's name and must open for a first byte; read
        // returns -1 only at end of stream, so an empty or unreachable file fails.
        assertTrue(saved.toString(), saved.getPath().endsWith("QRCode.jpeg") && qr.getContentResolver().openInputStream(saved).read() >= 0);
    }

    @Test
    public void shoppingEntriesSayTheModuleIsNotInThisSource() {
        // The shopping tile is expected to answer with a fixed alert; only that text is checked.
        HomePage home = login("9800000003", "Retail123");
        tap(home, "Ecommerce");
        assertEquals("The shopping module is not part of this source.", nextMessage());
    }
}
