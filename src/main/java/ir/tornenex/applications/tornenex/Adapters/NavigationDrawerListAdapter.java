/*
 * Drives a navigation drawer list whose row layouts are fixed by adapter position, not by the
 * data. Position 0 is a header, 8 and 10 expand to show sub-entries, 9 is a switch, 12 a button,
 * 13 a warning, and the rest are plain icon rows. Rows that show data read items at position minus
 * one, because the header takes slot 0. Taps on regular rows, sub-entries, the switch row and the
 * button row are forwarded to MainActivity.onNavigationDrawerItemClicked as a header-adjusted
 * index plus a DEST_ code, or 0 when the row has none. The switch row also reads and writes
 * MainActivity.showExpiredPosts and keeps its widget in the shared aSwitch field, where
 * setSwitchChecked can reach it.
 */
package ir.tornenex.applications.tornenex.Adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ir.tornenex.applications.tornenex.MainActivity;
import ir.tornenex.applications.tornenex.Objects.NavigationDrawerItem;
import ir.tornenex.applications.tornenex.R;

import java.util.ArrayList;

public class NavigationDrawerListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    // declaring item types
    private static final int TYPE_HEADER = 10;
    /**
     * The values only need to be distinct: getItemViewType returns them and onCreateViewHolder
     * switches on them to pick a layout.
     */
    private static final int TYPE_REGULAR = 20;
    private static final int TYPE_EXPANDABLE = 30;
    private static final int TYPE_SWITCH = 40;
    private static final int TYPE_BUTTON = 50;
    private static final int TYPE_WARNING = 60;

    // declaring some constants for data transfer stuff
    public static final int DEST_CONTACT_US = 100;
    /**
     * The expandable rows' sub-entries pass these as the second argument of
     * onNavigationDrawerItemClicked, so MainActivity can tell which sub-screen was picked; other
     * rows pass 0 instead.
     */
    public static final int DEST_REPORT_COMPLAINT = 200;
    public static final int DEST_ABOUT_US = 300;
    public static final int DEST_TERMS_CONDITIONS = 400;
    public static final int DEST_INSTRUCTIONS = 500;

    /**
     * Backing data for the rows between the header and the button. The row at position p uses
     * items.get(p - 1).
     */
    private ArrayList<NavigationDrawerItem> items;
    private MainActivity parent;
    /**
     * Points at the most recently created or bound switch widget. setSwitchChecked and the switch
     * row's click handler both write through it, so it stays null until the switch row has been
     * created.
     */
    private Switch aSwitch;

    public NavigationDrawerListAdapter(MainActivity parent, ArrayList<NavigationDrawerItem> items) {
        this.items = items;
        this.parent = parent;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_header_item, parent, false));
            case TYPE_EXPANDABLE:
                return new ExpandableItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_expandable_item, parent, false));
            case TYPE_SWITCH:
                return new SwitchItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_switch_item, parent, false));
            case TYPE_BUTTON:
                return new ButtonItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_button_item, parent, false));
            case TYPE_WARNING:
                return new WarningItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_warning_item, parent, false));
            // An unknown view type falls through to the regular layout, the same as TYPE_REGULAR.
            case TYPE_REGULAR:
            default:
                return new RegularItemViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_navigation_regular_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        // Header, button and warning holders need no binding, so they pass through every branch
        // untouched.
        if (holder instanceof SwitchItemViewHolder) {

            SwitchItemViewHolder switchItemViewHolder = (SwitchItemViewHolder) holder;
            switchItemViewHolder.title.setText(items.get(position - 1).getTitle());
            // The shared switch field is pointed at this holder's switch, so the bound row and
            // setSwitchChecked mirror parent.showExpiredPosts.
            aSwitch = switchItemViewHolder.itemView.findViewById(R.id.switch_button);
            aSwitch.setChecked(parent.showExpiredPosts);

        } else if (holder instanceof RegularItemViewHolder) {

            RegularItemViewHolder itemViewHolder = (RegularItemViewHolder) holder;
            // Minus one because position 0 is the header, so position 1 shows items.get(0).
            NavigationDrawerItem item = items.get(position - 1);
            itemViewHolder.title.setText(item.getTitle());
            itemViewHolder.icon.setImageResource(item.getIcon());

        } else if (holder instanceof ExpandableItemViewHolder) {

            ExpandableItemViewHolder itemViewHolder = (ExpandableItemViewHolder) holder;
            final NavigationDrawerItem item = items.get(position - 1);
            itemViewHolder.bind(item, position);

            // Tapping the title flips the item's expanded flag and rebinds this row, and bind then
            // shows or hides the sub-entry pack from that flag. Each bind replaces the listener,
            // so the listener always holds the current item and position.
            itemViewHolder.title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean isExpanded = item.isExpanded();
                    item.setExpanded(!isExpanded);
                    notifyItemChanged(position);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Adds the header, button and warning rows. With 11 items the count is 14: positions 1 to
        // 11 show items 0 to 10, position 12 is the button and position 13 is the warning.
        return items.size() + 3;
    }

    @Override
    public int getItemViewType(int position) {

        // Types are fixed per position whatever item sits at that index, so the order of items
        // must match this table. Position 11 and every unlisted position fall to TYPE_REGULAR.
        switch (position) {
            case 0:
                return TYPE_HEADER;
            case 8:
                return TYPE_EXPANDABLE;
            case 9:
                return TYPE_SWITCH;
            case 10:
                return TYPE_EXPANDABLE;
            case 12:
                return TYPE_BUTTON;
            case 13:
                return TYPE_WARNING;
            default:
                return TYPE_REGULAR;
        }
    }

    /**
     * Sets the checked state of the "show expired posts" switch.
     */
    public void setSwitchChecked(boolean checked) {
        // Needs the switch row to have been created, since aSwitch is assigned in
        // SwitchItemViewHolder's constructor and on its bind.
        aSwitch.setChecked(checked);
    }

    /**
     * Plain icon-and-title row. The listener is set once at creation and reads getAdapterPosition
     * on each tap, so it still reports the right index after the holder is recycled to another
     * position.
     */
    public class RegularItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        public RegularItemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_title);
            icon = itemView.findViewById(R.id.item_icon);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // offset by one to skip the header
                    parent.onNavigationDrawerItemClicked(getAdapterPosition() - 1, 0);
                }
            });
        }
    }

    /**
     * Row with a title and icon plus a collapsible pack of up to three text sub-entries.
     */
    public class ExpandableItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;

        private ViewGroup subItemsPack;
        private TextView subItemOne;
        private TextView subItemTwo;
        private TextView subItemThree;

        public ExpandableItemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_title);
            icon = itemView.findViewById(R.id.item_icon);

            subItemOne = itemView.findViewById(R.id.sub_item_one);
            subItemTwo = itemView.findViewById(R.id.sub_item_two);
            subItemThree = itemView.findViewById(R.id.sub_item_three);

            subItemsPack = itemView.findViewById(R.id.sub_items_pack);
        }

        /**
         * Only positions 8 and 10 get sub-entries. Each sub-entry reports the header-adjusted
         * index, 7 or 9, with its DEST_ code, then flips the expanded flag and rebinds, which
         * collapses the open pack after a choice. At any other position the views keep whatever
         * visibility and listeners they last had.
         */
        private void bind(final NavigationDrawerItem item, final int position) {

            title.setText(item.getTitle());
            icon.setImageResource(item.getIcon());

            if (position == 8) {

                final boolean isExpanded = item.isExpanded();
                subItemsPack.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

                // set up these inner item's, so in case that entire view changes it will show up the right info and action too
                subItemOne.setText(parent.getString(R.string.about_us_screen_title));
                subItemOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onNavigationDrawerItemClicked(7, DEST_ABOUT_US);
                        boolean isExpanded = item.isExpanded();
                        item.setExpanded(!isExpanded);
                        notifyItemChanged(position);
                    }
                });

                subItemTwo.setText(parent.getString(R.string.report_complaint_screen_title));
                subItemTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onNavigationDrawerItemClicked(7, DEST_REPORT_COMPLAINT);
                        boolean isExpanded = item.isExpanded();
                        item.setExpanded(!isExpanded);
                        notifyItemChanged(position);
                    }
                });

                // Made visible here because the position 10 branch hides it, and a recycled holder
                // can carry that hidden state over.
                subItemThree.setVisibility(View.VISIBLE);
                subItemThree.setText(parent.getString(R.string.contact_us_screen_title));
                subItemThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onNavigationDrawerItemClicked(7, DEST_CONTACT_US);
                        boolean isExpanded = item.isExpanded();
                        item.setExpanded(!isExpanded);
                        notifyItemChanged(position);
                    }
                });

            } else if (position == 10) {

                final boolean isExpanded = item.isExpanded();
                subItemsPack.setVisibility(isExpanded ? View.VISIBLE : View.GONE);

                // set up these inner item's, so in case that entire view changes it will show up the right info and action too
                subItemOne.setText(parent.getString(R.string.terms_and_conditions_title));
                subItemOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onNavigationDrawerItemClicked(9, DEST_TERMS_CONDITIONS);
                        boolean isExpanded = item.isExpanded();
                        item.setExpanded(!isExpanded);
                        notifyItemChanged(position);
                    }
                });

                subItemTwo.setText(parent.getString(R.string.beautician_help_and_post));
                subItemTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        parent.onNavigationDrawerItemClicked(9, DEST_INSTRUCTIONS);
                        boolean isExpanded = item.isExpanded();
                        item.setExpanded(!isExpanded);
                        notifyItemChanged(position);
                    }
                });

                // This group has only two sub-entries, so the third view is hidden.
                subItemThree.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Title row whose switch mirrors MainActivity.showExpiredPosts.
     */
    public class SwitchItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public SwitchItemViewHolder(@NonNull View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.item_title);
            // Also stores the widget in the adapter-wide aSwitch, so setSwitchChecked works as
            // soon as this row has been created.
            aSwitch = itemView.findViewById(R.id.switch_button);

            // initial state from the parent's current setting
            aSwitch.setChecked(parent.showExpiredPosts);

            // The whole row is the tap target. It flips the flag, mirrors it on the widget, stores
            // it under SHOW_EXPIRED_POSTS_KEY, then reports index 8 (position 9 minus the header).
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // toggle displaying expired posts
                    parent.showExpiredPosts = !parent.showExpiredPosts;
                    aSwitch.setChecked(parent.showExpiredPosts);

                    // update the value
                    parent.saveUserPrefs(MainActivity.SHOW_EXPIRED_POSTS_KEY, parent.showExpiredPosts);

                    // notify main activity
                    parent.onNavigationDrawerItemClicked(8, 0);
                }
            });
        }
    }

    /**
     * Button row whose tap reports index 11, which is its position 12 minus the header.
     */
    public class ButtonItemViewHolder extends RecyclerView.ViewHolder {

        ViewGroup button;

        public ButtonItemViewHolder(@NonNull View itemView) {
            super(itemView);

            button = itemView.findViewById(R.id.container);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    parent.onNavigationDrawerItemClicked(11, 0);
                }
            });
        }
    }

    /**
     * Fixed warning row with no binding and no tap handling.
     */
    public class WarningItemViewHolder extends RecyclerView.ViewHolder {

        public WarningItemViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    public class HeaderItemViewHolder extends RecyclerView.ViewHolder {

        public HeaderItemViewHolder(@NonNull View itemView) {
            super(itemView);

            // An empty listener makes the header clickable while doing nothing on tap.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });

        }
    }
}
