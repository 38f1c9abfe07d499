/*
 * Shows points of interest over a live camera preview and on a radar. The activity sets up a
 * toolbar with a logo and a Roboto-Light title and hosts GeoArFragment. The fragment loads stored
 * "tappe" entries that have coordinates and measures each one's distance from the saved user
 * position. It renders them as markers in an EyeView and a RadarView, whose position and
 * orientation come from LocationReader and OrientationManager. Pressing or focusing a point fills
 * a detail panel. Tapping the panel opens TappaDetailActivity for that entry. Sensors, location
 * and the camera stop in onPause and restart in onResume.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Intent;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.ctrlplusz.anytextview.AnyTextView;

import it.gmaps.mirabiliarvenice.android.location.LocationFactory;
import it.gmaps.mirabiliarvenice.android.location.LocationReader;
import it.gmaps.mirabiliarvenice.android.orientation.Orientation;
import it.gmaps.mirabiliarvenice.android.orientation.OrientationManager;
import it.gmaps.mirabiliarvenice.android.point.Point;
import it.gmaps.mirabiliarvenice.android.point.impl.SimplePoint;
import it.gmaps.mirabiliarvenice.android.point.renderer.PointRenderer;
import it.gmaps.mirabiliarvenice.android.point.renderer.impl.EyeViewRenderer;
import it.gmaps.mirabiliarvenice.android.point.renderer.impl.SimplePointRenderer;
import it.gmaps.mirabiliarvenice.android.ui.AppuntaView;
import it.gmaps.mirabiliarvenice.android.ui.CameraView;
import it.gmaps.mirabiliarvenice.android.ui.EyeView;
import it.gmaps.mirabiliarvenice.android.ui.RadarView;
import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.util.GenericSharedPreferences;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;
import it.gmaps.mirabiliarvenice.util.TypefaceSpan;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GeoArActivity extends ActionBarActivity {

    /**
     * The Toolbar installed as the support action bar; setThemedTitle works through
     * getSupportActionBar instead of this field.
     */
    private Toolbar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geo_ar);
        //----Toolbar ActionBar
        actionBar = (Toolbar) findViewById(R.id.my_toolbar);
        // Both setThemedTitle and the next line call getSupportActionBar, which returns this
        // toolbar's bar only after this call.
        setSupportActionBar(actionBar);
        actionBar.setLogo(R.drawable.mirabiliar_white);
        setThemedTitle("Venice");

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        // Runs only on first creation: after a recreate, the FragmentManager restores the existing
        // GeoArFragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new GeoArFragment())
                    .commit();
        }
    }

    /**
     * Spans the whole title, from 0 to its length, with a Roboto-Light TypefaceSpan; exclusive
     * ends mean text inserted at either edge would not take the font.
     */
    public void setThemedTitle(CharSequence title) {
        SpannableString s = new SpannableString(title);
        s.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(s);
    }

    /**
     * Returns true without inflating any items, so the menu has no entries.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The up arrow enabled in onCreate ends this activity; the item is still passed to
            // super afterward.
            case android.R.id.home:
                finish();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    public static class GeoArFragment extends Fragment implements OrientationManager.OnOrientationChangedListener, AppuntaView.OnPointPressedListener, LocationReader.OnLocationObtainedListener, AppuntaView.OnPointFocusedListener {


        private FrameLayout cameraFrame;
        private CameraView camera;
        private EyeView ar;
        private RadarView cv;
        private View biwView;
        private AnyTextView titleView;
        private AnyTextView subtitleView;
        private Button closeButton;
        private SensorManager mSensorManager;
        private OrientationManager compass;
        private LocationReader locationR;
        /**
         * The same POIs are built twice, with marker drawables for the EyeView and with
         * SimplePointRenderer for the radar; list order follows pois, so an index in points is
         * also an index in pois.
         */
        private List<Point> points, cpoints;
        /**
         * -1 means no point; the detail panel click prefers selectedIndex and falls back to
         * focusedIndex.
         */
        private int selectedIndex = -1;
        private int focusedIndex = -1;
        private ArrayList<Tappa> pois;
        // For each entry of pois, its index in the stored "tappe" array.
        private ArrayList<Integer> poiIndexes = new ArrayList<Integer>();
        private EyeViewRenderer arRenderer;
        private Activity activity;
        /**
         * Distance in metres, truncated to int, from the stored user location to the farthest
         * loaded POI; refreshAR uses it as the radar range.
         */
        private int distanceRadius;


        /**
         * Rebuilds pois from the stored JSON array, skipping entries whose lat or lon is empty but
         * recording each kept entry's array index. For example, if entry 1 of three lacks a
         * latitude, pois holds entries 0 and 2 and poiIndexes holds [0, 2]. If jArray is null,
         * both lists keep their previous contents. A JSONException ends the loop and keeps the
         * entries parsed so far.
         */
        private void loadPois() {
            // Reset first so that a reload over fewer or nearer POIs does not keep the old
            // maximum.
            distanceRadius = 0;

            Location userLoc = LocationFactory.createLocation(
                    GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_latitude"),
                    GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_longitude")
            );

            Log.d("user", userLoc.getLatitude() + "," + userLoc.getLongitude());


            try {
                JSONArray jArray = JSONSharedPreferences.loadJSONArray(activity, activity.getPackageName(), "tappe");

                if (jArray != null) {
                    Tappa poi;
                    pois.clear();
                    poiIndexes.clear();
                    for (int i = 0; i < jArray.length(); i++) {

                        poi = new Tappa((JSONObject) jArray.get(i));

                        if (!poi.getLat().isEmpty() && ! poi.getLon().isEmpty()) {
                            pois.add(poi);
                            poiIndexes.add(i);


                            //calcolo distance frp user to point
                            Location pLoc = LocationFactory.createLocation(
                                    Double.parseDouble(poi.getLat().replace(',', '.')),
                                    Double.parseDouble(poi.getLon().replace(',', '.')));
                            float dis = pLoc.distanceTo(userLoc);
                            // Keeps the running maximum; distances of 1200.7 and 350.2 leave
                            // distanceRadius at 1200.
                            if (dis > distanceRadius) {
                                distanceRadius = (int) dis;
                            }
                        }

                    }
                }
            } catch (JSONException exc) {
                exc.printStackTrace();
            }

        }

        @Override
        public void onAttach(Activity activity) {
            super.onAttach(activity);
            // Kept for shared preferences, sensors, the camera and intents; onAttach runs before
            // onCreateView, so the field is set when the views are built.
            this.activity = activity;

        }

        @Override
        public void onDetach() {
            super.onDetach();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            final View rootView = inflater.inflate(R.layout.fragment_geo_ar, container, false);
            // pois must exist before loadPois, which clears it and then fills it; poiIndexes is
            // already created where it is declared.
            pois = new ArrayList<Tappa>();

            loadPois();

            this.biwView = rootView.findViewById(R.id.biwView);
            biwView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int id = selectedIndex == -1 ? focusedIndex : selectedIndex;
                    Intent intent = new Intent(activity, TappaDetailActivity.class);
                    // poiIndexes turns the pois position back into the index in the stored "tappe"
                    // array, and TappaDetailActivity receives that index as selected_tappa.
                    intent.putExtra("selected_tappa", poiIndexes.get(id));
                    startActivity(intent);
                }
            });
            titleView = (AnyTextView) rootView.findViewById(R.id.title);
            titleView.setTextColor(getResources().getColor(R.color.apptheme_color));

            subtitleView = (AnyTextView) rootView.findViewById(R.id.subtitle);
            closeButton = (Button) rootView.findViewById(R.id.closeButton);

            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Clearing the selection lets onPointFocused update the panel again;
                    // focusedIndex keeps its last value.
                    selectedIndex = -1;
                    closeButton.setVisibility(View.GONE);
                    biwView.setVisibility(View.GONE);
                }
            });

            locationR = new LocationReader(activity);
            locationR.setOnLocationObtainedListener(this);

            compass = new OrientationManager(activity);
            compass.setAxisMode(OrientationManager.MODE_AR);
            compass.setOnOrientationChangeListener(this);
            compass.startSensor(activity);

            cameraFrame = (FrameLayout) rootView.findViewById(R.id.cameraFrame);
            camera = new CameraView(activity);
            cameraFrame.addView(camera);

            ar = (EyeView) rootView.findViewById(R.id.augmentedView1);
            cv = (RadarView) rootView.findViewById(R.id.radarView1);
            // The EyeView keeps this unbounded range, while refreshAR replaces the radar's range
            // with distanceRadius.
            ar.setMaxDistance(Integer.MAX_VALUE);
            cv.setMaxDistance(Integer.MAX_VALUE);

            ar.setOnPointPressedListener(this);
            cv.setOnPointPressedListener(this);

            ar.setOnPointFocusedListener(this);
            cv.setOnPointFocusedListener(this);


            // Must exist before refreshAR, which builds the EyeView points with it.
            arRenderer = new EyeViewRenderer(getResources(), R.drawable.map_marker, R.drawable.map_marker_unselected);

            // Needs pois already loaded and both ar and cv found, so it comes after loadPois and
            // the findViewById calls.
            refreshAR();

            // Both views start from the stored user coordinates until LocationReader delivers a
            // fix.
            ar.setPosition(LocationFactory.createLocation(GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_latitude"),
                    GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_longitude")
            ));
            ar.setOnPointPressedListener(this);
            cv.setPosition(LocationFactory.createLocation(GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_latitude"),
                    GenericSharedPreferences.loadFloat(activity, activity.getPackageName(), "user_longitude")));

            mSensorManager = (SensorManager) activity.getSystemService(SENSOR_SERVICE);

            return rootView;
        }

        /**
         * Creates fresh point lists for both views from the current pois and applies
         * distanceRadius to the radar only.
         */
        private void refreshAR() {
            points = getArPoints(arRenderer);
            cpoints = getArPoints(new SimplePointRenderer());
            ar.setPoints(points);
            cv.setMaxDistance(distanceRadius);
            cv.setPoints(cpoints);
        }

        /**
         * Each point's id is its index in pois; coordinates are parsed again with the same
         * comma-to-dot step used in loadPois.
         */
        private List<Point> getArPoints(PointRenderer renderer) {
            List<Point> points = new ArrayList<Point>();
            int count = pois.size();

            for (int i = 0; i < count; i++) {

                Tappa p = pois.get(i);

                points.add(new SimplePoint(i, LocationFactory.createLocation(
                        Double.parseDouble(p.getLat().replace(',', '.')),
                        Double.parseDouble(p.getLon().replace(',','.'))
                ), renderer, p.getNome()));
            }

            return points;
        }

        @Override
        public void onLocationObtained(Location loc) {
            // Both views are positioned from the reader's last known location, not from the loc
            // argument.
            ar.setPosition(locationR.getLastKnownLocation());
            cv.setPosition(locationR.getLastKnownLocation());
        }

        @Override
        public void onOrientationChanged(Orientation orientation) {

            ar.setOrientation(orientation);
            // Phone rotation is read on every orientation event so a display rotation takes effect
            // at once; the radar receives only the orientation.
            ar.setPhoneRotation(OrientationManager.getPhoneRotation(activity));
            cv.setOrientation(orientation);
        }

        @Override
        public void onPointFocused(Point p) {
            // indexOf works on the EyeView points list, whose order matches pois, so the index
            // found here can be used directly on pois.
            int index = points.indexOf(p);
            // a focused point is shown only while no point is selected
            if (index != -1 && selectedIndex == -1) {
                focusedIndex = index;
                showDetailPoi(index, 0);
            }
        }


        /**
         * Makes the panel visible and fills it with the name and sestiere of pois at index; index
         * must be a valid pois position.
         */
        private void showDetailPoi(int index, float distance) {
            biwView.setVisibility(View.VISIBLE);
            Tappa poi = pois.get(index);

            titleView.setText(poi.getNome());
            subtitleView.setText(poi.getSestiere());
        }

        @Override
        public void onPointPressed(Point p) {
            // A point that is not in points sets selectedIndex to -1, which lets focus updates
            // drive the panel again and leaves the panel as it was.
            selectedIndex = points.indexOf(p);
            if (selectedIndex != -1) {
                closeButton.setVisibility(View.VISIBLE);
                showDetailPoi(selectedIndex, 0);
            }
        }


        @Override
        public void onPause() {
            super.onPause();

            // Sensors, location updates and the camera preview are stopped while the fragment is
            // paused, and onResume restarts them.
            compass.stopSensor();
            locationR.stop();
            camera.stopPreview();
        }

        @Override
        public void onResume() {
            super.onResume();
            compass.startSensor(activity);
            locationR.start();
            camera.restartPreview();
            // restartPreview only reopens a released camera; one still held restarts its preview here.
            camera.resumePreview();
        }
    }
}
