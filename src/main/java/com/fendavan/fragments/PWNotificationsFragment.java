/*
 * Shows a live list of notification messages read from a Firebase Realtime Database node, with a
 * popup card in the same layout for reading one message in full. onCreate must run first, because
 * onCreateView reads the node path from the PWApplication config key "firebase-database-path".
 * When that path is null or blank, no adapter is built and the list keeps its layout state.
 * Otherwise initializeNotifications binds each child, mapped to PWNotificationMessage, into a
 * MessageViewHolder. A tap on a row copies its texts into the popup and loads the body into a
 * WebView. onDestroyView ends the adapter's listening.
 */
package com.fendavan.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.fendavan.PWApplication;
import com.fendavan.custom.PWFragment;
import com.fendavan.data.PWNotificationMessage;
import com.fendavan.elp.R;
import com.fendavan.utils.PWFileUtility;

public class PWNotificationsFragment extends PWFragment {

    private static final String TAG = "PWNotificationsFragment";

    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;

    //Firebase Recyclerview Objects
    private DatabaseReference databaseReference;
    /**
     * Stays null until initializeNotifications runs, which is why onDestroyView checks it before
     * cleanup.
     */
    private FirebaseRecyclerAdapter<PWNotificationMessage, MessageViewHolder> firebaseAdapter;
    private View root;
    private TextView msgTitlePopup;
    private TextView msgSubTitlePopup;
    /**
     * Read again on each onCreateView, so a changed config value takes effect the next time the
     * view is built.
     */
    private String notificationsPath = null;
    private ViewGroup msgPopupCard;
    private TextView msgClose;
    private WebView msgBodyPopup;
    private PWApplication pwApp ;
    private SharedPreferences prefs;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the host application object is a PWApplication; any other type makes this cast
        // throw.
        pwApp = (PWApplication) getActivity().getApplication();
        prefs = pwApp.getSharedPreferences("PWNewsReaderPrefs", Context.MODE_PRIVATE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        root = inflater.inflate(R.layout.pw_notifications_fragment,container, false);
        recyclerView = (RecyclerView) root.findViewById(R.id.notifications_list);
        layoutManager = new LinearLayoutManager(getActivity());
        // With reverse layout, position 0 is drawn at the bottom, so the adapter's last item
        // appears at the top of the screen.
        layoutManager.setReverseLayout(true);

        recyclerView.setLayoutManager(layoutManager);

        msgClose = (TextView) root.findViewById(R.id.msgClose);
        msgTitlePopup = (TextView) root.findViewById(R.id.msgTitlePopup);
        msgSubTitlePopup = (TextView) root.findViewById(R.id.msgSubTitlePopup);
        msgBodyPopup = (WebView) root.findViewById(R.id.msgBodyPopup);
        msgPopupCard = (ViewGroup) root.findViewById(R.id.msgPopupCard);
        // Closing only hides the card; the popup keeps its old texts until the next row tap
        // overwrites them.
        msgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                msgPopupCard.setVisibility(View.GONE);
            }
        });

        notificationsPath = pwApp.getConfig().get("firebase-database-path");
        // The trim check means a path of only spaces, such as "  ", is treated as no path and
        // skips initialization.
        if (notificationsPath != null && (!notificationsPath.trim().isEmpty())) {
            initializeNotifications();
        }

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter stops listening to the node together with the views it fills.
        if (firebaseAdapter != null) {
            firebaseAdapter.cleanup();
        }
    }

    @Override
    public void setUpDesign(Context context) {
        // Nothing to style in this fragment.
    }

    /**
     * Builds a new adapter on each call, and onCreateView calls it once per view creation. It must
     * run after the popup fields are set, because the row listeners write into them.
     */
    private void initializeNotifications() {
        //Initializing Firebase objects
        databaseReference = FirebaseDatabase.getInstance().getReference();

        Log.d(TAG,"---- initializeNotifications " + notificationsPath);
        //Initializing the FirebaseRecyclerAdapter with the objects
        firebaseAdapter = new FirebaseRecyclerAdapter<PWNotificationMessage, MessageViewHolder>(
                PWNotificationMessage.class,
                R.layout.pw_notifications_list_item,
                MessageViewHolder.class,
                //referencing the node the messages are read from
                databaseReference.child(notificationsPath)) {


            // Rows are recycled, so every branch below sets a value, an empty string included, to
            // keep a reused row from showing the previous message's title, subtitle or date.
            @Override
            protected void populateViewHolder(MessageViewHolder viewHolder, PWNotificationMessage model, int position) { //when the data is changed this method is called

                //Setting the values got from Firebase into the TextViews
                if (model.getTitle() != null) {
                    // The title may contain html tags.
                    viewHolder.msgTitleView.setText(Html.fromHtml(model.getTitle()));
                } else {
                    // A null title clears the text left from the message this row showed before.
                    viewHolder.msgTitleView.setText("");
                }
                if (model.getSubtitle() != null) {
                    // The subtitle may contain html tags.
                    viewHolder.msgSubTitleView.setText(Html.fromHtml(model.getSubtitle()));
                } else {
                    viewHolder.msgSubTitleView.setText("");
                }
                if (model.getDate() != null) {
                    // The date is shown as stored, without HTML parsing or date formatting.
                    viewHolder.msgDateView.setText(model.getDate());
                } else {
                    viewHolder.msgDateView.setText("");
                }

                // Captured in a final local so the click listener built for this binding sees the
                // body of this message, not one bound later.
                final String msgBodyText = model.getMessage();

                viewHolder.itemView.setClickable(true);
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Copies the already parsed display text, so the popup shows the same
                        // formatting as the row without parsing the HTML again.
                        msgTitlePopup.setText(viewHolder.msgTitleView.getText());
                        msgSubTitlePopup.setText(viewHolder.msgSubTitleView.getText());
                        // A null or empty body loads a blank page, so the previous message's body
                        // does not stay visible in the WebView.
                        if (msgBodyText != null && (!msgBodyText.isEmpty())) {
                            // The body first goes through PWFileUtility.convertToHtml and is then
                            // loaded as an HTML document encoded as UTF-8.
                            msgBodyPopup.loadData( PWFileUtility.convertToHtml(msgBodyText), "text/html", "UTF-8");
                        } else {
                            msgBodyPopup.loadUrl("about:blank");
                        }
                        msgPopupCard.setVisibility(View.VISIBLE);

                    }
                });
            }
        };

        firebaseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // A count of exactly 1 after an insert means the list has just gone from zero
                // items to one, so the empty view is swapped for the list only on that first
                // message.
                if (firebaseAdapter.getItemCount() == 1) {
                    hideEmptyMessage();
                }
                // Scrolls to the last position, which reverse layout draws at the top; with 5
                // items that is position 4.
                recyclerView.scrollToPosition(firebaseAdapter.getItemCount() - 1);
            }
        });

        //Setting adapter to the RecyclerView
        recyclerView.setAdapter(firebaseAdapter);
    }

    /**
     * Does nothing if the view has not been inflated, because both views are found by id under
     * root.
     */
    private void hideEmptyMessage() {
        if (root != null) {
            View emptyview = root.findViewById(R.id.emptyview);
            View list = root.findViewById(R.id.notifications_list);
            emptyview.setVisibility(View.GONE);
            list.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Passed as a class to the adapter, which creates instances itself through this View
     * constructor, so it stays public and static.
     */
    public static class MessageViewHolder extends RecyclerView.ViewHolder {
        TextView msgTitleView;
        TextView msgSubTitleView;
        TextView msgDateView;

        public MessageViewHolder(View v) {
            super(v);
            msgTitleView = (TextView) v.findViewById(R.id.msgTitle);
            msgSubTitleView = (TextView) v.findViewById(R.id.msgSubTitle);
            msgDateView = (TextView) v.findViewById(R.id.msgDate);
        }
    }
}
