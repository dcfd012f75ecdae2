/*
 * Base activity that wraps a screen layout in a shared frame with a toolbar, header, status text
 * and an optional collapsing app bar. Callers choose the frame through enableRawLayout,
 * enableCollapsingLayout or enableAltLayout, which must run before initLayout, because initLayout
 * reads those flags to pick the content view and then inflates the given layout into the
 * container. Toolbar, header, status and scrim colors come from AppSession.instance.contactEmail
 * when it is non-empty, else from a color resource. setTitles keeps the last titles so the
 * collapsing app bar can show them once fully collapsed. resumeScreen either lets FlowNavigator
 * handle the launch or resets the session.
 */
package app.core;

import androidx.core.content.ContextCompat;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

abstract class ToolbarActivity
  extends PermissionActivity
{
  /**
   * Set only when the collapsing layout is used, like headerImage and logoView; stays null
   * otherwise.
   */
  private AppBarLayout appBarLayout;
  private LinearLayout contentLayout;
  private FrameLayout container;
  ImageView headerImage;
  TextView headerView;
  private ImageView logoView;
  /**
   * Last values passed to setTitles, kept so the app bar offset listener can show them again after
   * hiding them.
   */
  private String pendingSubtitle;
  private String pendingTitle;
  private TextView statusView;
  private TextView subtitleText;
  private AppToolbar toolbar;
  private TextView titleText;
  private boolean useAltLayout = false;
  private boolean useRawLayout = false;
  private boolean collapsingLayout = false;
  /**
   * True between a showContentLayout call and the next hideContentLayout; the posted runnable
   * checks it before showing.
   */
  private boolean contentRequested = false;
  
  public AppBarLayout getAppBarLayout()
  {
    return appBarLayout;
  }
  
  final void enableAltLayout()
  {
    useAltLayout = true;
  }
  
  final void enableCollapsingLayout()
  {
    collapsingLayout = true;
  }
  
  final void enableRawLayout()
  {
    useRawLayout = true;
  }
  
  void initLayout(Bundle savedInstanceState, int layoutResId)
  {
    // Performs the superclass onCreate step here, so a subclass reaches that step through this
    // method.
    super.onCreate(savedInstanceState);
    LocaleUtils.applyLanguage();
    // Records this class as the first activity only while the stored className is missing, so the
    // first qualifying screen wins; the three listed classes are never recorded.
    if ((AppSession.context.getSharedPreferences("FirstActivityLaunch", Context.MODE_PRIVATE).getString("className", null) == null) && (!(this instanceof PassportPagerFragment)) && (!(this instanceof ResetDataActivity)) && (!(this instanceof NoTrackingActivityC))) {
      AppPrefs.saveFirstActivity(getClass());
    }
    // AppSession.instance is created lazily whenever it is null; the repeated checks below do
    // the same.
    if (AppSession.instance == null) {
      AppSession.instance = new AppSession(AppSession.context);
    }
    // finish() only schedules closing; the rest of this method still runs and builds the layout.
    if (AppSession.instance.flowFinished) {
      finish();
    }
    if (AppSession.instance == null) {
      AppSession.instance = new AppSession(AppSession.context);
    }
    AppSession session = AppSession.instance;
    if (session.sessionCallbacks == null) {
      session.sessionCallbacks = new AppSessionCallback(session);
    }
    ComponentLauncher localDataSource = session.sessionCallbacks;
    // Precedence is raw, then collapsing, then alt, then default: with both collapsing and alt
    // enabled, the collapsing frame is used. Only raw uses layoutResId as the whole content view.
    if (useRawLayout) {
      setContentView(layoutResId);
    } else if (collapsingLayout) {
      setContentView(2131493120);
    } else if (useAltLayout) {
      setContentView(2131493094);
    } else {
      setContentView(2131493093);
    }
    // With the raw layout no frame views are looked up, so toolbar, container and the other view
    // fields stay null; setTitles returns early for the same reason.
    if (useRawLayout) {
      return;
    }
    // Null if the chosen frame has no view with this id; then no color or navigation is set on it.
    AppToolbar localToolbar = findViewById(2131297560);
    toolbar = localToolbar;
    if (localToolbar != null)
    {
      // The collapsing frame colors its CollapsingToolbarLayout scrim instead of the toolbar
      // background.
      if (!collapsingLayout)
      {
        if (AppSession.instance == null) {
          AppSession.instance = new AppSession(AppSession.context);
        }
        int toolbarColor;
        if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail))
        {
          if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
          }
          // Color.parseColor accepts strings such as "#RRGGBB" or "#AARRGGBB" and throws
          // IllegalArgumentException on anything it cannot parse.
          toolbarColor = Color.parseColor(AppSession.instance.contactEmail);
        }
        else
        {
          Context localContext = AppSession.context;
          // API 23 and above read the color through ContextCompat; older versions use
          // Resources.getColor, which takes no theme.
          toolbarColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(localContext, 2131099834) : localContext.getResources().getColor(2131099834);
        }
        localToolbar.setBackgroundColor(toolbarColor);
      }
      // The navigation icon acts as a back button through onBackPressed.
      toolbar.setNavigationIcon(2131231066);
      toolbar.setNavigationOnClickListener(new View.OnClickListener()
      {
        public final void onClick(View paramAnonymousView)
        {
          onBackPressed();
        }
      });
    }
    // Every non-raw frame needs this container, since the screen layout is added to it at the end
    // of this method.
    container = ((FrameLayout)findViewById(com.google.android.material.R.id.container));
    headerView = ((TextView)findViewById(2131296833));
    contentLayout = ((LinearLayout)findViewById(2131296834));
    if (AppSession.instance == null) {
      AppSession.instance = new AppSession(AppSession.context);
    }
    int headerColor;
    // Same color choice as the toolbar, applied to the header background.
    if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail))
    {
      if (AppSession.instance == null) {
        AppSession.instance = new AppSession(AppSession.context);
      }
      headerColor = Color.parseColor(AppSession.instance.contactEmail);
    }
    else
    {
      Context localContext = AppSession.context;
      headerColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(localContext, 2131099834) : localContext.getResources().getColor(2131099834);
    }
    headerView.setBackgroundColor(headerColor);
    statusView = ((TextView)findViewById(2131297540));
    if (statusView != null)
    {
      // Starts hidden; only its text color is set here.
      statusView.setVisibility(View.GONE);
      if (AppSession.instance == null) {
        AppSession.instance = new AppSession(AppSession.context);
      }
      int statusColor;
      if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail))
      {
        if (AppSession.instance == null) {
          AppSession.instance = new AppSession(AppSession.context);
        }
        statusColor = Color.parseColor(AppSession.instance.contactEmail);
      }
      else
      {
        Context localContext = AppSession.context;
        statusColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(localContext, 2131099834) : localContext.getResources().getColor(2131099834);
      }
      statusView.setTextColor(statusColor);
    }
    if (collapsingLayout)
    {
      headerImage = ((ImageView)findViewById(2131297258));
      logoView = ((ImageView)findViewById(2131296820));
      appBarLayout = ((AppBarLayout)findViewById(2131296395));
      if (appBarLayout != null)
      {
        CollapsingToolbarLayout collapsingToolbar = appBarLayout.findViewById(2131296545);
        if (AppSession.instance == null) {
          AppSession.instance = new AppSession(AppSession.context);
        }
        int scrimColor;
        if (CommonUtils.isNotEmpty(AppSession.instance.contactEmail))
        {
          if (AppSession.instance == null) {
            AppSession.instance = new AppSession(AppSession.context);
          }
          scrimColor = Color.parseColor(AppSession.instance.contactEmail);
        }
        else
        {
          Context localContext = AppSession.context;
          scrimColor = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? ContextCompat.getColor(localContext, 2131099834) : localContext.getResources().getColor(2131099834);
        }
        collapsingToolbar.setContentScrimColor(scrimColor);
        // In the collapsing frame the titles go into these text views inside the toolbar, both
        // starting hidden.
        titleText = ((TextView)toolbar.findViewById(2131297563));
        subtitleText = ((TextView)toolbar.findViewById(2131297562));
        titleText.setVisibility(View.GONE);
        subtitleText.setVisibility(View.GONE);
        // Titles are only shown once the app bar is fully collapsed
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
        {
          public final void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset)
          {
            // Fully collapsed once the offset magnitude reaches the scroll range: with a range of
            // 300, an offset of -300 shows the titles, while -150 hides them and clears the
            // toolbar's own title and subtitle.
            if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange())
            {
              setTitles(pendingTitle, pendingSubtitle);
              return;
            }
            titleText.setVisibility(View.GONE);
            subtitleText.setVisibility(View.GONE);
            toolbar.setTitle(null);
            toolbar.setSubtitle(null);
          }
        });
      }
    }
    // Inflated without a parent and then added, so the layout_ attributes on the layout's root are
    // not applied and the container supplies default layout params.
    View contentView = LayoutInflater.from(this).inflate(layoutResId, null, false);
    container.addView(contentView);
  }
  
  public void onDestroy()
  {
    super.onDestroy();
    // Hides the soft keyboard once the superclass teardown has run.
    CommonUtils.hideKeyboard(this);
  }
  
  final void resumeScreen(ActionListener3 actionListener)
  {
    // Performs the superclass onResume step, as initLayout does for onCreate.
    super.onResume();
    if (AppSession.instance == null) {
      AppSession.instance = new AppSession(AppSession.context);
    }
    // A screen index other than -1 with the flow still open hands control to FlowNavigator;
    // anything else, such as index -1, resets the session and opens the first activity.
    if (AppSession.instance.currentScreenIndex != -1)
    {
      if (AppSession.instance == null) {
        AppSession.instance = new AppSession(AppSession.context);
      }
      if (!AppSession.instance.flowFinished)
      {
        // actionListener must not be null, since evaluating the method reference on null throws
        // NullPointerException.
        FlowNavigator.handleLaunch(this, actionListener::onAction);
        return;
      }
    }
    if (AppSession.instance == null) {
      AppSession.instance = new AppSession(AppSession.context);
    }
    AppSession.instance.reset();
    TravelUtils.openFirstActivity(this);
  }
  
  final void setTitles(String title, String subtitle)
  {
    if (useRawLayout) {
      return;
    }
    // Stored before any branch, so the offset listener can reapply the latest values.
    pendingTitle = title;
    pendingSubtitle = subtitle;
    if (!collapsingLayout)
    {
      // With both strings non-empty the toolbar shows title and subtitle together.
      if ((CommonUtils.isNotEmpty(title)) && (CommonUtils.isNotEmpty(pendingSubtitle)))
      {
        toolbar.setTitle(pendingTitle);
        toolbar.setSubtitle(pendingSubtitle);
        return;
      }
      // Otherwise both are cleared first so an earlier value does not linger.
      toolbar.setTitle(null);
      toolbar.setSubtitle(null);
      if (CommonUtils.isNotEmpty(pendingTitle)) {
        toolbar.setTitle(pendingTitle);
      }
      if (CommonUtils.isNotEmpty(pendingSubtitle)) {
        toolbar.setTitle(pendingSubtitle);
      }
      return;
    }
    // Runs whatever the current offset, so a call while the bar is expanded shows the views until
    // the next offset change hides them.
    if ((CommonUtils.isNotEmpty(title)) && (CommonUtils.isNotEmpty(pendingSubtitle)))
    {
      titleText.setText(pendingTitle);
      titleText.setVisibility(View.VISIBLE);
      subtitleText.setText(pendingSubtitle);
      subtitleText.setVisibility(View.VISIBLE);
      return;
    }
    titleText.setVisibility(View.GONE);
    subtitleText.setVisibility(View.GONE);
    if (CommonUtils.isNotEmpty(pendingTitle))
    {
      titleText.setText(pendingTitle);
      titleText.setVisibility(View.VISIBLE);
    }
    if (CommonUtils.isNotEmpty(pendingSubtitle))
    {
      titleText.setText(pendingSubtitle);
      titleText.setVisibility(View.VISIBLE);
    }
  }
  
  /**
   * Null before initLayout, with the raw layout, or when the frame has no toolbar.
   */
  final AppToolbar getToolbar()
  {
    return toolbar;
  }
  
  final FrameLayout getContainer()
  {
    return container;
  }
  
  /**
   * Hides at once, unlike showContentLayout, which is deferred.
   */
  public void hideContentLayout()
  {
    contentRequested = false;
    if (contentLayout != null) {
      contentLayout.setVisibility(View.GONE);
    }
  }
  
  public void showContentLayout()
  {
    // Posted so the change runs after the current message, not immediately. A hideContentLayout
    // call made before it runs cancels it.
    contentRequested = true;
    // new Handler() binds to the calling thread's Looper, so this needs a thread that has one,
    // such as the UI thread.
    new Handler().post(new Runnable()
    {
      public final void run()
      {
        if (contentRequested && contentLayout != null) {
          contentLayout.setVisibility(View.VISIBLE);
        }
      }
    });
  }
  
  /**
   * Null with the raw layout or when the frame has no status view.
   */
  final TextView getStatusView()
  {
    return statusView;
  }
  
  /**
   * Set only for the collapsing layout.
   */
  final ImageView getLogoView()
  {
    return logoView;
  }
}
