package com.zenvolia.ui.activity;

import android.content.Intent;
import android.os.Bundle;

import com.zenvolia.R;
import com.zenvolia.service.ServiceDetectApplications;
import com.zenvolia.util.ZenvoliaEventTracker;

import java.util.Random;

/**
 * This is a dummy activity to determine whether or not funbox is enabled.
 */
public class FunboxDeciderActivity extends BaseActivity {
	
	private final String KEY_FUNBOX_ENABLE = "adfbmfunboxenable";
	private final String KEY_REGION_CHECK = "adfbmfunboxregioncheck";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_funbox_decider);
		
		// Bucket 9 with the open FTUE flag set routes to the tutorial; every other case goes
		// straight to MainActivity.
		if ( getBucketNum() == 9
		        && ZenvoliaEventTracker.getInstance().getIsBigGifferOpenFtue() ) {
		    
		    // Must turn off service before launching tutorial.
		    if ( ZenvoliaEventTracker.getInstance().isFunboxEnabled() ) {
		        this.stopService(new Intent(this, ServiceDetectApplications.class));
		        ZenvoliaEventTracker.getInstance().setFunboxEnabled(false);
            }
		    
		    // Show splash screen.
		    this.startActivity(new Intent(this, FunboxTutorialActivity.class));
		    this.finish();
		} else if ( !ZenvoliaEventTracker.getInstance().isFunboxEnabled() &&
				   ZenvoliaEventTracker.getInstance().getFunboxEnabledCount() < 1 
				  && ZenvoliaEventTracker.getInstance().getFunboxStartCount() < 1 ) {
			// Funbox counts as absent only when it is disabled and has never been enabled or
			// started; any past use keeps has_funbox true.
			this.startActivity(new Intent(this, MainActivity.class).putExtra("has_funbox", false));
			this.finish();
		} else {
			this.startActivity(new Intent(this, MainActivity.class).putExtra("has_funbox", true));
			this.finish();
		}
	}
	
	/**
	 * For A/B testing, funbox enabled will be randomly decided yet consistent throughout the life cycle of
	 * the app.
	 */
	public int getBucketNum () {
		// A negative stored bucket means none has been drawn yet; once drawn it is persisted and
		// reused on later launches.
		int bucketNum = ZenvoliaEventTracker.getInstance().getFunboxBucket();
		if ( bucketNum < 0 ) {
			// Range is 0 to 9, so bucket 9 covers about one install in ten.
			int drawnBucket = new Random().nextInt(10);
			ZenvoliaEventTracker.getInstance().setFunboxBucket(drawnBucket);
			bucketNum = drawnBucket;
		}
		
		return bucketNum;
	}
}
