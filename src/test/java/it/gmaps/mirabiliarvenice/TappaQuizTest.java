/*
 * Robolectric tests of the stop screens: the stop page, its quiz, the result and the third level,
 * driven through button clicks and menu items. A local HTTP server on port 8080 stands in for the
 * content address; it answers every path with the path's own bytes and records it in asked, so a
 * downloaded file can be checked against the request that made it. Each test stores a JSON array
 * of stops under "tappe" with store(), built from the stop(), quiz() and terzo() string helpers.
 * It opens a stop by its index in that array with open(), then follows each click with next(),
 * which builds whatever activity the click started. Every shadow media player is collected in
 * players, and assertPlays checks the newest one.
 */
package it.gmaps.mirabiliarvenice;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.*;
import com.sun.net.httpserver.HttpServer;
import it.gmaps.mirabiliarvenice.util.TappeVisitate;
import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

/** The stop page as the AR view opens it, its quiz, the result and the third level. */
@RunWith(RobolectricTestRunner.class)
public class TappaQuizTest {
    /**
     * Base address the screens are expected to put into media URLs; it matches the server started
     * in setUp.
     */
    private static final String CONTENT = "http://localhost:8080/";
    /**
     * Three lines: a type 1 quiz is expected to show the first as its question and the rest as
     * choices, while type 5 shows all three as text.
     */
    private static final String QUESTION = "Which?\nPonte dei Sospiri\nPonte di Rialto";
    private static final int NEXT = R.id.imageButtonNext;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Filled from the server's thread and read by the test thread, so it is a blocking queue.
     */
    private final BlockingQueue<String> asked = new LinkedBlockingQueue<>();
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        // Downloads run at once; the content address serves each file's own path as its bytes.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Every file reports a 1000 ms length and no preparation delay, so a player starts as soon
        // as queued main-thread work runs.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        // Backlog 0 leaves the queue length to the system default.
        server = HttpServer.create(new InetSocketAddress("localhost", 8080), 0);
        server.createContext("/", ex -> {
            // The body is the request path itself, e.g. a request for /pic.mp4 is answered with
            // the eight characters "/pic.mp4".
            byte[] body = ex.getRequestURI().getPath().getBytes();
            asked.add(ex.getRequestURI().getPath());
            // The length is known in advance, so the response is sent with a fixed length rather
            // than chunked.
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        server.start();
    }

    @After
    public void tearDown() {
        // Stopping with no delay frees port 8080 for the next test's server.
        server.stop(0);
    }

    private void store(String... stops) {
        // This replaces any stored stops; the index passed to open() is a position in this array.
        app.getSharedPreferences(app.getPackageName(), 0).edit().putString("tappe", "[" + String.join(",", stops) + "]").commit();
    }

    /**
     * The JSON uses single quotes, which the org.json parser accepts. Every stop names its media
     * 'pic', so its file is pic plus the given type, e.g. pic.mp4.
     */
    private static String stop(String id, String type, String quiz) {
        return "{'id_tappa':'" + id + "','nome':'Ponte','nome_en':'Bridge','nome_de':'Brücke','sestiere':'San Polo','testo':'Testo',"
                + "'testo_en':'Text','testo_de':'Text de','tipo_media':'" + type + "','nome_media':'pic'" + (quiz == null ? "" : ",'quiz':" + quiz) + "}";
    }

    /**
     * tip is the quiz type. The English answer is "Ponte di Rialto", the last of QUESTION's
     * choices, and the question's newlines are written as JSON escapes.
     */
    private static String quiz(String tip, String type, String name, String terzo) {
        return "{'quiz_tip':'" + tip + "','tipo_media_1':'" + type + "','nome_media_1':'" + name + "','quiz_testo':'Quale?','quiz_testo_de':'Welche?',"
                + "'quiz_testo_en':'" + QUESTION.replace("\n", "\\n") + "','quiz_risposta':'Ponte','quiz_risposta_en':'Ponte di Rialto',"
                + "'quiz_risposta_de':'Brücke'" + (terzo == null ? "" : ",'terzo':" + terzo) + "}";
    }

    private static String terzo(String type) {
        return "{'tipo_media_1':'" + type + "','nome_media_1':'deep','testo':'Terzo','testo_en':'Third','testo_de':'Dritte'}";
    }

    /** The stop page as the AR view's panel opens it. */
    private Activity open(int index) {
        // The stop page reads the stop's position from the "selected_tappa" extra.
        return Robolectric.buildActivity(TappaDetailActivity.class, new Intent(app, TappaDetailActivity.class).putExtra("selected_tappa", index)).setup().get();
    }

    /** Clicks the button and builds the activity it started. */
    private static Activity next(Activity a, int button) throws Exception {
        a.findViewById(button).performClick();
        Intent intent = shadowOf(a).getNextStartedActivity();
        // Builds the started component by class name; if the click started nothing, the intent is
        // null and this throws.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }

    /** Stop page, quiz (of type 5: always right), result, third level. */
    private Activity third(int index) throws Exception {
        // The chain is stop page Next, quiz Next, then the result screen's own Next button, which
        // opens the third level.
        return next(next(next(open(index), NEXT), NEXT), R.id.buttonNext);
    }

    /**
     * Consumes the next launched intent and fails unless it targets the given class.
     */
    private static Intent started(Activity a, Class<?> type) {
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File media(String name) {
        return new File(Environment.getExternalStorageDirectory(), "mirabiliar_venice/" + name);
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }

    private void assertAsked(String path) throws InterruptedException {
        // Each poll waits up to 10 s; paths other than the wanted one are dropped from the queue,
        // and the test fails once 10 s pass with no new request.
        for (String p; (p = asked.poll(10, TimeUnit.SECONDS)) != null; ) {
            if (p.equals(path)) {
                return;
            }
        }
        fail(path + " never asked");
    }

    private void assertPlays(File file) {
        // Runs queued main-thread work so a download's completion can reach the player.
        shadowOf(Looper.getMainLooper()).idle();
        // The newest player is the one checked; with no player at all this throws.
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(file.getName(), DataSource.toDataSource(file.getAbsolutePath()), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    private int points() {
        return app.getSharedPreferences(app.getPackageName(), 0).getInt("points", 0);
    }

    @Test
    public void stopPageShowsTheStopAndLoadsItsImage() throws Exception {
        // a name of its own: Picasso keeps what it loaded in memory across tests
        store(stop("1", "png", null), stop("2", "jpg", null).replace("pic", "stop_image"));
        Activity page = open(1);
        // Under the default English locale the title is the English name followed by the sestiere
        // in parentheses.
        assertEquals("Bridge (San Polo)", text(page, R.id.textViewTitle));
        assertEquals("Text", text(page, R.id.textViewDescription));
        assertAsked("/stop_image.jpg");
    }

    @Test
    public void stopPageDownloadsItsVideoOnceThenPlaysIt() throws Exception {
        store(stop("1", "mp4", null));
        // Opening the same video stop twice: both times it plays the saved file, but the server
        // must see one request.
        for (int i = 0; i < 2; i++) {
            Activity page = open(0);
            assertPlays(media("pic.mp4"));
            assertEquals(View.VISIBLE, page.findViewById(R.id.cropTextureView).getVisibility());
        }
        assertEquals("/pic.mp4", read(media("pic.mp4")));
        // asked is only drained by assertAsked, which this test never calls, so it holds every
        // request made.
        assertEquals(1, Collections.frequency(asked, "/pic.mp4"));
    }

    @Test
    public void aCutDownloadLeavesNoVideoBehind() throws Exception {
        // The server picks the context with the longest matching path prefix, so the requests for
        // /cut.mp4, /cut_quiz.mp4 and /cut_third.mp4 all reach this handler.
        server.createContext("/cut", ex -> {
            // Length 0 declares a chunked body; nine bytes are sent, then the exchange is broken
            // off mid-body.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[9]);
            ex.getResponseBody().flush();
            throw new java.io.IOException("network dropped");
        });
        // The stop, its quiz and its third level each get a video whose name starts with cut.
        store(stop("1", "mp4", quiz("5", "mp4", "cut_quiz", terzo("mp4").replace("deep", "cut_third"))).replace("'pic'", "'cut'"));
        third(0);
        for (String name : new String[] {"cut.mp4", "cut_quiz.mp4", "cut_third.mp4"}) {
            // None of the three cut downloads may leave a partial file behind.
            assertFalse(name, media(name).exists());
        }
    }

    @Test
    public void aStopPastTheStoredOnesClosesItsScreens() {
        store(stop("1", "jpg", quiz("5", "jpg", "q", terzo("jpg"))));
        // created only: Android starts no activity that finished in onCreate
        for (Class<? extends Activity> screen : Arrays.asList(TappaDetailActivity.class, QuizActivity.class, TerzoLivelloActivity.class)) {
            // Index 3 is past the single stored stop, and each of the three screens must finish
            // during create.
            assertTrue(Robolectric.buildActivity(screen, new Intent(app, screen).putExtra("selected_tappa", 3)).create().get().isFinishing());
        }
    }

    @Test
    public void barFadesInAsThePageScrolls() throws Exception {
        // Eighty lines of description make the page tall enough to scroll well past the image.
        store(stop("1", "jpg", null).replace("'Text'", "'" + "Text\\n".repeat(80) + "'"));
        Activity page = open(0);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        View scroll = page.findViewById(R.id.textViewTitle);
        // Climbs from the title to the nearest enclosing ScrollView.
        while (!(scroll instanceof ScrollView)) {
            scroll = (View) scroll.getParent();
        }
        // The bar's fade distance is the image height less the action bar height.
        int fade = page.findViewById(R.id.imageViewTappa).getHeight() - page.getActionBar().getHeight();
        android.graphics.drawable.Drawable bar = page.findViewById(R.id.my_toolbar).getBackground();
        assertEquals(0, bar.getAlpha());
        scroll.scrollTo(0, fade / 2);
        // Halfway through the fade the bar's alpha is 127, half of 255 dropped to a whole number.
        assertEquals(127, bar.getAlpha());
        scroll.scrollTo(0, fade * 2);
        // Past the fade distance the alpha stays at the full 255.
        assertEquals(255, bar.getAlpha());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeMediaFillsTheScreen() throws Exception {
        store(stop("1", "jpg", null), stop("2", "mp4", null));
        Activity page = open(0);
        // In landscape an image stop shows its picture in a view with MATRIX scaling.
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) page.findViewById(R.id.image)).getScaleType());
        VideoView video = open(1).findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        // The landscape video is streamed from the content address, not from a saved file.
        assertEquals(CONTENT + "pic.mp4", shadowOf(video).getVideoURIString());
    }

    @Test
    public void menuOpensTheMediaAndShare() throws Exception {
        store(stop("1", "jpg", null), stop("2", "mp4", null));
        Activity page = open(0);
        shadowOf(page).clickMenuItem(R.id.action_media);
        // For an image stop the media item opens the photo screen with the image URL.
        assertEquals(CONTENT + "pic.jpg", started(page, PhotoActivity.class).getStringExtra("image_url"));
        shadowOf(page).clickMenuItem(R.id.action_share);
        started(page, ShareActivity.class);
        page = open(1);
        shadowOf(page).clickMenuItem(R.id.action_media);
        // For a video stop the same item opens the video screen with the video URL.
        assertEquals(CONTENT + "pic.mp4", started(page, VideoActivity.class).getStringExtra("url_video"));
    }

    @Test
    public void stopWithoutQuizIsVisitedAndHasNoNext() {
        store(stop("1", "jpg", null));
        // A stop with no quiz hides Next, and merely opening it marks it visited.
        assertEquals(View.GONE, open(0).findViewById(NEXT).getVisibility());
        assertTrue(TappeVisitate.isVisited(app, "1"));
    }

    @Test
    public void quizFromTheStopPageChecksTheChosenAnswer() throws Exception {
        store(stop("1", "jpg", null), stop("2", "jpg", quiz("1", "jpg", "q", null)));
        Activity page = open(1);
        Activity quiz = next(page, NEXT);
        // Opening the quiz finishes the stop page.
        assertTrue(page.isFinishing());
        assertEquals("Which?", text(quiz, R.id.textViewDescription));
        ViewGroup content = (ViewGroup) quiz.findViewById(R.id.textViewDescription).getParent();
        // The choices are the last child beside the description; QUESTION's two lines after the
        // first become its two buttons.
        RadioGroup choices = (RadioGroup) content.getChildAt(content.getChildCount() - 1);
        assertEquals(2, choices.getChildCount());
        assertEquals("Ponte dei Sospiri", ((RadioButton) choices.getChildAt(0)).getText());
        // The second choice is "Ponte di Rialto", the English answer.
        choices.getChildAt(1).performClick();
        Intent result = next(quiz, NEXT).getIntent();
        assertTrue(result.getBooleanExtra("result", false));
        // The stop had not been visited before this answer, so the result is told it is new.
        assertFalse(result.getBooleanExtra("visited", true));
        assertEquals("Ponte di Rialto", result.getStringExtra("response"));
        assertEquals(1, result.getIntExtra("selected_tappa", 0));
        assertTrue(quiz.isFinishing());
        assertTrue(TappeVisitate.isVisited(app, "2"));
    }

    @Test
    public void answerRules() throws Exception {
        store(stop("1", "jpg", quiz("2", "jpg", "q", null)));
        Activity quiz = next(open(0), NEXT);
        ViewGroup content = (ViewGroup) quiz.findViewById(R.id.textViewDescription).getParent();
        EditText field = (EditText) content.getChildAt(content.getChildCount() - 1);
        // nothing typed; exact ignoring case and outer spaces; similar (13/15); 12/15 = 0.8 is not
        // above 0.8; contained; emptied
        String[] answers = {null, "   ponte DI RIALTO   ", "Ponte di Rixxto", "Ponte di Rixxxo", "Rialto", ""};
        // Expected results in the same order as the answers above.
        boolean[] right = {false, true, true, false, true, false};
        for (int i = 0; i < answers.length; i++) {
            // null leaves the field as it is, so the first round submits with nothing typed.
            if (answers[i] != null) {
                field.setText(answers[i]);
            }
            quiz.findViewById(NEXT).performClick();
            // The default is the opposite of the expected value, so a missing extra fails as well;
            // the answer is the failure message.
            assertEquals(answers[i], right[i], started(quiz, ResultActivity.class).getBooleanExtra("result", !right[i]));
        }
    }

    @Test
    public void otherQuizTypes() throws Exception {
        // Four stops with quiz types 3, 6, 4 and 5, one per block below.
        store(stop("1", "jpg", quiz("3", "jpg", "q", null)), stop("2", "jpg", quiz("6", "jpg", "a,b,c", null)),
                stop("3", "jpg", quiz("4", "mp4", "vid", null)), stop("4", "jpg", quiz("5", "jpg", "q", null)));
        // 3: media only; next marks the stop visited and closes, with no result
        Activity quiz = next(open(0), NEXT);
        assertEquals(View.GONE, ((View) quiz.findViewById(R.id.textViewDescription).getParent()).getVisibility());
        quiz.findViewById(NEXT).performClick();
        assertNull(shadowOf(quiz).getNextStartedActivity());
        assertTrue(quiz.isFinishing());
        assertTrue(TappeVisitate.isVisited(app, "1"));
        // 6: a slide per name
        quiz = next(open(1), NEXT);
        View slider = quiz.findViewById(R.id.slider);
        assertEquals(View.VISIBLE, slider.getVisibility());
        // Type 6's media name "a,b,c" lists three names, one slide each.
        assertEquals(3, ((ViewGroup) slider).getChildCount());
        // 4: the video downloaded, then played
        quiz = next(open(2), NEXT);
        // The type 4 video is fetched as vid.mp4 but saved under the bare name vid.
        assertPlays(media("vid"));
        assertEquals("/vid.mp4", read(media("vid")));
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.cropTextureView).getVisibility());
        // 5: text only, always right
        quiz = next(open(3), NEXT);
        // Type 5 shows the whole three-line question, unlike type 1, which splits off the choices.
        assertEquals(QUESTION, text(quiz, R.id.textViewDescription));
        assertTrue(next(quiz, NEXT).getIntent().getBooleanExtra("result", false));
    }

    @Test
    public void resultSaysRightAddsPointsAndOpensTheThirdLevel() throws Exception {
        store(stop("1", "jpg", null), stop("2", "jpg", quiz("5", "jpg", "q", terzo("jpg"))));
        Activity result = next(next(open(1), NEXT), NEXT);
        assertEquals("Right answer!", text(result, R.id.textResult));
        assertEquals("Ponte di Rialto", text(result, R.id.textResponse));
        // A right answer on a stop not yet visited is worth 10 points.
        assertEquals(10, points());
        result.findViewById(R.id.buttonNext).performClick();
        // With a third level, Next on the result opens it for the same stop.
        assertEquals(1, started(result, TerzoLivelloActivity.class).getIntExtra("selected_tappa", 0));
        assertTrue(result.isFinishing());
    }

    @Test
    public void pointsOnlyForAStopsFirstRightAnswer() throws Exception {
        store(stop("1", "jpg", quiz("5", "jpg", "q", terzo("jpg"))), stop("2", "jpg", quiz("1", "jpg", "q", null)));
        Activity first = next(next(open(0), NEXT), NEXT);
        // the same result screen recreated (e.g. rotated) gives nothing more
        Robolectric.buildActivity(ResultActivity.class, first.getIntent()).setup(new android.os.Bundle());
        Activity again = next(next(open(0), NEXT), NEXT);
        // Reaching the result a second time finds the stop already visited, and the points stay at
        // 10.
        assertTrue(again.getIntent().getBooleanExtra("visited", false));
        assertEquals(10, points());
        // a wrong answer (nothing chosen) on a new stop: no points; no third level, so the button closes
        Activity wrong = next(next(open(1), NEXT), NEXT);
        assertEquals("Wrong answer", text(wrong, R.id.textResult));
        assertEquals(10, points());
        wrong.findViewById(R.id.buttonNext).performClick();
        assertNull(shadowOf(wrong).getNextStartedActivity());
        assertTrue(wrong.isFinishing());
    }

    @Test
    public void thirdLevelShowsItsMediaAndText() throws Exception {
        store(stop("1", "jpg", quiz("5", "jpg", "q", terzo("png"))));
        Activity third = third(0);
        // The third level's title uses the base name, "Ponte", even where the stop page shows
        // "Bridge", while its text follows the English field.
        assertEquals("Ponte (San Polo)", text(third, R.id.textViewTitle));
        assertEquals("Third", text(third, R.id.textViewDescription));
        // The third level's media is named deep, so its png is what must be requested.
        assertAsked("/deep.png");
        third.findViewById(NEXT).performClick();
        assertTrue(third.isFinishing());
    }

    @Test
    public void textsFollowTheDeviceLanguage() throws Exception {
        store(stop("1", "jpg", quiz("5", "jpg", "q", terzo("jpg"))));
        // Each row gives a language qualifier, then the expected stop title, stop text, quiz text,
        // result response and third-level text; Italian uses the unsuffixed fields.
        String[][] expected = {{"it", "Ponte (San Polo)", "Testo", "Quale?", "Ponte", "Terzo"},
                {"de", "Brücke (San Polo)", "Text de", "Welche?", "Brücke", "Dritte"}};
        for (String[] language : expected) {
            // Only activities built after this call see the new language.
            RuntimeEnvironment.setQualifiers(language[0]);
            Activity page = open(0);
            assertEquals(language[1], text(page, R.id.textViewTitle));
            assertEquals(language[2], text(page, R.id.textViewDescription));
            Activity quiz = next(page, NEXT);
            assertEquals(language[3], text(quiz, R.id.textViewDescription));
            Activity result = next(quiz, NEXT);
            assertEquals(language[4], text(result, R.id.textResponse));
            assertEquals(language[5], text(next(result, R.id.buttonNext), R.id.textViewDescription));
        }
    }

    @Test
    @Config(qualifiers = "land")
    public void thirdLevelLandscapeShowsItsOwnMediaType() throws Exception {
        // The first stop pairs a picture stop with a video third level, the second the reverse.
        store(stop("1", "jpg", quiz("5", "jpg", "q", terzo("mp4"))), stop("2", "mp4", quiz("5", "jpg", "q", terzo("jpg"))));
        VideoView video = third(0).findViewById(R.id.videoView);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(CONTENT + "deep.mp4", shadowOf(video).getVideoURIString());
        Activity third = third(1);
        // A video stop with a picture third level shows no video there, so the third level follows
        // its own media type.
        assertEquals(View.GONE, third.findViewById(R.id.videoView).getVisibility());
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) third.findViewById(R.id.image)).getScaleType());
    }

    @Test
    public void thirdLevelVideoKeepsTheStopsVideo() throws Exception {
        store(stop("1", "mp4", quiz("5", "jpg", "q", terzo("mp4"))));
        third(0);
        assertPlays(media("deep.mp4"));
        assertEquals("/deep.mp4", read(media("deep.mp4")));
        // Downloading the third level's video leaves the stop's earlier pic.mp4 in place with its
        // own content.
        assertEquals("/pic.mp4", read(media("pic.mp4")));
    }
}
