/*
 * Checks how stops are parsed from the tappe.json asset and how two list adapters bind their rows.
 * For each test, recordPicasso swaps in its own Picasso as the static singleton. That Picasso logs
 * every image request in asked and redirects it to a local drawable. This lets tests read which
 * image a row asked for without loading it. restorePicasso then puts the earlier singleton back.
 */
package it.gmaps.mirabiliarvenice.parts;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Request;

import it.gmaps.mirabiliarvenice.ArrayAdapterWithIcon;
import it.gmaps.mirabiliarvenice.R;
import it.gmaps.mirabiliarvenice.api.Quiz;
import it.gmaps.mirabiliarvenice.api.Sestiere;
import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.parallaxlistviewitem.TappaImageListAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StopsAndListsTest {

    private final Context c = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(c);
    /**
     * Requests are logged in the order the adapters made them and before they are rewritten, so
     * index 0 is the first row bound and holds its own resource or uri.
     */
    private final List<Request> asked = new ArrayList<>();
    private Object before;
    private Picasso picasso;

    @Before
    public void recordPicasso() {
        // Picasso.with hands out this one: it notes each request and loads a drawable instead.
        picasso = new Picasso.Builder(c).requestTransformer(r -> {
            asked.add(r);
            // Each request is redirected to the map_marker drawable, so nothing is fetched from
            // its uri.
            return r.buildUpon().setResourceId(R.drawable.map_marker).build();
        }).build();
        // The old singleton is read before the swap so that restorePicasso can put it back.
        before = ReflectionHelpers.getStaticField(Picasso.class, "singleton");
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", picasso);
    }

    @After
    public void restorePicasso() {
        ReflectionHelpers.setStaticField(Picasso.class, "singleton", before);
        // Shutdown comes after unhooking, so only this test's instance is released.
        picasso.shutdown();
    }

    private List<Tappa> stops() throws Exception {
        // Parses the whole asset as one UTF-8 JSON array. Stops come back in file order, and each
        // call builds new Tappa objects.
        JSONArray json = new JSONArray(new String(c.getAssets().open("tappe.json").readAllBytes(), "UTF-8"));
        List<Tappa> stops = new ArrayList<>();
        for (int i = 0; i < json.length(); i++) {
            stops.add(new Tappa(json.getJSONObject(i)));
        }
        return stops;
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void stopsReadFromJson() throws Exception {
        Tappa rialto = stops().get(0);
        Tappa sanMarco = stops().get(1);
        // Coordinates must match to within 1e-9 degrees.
        assertEquals(45.43806, rialto.getPosition().latitude, 1e-9);
        assertEquals(12.33590, rialto.getPosition().longitude, 1e-9);
        Quiz one = rialto.getQuiz().get(0);
        assertEquals("Pietra", one.getQuiz_risposta());
        assertEquals("rialto_terzo", one.getTerzo().get(0).getNome_media_1());
        Quiz first = sanMarco.getQuiz().get(0);
        assertEquals("Campanile", first.getQuiz_risposta());
        assertEquals("campanile_terzo", first.getTerzo().get(0).getNome_media_1());
        // Sestiere reads the sestiere key of any JSON object, here a literal one.
        assertEquals("Castello", new Sestiere(new JSONObject("{\"sestiere\":\"Castello\"}")).getSestiere());
    }

    @Test
    public void iconRowShowsItsTitleAndIcon() {
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(c, new String[]{"Map", "Photo"},
                new Integer[]{R.drawable.map_marker, R.drawable.ic_action_picture});
        // A null convertView makes the adapter build a new row for position 1, "Photo".
        View row = adapter.getView(1, null, parent);
        assertEquals("Photo", text(row, R.id.title));
        assertEquals(R.drawable.ic_action_picture, asked.get(0).resourceId);
        // Passed back as convertView, the row must be reused and rebound to position 0 with the
        // other icon.
        assertSame(row, adapter.getView(0, row, parent));
        assertEquals("Map", text(row, R.id.title));
        assertEquals(R.drawable.map_marker, asked.get(1).resourceId);
    }

    @Test
    public void stopRowShowsImageNameAndSestiere() throws Exception {
        TappaImageListAdapter adapter = new TappaImageListAdapter(c, stops());
        // Three stops in the asset give three rows.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(0, null, parent);
        assertEquals("RIALTO BRIDGE", text(row, R.id.title));
        assertEquals("SAN POLO", text(row, R.id.subtitle));
        // Each row asks Picasso for its own stop's image uri, and the title and sestiere are
        // expected in upper case.
        assertEquals("http://localhost:8080/rialto.jpg", asked.get(0).uri.toString());
        adapter.getView(2, row, parent);
        assertEquals("ARSENAL", text(row, R.id.title));
        assertEquals("CASTELLO", text(row, R.id.subtitle));
        assertEquals("http://localhost:8080/arsenale.jpg", asked.get(1).uri.toString());
        // Switching the locale to Italian and then German changes the title on the next bind. So
        // the name is looked up on each getView call, not kept from the first bind.
        RuntimeEnvironment.setQualifiers("it");
        assertEquals("PONTE DI RIALTO", text(adapter.getView(0, row, parent), R.id.title));
        RuntimeEnvironment.setQualifiers("de");
        assertEquals("RIALTOBRÜCKE", text(adapter.getView(0, row, parent), R.id.title));
    }
}
