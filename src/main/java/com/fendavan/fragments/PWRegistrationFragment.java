/*
 * Builds the event's registration screen, taking the event from the host activity's intent, which
 * must carry it since it is dereferenced at once. Background resources and the title color come
 * from PWEventHelper keyed by the event string. An ExpandableListView gets a
 * PWRegistrationExpandableListAdapter, and every group the adapter reports at setup is expanded.
 */
package com.fendavan.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.fendavan.adapters.PWRegistrationExpandableListAdapter;
import com.fendavan.data.PWEvent;
import com.fendavan.elp.R;
import com.fendavan.utils.PWEventHelper;

import java.util.ArrayList;

public class PWRegistrationFragment extends Fragment {
	
	private View root;
	private PWEvent event;
	private PWEventHelper eventHelper;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
        event = getActivity().getIntent().getParcelableExtra("event");
        eventHelper = PWEventHelper.getPwEventHelper(getActivity().getApplicationContext(), event.getEventString());
        root=inflater.inflate(R.layout.event_registration_fragment, container,false);
		 ExpandableListView regListView = (ExpandableListView) root.findViewById(R.id.registration_expandable_listview);
		 View registrationLayout = root.findViewById(R.id.registration_bg_layout); 
		 View registrationHeaderLayout = root.findViewById(R.id.gen_info_list_header);
		 registrationLayout.setBackgroundResource(eventHelper.getRegistrationBodyBG(event.getEventString()));
		 registrationHeaderLayout.setBackgroundResource(eventHelper.getRegistrationHeaderBG(event.getEventString()));
		 TextView registrationTitle = (TextView) root.findViewById(R.id.registration_header_text);
		 registrationTitle.setTextColor(getActivity().getApplicationContext().getResources().getColor(eventHelper.getHeaderTextColor(event.getEventString())));
		 // The adapter starts with two empty lists and takes the activity and the event, so its
		 // groups depend on how it handles them.
		 PWRegistrationExpandableListAdapter regListAdapter = new PWRegistrationExpandableListAdapter(new ArrayList<>(), new ArrayList<>(), getActivity(), event);
		 regListView.setAdapter(regListAdapter);
		 int groupCount = regListAdapter.getGroupCount();
		 // Counts from 1 and expands i-1, so 3 groups expand indices 0, 1 and 2, and a count of 0
		 // expands none.
		 for(int i=1;i<=groupCount;i++){
			 regListView.expandGroup(i-1);
		 }
		 return root;
	}

}
