/*
 * Runs the main menu. It lets the player cycle, add, delete and rename up to four profiles and set
 * each one's country, and browse the tracks with their map, flag, description and top scores. From
 * there it starts a race or the full highscore list for the shown track. Profile data lives in the
 * static Profiles store and is saved on every change, while the shown track index is kept in
 * currentTrack. Pressing back shows a loaded interstitial ad first, and closing that ad finishes
 * the activity.
 */
package eldavan.sbfingers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.countrypicker.CountryListAdapter;
import com.countrypicker.CountryPicker;
import com.countrypicker.CountryPickerListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Locale;

public class MainActivity extends FragmentActivity {

	private static final String TAG = "MainActivity";

	TopOnesView topOnes;
	CountryPicker picker = CountryPicker.newInstance("Select Country");
	
	/**
	 * Used to post the focus change from the name field's key listener onto the message queue.
	 */
	Handler handler = new Handler();
	
	int currentTrack = 0;
	int currentProfile = 0;
	
	/**
	 * Set while chooseProfile fills the name field, so the text watcher does not treat that
	 * programmatic setText as a user edit and save it again.
	 */
	boolean disableNameChangeListener = false; 
	
	Button countryButton;
	InterstitialAd mInterstitialAd = null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        Log.d(TAG, "onCreate");
        setContentView(R.layout.activity_sb);
        
    	
        TextView version = (TextView)findViewById(R.id.mainVersion);
        version.setText("v "+getText(R.string.app_version));
    	// Video
        Button videoButton = (Button)findViewById(R.id.mainVideo);
        videoButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent vi = new Intent(Intent.ACTION_VIEW);
				vi.setData(Uri.parse("https://www.youtube.com/watch?v=yxLmFfEa3a4"));
				startActivity(vi);
			}
		
        });
        
        // Sounds
        CheckBox soundsCheck = (CheckBox)findViewById(R.id.mainSoundsCheck);
        // Sounds start checked each time the menu is created; the box is read again when Play is
        // pressed.
        soundsCheck.setChecked(true);
        
        // Profiles
        Button profilePrevButton = (Button)findViewById(R.id.mainProfilePrev);
        profilePrevButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Previous and next wrap around the profile list: from index 0, previous goes to
				// count - 1.
				currentProfile--;
				if (currentProfile < 0)
					currentProfile = Profiles.count()-1;
				
				chooseProfile(currentProfile);
			}
		
        });
        Button profileNextButton = (Button)findViewById(R.id.mainProfileNext);
        profileNextButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentProfile++;
				if (currentProfile >= Profiles.count())
					currentProfile = 0;
				
				chooseProfile(currentProfile);
			}
		
        });
        Button profileAddButton = (Button)findViewById(R.id.mainProfileAdd);
        profileAddButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The limit of four matches the enabling rule in updateProfileManagementButts.
				if (Profiles.count() < 4) {
					Profiles.add();
					Profiles.save(getApplicationContext());
					
					currentProfile = Profiles.count()-1;
					chooseProfile(currentProfile);
					
					updateProfileManagementButts();
				}
			}
		
        });
        Button profileDelButton = (Button)findViewById(R.id.mainProfileDel);
        profileDelButton.setOnClickListener(new Button.OnClickListener() {

			@Override
			public void onClick(View v) {
				// At least one profile is kept, so there is always one to choose.
				if (Profiles.count() > 1) {
					Profiles.del(currentProfile);
					Profiles.save(getApplicationContext());
					
					// Deleting the last of three profiles, at index 2, leaves two, so the index
					// steps back to 1; deleting an earlier one keeps the index, which now points
					// at the following profile.
					if (currentProfile >= Profiles.count())
						currentProfile--;
					chooseProfile(currentProfile);
					
					updateProfileManagementButts();
				}
			}
		
        });
        
        // profile name field
        EditText nameEdit = (EditText)findViewById(R.id.mainProfileName);
        nameEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Every keystroke renames the current profile and rewrites the whole profiles
				// string.
				if (!disableNameChangeListener) {
					Profiles.current.name = s.toString();
					Profiles.save(getApplicationContext());
				}
			}
		});
        nameEdit.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean handled = false; 
		        if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		            case KeyEvent.KEYCODE_ENTER:
		            case KeyEvent.KEYCODE_DPAD_CENTER:
		                // drop focus from the name field
		            	handler.post(new Runnable() {
							// Posted to the handler so focus is cleared after the key event has
							// been processed; returning true consumes the event, so Enter does not
							// reach the field.
							@Override public void run() {
								if (getWindow().getCurrentFocus() != null)
									getWindow().getCurrentFocus().clearFocus();
							} });
		            	handled = true;
		                break;

		            default:
		                break;
		            }
		        }
		        return handled;
			}
		});
        
        // country chooser
        countryButton = (Button)findViewById(R.id.mainProfileCountry);
        countryButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The one shared picker gets a fresh listener on each click, which stores the
				// chosen code in the current profile and saves it.
				picker.setListener(new CountryPickerListener() {
					@Override
					public void onSelectCountry(String name, String code) {
						Profiles.current.country = code;
						Profiles.save(getApplicationContext());
						
						updateCountryButton();
						picker.dismiss();
					}
				});
				picker.show(getSupportFragmentManager(), "COUNTRY_PICKER");
			}
		});
        
        Button trackPrevButton = (Button)findViewById(R.id.mainTrackPrev);
        trackPrevButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTrack--;
				if (currentTrack < 0)
					currentTrack = Tracks.count()-1;
				
				loadTrack(currentTrack);
			}
		});
        Button trackNextButton = (Button)findViewById(R.id.mainTrackNext);
        trackNextButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				currentTrack++;
				if (currentTrack >= Tracks.count())
					currentTrack = 0;
				
				loadTrack(currentTrack);
			}
		});
        
        final Button trackPlayButton = (Button)findViewById(R.id.mainTrackPlay);
        trackPlayButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Launches only while the button reads "Play", which loadTrack sets for every
				// track.
				if (trackPlayButton.getText().toString().equals("Play")) {
					CheckBox soundsCheck = (CheckBox)findViewById(R.id.mainSoundsCheck);
					CheckBox hudRightCheck = (CheckBox)findViewById(R.id.mainHudRightCheck);
					Intent intent = new Intent(MainActivity.this, SBActivity.class);
					// SBActivity receives the track index and the two checkbox states as the
					// "track", "sounds" and "hud_right" extras.
					intent.putExtra("track", currentTrack);
					intent.putExtra("sounds", soundsCheck.isChecked());
					intent.putExtra("hud_right", hudRightCheck.isChecked());
					startActivity(intent);
				}
			}
		});

        FrameLayout highscoreHolder = (FrameLayout)findViewById(R.id.mainTrackHighscore);
        topOnes = new TopOnesView(this);
        highscoreHolder.addView(topOnes);
        
        Button trackHighscoreButton = (Button)findViewById(R.id.mainTrackHighscoreButt);
        trackHighscoreButton.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, Top100Activity.class);
				intent.putExtra("track", currentTrack);
				startActivity(intent);
			}
		});

        // init
        Profiles.load(getApplicationContext());
        // Profiles.load must run before these, since chooseProfile and the buttons read the loaded
        // list; topOnes is created above because loadTrack hands it the track.
        updateProfileManagementButts();
        
        currentProfile = Profiles.chosen();
        chooseProfile(currentProfile);
        loadTrack(0);
        
        // Keeps the soft keyboard hidden when the window gains focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        
        // ads
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
        // Closing the interstitial finishes the activity, so the ad shown on back ends with
        // leaving the menu.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                finish();
            }
        });
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		adRequestBuilder.addTestDevice("YOUR_TEST_DEVICE_ID");
        mInterstitialAd.loadAd(adRequestBuilder.build());
    }

    @Override
    public void onResume() {
    	super.onResume();
    	// Reloading on resume refreshes the track panel, including its top scores, for example
    	// after coming back from a race.
    	loadTrack(currentTrack);
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If the ad has not loaded yet, back behaves normally.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            super.onBackPressed();
        }
    }
    
    void loadTrack(int idx) {
    	TextView trackTitle = (TextView)findViewById(R.id.mainTrack);
    	// The title shows a 1-based position: idx 1 with five tracks gives " (2/5)" after the
    	// track label.
    	trackTitle.setText(getString(R.string.track)+" ("+(idx+1)+"/"+Tracks.count()+")");
    	
    	Tracks.TrackInfo info = Tracks.get(idx);
    	TextView trackName = (TextView)findViewById(R.id.mainTrackName);
    	trackName.setText(info.name);

    	TextView trackCountry = (TextView)findViewById(R.id.mainTrackCountry);
    	// The picker looks up names by upper-case code, while the flag drawable below uses the
    	// code as stored.
    	trackCountry.setText(picker.nameByCode(this, info.countryCode.toUpperCase()));
    	
    	String drawableName = "flag_"+info.countryCode;
    	ImageView flag = (ImageView)findViewById(R.id.mainTrackFlag);
    	flag.setImageResource(CountryListAdapter.getResId(drawableName));
    	
    	TextView trackAccess = (TextView)findViewById(R.id.mainTrackAccess);
    	Button trackPlay = (Button)findViewById(R.id.mainTrackPlay);
		// Every track is set as free and playable here.
		trackAccess.setText("Free");
		trackPlay.setText("Play");
		trackPlay.setEnabled(true);
		
    	
    	TextView description = (TextView)findViewById(R.id.mainTrackDesc);
    	description.setText(info.description);
    	
    	// The preview map is rendered at 100 by 400 pixels, larger than the 80 by 320 map in the
    	// race overlay.
    	Bitmap trackMap = Track.asBitmap(this, 100, 400, info.mapId);
    	ImageView map = (ImageView)findViewById(R.id.mainTrackMap);
    	map.setImageBitmap(trackMap);
    	
    	topOnes.setTrack(info);
    }
    
    void chooseProfile(int idx) {
    	TextView profileTitle = (TextView)findViewById(R.id.mainProfile);
    	profileTitle.setText(getString(R.string.profile)+" ("+(idx+1)+"/"+Profiles.count()+")");
    	
    	// Profiles.choose updates Profiles.current and persists the index only when it changes; it
    	// has to run before the name field is filled from current.
    	Profiles.choose(this, idx);
    	
    	EditText nameEdit = (EditText)findViewById(R.id.mainProfileName);
    	disableNameChangeListener = true;
    	nameEdit.setText(Profiles.current.name);
    	disableNameChangeListener = false;
    	
    	updateCountryButton();
    }
    
    void updateCountryButton() {
        // init country button from profile
    	if (Profiles.current.country.equals("XX"))
    		countryButton.setText("Choose");
    	else
    		countryButton.setText(picker.nameByCode(this, Profiles.current.country));
        // Android resource names are lower-case, so the stored code is lowered before it is used
        // in the flag drawable name.
        String drawableName = "flag_"+Profiles.current.country.toLowerCase(Locale.ENGLISH);
        countryButton.setCompoundDrawablesWithIntrinsicBounds(CountryListAdapter.getResId(drawableName), 0, 0, 0);
    }
    void updateProfileManagementButts() {
        Button profileAddButton = (Button)findViewById(R.id.mainProfileAdd);
        // These enabled states mirror the checks in the add and delete handlers, which also refuse
        // on their own.
        profileAddButton.setEnabled(Profiles.count() < 4);
        
        Button profileDelButton = (Button)findViewById(R.id.mainProfileDel);
        profileDelButton.setEnabled(Profiles.count() > 1);
    }


}
