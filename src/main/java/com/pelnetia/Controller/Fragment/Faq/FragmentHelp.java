/*
 * Lists the questions of one FAQ category in a RecyclerView and hands a tapped question to
 * FragmentTopic. The category key arrives as the "helpType" argument. onCreateView builds the
 * question list from it, wraps it in a HelpAdapter and, on item click, passes the question text
 * and key on as "help" and "topic". The close icon starts FragmentFAQ again to get back to the
 * category rows. mActivity is set in onAttach, which the framework calls before onCreateView.
 */
package com.pelnetia.Controller.Fragment.Faq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelnetia.R;
import com.pelnetia.Utils.RecyclerItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class FragmentHelp extends Fragment{

    ImageView mclose;
    RecyclerView mHelpRecycler;
    LinearLayoutManager mLayoutManager;
    List<String> helpList;
    /**
     * Set in onAttach and used as the context for the layout manager, the adapter and the touch
     * listener.
     */
    Activity mActivity;
    Bundle bundle;
    String helpType;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_help,container,false);

        mHelpRecycler=(RecyclerView) view.findViewById(R.id.questions);
        mclose=(ImageView)view.findViewById(R.id.close);

        //Creating a layout Manager
        mLayoutManager = new LinearLayoutManager(mActivity.getApplicationContext());
        //Setting the layout Manager
        mHelpRecycler.setHasFixedSize(true);
        mHelpRecycler.setLayoutManager(mLayoutManager);

        // The caller must set arguments holding a "helpType" string; if the bundle or the key is
        // missing, helpType is not a usable string and the equalsIgnoreCase call below throws.
        bundle=getArguments();
        helpType=bundle.getString("helpType");

        // A new list every time the view is created, so coming back to this fragment rebuilds it;
        // a key matching no branch leaves it empty and the screen shows no rows.
        helpList =new ArrayList<>();
        if(helpType.equalsIgnoreCase("general")){
            // FragmentTopic picks the answer by comparing this exact text, case ignored, so a
            // change to any question here needs the same change there or the answer stays blank.
            helpList.add("What is PelneTia.com?");
            helpList.add("Why should I book AHA Taxis?");
            helpList.add("What are your current cities of operation?");
            helpList.add("What are the vehicle types available in different AHA categories ?");
        }else if(helpType.equalsIgnoreCase("book")){
            helpList.add("How can I book a taxi on AHA Taxis?");
            helpList.add("Can I do the booking over phone?");
            helpList.add("How can I modify my booking?");
            helpList.add("When do I get the driver details?");
            helpList.add("What if the driver is unreachable?");
            helpList.add("Can I do a last minute booking and still get an assured taxi?");
            helpList.add("How many days in advance can I book a taxi?");
        }else if(helpType.equalsIgnoreCase("price")){
            helpList.add("How is the total fare/price calculated for an intercity car rental service?");
            helpList.add("Are there any cancellation charges?");
            helpList.add("Are the price/km same for one-way and return-trip booking?");
            helpList.add("What are the fares for booking of non-AC taxis?");
        }else if(helpType.equalsIgnoreCase("register")){
            // A single question; FragmentTopic gives the register category one answer without
            // looking at the question text.
            helpList.add("Do I need to register to avail the service?");
        }else if(helpType.equalsIgnoreCase("pay")){
            helpList.add("How do I pay for the service?");
            helpList.add("Can I pay complete amount in advance?");
            helpList.add("Is the online payment secure?");
            helpList.add("What all payment options I have online?");
        }else if(helpType.equalsIgnoreCase("other")){
            helpList.add("Where can I give feedback regarding AHA Taxis service?");
            helpList.add("Do I have to pay for the driver\u2019s boarding & lodging?");
            helpList.add("What if I start my journey late, say by an hour?");
            helpList.add("What if the driver turns-up late?");
            helpList.add("What if I need a particular car (for ex. Innova) for my trip? Will I get it?");
            helpList.add("How can I check fare for a particular route?");
            helpList.add("What if my car mets with an accident?");
        }

        //Initializing Adapter
        HelpAdapter helpAdapter = new HelpAdapter(mActivity, helpList);

        //Setting Adapter to Recycler view
        mHelpRecycler.setAdapter(helpAdapter);

        /*When a question in the list is clicked, onItemClick() opens the answer for it*/

        mHelpRecycler.addOnItemTouchListener(new RecyclerItemClickListener(mActivity, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Bundle bundle=new Bundle();
                bundle.putString("help",helpList.get(position));
                bundle.putString("topic",helpType);
                // The manager that holds this fragment, so FragmentTopic takes its place in the
                // same container; no back stack entry is added.
                FragmentManager fragmentManager=getFragmentManager();
                FragmentTopic fragmentTopic=new FragmentTopic();
                fragmentTopic.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.container,fragmentTopic);
                fragmentTransaction.commit();
            }
        }));

        mclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns to the category rows by launching FragmentFAQ with an Intent rather than
                // by removing this fragment.
                startActivity(new Intent(mActivity.getApplicationContext(),FragmentFAQ.class));
            }
        });

        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so mActivity is already set whenever the view is
        // built.
        mActivity = activity;
        super.onAttach(activity);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
