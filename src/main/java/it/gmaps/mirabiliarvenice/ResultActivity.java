package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import it.gmaps.mirabiliarvenice.api.Quiz;
import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.util.GenericSharedPreferences;
import it.gmaps.mirabiliarvenice.util.Global;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Tells whether the quiz's answer was right and shows the correct one. A right answer on a stop
 * not visited before adds 10 points; the button opens the stop's third level when its first quiz
 * has one, else closes.
 */
public class ResultActivity extends Activity {

    private static final int POINTS_PER_ANSWER = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        // A missing extra reads as false, false and 0: a wrong answer, not yet visited, on stop 0.
        boolean result = getIntent().getBooleanExtra(Global.RESULT, false);
        boolean visited = getIntent().getBooleanExtra(Global.VISITED, false);
        final int selectedTappa = getIntent().getIntExtra(Global.SELECTED_TAPPA, 0);

        ((TextView) findViewById(R.id.textResult)).setText(result ? R.string.result_right : R.string.result_wrong);
        ((TextView) findViewById(R.id.textResponse)).setText(getIntent().getStringExtra(Global.RESPONSE));

        // Points are given once per stop, and not again when the screen is recreated.
        if (result && !visited && savedInstanceState == null) {
            int points = GenericSharedPreferences.loadInt(this, getPackageName(), Global.ACTUAL_POINTS);
            // The stored total is read and written back with the bonus added, for example 30
            // becomes 40.
            GenericSharedPreferences.save(this, getPackageName(), Global.ACTUAL_POINTS, points + POINTS_PER_ANSWER);
        }

        findViewById(R.id.buttonNext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hasTerzoLivello(selectedTappa)) {
                    Intent intent = new Intent(ResultActivity.this, TerzoLivelloActivity.class);
                    intent.putExtra(Global.SELECTED_TAPPA, selectedTappa);
                    startActivity(intent);
                }
                // Runs in both branches, so this screen never stays behind the third level or on
                // the back stack.
                finish();
            }
        });
    }

    /**
     * Whether the first quiz of the stored stop at index has a third-level entry.
     */
    private boolean hasTerzoLivello(int index) {
        try {
            // Any JSONException, such as one from an index past the stored array, is logged and
            // counts as having no third level. The button then only closes.
            JSONArray jArray = JSONSharedPreferences.loadJSONArray(this, getPackageName(), Global.LAST_TAPPE);
            Tappa tappa = new Tappa((JSONObject) jArray.get(index));
            // A stop without quizzes has no third level. Only the first quiz is checked.
            if (!tappa.getQuiz().isEmpty()) {
                Quiz quiz = tappa.getQuiz().get(0);
                return !quiz.getTerzo().isEmpty();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }
}
