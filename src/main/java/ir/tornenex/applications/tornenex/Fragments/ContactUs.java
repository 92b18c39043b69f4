/*
 * Contact screen that collects a name, a phone, an optional email, subject and message, and an
 * optional gallery image, then posts them as a URL-encoded form to a fixed upload URL. Picking an
 * image goes through onActivityResult into FixBitmap. Submitting copies the fields into string
 * fields, and UploadImageToServer JPEG-encodes the image to Base64 and starts an AsyncTask. That
 * task builds a map for ImageHttpRequest, whose body comes from bufferedWriterDataFN. A response
 * body of exactly "1" counts as success and closes the screen. Text watchers recolour the submit
 * button, and the phone, Telegram and WhatsApp views open links through host.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputEditText;

import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.Request;
import ir.tornenex.applications.tornenex.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class ContactUs extends BaseFragment {

    /**
     * Decoded picked image; it is only meaningful while haveAttachment is true.
     */
    Bitmap FixBitmap;
    private boolean haveAttachment = false;
    /**
     * Request code sent with the image chooser and matched again in onActivityResult.
     */
    private static final int PICK_IMAGE = 1;
    TextView submmitButton;
    /**
     * Form keys under which the image tag and the Base64 image data are posted.
     */
    String ImageTag = "image_tag" ;
    String ImageName = "image_data" ;

    /**
     * Created once in onViewCreated and reused for every send; it is reset before each
     * compression.
     */
    ByteArrayOutputStream byteArrayOutputStream ;
    byte[] byteArray ;
    String ConvertImage ;
    String GetImageNameFromEditText;

    String ServerUploadPath = "https://contact-form.example/upload_message.php";

    /**
     * Connection state held in fields and filled by ImageHttpRequest on the background thread.
     */
    HttpURLConnection httpURLConnection ;
    URL url;
    OutputStream outputStream ;
    BufferedWriter bufferedWriter ;
    int RC ;
    BufferedReader bufferedReader ;
    /**
     * Working buffer for bufferedWriterDataFN, separate from the local builder of the same name in
     * ImageHttpRequest.
     */
    StringBuilder stringBuilder ;
    /**
     * First-pair flag for bufferedWriterDataFN, so that "&" goes only between pairs.
     */
    private boolean check = true;

    private TextInputEditText userNameET;
    private String userName;
    private String userEmail;
    private TextInputEditText userEmailET;
    private String userPhone;
    private TextInputEditText userPhoneET;
    private TextInputEditText subjectET;
    private String subject;
    private TextInputEditText usrMessageET;
    private String messageBody;
    String reportedBueaticianName;

    ImageView telegramIcon;
    TextView telegramIdTV;
    ImageView whatsAppIcon;
    TextView whatsAppIdTV;

    TextView mashhadNumberTV;
    TextView tehranNumberTV;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_contact_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs first so that host is set before any listener can use it.
        super.onViewCreated(view, savedInstanceState);
        initializeWidgets(view);
        // Must follow initializeWidgets, which finds submmitButton; the button starts gray because
        // the fields start empty.
        setSubbmitButtonBackground(false);
        byteArrayOutputStream = new ByteArrayOutputStream();
    }

    @Override
    public void doRequests() {

    }

    @Override
    public void onResponseRetrieved(Request request, String result, int responseStatus) {

    }

    @Override
    public boolean onBackButtonPressed() {
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a chooser result carrying a content URI is handled; a cancelled pick leaves any
        // earlier attachment in place.
        if (requestCode == PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
            Uri uri = data.getData();

            try {
                // Decodes the full-size image; on IOException both FixBitmap and haveAttachment
                // keep their previous values.
                FixBitmap = MediaStore.Images.Media.getBitmap(host.getContentResolver(), uri);
                haveAttachment = true;
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

    }

    private void setSubbmitButtonBackground(boolean isFull) {

        // The background is cast to GradientDrawable, which throws if the layout gives the button
        // another drawable type, and its colour is changed in place.
        GradientDrawable gradientDrawableButtonBg = (GradientDrawable) submmitButton.getBackground();

        if (isFull) {

            gradientDrawableButtonBg.setColor(ResourcesCompat.getColor(getResources(), R.color.theBlue, null));
            submmitButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.white, null));

        } else {

            gradientDrawableButtonBg.setColor(ResourcesCompat.getColor(getResources(), R.color.theGray, null));
            submmitButton.setTextColor(ResourcesCompat.getColor(getResources(), R.color.darkGray, null));

        }

    }

    private void checkForSubbmition() {

        // Spaces are stripped first, so a name of "   " becomes "" and keeps the button gray. Only
        // name and phone decide the colour, and the colour does not block clicks; the click
        // handler does its own checks.
        if (!TextUtils.isEmpty(userNameET.getText().toString().replace(" ", "")) &&
                !TextUtils.isEmpty(userPhoneET.getText().toString().replace(" ", ""))) {
            setSubbmitButtonBackground(true);
        } else {
            setSubbmitButtonBackground(false);
        }

    }

    private void initializeWidgets(View theRoot){

        userNameET = theRoot.findViewById(R.id.username_field);
        // Each edit to the name or phone re-runs checkForSubbmition, so the colour follows the
        // current text.
        userNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkForSubbmition();
            }
        });

        userPhoneET = theRoot.findViewById(R.id.user_phone_field);
        userPhoneET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                checkForSubbmition();
            }
        });

        subjectET = theRoot.findViewById(R.id.subject_field);
        usrMessageET = theRoot.findViewById(R.id.message_field);

        userEmailET = theRoot.findViewById(R.id.user_email_field);

        TextView attachButton = theRoot.findViewById(R.id.attach_button);
        attachButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Creating intent.
                Intent intent = new Intent();

                // Setting intent type as image to select image from phone storage.
                intent.setType("image/*");

                intent.setAction(Intent.ACTION_GET_CONTENT);

                // The chooser's result comes back to onActivityResult tagged with PICK_IMAGE.
                startActivityForResult(Intent.createChooser(intent, "Select Image From Gallery"), PICK_IMAGE);

            }
        });

        submmitButton = theRoot.findViewById(R.id.submmit_button);
        submmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Name is checked before phone, so a tap shows at most one toast. These checks do
                // not strip spaces, unlike checkForSubbmition.
                if (TextUtils.isEmpty(userNameET.getText().toString())) {
                    host.showToast(getString(R.string.username_empty), MainActivity.OPERATION_FAILED);
                    return;
                } else if (TextUtils.isEmpty(userPhoneET.getText().toString())) {
                    host.showToast(getString(R.string.phone_empty), MainActivity.OPERATION_FAILED);
                    return;
                } else {

                    // Values are copied into fields on the UI thread because doInBackground reads
                    // them later on a worker thread.
                    userName = userNameET.getText().toString();
                    userEmail = userEmailET.getText().toString();
                    userPhone = userPhoneET.getText().toString();
                    subject = subjectET.getText().toString();
                    messageBody = usrMessageET.getText().toString();

                    UploadImageToServer();

                }

            }
        });

        ImageView menuButton = theRoot.findViewById(R.id.menu_button);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.toggleDrawer();
            }
        });

        ImageView backButton = theRoot.findViewById(R.id.back_button);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.onBackPressed();
            }
        });

        mashhadNumberTV = theRoot.findViewById(R.id.mashhad_number);
        mashhadNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.dialUpPhoneNumber("05100000000");
            }
        });

        tehranNumberTV = theRoot.findViewById(R.id.tehran_number);
        tehranNumberTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.dialUpPhoneNumber("02100000000");
            }
        });

        telegramIdTV = theRoot.findViewById(R.id.telegram_id);
        telegramIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openTelegramAccount("support_channel");
            }
        });

        telegramIcon = theRoot.findViewById(R.id.telegram_icon);
        telegramIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openTelegramAccount("support_channel");
            }
        });

        whatsAppIdTV = theRoot.findViewById(R.id.whatsapp_id);
        whatsAppIdTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openWhatsAppAccount("989000000000");
            }
        });

        whatsAppIcon = theRoot.findViewById(R.id.whatsapp_icon);
        whatsAppIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                host.openWhatsAppAccount("989000000000");
            }
        });

    }

    private void UploadImageToServer() {

        // If image attached.
        if (haveAttachment) {
            // Compressing the attached image into the emptied stream, so a resend holds one image.
            byteArrayOutputStream.reset();
            // JPEG at quality 100, so the upload size grows with the picked image's resolution.
            FixBitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
            byteArray = byteArrayOutputStream.toByteArray();
            // Base64.DEFAULT inserts line breaks into the output; URL encoding later turns them
            // into %0A in the form body.
            ConvertImage = Base64.encodeToString(byteArray, Base64.DEFAULT);

        }

        // Local AsyncTask: onPreExecute and onPostExecute run on the UI thread, and doInBackground
        // runs on a worker thread.
        class AsyncTaskUploadClass extends AsyncTask<Void, Void, String> {

            @Override
            protected void onPreExecute() {
                host.showProgressBar();
                super.onPreExecute();
            }

            @Override
            protected void onPostExecute(String result) {

                super.onPostExecute(result);

                // The progress bar is hidden before the isAdded check, so it is cleared even when
                // the screen is gone.
                host.hideProgressBar();
                // The user has left the screen, so there is nothing left to tell or to close.
                if (!isAdded())
                    return;

                // ImageHttpRequest returns "" on a non-200 status or an exception. Only the exact
                // text "1" succeeds; "0", "" or "1 " all show the failure toast.
                if (result.equals("1")) {

                    host.showToast(getString(R.string.message_sent_successfully), MainActivity.OPERATION_PERFORMED);
                    // After success the screen is closed through the activity's back handling.
                    host.onBackPressed();

                } else {

                    host.showToast(getString(R.string.message_not_sent), MainActivity.OPERATION_FAILED);

                }
            }

            @Override
            protected String doInBackground(Void... params) {

                ImageProcessClass imageProcessClass = new ImageProcessClass();

                HashMap<String, String> HashMapParams = new HashMap<>();

                // The name, phone, beautician and image-tag keys are always added. The optional
                // ones below are left out when empty, so the server sees no key at all rather than
                // a blank value.
                HashMapParams.put(ImageTag, GetImageNameFromEditText);
                HashMapParams.put("userName", userName);
                HashMapParams.put("userPhone", userPhone);
                HashMapParams.put("beauticianName", reportedBueaticianName);

                if (!TextUtils.isEmpty(userEmail))
                    HashMapParams.put("userEmail", userEmail);
                if (!TextUtils.isEmpty(subject))
                    HashMapParams.put("subject", subject);
                if (!TextUtils.isEmpty(messageBody))
                    HashMapParams.put("messageBody", messageBody);
                if (haveAttachment)
                    HashMapParams.put(ImageName, ConvertImage);

                // Blocks this worker thread until the request finishes or hits one of its
                // timeouts.
                return imageProcessClass.ImageHttpRequest(ServerUploadPath, HashMapParams);
            }

        }

        new AsyncTaskUploadClass().execute();

    }

    private class ImageProcessClass{

        /**
         * Sends PData as a POST form and returns the response body. The body is read only on HTTP
         * 200, and each line is appended without its line break. Any exception is printed and
         * swallowed, and whatever was collected so far, possibly "", is returned.
         */
        private String ImageHttpRequest(String requestURL, HashMap<String, String> PData) {

            StringBuilder stringBuilder = new StringBuilder();

            try {
                url = new URL(requestURL);
                httpURLConnection = (HttpURLConnection) url.openConnection();
                // Timeouts of 20000 ms, that is 20 seconds, apply separately to connecting and to
                // each read.
                httpURLConnection.setReadTimeout(20000);
                httpURLConnection.setConnectTimeout(20000);
                httpURLConnection.setRequestMethod("POST");
                httpURLConnection.setDoInput(true);
                httpURLConnection.setDoOutput(true);
                outputStream = httpURLConnection.getOutputStream();
                bufferedWriter = new BufferedWriter(
                        new OutputStreamWriter(outputStream, "UTF-8"));
                bufferedWriter.write(bufferedWriterDataFN(PData));
                bufferedWriter.flush();
                // The body must be written and closed before getResponseCode, which completes the
                // request.
                bufferedWriter.close();
                outputStream.close();
                RC = httpURLConnection.getResponseCode();

                if (RC == HttpURLConnection.HTTP_OK) {

                    // InputStreamReader without a charset decodes with the platform default.
                    bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));

                    String line;

                    while ((line = bufferedReader.readLine()) != null) {
                        // readLine drops line endings, so a reply of "1\n" arrives as "1" and
                        // passes the success check.
                        stringBuilder.append(line);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return stringBuilder.toString();

        }

    }

    /**
     * Builds "key=value" pairs joined by "&", each side URL-encoded as UTF-8. Order follows
     * HashMap iteration, not insertion. For example, {userName: "a b", userPhone: "09"} gives
     * "userName=a+b&userPhone=09" or the reverse order.
     */
    private String bufferedWriterDataFN(HashMap<String, String> HashMapParams) throws UnsupportedEncodingException {

        stringBuilder = new StringBuilder();
        // Reset on each call so that a second send does not start with "&".
        check = true;

        for (Map.Entry<String, String> entry : HashMapParams.entrySet()) {

            if (check)
                check = false;
            else
                stringBuilder.append("&");

            stringBuilder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
            stringBuilder.append("=");
            // String.valueOf turns a null value into the text "null" instead of throwing.
            stringBuilder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
        }

        return stringBuilder.toString();
    }


}
