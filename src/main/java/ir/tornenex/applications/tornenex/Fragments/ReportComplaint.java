/*
 * Reuses the parent form's view setup and turns it into a complaint form: the screen gets its own
 * title, and a beautician-name field is made visible. After every edit, that field's text is
 * copied into the inherited reportedBueaticianName field.
 */
package ir.tornenex.applications.tornenex.Fragments;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import ir.tornenex.applications.tornenex.R;

/**
 * The complaint form: the contact form and its upload, with the reported beautician's name.
 */
public class ReportComplaint extends ContactUs {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The parent's setup runs first, so the title and field changes below are applied after it
        // and are not undone by it.
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.screen_title)).setText(R.string.report_complaint_screen_title);
        TextView beauticianNameET = view.findViewById(R.id.beautician_name_field);
        // Made visible here, whatever visibility the layout gives it.
        beauticianNameET.setVisibility(View.VISIBLE);
        beauticianNameET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The whole current text replaces the inherited value after each change, so
                // clearing the box leaves an empty string.
                reportedBueaticianName = editable.toString();
            }
        });
    }
}
