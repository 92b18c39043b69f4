/*
 * Exercises the contact and complaint forms reached from drawer group 8. A blank name or phone is
 * refused by toast, a full send is stored by the fake backend as a map of named fields, and a send
 * the server refuses keeps the form open. attachImage feeds a picked image through a stubbed
 * content resolver and an activity result, and lastMessage reads the newest stored message.
 * Another test checks that the contact links start dial and view intents and that WhatsApp needs
 * its package installed.
 */
package ir.tornenex.applications.tornenex;

import static ir.tornenex.applications.tornenex.AppDriver.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import ir.tornenex.applications.tornenex.Fragments.ContactUs;
import ir.tornenex.applications.tornenex.Fragments.ReportComplaint;
import ir.tornenex.applications.tornenex.Fragments.SelectCategory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

/** Jobs 10 and 11: the contact form and the complaint form. */
@RunWith(RobolectricTestRunner.class)
public class ContactTest {

    /**
     * Sets the text directly on a field of the current screen's view, with no focus or key events.
     */
    private static void fill(int field, String text) {
        ((TextView) AppDriver.screen().getView().findViewById(field)).setText(text);
    }

    /**
     * Returns the newest stored message. It throws IndexOutOfBoundsException if nothing is stored
     * yet, so call it only after a send has been seen.
     */
    private static Map<String, String> lastMessage() {
        return AppDriver.backend().messages.get(AppDriver.backend().messages.size() - 1);
    }

    /**
     * Taps attach and takes the chooser intent the app started. It then registers the stub PNG
     * under a media URI and answers the chooser with RESULT_OK and that URI. The stream is
     * registered before the result is delivered, so the URI already resolves when the app gets it.
     * The file path is relative to the test's working directory.
     */
    private static void attachImage(MainActivity activity) throws IOException {
        AppDriver.click(R.id.attach_button);
        Intent chooser = AppDriver.nextStartedIntent();
        Uri image = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(image, new FileInputStream("stubs/sample.png"));
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(image));
    }

    @Test
    public void contactFormNeedsNameAndPhoneAndIsStoredWithItsImage() throws IOException {
        MainActivity activity = AppDriver.start();
        AppDriver.clickDrawer(8, R.id.sub_item_three);
        AppDriver.waitForScreen(ContactUs.class);
        // With name and phone both blank, only the name toast is expected, so the name is checked
        // first.
        AppDriver.click(R.id.submmit_button);
        AppDriver.waitForToast(R.string.username_empty);
        fill(R.id.username_field, "Nazanin");
        AppDriver.click(R.id.submmit_button);
        AppDriver.waitForToast(R.string.phone_empty);

        fill(R.id.user_phone_field, "09121234567");
        fill(R.id.user_email_field, "nazanin@example.org");
        fill(R.id.message_field, "Please add salons in Shiraz.");
        attachImage(activity);
        AppDriver.click(R.id.submmit_button);
        AppDriver.waitForToast(R.string.message_sent_successfully);
        // A successful send returns the app to the category grid.
        AppDriver.waitForScreen(SelectCategory.class);
        assertEquals("Nazanin", lastMessage().get("userName"));
        assertEquals("09121234567", lastMessage().get("userPhone"));
        assertEquals("nazanin@example.org", lastMessage().get("userEmail"));
        assertEquals("Please add salons in Shiraz.", lastMessage().get("messageBody"));
        // The image travels as a string under image_data, and here only that it is non-empty is
        // checked.
        assertFalse(lastMessage().get("image_data").isEmpty());
    }

    @Test
    public void messageTheServerRefusesShowsTheFailureToastAndCanBeSentAgain() throws IOException {
        MainActivity activity = AppDriver.start();
        AppDriver.clickDrawer(8, R.id.sub_item_three);
        AppDriver.waitForScreen(ContactUs.class);
        // A name of three spaces gets past the form but is refused when sent, so the failure toast
        // appears and ContactUs stays the current screen.
        fill(R.id.username_field, "   ");
        fill(R.id.user_phone_field, "09121234567");
        attachImage(activity);
        AppDriver.click(R.id.submmit_button);
        AppDriver.waitForToast(R.string.message_not_sent);
        AppDriver.waitForScreen(ContactUs.class);

        // Sent again with a name, the user goes back before the answer comes.
        int stored = AppDriver.backend().messages.size();
        fill(R.id.username_field, "Nazanin");
        // The click is made without waiting, so the Back press below comes while the send is still
        // pending.
        AppDriver.screen().getView().findViewById(R.id.submmit_button).performClick();
        activity.onBackPressed();
        // Compares with the count taken before the resend, so only a message added by this send
        // ends the wait.
        AppDriver.waitUntil(() -> AppDriver.backend().messages.size() > stored);
        AppDriver.run(500);
        AppDriver.waitForScreen(SelectCategory.class);
        // The image goes once, not after the refused send's copy of it.
        byte[] image = Base64.getMimeDecoder().decode(lastMessage().get("image_data"));
        // If the refused send's bytes were kept and the new ones added after them, the decoded
        // data would be two equal halves. An odd length gives halves of different sizes, which
        // Arrays.equals also reports as unequal.
        assertFalse(Arrays.equals(Arrays.copyOf(image, image.length / 2), Arrays.copyOfRange(image, image.length / 2, image.length)));
    }

    @Test
    public void contactLinksOpenPhoneTelegramAndWhatsApp() {
        MainActivity activity = AppDriver.start();
        AppDriver.clickDrawer(8, R.id.sub_item_three);
        AppDriver.waitForScreen(ContactUs.class);
        AppDriver.click(R.id.mashhad_number);
        // Each link tap is checked by the action and the data of the intent the app started.
        AppDriver.assertStarted(Intent.ACTION_DIAL, "tel:05100000000");
        AppDriver.click(R.id.telegram_id);
        AppDriver.assertStarted(Intent.ACTION_VIEW, "https://telegram.me/support_channel");
        AppDriver.click(R.id.whatsapp_id);
        // With no com.whatsapp package installed, the tap gives a toast instead of an intent.
        AppDriver.waitForToast(R.string.whats_app_not_installed_on_the_device);

        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        // Adding a package named com.whatsapp to the shadow package manager lets the next tap,
        // this time on the icon, start the view intent.
        shadowOf(activity.getPackageManager()).installPackage(whatsApp);
        AppDriver.click(R.id.whatsapp_icon);
        AppDriver.assertStarted(Intent.ACTION_VIEW, "https://api.whatsapp.com/send?phone=989000000000");
    }

    @Test
    public void complaintFormPostsTheBeauticiansName() {
        AppDriver.start();
        AppDriver.clickDrawer(8, R.id.sub_item_two);
        AppDriver.waitForScreen(ReportComplaint.class);
        assertEquals("Report a complaint", text(AppDriver.screen().getView(), R.id.screen_title));
        fill(R.id.beautician_name_field, "Sara Bahrami");
        fill(R.id.username_field, "Nazanin");
        fill(R.id.user_phone_field, "09121234567");
        AppDriver.click(R.id.submmit_button);
        AppDriver.waitForToast(R.string.message_sent_successfully);
        // A complaint adds beauticianName to the stored message, next to the same contact fields.
        assertEquals("Sara Bahrami", lastMessage().get("beauticianName"));
        assertEquals("Nazanin", lastMessage().get("userName"));
    }
}
