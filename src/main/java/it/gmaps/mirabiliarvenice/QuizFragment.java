/*
 * Builds one quiz step from the host QuizActivity's quiz and stage, in three parts. The header
 * shows media: an image slider, one image or two alternating images, or a video that is downloaded
 * and then played. The content shows the question in the device language and, depending on the
 * quiz type, an input that records the user's answer. The overlay's next button scores that answer
 * and, for some types, opens ResultActivity. In every case it then marks the stage visited and
 * closes the activity. The input listeners and the next button share the `risposta` field, and
 * every create method relies on `activity` having been set in onAttach.
 */
package it.gmaps.mirabiliarvenice;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.achep.header2actionbar.HeaderFragment;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.squareup.picasso.Picasso;

import it.gmaps.mirabiliarvenice.util.StringSimilarity;
import it.gmaps.mirabiliarvenice.util.TappeVisitate;
import it.gmaps.mirabiliarvenice.view.TextureVideoView;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Locale;
import java.util.StringTokenizer;

import org.apache.commons.io.FileUtils;

public class QuizFragment extends HeaderFragment implements BaseSliderView.OnSliderClickListener{
  /**
   * Set in onAttach and cast to QuizActivity in every method, so the host must be a QuizActivity.
   */
  private Activity activity;
  private FrameLayout mContentOverlay;
  
  private Runnable runnableCode1;
  
  private Runnable runnableCode2;
  
  /**
   * Latest answer, written by the radio or text listeners of types 1 and 2. It stays null until
   * the user acts, and no other type sets it.
   */
  private String risposta;
  
  private TextureVideoView mTextureVideoView;
  
  private SliderLayout mDemoSlider;
  
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    this.activity = activity;
        // Configured on attach, before the header views are created, so the parallax header and
        // its scroll listener apply from the start.
        setHeaderBackgroundScrollMode(HEADER_BACKGROUND_SCROLL_PARALLAX);
        setOnHeaderScrollChangedListener(new HeaderFragment.OnHeaderScrollChangedListener() {
            @Override
            public void onHeaderScrollChanged(float progress, int height, int scroll) {
            	// The scroll is taken as a share of the header height minus the action bar height
            	// and clamped to 1. With height 600, bar 100 and scroll 250 the fraction is 0.5,
            	// so alpha = 0.5*(1-cos(0.5π)) = 0.5, which gives 127 of 255; at fraction 1 the
            	// bar is fully opaque.
            	float fraction = (float) scroll / (height- ((ActionBarActivity) getActivity()).getSupportActionBar().getHeight());
        		fraction = fraction > 1 ? 1 : fraction;
        		
        		float alpha = 0.5f * (1 - (float) Math.cos(fraction * Math.PI));
        		((QuizActivity)getActivity()).getFadingActionBarHelper().setActionBarAlpha((int) (alpha * 0xFF));

            }
        });
  }
  
  @Override
    public void onDetach() {
        super.onDetach();
    }
  
  /**
   * Copies the URL to the given file on a background thread, then plays the file on the UI thread.
   * mTextureVideoView must already be assigned when execute is called.
   */
  private class DownloadFilesTask extends AsyncTask<URL, Integer, File> {

		private final File output;
		public DownloadFilesTask(File output) {
			this.output = output;
		}

		@Override
		protected File doInBackground(URL... sUrl) {
			try {
				// Any IOException is printed, the partial file is removed and null is returned, so
				// onPostExecute skips playback and the video view stays as it was.
				FileUtils.copyURLToFile(sUrl[0], this.output);
				  return output;
			} catch (IOException e1) {
				e1.printStackTrace();
				FileUtils.deleteQuietly(this.output);
			}
        
			return null;
		}

		@Override
	    protected void onPostExecute(File result) {
	        // download fallito
	        if (result == null) {
	            return;
	        }
	        // The view is made visible here because the type 4 branch does not show it before the
	        // download starts.
	        mTextureVideoView.setDataSource(result.getAbsolutePath());
	        mTextureVideoView.setVisibility(View.VISIBLE);
	        mTextureVideoView.play();
	    }

	}

@Override
    public View onCreateHeaderView(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.header_tappa_detail, container, false);
        
        // Types 3 and 6 hide the content view, so the header is stretched to fill the parent.
        if(Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==3 || Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==6){
        	rootView.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,  ViewGroup.LayoutParams.MATCH_PARENT));
        }
        
        final ImageView tappaImage = (ImageView) rootView.findViewById(R.id.imageViewTappa);
    	mDemoSlider = (SliderLayout)rootView.findViewById(R.id.slider);
    	if(mDemoSlider!=null && Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==6){
    		mDemoSlider.setVisibility(View.VISIBLE);
    		
    		// Nome_media_1 holds comma-separated base names, and each becomes a slide at content
    		// dir + name + "." + Tipo_media_1. For example, "a,b" with "jpg" gives a.jpg and
    		// b.jpg. The first token is read without a check, so an empty list throws
    		// NoSuchElementException. Only the first slide uses FitCenterCrop.
    		final StringTokenizer strtok = new StringTokenizer(((QuizActivity) activity).getQuiz().getNome_media_1(), ",", false);
    		String name = strtok.nextToken();
            
            TextSliderView textSliderView = new TextSliderView(activity);
            // initialize a SliderLayout
            textSliderView
                    .description("")
                    .image(getString(R.string.mirabiliarvernice_content_dir)+name+"."+((QuizActivity) activity).getQuiz().getTipo_media_1())
                    .setScaleType(BaseSliderView.ScaleType.FitCenterCrop)
                    .setOnSliderClickListener(this);
            
            mDemoSlider.addSlider(textSliderView);
            
            while (strtok.hasMoreTokens()) {
            	name = strtok.nextToken();
                
                textSliderView = new TextSliderView(activity);
                // initialize a SliderLayout
                textSliderView
                        .description("")
                        .image(getString(R.string.mirabiliarvernice_content_dir)+name+"."+((QuizActivity) activity).getQuiz().getTipo_media_1())
                        .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                        .setOnSliderClickListener(this);
                
                mDemoSlider.addSlider(textSliderView);
            }
    		mDemoSlider.setPresetTransformer(SliderLayout.Transformer.ZoomOut);
            mDemoSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
            mDemoSlider.setCustomAnimation(new DescriptionAnimation());
            // Slides advance every 4000 ms.
            mDemoSlider.setDuration(4000);
            
    	}else if (Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())!=4) {
    		// The extension comparison ignores case, so "JPG" and "jpg" both load through Picasso.
    		if(((QuizActivity) activity).getQuiz().getTipo_media_1().equalsIgnoreCase("jpg") || ((QuizActivity) activity).getQuiz().getTipo_media_1().equalsIgnoreCase("gif") || ((QuizActivity) activity).getQuiz().getTipo_media_1().equalsIgnoreCase("png") || ((QuizActivity) activity).getQuiz().getTipo_media_1().equalsIgnoreCase("jpeg")){
        		Picasso.with(activity).load(activity.getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_1()+"."+((QuizActivity) activity).getQuiz().getTipo_media_1()).into(tappaImage);
    		}else if(((QuizActivity) activity).getQuiz().getTipo_media_1().equalsIgnoreCase("mp4") ){
    			tappaImage.setVisibility(View.GONE);
    			mTextureVideoView =(TextureVideoView) rootView.findViewById(R.id.cropTextureView);
    			mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP);
    			mTextureVideoView.setVisibility(View.VISIBLE);
    			try {
    				// The video is cached as mirabiliar_venice/name.ext in external storage and
    				// downloaded only when that file is absent. A malformed URL is an IOException,
    				// so it is caught below.
    				final File output = new File(Environment.getExternalStorageDirectory(), "mirabiliar_venice/"+(((QuizActivity) activity).getQuiz().getNome_media_1())+"."+((QuizActivity) activity).getQuiz().getTipo_media_1());
    				if(!output.exists()){
    					URL url = new URL(activity.getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_1()+"."+((QuizActivity) activity).getQuiz().getTipo_media_1());
    					Log.d("download", "wait");
    					new DownloadFilesTask(output).execute(url);
    				}else{
    					mTextureVideoView.setDataSource(output.getAbsolutePath());
    					mTextureVideoView.play();
    				}
    			} catch (IOException e) {
    				e.printStackTrace();
    			}
    		}
    		
    		
    		// Runs for every extension; in the mp4 case the image view is already GONE, so the
    		// load is not seen.
    		Picasso.with(activity).load(getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_1()+"."+((QuizActivity) activity).getQuiz().getTipo_media_1()).into(tappaImage);
    		// With a second media name, the two images alternate every 4 seconds. The first is
    		// loaded at 8, 16, 24 s and the second at 4, 12, 20 s. Each runnable reschedules
    		// itself only while the fragment is added, so the cycle stops once it is detached.
    		if(!((QuizActivity) activity).getQuiz().getNome_media_2().isEmpty()){
    			// ricarico la prima foto ogni 8 secondi
    			// definisco un handler
    			final Handler handler1 = new Handler();
    			runnableCode1 = new Runnable() {
    			  @Override
    			  public void run() {
    				  if(isAdded()){
	    		    		Picasso.with(activity).load(getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_1()+"."+((QuizActivity) activity).getQuiz().getTipo_media_1()).into(tappaImage);
		    			    handler1.postDelayed(runnableCode1, 8000); 
    				  }
    			  }
    			};
    			 
    			// aggiungo la chiamata
    			handler1.postDelayed(runnableCode1, 8000); 
    			
    			//ripeto per la seconda foto
    			final Handler handler2 = new Handler();
    			runnableCode2 = new Runnable() {
    			  @Override
    			  public void run() {
    				  if(isAdded()){
        		    		// A failed load is printed and the next swap is still scheduled.
        		    		try{
        		    			Picasso.with(activity).load(getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_2()+"."+((QuizActivity) activity).getQuiz().getTipo_media_2()).into(tappaImage);
        		    		}catch (IllegalStateException ise) {
        		    			ise.printStackTrace();
        		    		}
		    			    handler2.postDelayed(runnableCode2, 8000); 
    				  }
    			  }
    			};
    			 
    			// aggiungo la chiamata
    			handler2.postDelayed(runnableCode2, 4000);   		
    		}
    	}else{
    		// Type 4 always downloads without checking for a cached file, and it saves under the
    		// bare media name with no extension. The video stays hidden until onPostExecute shows
    		// it.
    		tappaImage.setVisibility(View.GONE);
    		mTextureVideoView =(TextureVideoView) rootView.findViewById(R.id.cropTextureView);
            mTextureVideoView.setScaleType(TextureVideoView.ScaleType.CENTER_CROP); 
            try {        
            	File output = new File(Environment.getExternalStorageDirectory(), "mirabiliar_venice/"+(((QuizActivity) activity).getQuiz().getNome_media_1()));
            	URL url = new URL(activity.getString(R.string.mirabiliarvernice_content_dir)+((QuizActivity) activity).getQuiz().getNome_media_1()+"."+((QuizActivity) activity).getQuiz().getTipo_media_1());
            	Log.d("download", "wait");
            	new DownloadFilesTask(output).execute(url);
  			} catch (IOException e2) {
  				e2.printStackTrace();
  			}
    	}
        return rootView;
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container) {
    	 final LinearLayout rootView = (LinearLayout) inflater.inflate(R.layout.content_quiz, container, false);
         final TextView title = (TextView) rootView.findViewById(R.id.textViewTitle);
         title.setText(((QuizActivity) activity).getTappa().getNome() + " (" +((QuizActivity) activity).getTappa().getSestiere() + ")");
         final TextView description = (TextView) rootView.findViewById(R.id.textViewDescription);
         
         // Text is chosen by device language: German for "de", Italian for "it", English for
         // everything else.
         String testo = ((QuizActivity) activity).getQuiz().getQuiz_testo_en();
         Locale current = getResources().getConfiguration().locale;
		if(current.getLanguage().equalsIgnoreCase("de")){
			testo = ((QuizActivity) activity).getQuiz().getQuiz_testo_de();
		}else if(current.getLanguage().equalsIgnoreCase("it")){
			testo = ((QuizActivity) activity).getQuiz().getQuiz_testo();
		}
		
		switch (Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())) {
		case 1:
			// Type 1 splits the text on newlines: the first line is the question and each further
			// line becomes a radio option. The option text doubles as its tag, so a selection
			// stores the option's text in risposta.
			final StringTokenizer strtok = new StringTokenizer(testo, "\n", false);
        	description.setText(strtok.nextToken());
			RadioGroup rg = new RadioGroup(activity);
			String text;
			RadioButton rb;
			while(strtok.hasMoreTokens()){
				rb = new RadioButton(activity);
				text = strtok.nextToken();
				rb.setText(text);
				rb.setTag(text);
				rg.addView(rb);
			}
			rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
                    risposta = (String) checkedRadioButton.getTag();
				}
			});
			rootView.addView(rg);
			break;
		case 2:
			description.setText(testo);
			// Type 2 is free text, and every edit copies the whole field into risposta.
			final EditText et = new EditText(activity);
			et.setNextFocusLeftId(description.getId());
			et.setNextFocusUpId(description.getId());
			et.addTextChangedListener(new TextWatcher() {
			    public void afterTextChanged(Editable s) {}
			    public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			    public void onTextChanged(CharSequence s, int start, int before, int count) {
			    	
			        risposta = et.getText().toString();
			    }
			});
			rootView.addView(et);
			break;
			
		// Types 3 and 6 show only media, so the content is hidden and the header was stretched in
		// onCreateHeaderView.
		case 3:
			rootView.setVisibility(View.GONE);
			break;	
			
		case 4:
			description.setText(testo);
			break;
			
		case 5:
			description.setText(testo);
			break;
		case 6:
			rootView.setVisibility(View.GONE);
			break;	
		default:
			break;
		}
    	 
        return rootView;
    }

    @Override
    public View onCreateContentOverlayView(LayoutInflater inflater, ViewGroup container) {
        final View rootView = inflater.inflate(R.layout.overlay_tappa_detail, container, false);
        
        // The expected answer follows the same language rule as the question text.
        String risposta_corretta = ((QuizActivity) activity).getQuiz().getQuiz_risposta_en();        
        Locale current = getResources().getConfiguration().locale;
		if(current.getLanguage().equalsIgnoreCase("de")){
			risposta_corretta = ((QuizActivity) activity).getQuiz().getQuiz_risposta_de();
		}else if(current.getLanguage().equalsIgnoreCase("it")){
			risposta_corretta = ((QuizActivity) activity).getQuiz().getQuiz_risposta();
		}
        
        ImageButton next = (ImageButton) rootView.findViewById(R.id.imageButtonNext);
        // Copied to a final local so the anonymous click listener can read it.
        final String finalRisposta_corretta = risposta_corretta;
        next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// check response
				double similarity = 0;
				// Types 3 and 5 always score 1. Other types score 0 for a null or empty answer and
				// 1 for a trimmed, case-insensitive exact match; otherwise the score comes from
				// StringSimilarity.
				if(Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())!=5 && Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())!=3){
					if(risposta!=null && !risposta.isEmpty()){
						if(risposta.trim().equalsIgnoreCase(finalRisposta_corretta.trim())){
							similarity = 1;
						}else{
							similarity = StringSimilarity.similarity(risposta, finalRisposta_corretta);
						}
					}
				}else{
					similarity = 1;
				}
				// Only types 1, 2 and 5 open ResultActivity. The result is true above 0.8
				// similarity or when the untrimmed answer is a case-sensitive substring of the
				// trimmed correct answer: "Marco" against "San Marco" passes. Type 5 always
				// passes.
				if(Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==1 || Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==2 || Integer.parseInt(((QuizActivity) activity).getQuiz().getQuiz_tip())==5){
					Intent intent = new Intent(activity, ResultActivity.class);
    				intent.putExtra("result", similarity>0.8 || (risposta!=null && !risposta.isEmpty() && finalRisposta_corretta.trim().contains(risposta)));
    				// Visited status is read before this click marks the stage, so ResultActivity
    				// sees the state from before the visit.
    				intent.putExtra("visited", TappeVisitate.isVisited(activity, ((QuizActivity) activity).getTappa().getId_tappa()));
    				intent.putExtra("response", finalRisposta_corretta);
    				// Passes the caller's selected stage through, defaulting to 0.
    				intent.putExtra("selected_tappa", activity.getIntent().getIntExtra("selected_tappa", 0));
    				// Always logs the Italian answer, whatever the device language.
    				Log.d("risposta", ((QuizActivity) activity).getQuiz().getQuiz_risposta());
    				startActivity(intent);
				}
				// aggiorna visitati
				
				if(!TappeVisitate.isVisited(activity, ((QuizActivity) activity).getTappa().getId_tappa())){
    				TappeVisitate.addVisited(activity, ((QuizActivity) activity).getTappa().getId_tappa());
    			}
				
				// Reached for every type, so types 3, 4 and 6 close without a result screen.
				activity.finish();
			}
		});
        return rootView;
    }

	@Override
	public void onSliderClick(BaseSliderView slider) {
		
	}
}
