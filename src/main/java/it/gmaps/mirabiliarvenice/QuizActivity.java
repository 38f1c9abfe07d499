/*
 * Shows one quiz for a stop chosen by an intent index: the stop is read from a JSON array kept in
 * shared preferences, and only its first quiz is used. onCreate picks a media area from the quiz
 * type: type 6 fills the slider, type 3 hides the image, and otherwise a jpg or png is loaded into
 * a zoomable ImageView. It then attaches QuizFragment. The options menu shows a picture or video
 * icon based on the media extension, and opens PhotoActivity or VideoActivity with the built
 * content URL. Other screens read the state through getQuiz, getTappa and
 * getFadingActionBarHelper.
 */
package it.gmaps.mirabiliarvenice;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.achep.header2actionbar.FadingActionBarHelper;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.api.Quiz;
import it.gmaps.mirabiliarvenice.api.Tappa;
import it.gmaps.mirabiliarvenice.util.JSONSharedPreferences;
import it.gmaps.mirabiliarvenice.util.TypefaceSpan;

import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import uk.co.senab.photoview.PhotoViewAttacher;

public class QuizActivity extends ActionBarActivity implements BaseSliderView.OnSliderClickListener{
	/**
	 * Set in onCreate to the first entry of tappa.getQuiz(), and read through getQuiz by the menu
	 * handlers.
	 */
	private Quiz quiz;
	private Tappa tappa;
	private Toolbar toolbar;
	/**
	 * Built from the support action bar and the actionbar_bg drawable, and exposed through
	 * getFadingActionBarHelper.
	 */
	private FadingActionBarHelper mFadingActionBarHelper;
	private SliderLayout mDemoSlider;
	/**
	 * Created only in the jpg/png branch, and stays null for slider and type 3 quizzes.
	 */
	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz);

		toolbar = (Toolbar) findViewById(R.id.my_toolbar);
		setSupportActionBar(toolbar);
		toolbar.setLogo(R.drawable.mirabiliar_white);
		setThemedTitle("Venice");

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Everything below dereferences quiz, so if the stored JSON cannot be read the screen
		// closes.
		try{
			// The array is stored under key "tappe" in preferences named after the package. The
			// "selected_tappa" extra indexes it and defaults to 0, so an extra of 2 selects the
			// third stop.
			JSONArray jArray = JSONSharedPreferences.loadJSONArray(
					this, this.getPackageName(), "tappe");
			tappa = new Tappa((JSONObject)jArray.get(
					this.getIntent().getIntExtra("selected_tappa", 0)));
			quiz = tappa.getQuiz().get(0);
			this.setTitle(tappa.getNome());
		}
		catch (JSONException e){
			e.printStackTrace();
			finish();
			return;
		}

		mFadingActionBarHelper = new FadingActionBarHelper(getSupportActionBar(), getResources().getDrawable(R.drawable.actionbar_bg));

		ImageView img = (ImageView)findViewById(R.id.image);
		VideoView vid = (VideoView)findViewById(R.id.videoView);
		mDemoSlider = (SliderLayout)findViewById(R.id.slider);


		if((Integer.parseInt(getQuiz().getQuiz_tip())==3)||(Integer.parseInt(getQuiz().getQuiz_tip())==6)){
			Log.d("pippo","mario");
			setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		}

		// The branches are exclusive and tested in order: the slider for type 6, then type 3, then
		// an image by extension.
		if ((mDemoSlider != null)&&
			(Integer.parseInt(quiz.getQuiz_tip()) == 6)){

			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			mDemoSlider.setVisibility(View.VISIBLE);

			// media names are a comma-separated list, one slide each
			StringTokenizer strtok = new StringTokenizer(quiz.getNome_media_1(),",",false);

			// The first name gets FitCenterCrop, and every later one CenterCrop. For example,
			// names "a,b" with type "jpg" give the content dir plus "a.jpg", then "b.jpg". Each
			// slide uses the extension from getTipo_media_1.
			String nome_foto=strtok.nextToken();

			TextSliderView textSliderView = new TextSliderView(this);
			textSliderView
			.description("")
			.image(getString(R.string.mirabiliarvernice_content_dir) + nome_foto + "." + quiz.getTipo_media_1())
			.setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
			.setOnSliderClickListener(this)
			;

			mDemoSlider.addSlider(textSliderView);


			while(strtok.hasMoreTokens()){

				nome_foto=strtok.nextToken();

				textSliderView = new TextSliderView(this);
				textSliderView
				.description("")
				.image(getString(R.string.mirabiliarvernice_content_dir) + nome_foto + "." + quiz.getTipo_media_1())
				.setScaleType(BaseSliderView.ScaleType.CenterCrop)
				.setOnSliderClickListener(this);

				mDemoSlider.addSlider(textSliderView);

			}

			mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
			mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
			mDemoSlider.setCustomAnimation(new DescriptionAnimation());
			// Sets the auto-cycle interval for the slider to 4000 ms.
			mDemoSlider.setDuration(4000);
		}
		else if((img != null) && (Integer.parseInt(quiz.getQuiz_tip()) == 3)){
			
			this.setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			
			// GONE also removes the image from the layout, so it takes no space.
			img.setVisibility(View.GONE);
		}
		else if((img != null) &&
			((quiz.getTipo_media_1().
				equalsIgnoreCase("jpg"))||
			(quiz.getTipo_media_1().
				equalsIgnoreCase("png"))))
		{
			// The attacher wraps img before load is requested, and is fitted to the picture once
			// Picasso fills it.
			mAttacher = new PhotoViewAttacher(img);
			// The URL is the content dir, the name, a dot and the type. For example, name "ponte"
			// with type "png" gives the dir plus "ponte.png".
			Picasso.with(this).load(getString(R.string.mirabiliarvernice_content_dir) + quiz.getNome_media_1() + "." + quiz.getTipo_media_1()).into(img, new Callback.EmptyCallback() {
				@Override
				public void onSuccess() {
					// Refits the attacher's zoom to the size of the newly loaded drawable.
					mAttacher.update();
				}
			});
		}
			
		// After recreation the fragment manager restores the existing fragment, so adding it again
		// would stack a second one.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, new QuizFragment()).commit();
		}
	}

	public void setThemedTitle(CharSequence title) {
	    SpannableString s = new SpannableString(title);
	    // The span runs from 0 to the full length, so every character uses the font.
	    s.setSpan(new TypefaceSpan(this, "Roboto-Light.ttf"), 0, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
	    ActionBar actionBar = getSupportActionBar();
	    actionBar.setTitle( s );
	}

	public Quiz getQuiz() {
		return quiz;
	}

	public Tappa getTappa() {
		return tappa;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_quiz_detail, menu);

		MenuItem item = menu.findItem(R.id.action_media);

		// The test ignores case. jpg, gif, png and jpeg get the picture icon and mp4 the video
		// icon; any other type keeps the icon from the menu layout. Each path returns true, so the
		// menu is shown.
		if((getQuiz().getTipo_media_1().
				equalsIgnoreCase("jpg")||
				getQuiz().getTipo_media_1().
				equalsIgnoreCase("gif")||
				getQuiz().getTipo_media_1().
				equalsIgnoreCase("png")||
				getQuiz().getTipo_media_1().
				equalsIgnoreCase("jpeg"))) {

			item.setIcon(R.drawable.ic_action_picture);
		    return true;
		}
		else if(getQuiz().getTipo_media_1().
				equalsIgnoreCase("mp4")){

			item.setIcon(R.drawable.ic_action_video);
		    return true;
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		// Home closes this activity and returns to whatever is below it on the back stack.
		if (id == android.R.id.home) {
			finish();
		}
		else if (id == R.id.action_media){
			// This repeats the extension test from onCreateOptionsMenu. Image types send the URL
			// as "image_url" and mp4 sends it as "url_video"; other types start nothing. Every
			// case then falls through to the superclass.
			if((getQuiz().getTipo_media_1().
					equalsIgnoreCase("jpg")||
					getQuiz().getTipo_media_1().
					equalsIgnoreCase("gif")||
					getQuiz().getTipo_media_1().
					equalsIgnoreCase("png")||
					getQuiz().getTipo_media_1().
					equalsIgnoreCase("jpeg"))) {

				Intent intent = new Intent(this, PhotoActivity.class);

				intent.putExtra("image_url", getString(R.string.mirabiliarvernice_content_dir) + getQuiz().getNome_media_1() + "." + getQuiz().getTipo_media_1());

				startActivity(intent);
			}
			else if(getQuiz().getTipo_media_1().
					equalsIgnoreCase("mp4")){

				Intent intent = new Intent(this, VideoActivity.class);

				intent.putExtra("url_video", getString(R.string.mirabiliarvernice_content_dir) + getQuiz().getNome_media_1() + "." + getQuiz().getTipo_media_1());

				startActivity(intent);
			}
		}
		return super.onOptionsItemSelected(item);
	}

	public FadingActionBarHelper getFadingActionBarHelper() {
		return mFadingActionBarHelper;
	}

	@Override
	public void onSliderClick(BaseSliderView slider) {
	}
}
