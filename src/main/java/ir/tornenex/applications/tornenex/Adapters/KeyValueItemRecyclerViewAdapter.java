/*
 * Shows label-value rows for a salon in one of two modes. The detail mode hides the icon and shows
 * the value as plain text. Any other mode underlines the value and shows the item's icon. The
 * constructor pads the keys once, changing the KeyValueItem objects themselves, so that all labels
 * have the same length. A tap on a row dispatches on the item's ID to one of the parent fragment's
 * host actions.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.Fragments.SalonDetails;
import ir.tornenex.applications.tornenex.Objects.KeyValueItem;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class KeyValueItemRecyclerViewAdapter extends RecyclerView.Adapter<KeyValueItemRecyclerViewAdapter.MyViewHolder> {

    public static final int MODE_SALON_DETAIL = 0;
    public static final int MODE_CONTACT_DETAIL = 1;

    private ArrayList<KeyValueItem> items;

    private SalonDetails parent;
    /**
     * The constructor always overwrites this default. Any value other than MODE_SALON_DETAIL
     * renders as a contact row.
     */
    private int type = MODE_SALON_DETAIL;

    public KeyValueItemRecyclerViewAdapter(SalonDetails parent, ArrayList<KeyValueItem> items, int type) {
        this.items = items;
        this.parent = parent;
        this.type = type;
        // Padding runs only here, so items added to the list later are not padded.
        padKeys();
    }

    // Pads every key with trailing spaces up to the length of the longest key.
    private void padKeys() {
        // A null list leaves nothing to pad.
        if (items == null)
            return;
        int maxLength = 0;
        for (KeyValueItem item : items) {
            if (item.getKey().length() > maxLength)
                maxLength = item.getKey().length();
        }

        // Example: with keys "Tel" (3) and "Address" (7), the maximum is 7, so "Tel" gets 4
        // trailing spaces and "Address" is left as it is.
        for (KeyValueItem item : items) {
            if (item.getKey().length() < maxLength) {
                int numberOfSpaceToAppend = maxLength - item.getKey().length();
                item.setKey(appendSpaces(numberOfSpaceToAppend, item.getKey()));
            }
        }
    }

    /**
     * Returns the string with the given number of spaces appended. A count of zero or less returns
     * it unchanged.
     */
    private String appendSpaces(int numberOfSpaceToAppend, String string) {
        StringBuilder stringBuilder = new StringBuilder(string);
        for (int i = 0; i < numberOfSpaceToAppend; i++) {
            stringBuilder.append(" ");
        }
        return stringBuilder.toString();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_key_value, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        holder.itemTitle.setText(items.get(position).getKey());
        if (type==MODE_SALON_DETAIL) {
            // Visibility is set on every bind, in both branches, because recycled holders keep the
            // state of their previous row.
            holder.icon.setVisibility(View.GONE);
            holder.itemDetail.setText(items.get(position).getValue());
        }else{
            SpannableString spannableString= new SpannableString(items.get(position).getValue());
            // The underline spans the whole value, from index 0 to its length.
            spannableString.setSpan(new UnderlineSpan(), 0, spannableString.length(), 0);
            holder.itemDetail.setText(spannableString);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(items.get(position).getIcon());
        }

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView itemTitle, itemDetail, separator;
        private ImageView icon;

        private MyViewHolder(View view) {
            super(view);
            itemTitle = view.findViewById(R.id.item_title);
            // The view ID is spelled as the layout declares it.
            itemDetail = view.findViewById(R.id.item_detaile);
            icon = view.findViewById(R.id.key_icon);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is looked up by its position at tap time, not the position it had
                    // when bound.
                    KeyValueItem selectedItem = items.get(getAdapterPosition());
                    String value = selectedItem.getValue();
                    // Dispatch goes by item ID. The chat and channel IDs both open Telegram, and
                    // the address ignores the value and shows the salon location. Any other ID
                    // makes the tap do nothing.
                    switch (selectedItem.getID()) {
                        case KeyValueItem.TELEGRAM_CHAT:
                            parent.askHostToOpenTelegramAccount(value);
                            break;
                        case KeyValueItem.TELEGRAM_CHANNEL:
                            parent.askHostToOpenTelegramAccount(value);
                            break;
                        case KeyValueItem.INSTAGRAM:
                            parent.askHostToOpenInstagramAccount(value);
                            break;
                        case KeyValueItem.WHATSAPP:
                            parent.askHostToOpenWhatsAppAccount(value);
                            break;
                        case KeyValueItem.WEBSITE:
                            parent.askHostToShowURL(value);
                            break;
                        case KeyValueItem.PHONE_NUMBER:
                            parent.askHostToDialUpPhoneNumber(value);
                            break;
                        case KeyValueItem.ADDRESS:
                            parent.askHostToShowLocation();
                            break;
                    }
                }
            });
        }
    }
}
