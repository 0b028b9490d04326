/*
 * Drives the student's buy screen for a course against the server: the bill dialog, coupon codes,
 * the order with the Checkout options it yields, and the payment callbacks. The helpers are meant
 * to be used in order. buy signs in with no purchases and opens the screen. bill opens the dialog,
 * and coupon and pay act on it. purchase reads the order's record back from the server. payment
 * signs a text with the server's razorpay_secret using HMAC-SHA256, so each test decides whether
 * the app's check passes. A Resources shadow switches the screen to paying outside the app.
 */
package com.melderio.example.student;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.melderio.example.R;
import com.melderio.example.student.view.activity.store.ContentDetailsStudentActivity;
import com.melderio.example.student.view.activity.store.StoreBuyStudentV2Activity;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowResources;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Buying a course: the bill, a coupon, the order, Razorpay's Checkout and the payment's check. */
public class BuyStudentTest extends StoreStudentTestCase {

    /** The buy screen of the course, for a student who has bought nothing yet. */
    private StoreBuyStudentV2Activity buy(String courseId) throws Exception {
        // Puts an empty purchases array in the server's data, so the course starts unbought and
        // the buy flow is offered.
        server.db.add("purchases", new JsonArray());
        signIn("student-token-1");
        return launch(StoreBuyStudentV2Activity.class, new Intent().putExtra("data", storeCourse(courseId)));
    }

    /** Opens the bill of the buy screen. */
    private static Dialog bill(StoreBuyStudentV2Activity buy) {
        buy.findViewById(R.id.rlBuy).performClick();
        // The click shows the bill as a dialog. getLatestDialog returns the last one shown, so
        // each call hands back the newest bill.
        return ShadowDialog.getLatestDialog();
    }

    private static void coupon(Dialog bill, String code) {
        ((EditText) bill.findViewById(R.id.edtCoupen)).setText(code);
        bill.findViewById(R.id.txtApply).performClick();
        // Applying a code goes to the server. Waiting lets the toast or the new total appear
        // before the caller asserts.
        waitForServer();
    }

    /** Pays the bill: the order is made and Checkout opens; returns the options Checkout got. */
    private static JSONObject pay(StoreBuyStudentV2Activity buy, Dialog bill) throws Exception {
        bill.findViewById(R.id.btnOk).performClick();
        // The order is made on the server before Checkout opens, so the wait must come before the
        // started activities are read.
        waitForServer();
        // Two activities are started here. The first is taken off the queue so that the next one
        // read is Checkout's.
        shadowOf(buy).getNextStartedActivityForResult();
        Intent checkout = shadowOf(buy).getNextStartedActivity();
        assertEquals("com.razorpay.CheckoutActivity", checkout.getComponent().getClassName());
        // Checkout gets its options as a JSON string in the OPTIONS extra. The amount there is a
        // hundred times the rupee total.
        return new JSONObject(checkout.getStringExtra("OPTIONS"));
    }

    /** The purchase the order made. */
    private JsonObject purchase(String orderId) {
        for (JsonElement purchase : server.list("purchases"))
            if (purchase.getAsJsonObject().get("order_id").getAsString().equals(orderId)) return purchase.getAsJsonObject();
        throw new AssertionError(orderId);
    }

    /** What Razorpay hands back for a payment of the order, with the signature of the text signed. */
    private PaymentData payment(String orderId, String paymentId, String signed) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        // The key is the server's own razorpay_secret as UTF-8 bytes. The signature therefore
        // matches the one the server computes from the same secret and text.
        mac.init(new SecretKeySpec(server.db.get("razorpay_secret").getAsString().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder signature = new StringBuilder();
        // Each MAC byte becomes two lowercase hex digits: byte 0x0a gives "0a". The 32-byte
        // HMAC-SHA256 result gives 64 characters.
        for (byte b : mac.doFinal(signed.getBytes(StandardCharsets.UTF_8))) signature.append(String.format("%02x", b));
        PaymentData data = new PaymentData();
        String[][] fields = {{"orderId", orderId}, {"paymentId", paymentId}, {"signature", signature.toString()}};
        for (String[] value : fields) {
            // The three private fields are set by reflection, by name. A field with another name
            // in the library throws NoSuchFieldException.
            Field field = PaymentData.class.getDeclaredField(value[0]);
            field.setAccessible(true);
            field.set(data, value[1]);
        }
        return data;
    }

    @Test
    public void theBillShowsThePriceACouponLowersItsTotalAndTheOrderOpensCheckout() throws Exception {
        StoreBuyStudentV2Activity buy = buy("c_3");
        // The screen's price has no space after the rupee sign, while the bill's total has one.
        // Both texts are compared exactly.
        assertEquals("₹500.0", text(buy.getWindow().getDecorView(), R.id.txtPrice));
        Dialog bill = bill(buy);
        assertEquals("₹ 500.0", text(bill.getWindow().getDecorView(), R.id.txtAmountTotal));
        bill.findViewById(R.id.txtPromo).performClick();
        // A code that is not valid for this course leaves the total at 500.0 and shows the
        // server's message as a toast.
        coupon(bill, "PHYSICS100");
        assertEquals("No such coupon for this course", ShadowToast.getTextOfLatestToast());
        assertEquals("₹ 500.0", text(bill.getWindow().getDecorView(), R.id.txtAmountTotal));
        // This code takes the total from 500.0 to 450.0, and the apply button turns into Remove.
        coupon(bill, "olympiad50");
        assertEquals("₹ 450.0", text(bill.getWindow().getDecorView(), R.id.txtAmountTotal));
        assertEquals("Remove", text(bill.getWindow().getDecorView(), R.id.txtApply));

        JSONObject options = pay(buy, bill);
        JsonObject purchase = purchase(options.getString("order_id"));
        // Checkout gets 45000 for the 450 the purchase records, which is 450 × 100.
        assertEquals(45000, options.getInt("amount"));
        assertEquals(450, purchase.get("amount").getAsInt());
        // Making the order already creates the purchase, unpaid, before any payment.
        assertFalse(purchase.get("paid").getAsBoolean());
        assertEquals("rzp_test_no_real_key", options.getString("key"));

        // a bill opened again starts without the coupon, and so does its order
        bill = bill(buy);
        assertEquals(asList("₹ 500.0", "Apply"), asList(text(bill.getWindow().getDecorView(), R.id.txtAmountTotal), text(bill.getWindow().getDecorView(), R.id.txtApply)));
        bill.findViewById(R.id.btnCancel).performClick();
        // After a cancelled bill, a fresh bill paid straight away orders the full 500 × 100 =
        // 50000.
        assertEquals(50000, pay(buy, bill(buy)).getInt("amount"));
    }

    @Test
    public void aPaymentWhoseSignatureChecksOutBecomesAPurchaseAndOpensTheContent() throws Exception {
        server.db.add("purchases", new JsonArray());
        openStudentStore();
        View courses = studentTab(openStudentStore(), 0);
        row(courses, R.id.llMain, "JEE Physics Crash Course").performClick();
        // Peeking leaves the intent queued for follow. It is kept so that the buy screen's result
        // can be handed back to the dashboard later.
        Intent toBuy = shadowOf(dashboard).peekNextStartedActivityForResult().intent;
        StoreBuyStudentV2Activity buy = follow(dashboard);
        View screen = buy.getWindow().getDecorView();
        // c_1's base price is 1000 with 20% off, so the screen shows 1000 × 0.8 = 800.0.
        assertEquals("₹800.0", text(screen, R.id.txtPrice));
        assertEquals("20% OFF", text(screen, R.id.txtDiscountOff));
        assertEquals("3 Video Lectures", text(screen, R.id.txtVideoCount));
        assertEquals("5 Study Materials", text(screen, R.id.txtMaterialCount));
        JSONObject options = pay(buy, bill(buy));
        String order = options.getString("order_id");
        // Checkout's amount is 800 × 100 = 80000.
        assertEquals(80000, options.getInt("amount"));

        // The signed text is the order id and the payment id joined by "|". With a matching
        // signature, the server marks the purchase paid.
        buy.onPaymentSuccess("pay_1", payment(order, "pay_1", order + "|pay_1"));
        waitForServer();
        assertTrue(purchase(order).get("paid").getAsBoolean());
        // After a good check, the buy screen starts the content for result. The intent is kept to
        // hand the content's result back.
        Intent toContent = shadowOf(buy).peekNextStartedActivityForResult().intent;
        ContentDetailsStudentActivity content = follow(buy);
        assertEquals(asList("Mechanics"), tabs(content));

        // back from the content the buy screen closes and the store's list is loaded again
        content.onBackPressed();
        // Results are delivered by hand, innermost first. The content's result goes to the buy
        // screen, which finishes. Then the buy screen's result goes to the dashboard, which
        // reloads the store.
        shadowOf(buy).receiveResult(toContent, shadowOf(content).getResultCode(), null);
        assertTrue(buy.isFinishing());
        shadowOf(dashboard).receiveResult(toBuy, shadowOf(buy).getResultCode(), null);
        waitForServer();
        // The reloaded list shows the bought course as Purchased instead of a price.
        assertEquals("Purchased", text(row(courses, R.id.llMain, "JEE Physics Crash Course"), R.id.txtAmount));
    }

    @Test
    public void aPaymentWhoseSignatureDoesNotCheckOutOrThatFailsLeavesTheCourseUnpaid() throws Exception {
        StoreBuyStudentV2Activity buy = buy("c_1");
        View screen = buy.getWindow().getDecorView();
        String order = pay(buy, bill(buy)).getString("order_id");
        // The signature is made over pay_3 while pay_2 is reported, so the server's check fails
        // and the screen reports it in a snackbar.
        buy.onPaymentSuccess("pay_2", payment(order, "pay_2", order + "|pay_3"));
        waitForServer();
        assertEquals("The payment could not be verified", snackbar(screen));

        // A cancelled payment, with its error as a JSON-like string and no payment data.
        buy.onPaymentError(Checkout.PAYMENT_CANCELED, "{error: {description: 'Payment cancelled'}}", null);
        waitForServer(); // the purchase is checked again: still unpaid
        // settle lets the new snackbar replace the earlier one before its text is read.
        settle();
        assertEquals(buy.getString(R.string.server_error_try), snackbar(screen));
        // A failed payment starts no screen, and neither the server's purchase nor the course's
        // purchased flag changes.
        assertNull(shadowOf(buy).getNextStartedActivity());
        assertFalse(purchase(order).get("paid").getAsBoolean());
        assertFalse(storeCourse("c_1").isPurchased());
    }

    /** Resources whose isPayment setting is not "0": courses are paid for outside the app. */
    @Implements(Resources.class)
    public static class PaymentOutsideTheApp extends ShadowResources {
        /**
         * The real Resources behind this shadow, used to forward every other id.
         */
        @RealObject
        private Resources real;

        @Implementation
        protected String getString(int id) {
            // Only R.string.isPayment is replaced, with "1". Any other id goes to the original
            // getString through the reflector.
            return id == R.string.isPayment ? "1" : reflector(Original.class, real).getString(id);
        }

        @ForType(Resources.class)
        interface Original {
            @Direct
            String getString(int id);
        }
    }

    @Test
    @Config(shadows = PaymentOutsideTheApp.class)
    public void withPaymentOutsideTheAppBuyShowsTheAccountDetails() throws Exception {
        StoreBuyStudentV2Activity buy = buy("c_1");
        buy.findViewById(R.id.rlBuy).performClick();
        // With payment outside the app, the click loads account details from the server and shows
        // them in an alert instead of the bill.
        waitForServer();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals("Phone Number: 9876500000\nDetails: Institute Bank, A/c 000111222333, IFSC INST0000001", message.getText().toString());
        // No order is made, so the empty purchases array that buy put in stays empty.
        assertEquals(0, server.list("purchases").size());
    }
}
