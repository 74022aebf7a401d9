/*
 * Activity that shows a grid of dashboard tiles and starts another activity when a tile is tapped.
 * The tile's position in the ScrollableDashboardLayout picks a class name from the
 * activity_classes array and a caption from dashboard_captions. onCreate inflates the layout and a
 * bug-report button, sets up the action bar according to homeMode, and loads a background image
 * once texture size limits are known. Lifecycle callbacks pass through to ActivityLifecycleHelper,
 * and Analytics sessions open in onStart and close in onStop. onDestroy walks the view tree to
 * detach drawables.
 */
package com.mivorio.dev260045.app248543;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.mivorio.widget.ScrollableDashboardLayout;

import junit.framework.Assert;

@SuppressWarnings("unused") // logging
public class Dashboard_000 extends SherlockActivity implements View.OnClickListener, ClassNamesSource {

    static final private String TAG = "ClassicDashboardActivity";

    /**
     * Static, so every instance of this activity shares it; it is only used to look up the
     * "classic" style when homeMode is false.
     */
    private static ThemeHelper classicHelper = new ThemeHelper();

    /**
     * Dialog id handled by onCreateDialog and onPrepareDialog; any other id goes to the
     * superclass.
     */
    static final private int DIALOG_ABOUT = 0;
    /**
     * -1 means not yet resolved. Outside home mode, onCreate fills it from
     * ActionBarHelper.getThemeId, and onStart passes it to updateTheme.
     */
    int mActivityIndex = -1;

    /**
     * Keeps the drawable's intrinsic aspect ratio: a 400x200 drawable stretched to width 1080 gets
     * height 1080*200/400 = 540, with the fraction truncated by the int cast.
     */
    private int getMaintainAspectHeight(Drawable d, int fillWidth) {
        float intrinsicWidth = d.getIntrinsicWidth();
        float setHeight = (float) d.getIntrinsicHeight() * fillWidth / intrinsicWidth;
        return (int) setHeight;
    }

    /**
     * Mirror of the height helper: a 400x200 drawable at height 1000 gets width 1000*400/200 =
     * 2000.
     */
    private int getMaintainAspectWidth(Drawable d, int fillHeight) {
        float setWidth = (float) d.getIntrinsicWidth() * fillHeight / d.getIntrinsicHeight();
        return (int) setWidth;
    }

    // resize layer drawable bitmaps to preserve aspect ratio if the contents
    // of that layer fill horizontally or vertically
    private void restoreLayerAspectRatio(final LayerDrawable d, int index) {
        // The index argument is used as a layer id, not a position, and the cast requires that
        // layer to be a BitmapDrawable.
        BitmapDrawable bitmapDrawable = (BitmapDrawable) d.findDrawableByLayerId(index);
        boolean fillHorizontally = true;

        int layerGravity = bitmapDrawable.getGravity();
        // FILL_HORIZONTAL is tested first, so a layer that fills both ways is scaled to the screen
        // width.
        fillHorizontally = ((layerGravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.FILL_HORIZONTAL);
        boolean fillVertically = (layerGravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.FILL_VERTICAL;

        if (fillHorizontally) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);

            int fillWidth = dm.widthPixels;
            int fillHeight = getMaintainAspectHeight(bitmapDrawable, fillWidth);
            setLayerBitmapScaled(d, index, bitmapDrawable.getBitmap(), fillWidth, fillHeight, layerGravity);
        } else if (fillVertically) {
            DisplayMetrics dm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(dm);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                // Vertical fill leaves room for the action bar; with no action bar the layer is
                // left unscaled.
                int fillHeight = dm.heightPixels - actionBar.getHeight();
                int fillWidth = getMaintainAspectWidth(bitmapDrawable, fillHeight);
                setLayerBitmapScaled(d, index, bitmapDrawable.getBitmap(), fillWidth, fillHeight, layerGravity);
            }
        }
    }

    private void setLayerBitmapScaled(final LayerDrawable layers, int layerIndex, Bitmap bitmap, int width, int height, int gravity) {
        // Filtering is on for smoother scaling. Passing Resources lets the new drawable take the
        // display density, and the original gravity is copied so the layer keeps its placement
        // when it is swapped in under the same id.
        Bitmap resized = Bitmap.createScaledBitmap(bitmap, width, height, true);
        if (resized != null) {
            Resources r = getResources();
            BitmapDrawable scaledDrawable = new BitmapDrawable(r, resized);
            scaledDrawable.setGravity(gravity);
            layers.setDrawableByLayerId(layerIndex, scaledDrawable);
        }
    }

    /**
     * Set in onCreate and released on the first call to unbindDrawables.
     */
    private ImageView backgroundView;

    /**
     * Depth-first walk: each view's background callback is cleared and its children are visited
     * before removeAllViews, because removing them first would leave getChildCount at zero.
     */
    private void unbindDrawables(View view) {
        if (backgroundView != null) {
            backgroundView.setImageDrawable(null);
            backgroundView.setBackgroundDrawable(null);
            backgroundView = null;
        }
        if (view.getBackground() != null) {
            view.getBackground().setCallback(null);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                unbindDrawables(((ViewGroup) view).getChildAt(i));
            }
            ((ViewGroup) view).removeAllViews();
        }
    }

	@Override
	public String[] getClassNamesArray(Context c) {
		Resources resources = c.getResources();
        String[] classNamesArray = resources.getStringArray(R.array.activity_classes);
        return classNamesArray;
	}

	public int getClassNamesArrayResId() {
		return R.array.activity_classes;
	}

	/**
	 * Fixed at true in this code: homeMode selects the action bar branch in onCreate and skips the
	 * theme refresh in onStart, while showLinearLayout and showShareMenu gate their setup steps.
	 */
	private boolean homeMode = true;
	private boolean aboutEnabled = true;
	private boolean showLinearLayout = true;
	private boolean showShareMenu = true;

	@Override
    public void onBackPressed() {
		// Runs before super, since the default back handling finishes the activity.
		ActivityLifecycleHelper.onBackPressed(this);
		super.onBackPressed();
	}
	
    @Override
    public void onClick(View v) {
    	String message = "onClick = " + v;
    	String packageName = this.getPackageName();
		// Only taps on direct children of a ScrollableDashboardLayout are handled; for example,
		// the third tile gives ndx 2, which launches classNames[2] with dashboardCaptions[2].
		if (v != null && (v.getParent() instanceof ScrollableDashboardLayout)) {
            Resources r = this.getResources();
            String[] dashboardCaptions = r.getStringArray(R.array.dashboard_captions);
            String[] classNames = r.getStringArray(R.array.activity_classes);
            ScrollableDashboardLayout dashboardLayout = (ScrollableDashboardLayout) this.findViewById(R.id.scrollableDashboardLayout);
            int ndx = dashboardLayout.indexOfChild(v);
            // junit's assertTrue throws AssertionFailedError when ndx is not below the class-array
            // length, before either array is indexed.
            Assert.assertTrue("Calculated item position too large for number of items in activity_classes array.", ndx<classNames.length);
            String caption = dashboardCaptions[ndx];
            if (ndx < classNames.length) {
            	MivorioUtils.launchNamedActivity(this, classNames[ndx], caption);
            } else {
            	message = "index " + ndx + " out of range for activity class list.";
            }
		}
	}

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_dashboard);

        ViewStub instabugButton = (ViewStub)findViewById(R.id.stub_instabug);
        if (instabugButton != null) {
        	// The stub is replaced by the bug-report button layout; inflate() removes the stub
        	// from the hierarchy.
        	instabugButton.setLayoutResource(R.layout.button_bugreport);
        	instabugButton.setInflatedId(View.NO_ID); // the inflated layout keeps its own id
        	View inflated = instabugButton.inflate();
        	if (inflated==null) {
        		instabugButton.setVisibility(View.GONE);
        	}
        }

        Analytics.init(this);

        // Applies the slide transition only on API 10 and lower.
        if (android.os.Build.VERSION.SDK_INT <= 10) {
        	overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
        	if (homeMode) {
        		ActionBarHelper.setup(actionBar, true, false);
        		ActionBarHelper.setTitle(actionBar, getString(R.string.home_title));
        		actionBar.setHomeButtonEnabled(false);
        	} else {
        		// The theme index is looked up only while it is still -1.
        		if (mActivityIndex == -1) {
                	mActivityIndex = ActionBarHelper.getThemeId(this);
                	String message = "mActivityIndex: " + mActivityIndex;
            	}
            	ActionBarHelper.setup(actionBar, false, classicHelper.getStyle(this, "classic"));
            	ActionBarHelper.applyTheme(this, actionBar, mActivityIndex);
        	}
        }

		backgroundView = (ImageView) this.findViewById(R.id.background_view);
        if (backgroundView != null) {
            if (Build.VERSION.SDK_INT >= 14) {
                // Texture limits are static on ImageLoader, so they are known only once both are
                // positive. Otherwise a MaxTextureSizeView is added to the content view, and below
                // API 14 a fixed 1024x1024 is used.
                boolean canState = (ImageLoader.maxTextureWidth > 0 && ImageLoader.maxTextureHeight > 0);
    		    if (!canState) {
                    // max texture size not known yet; add a view that determines it
                    ViewGroup container = (ViewGroup)this.findViewById(android.R.id.content);
                    if (container != null ) {
                        container.addView(new MaxTextureSizeView(this));
        		    }
                } else {
            	    String message = "Max texture size previously determined: " + ImageLoader.maxTextureWidth + " x " + ImageLoader.maxTextureHeight;
                }
            } else {
                int api = Build.VERSION.SDK_INT;
            	String message = "No access to canvas.getMaximumBitmapWidth on API " + api + ", using 1024 x 1024";
            	ImageLoader.maxTextureWidth = 1024;
            	ImageLoader.maxTextureHeight = 1024;
            }
    		// Loading happens after the limits are handled on every branch.
    		ImageLoader.loadImage(backgroundView, getResources(), R.drawable.background_bg);
		}

        if (showLinearLayout) {
        	LinearLayout linearLayoutView = (LinearLayout)findViewById(R.id.linearLayout);
        	ActivityLifecycleHelper.setupLayout(this, linearLayoutView, ScrollDirection.NONE);
        }

        // Runs last, after the views and action bar are in place.
        AppSetup.init(this);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case DIALOG_ABOUT:
        	dialog = AboutDialog.create2(this);
            break;
        default:
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getSupportMenuInflater();
        // The share provider is configured only when both the menu item and its provider exist.
        if (showShareMenu) {
        	inflater.inflate(R.menu.menu_share_simple, menu);
        	MenuItem wrappedItem = menu.findItem(R.id.menu_share);
        	if (wrappedItem!=null) {
        		ShareActionProvider share = (ShareActionProvider)wrappedItem.getActionProvider();
        		if (share!=null) {
        			share.a("share_history.xml");
        			share.a(ShareIntentBuilder.build(this));
        		}
        	}
        }
        // Helper items are inflated after the share item, and the result comes from super.
        ActionBarHelper.inflateMenu(inflater, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
    	// Views are still reachable through findViewById after super.onDestroy, so drawables are
    	// unbound afterwards, then a garbage collection is requested.
    	ActivityLifecycleHelper.onDestroy(this);
        super.onDestroy();
        unbindDrawables(findViewById(R.id.linearLayout));
        System.gc();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();
        // The helper gets first claim on the item; super handles it only if the helper returns
        // false.
        return ActionBarHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        // Helper runs before super here but after super in onResume, mirroring the two calls.
        ActivityLifecycleHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        switch (id) 
        {
		// Runs each time the about dialog is shown, so the ads visibility reflects the current
		// state instead of the state at creation.
		case Dashboard_000.DIALOG_ABOUT:
			AboutDialog.updateAdsVisibility(dialog);
			break;
        }
        String message = "dialog id: " + id;
    }

    @Override
    protected void onResume() {
        super.onResume();
        ActivityLifecycleHelper.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Outside home mode, the theme is reapplied on every start using the index resolved in
        // onCreate.
        if (!homeMode) {
            ActionBarHelper.updateTheme(getSupportActionBar(), mActivityIndex);        	
        }
        ActivityLifecycleHelper.onStart(this);
        // This session is paired with endSession in onStop.
        Analytics.startSession(this, "Dashboard (Classic)");
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityLifecycleHelper.onStop(this);
        Analytics.endSession(this);
    }
}
