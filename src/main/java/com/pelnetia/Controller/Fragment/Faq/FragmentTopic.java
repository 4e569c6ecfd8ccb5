/*
 * Shows one FAQ question and its answer. It reads the question text ("help") and the category key
 * ("topic") that FragmentHelp sets, shows the question as given, and picks the answer string
 * resource by matching the key first and then the exact question text, case ignored. When nothing
 * matches, the answer view keeps whatever the layout gives it. The close icon rebuilds
 * FragmentHelp for the same key, so the user returns to that category's list.
 */
package com.pelnetia.Controller.Fragment.Faq;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnetia.R;

public class FragmentTopic extends Fragment {

    ImageView mClose;
    TextView mQuestion,mAnswer;
    /**
     * Copied from the arguments in onCreateView; type is read again later by the close listener to
     * rebuild the same list.
     */
    String question,type;
    Bundle bundle;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view= inflater.inflate(R.layout.layout_topic,container,false);

        mQuestion=(TextView) view.findViewById(R.id.question);
        mAnswer=(TextView) view.findViewById(R.id.answer);
        mClose=(ImageView) view.findViewById(R.id.close);

        // Both "help" and "topic" must be present: type is dereferenced by the first
        // equalsIgnoreCase below, and question is too in every branch except register.
        bundle=getArguments();
        question=getArguments().getString("help");
        type=getArguments().getString("topic");
        // The question is shown even when no answer below matches it.
        mQuestion.setText(question);

        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rebuilds the list under "helpType", the key FragmentHelp reads, with the stored
                // topic; e.g. topic "book" brings back the seven booking questions.
                Bundle bundle=new Bundle();
                bundle.putString("helpType",type);
                FragmentManager fragmentManager=getFragmentManager();
                FragmentHelp fragmentHelp=new FragmentHelp();
                fragmentHelp.setArguments(bundle);
                FragmentTransaction fragmentTransaction=fragmentManager.beginTransaction();
                // Swaps this fragment out of the shared container with no back stack entry, and
                // unlike FragmentFAQ sets no slide animation.
                fragmentTransaction.replace(R.id.container,fragmentHelp);
                fragmentTransaction.commit();
            }
        });
        
        // A two-level lookup: the key selects the branch, then the question must equal one of the
        // strings FragmentHelp listed for that key; e.g. type "price" with "Are there any
        // cancellation charges?" shows R.string.cancellation_charges.
        if(type.equalsIgnoreCase("general")){
            if(question.equalsIgnoreCase("What is PelneTia.com?")){
                // Each answer is a string resource read through the application context;
                // getActivity() is attached here because onCreateView runs only while the fragment
                // is attached.
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.what_aha_taxis));
            }else if(question.equalsIgnoreCase("Why should I book AHA Taxis?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.book_aha));
            }else if(question.equalsIgnoreCase("What are your current cities of operation?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.cities_of_operation));
            }else if(question.equalsIgnoreCase("What are the vehicle types available in different AHA categories ?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.different__categories));
            }
        }else if(type.equalsIgnoreCase("book")){
            if(question.equalsIgnoreCase("How can I book a taxi on AHA Taxis?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.taxi_on_aha_taxis));
            }else if(question.equalsIgnoreCase("Can I do the booking over phone?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.booking_over_phone));
            }else if(question.equalsIgnoreCase("How can I modify my booking?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.modify_my_booking));
            }else if(question.equalsIgnoreCase("When do I get the driver details?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.driver_details));
            }else if(question.equalsIgnoreCase("What if the driver is unreachable?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.driver_is_unreachable));
            }else if(question.equalsIgnoreCase("Can I do a last minute booking and still get an assured taxi?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.assured_taxi));
            }else if(question.equalsIgnoreCase("How many days in advance can I book a taxi?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.can_i_book_taxi));
            }
        }else if(type.equalsIgnoreCase("price")){
            if(question.equalsIgnoreCase("How is the total fare/price calculated for an intercity car rental service?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.intercity_car_rental_service));
            }else if(question.equalsIgnoreCase("Are there any cancellation charges?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.cancellation_charges));
            }else if(question.equalsIgnoreCase("Are the price/km same for one-way and return-trip booking?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.oneway_and_return_trip_booking));
            }else if(question.equalsIgnoreCase("What are the fares for booking of non-AC taxis?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.non_ac_taxis));
            }
        }else if(type.equalsIgnoreCase("register")){
            // The question is not checked here, so any question filed under register gets this one
            // answer.
            mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.avail_the_service));
        }else if(type.equalsIgnoreCase("pay")){
            if(question.equalsIgnoreCase("How do I pay for the service?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.pay_for_the_service));
            }else if(question.equalsIgnoreCase("Can I pay complete amount in advance?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.amount_in_advance));
            }else if(question.equalsIgnoreCase("Is the online payment secure?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.online_payment));
            }else if(question.equalsIgnoreCase("What all payment options I have online?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.payment_options));
            }
        }else if(type.equalsIgnoreCase("other")){
            if(question.equalsIgnoreCase("Where can I give feedback regarding AHA Taxis service?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.feedback_regarding_aha_taxis));
            }else if(question.equalsIgnoreCase("Do I have to pay for the driver\u2019s boarding & lodging?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.boarding_lodging));
            }else if(question.equalsIgnoreCase("What if I start my journey late, say by an hour?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.start_journey_late));
            }else if(question.equalsIgnoreCase("What if the driver turns-up late?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.driver_turns_late));
            }else if(question.equalsIgnoreCase("What if I need a particular car (for ex. Innova) for my trip? Will I get it?")){
                // The comparison covers the whole question, including the text in parentheses and
                // the second sentence.
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.particular_car));
            }else if(question.equalsIgnoreCase("How can I check fare for a particular route?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.particular_route));
            }else if(question.equalsIgnoreCase("What if my car mets with an accident?")){
                mAnswer.setText(getActivity().getApplicationContext().getResources().getString(R.string.accident));
            }
        }

        // Returned whether or not an answer was found; an unknown type or question leaves mAnswer
        // as inflated.
        return view;
    }
}
