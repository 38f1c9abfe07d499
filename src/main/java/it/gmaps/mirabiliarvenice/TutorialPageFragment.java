package it.gmaps.mirabiliarvenice;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A fragment representing a single page of the tutorial, showing a title, an image
 * and a description for the given page number.
 */
public class TutorialPageFragment extends Fragment {
    /**
     * The argument key for the page number this fragment represents.
     */
    public static final String ARG_PAGE = "page";

    /**
     * The fragment's page number, which is set to the argument value for {@link #ARG_PAGE}.
     */
    private int mPageNumber;

    /**
     * Factory method for this fragment class. Constructs a new fragment for the given page number.
     */
    public static TutorialPageFragment create(int pageNumber) {
        // Page numbers travel in the arguments bundle, so the system can rebuild the fragment with
        // the same page through the empty constructor.
        TutorialPageFragment fragment = new TutorialPageFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, pageNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Android recreates fragments through this no-argument constructor, so it must stay public and
     * empty.
     */
    public TutorialPageFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This throws if the fragment was built without create(), because getArguments() is then
        // null.
        mPageNumber = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout containing a title, an image and body text.
        ViewGroup rootView = (ViewGroup) inflater
                .inflate(R.layout.fragment_tutorial_page, container, false);

        // Fill title, image and description for the current page.
        switch (mPageNumber) {
            // Pages 1 to 3 show tutorial assets 2 to 4, offset by one. Page 0 and any other
            // number, including negative or out-of-range ones, fall to the default and show the
            // first tutorial page.
            case 1:
                ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.title_tutorial_2);
                ((ImageView) rootView.findViewById(R.id.imageViewTutorial)).setImageResource(R.drawable.tutorial2);
                ((TextView) rootView.findViewById(R.id.textDescription)).setText(R.string.title_description_2);
                break;
            case 2:
                ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.title_tutorial_3);
                ((ImageView) rootView.findViewById(R.id.imageViewTutorial)).setImageResource(R.drawable.tutorial3);
                ((TextView) rootView.findViewById(R.id.textDescription)).setText(R.string.title_description_3);
                break;
            case 3:
                ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.title_tutorial_4);
                ((ImageView) rootView.findViewById(R.id.imageViewTutorial)).setImageResource(R.drawable.tutorial4);
                ((TextView) rootView.findViewById(R.id.textDescription)).setText(R.string.title_description_4);
                break;
            default:
                ((TextView) rootView.findViewById(R.id.textTitle)).setText(R.string.title_tutorial_1);
                ((ImageView) rootView.findViewById(R.id.imageViewTutorial)).setImageResource(R.drawable.tutorial1);
                ((TextView) rootView.findViewById(R.id.textDescription)).setText(R.string.title_description_1);
                break;
        }

        return rootView;
    }

    /**
     * Returns the page number represented by this fragment object.
     */
    public int getPageNumber() {
        return mPageNumber;
    }
}
