/*
 * Builds and runs the controls drawn over video playback: a top bar with exit, zoom, a title and a
 * time and seek row, a bottom row of action items with a volume bar, a definition picker, a
 * channel and favorite list popup, and share and login panels. The constructor either mounts a
 * host-supplied overlay view taken from PlayerEnvironment or builds the whole layout itself, then
 * registers for EPG updates, starts a program load task and, for sources other than type 4,
 * requests the channel list. After that, the static helpers and the listener objects call back
 * into the overlay to switch streams, fill lists and toggle panels, and several of them hide
 * overlayLayer while a panel is up and show it again when the panel closes. The state they share
 * is the current ChannelInfo, its stream list, the weakly held EPG JSON, and the loading and
 * volume fields. release unregisters the EPG listener and, when its flag is set, also clears the
 * global environment entries.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import galmevel.Media.PlayView;
import galmevel.MediaPlay.VideoActivity;
import galmevel.ad.FloatingView;
import galmevel.ad.TitleView;
import galmevel.manager.EpgUpdateManager;
import galmevel.weibo.view.WeiboOauthView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 播放器控制视图
 * 
 */
public final class PlayerControlOverlay extends MediaController implements SeekBar.OnSeekBarChangeListener{
	/**
	 * Used to build every view and to reach system services; onProgressChanged casts it to
	 * VideoActivity, so the context handed to the constructor must be one.
	 */
	Context context;
    /**
     * Full-size layer inside controlsView that holds the controls. Panels hide the controls
     * beneath them by switching this layer's visibility through setOverlayVisible.
     */
    public ViewGroup overlayLayer;
    ViewGroup topBar;
    RelativeLayout rootLayout;
    PlayView playView2;
    /**
     * The channel being played. switchStream replaces its stream, updateChannelTitle its number
     * and name, and updateChannelStatus its type, so every reader sees these updates in place.
     */
    ChannelInfo channel;
    TextView channelNumberText;
    TextView channelNameText;
    
    /**
     * Adapter behind the favorite list: showFavorites loads it with channels and updateEpgInfo
     * refreshes it when EPG data arrives.
     */
    ChannelListAdapter favoriteAdapter;
    /**
     * Adapter that showChannelList puts on favoriteList. closeFavoriteList sets it back to null,
     * so the popup cannot reopen until another adapter is assigned.
     */
    BaseAdapter channelAdapter;
    
    /**
     * Host handler supplied to the constructor; this class sends it empty messages 11 (from
     * showMenu) and 12 (after a stream switch).
     */
    Handler messageHandler;
    /**
     * Weak reference to the EPG JSONObject. updateEpgInfo does nothing while this is null or its
     * referent has been collected.
     */
    WeakReference epgDataRef;
    
    private View stopButton; 
    private View shareButton;
    
    private SeekBar volumeBar;
    
    View zoomButton;
    View pauseButton;
    View playButton;
    LinearLayout pauseItem;
    LinearLayout playItem;
    View signButton;
    View favoriteButton;
    
    private View allChannelButton;
    private TitleView titleView; 
    private TextView titleText;
    SharePanel menuPanel; 
    LoginShareView loginPanel;
    SelectChannelController epgPanel;
    RelativeLayout definitionPanel;
    WeiboOauthView weiboLoginView;
    FloatingView floatingAd;
    TaskCallback pageListener;
    /**
     * Value read once from UserUtils.getUserCredit() during construction and not refreshed
     * afterwards.
     */
    int displayMode;
    
    Button favoriteToggle;
    public RelativeLayout favoritePanel;
    PopupWindow favoritePopup;
    ListView favoriteList;
    TextView favoriteTitle;
    ProgressBar loadingBar;
    /**
     * Channel list returned at once by PlayerEnvironment.requestList; it is requested only for
     * source types other than 4.
     */
    ArrayList channelItems;
    private ImageView highDefinitionButton;
    private ImageView midDefinitionButton;
    private ImageView lowDefinitionButton;
    
    
    /**
     * Set to true by release and back to false at the end of the constructor.
     */
    boolean released;
    /**
     * Reported by isEnabled.
     */
    boolean enabled = true;
    public boolean ready = true;
    
    /**
     * Streams the channel offers. switchStream searches it by level and updateDefinitionButtons
     * enables one button for each level found; while it is null no switch can happen.
     */
    ArrayList streamList = null;
    boolean listShown;
    /**
     * Both callbacks are built with this overlay as owner; like every field initializer, they run
     * before the constructor body.
     */
    BackPressedListener adCloseCallback = new ChannelListCloseCallback(this);
    ChannelSelectListener adCallback = new ChannelSelectCallback(this);
    
    /**
     * Shows the channel list popup when an adapter has been set.
     */
    static void showChannelList(PlayerControlOverlay overlay) {
        // With no adapter the call does nothing. After closeFavoriteList clears channelAdapter, a
        // new adapter must be set before the list can be shown again.
        if (overlay.channelAdapter != null) {
            // The adapter is set only when a different one is attached, so reopening with the same
            // adapter does not reset the list.
            if (overlay.favoriteList.getAdapter() != overlay.channelAdapter) {
                overlay.favoriteList.setAdapter(overlay.channelAdapter);
            }
            // The controls are hidden before the panel is made visible, so the popup is the only
            // thing showing over the video.
            overlay.setOverlayVisible(false);
            overlay.favoritePanel.setVisibility(View.VISIBLE);
            // Anchored to rootLayout's window with no gravity at offset (0,0), which places the
            // popup at the window's top-left corner.
            overlay.favoritePopup.showAtLocation(overlay.rootLayout, Gravity.NO_GRAVITY, 0, 0);
        }
    }
    
    /**
     * Switches the channel to the stream of the given definition level, if it is available.
     */
    static void switchStream(PlayerControlOverlay overlay, int level) {
        // Returns at once when no channel is set, when the requested level is already playing, or
        // when there is no stream list. For example, while level 1 plays, a request for level 1
        // changes nothing.
        if (overlay.channel != null && overlay.channel.stream.level != level && overlay.streamList != null) {
            boolean found = false;
            // The loop does not stop at the first match, so if several items share the requested
            // level, the last one in streamList becomes the channel's stream.
            for (Object obj : overlay.streamList) {
                StreamItem item = (StreamItem) obj;
                if (item.level == level) {
                    overlay.channel.stream = item;
                    found = true;
                }
            }
            // When no item has the level, nothing is redrawn and no message is sent.
            if (found) {
                // The buttons are redrawn first so that the new level is shown as pressed.
                overlay.updateDefinitionButtons();
                if (overlay.menuPanel != null) {
                    // The share menu stays enabled only while a non-empty share image URL exists.
                    boolean hasShareText = overlay.channel.shareImageUrl != null && overlay.channel.shareImageUrl.length() != 0;
                    overlay.menuPanel.setShown(hasShareText);
                }
                // The title text is rebuilt before the controls are hidden, so it is already
                // correct the next time they show.
                overlay.updateEpgInfo();
                overlay.hide();
                overlay.overlayLayer.setVisibility(View.GONE);
                // The host is notified with message 12 only after the overlay layer is gone.
                overlay.messageHandler.sendEmptyMessage(12);
            }
        }
    }
    
    /**
     * Copies the type from every entry whose id matches the current channel, so a later duplicate
     * entry overrides an earlier one; a null list leaves the type unchanged.
     */
    static void updateChannelStatus(PlayerControlOverlay overlay, ArrayList list) {
        if (list != null) {
            for (Object obj : list) {
                ChannelInfo info = (ChannelInfo) obj;
                if (info.id == overlay.channel.id) {
                    overlay.channel.type = info.type;
                }
            }
        }
    }
    
    /**
     * With show set, the controls are hidden and the login panel root is shown. Otherwise the
     * panel is hidden and the controls come back.
     */
    static void toggleLoginPanel(PlayerControlOverlay overlay, boolean show) {
        if (show) {
            overlay.setOverlayVisible(false);
            overlay.loginPanel.root.setVisibility(View.VISIBLE);
            // An analytics event starts when the panel opens; on close, three timed events are
            // stopped: Share, playing_login and Sign.
            AnalyticsFacade.trackEvent("playing_login");
        } else {
            overlay.loginPanel.root.setVisibility(View.GONE);
            overlay.setOverlayVisible(true);
            AnalyticsFacade.analytics.trackEventStop("Share");
            AnalyticsFacade.analytics.trackEventStop("playing_login");
            AnalyticsFacade.analytics.trackEventStop("Sign");
        }
    }
    
    /**
     * Fills the favorite list with the stored favorites.
     */
    static void showFavorites(PlayerControlOverlay overlay) {
        // A null favorites list from CacheStore is replaced by an empty list, so the adapter is
        // never given null.
        ArrayList list = CacheStore.getInstance().getFavorites();
        ArrayList items = list == null ? new ArrayList() : list;
        // The loading spinner gives way to the list as soon as data is set, even when the list is
        // empty.
        overlay.loadingBar.setVisibility(View.GONE);
        overlay.favoriteList.setVisibility(View.VISIBLE);
        overlay.favoriteAdapter.setChannels(items);
        overlay.favoriteAdapter.notifyDataSetChanged();
        AnalyticsFacade.analytics.trackEventStop("Add_Fav");
    }
    
    /**
     * Builds the controls either inside the host supplied overlay view or as the built-in layout.
     */
    public PlayerControlOverlay(Context _context, int animStyle, RelativeLayout root, Handler handler, ChannelInfo info) {
        // The base controller receives the animation style. The remaining arguments are stored
        // before any view is built, because the builders below read channel, context and
        // rootLayout.
        super(animStyle);
        this.context = _context;
        this.rootLayout = root;
        this.channel = info;
        this.messageHandler = handler;
        this.epgDataRef = null;
        // The user value is taken once here; nothing in this class updates it later.
        this.displayMode = UserUtils.getUserCredit();
        
        // Registers for EPG updates on the shared manager. Field initializers run before this
        // body, so epgUpdateListener already holds its WeakRefCallback at this point.
        if (PlayerEnvironment.getEpgManager() != null) {
            EpgUpdateManager epgManager = PlayerEnvironment.getEpgManager();
            WeakRefListener listener = epgUpdateListener;
            
            if (listener != null) {
                // The manager's listener list is created on demand, so the first overlay to
                // register also allocates it.
                if (epgManager.epgList == null) {
                    epgManager.epgList = new ArrayList();
                }  
                
                // If EPG JSON has already been loaded, the listener gets it at once, wrapped in a
                // WeakReference, instead of waiting for the next update.
                if (epgManager.epgJson != null) {
                    listener.onUpdated(new WeakReference(epgManager.epgJson));
                }   
                
                // Added after the immediate delivery. release looks for this same object by
                // identity to remove it.
                epgManager.epgList.add(listener);
            }            
        }
        
        
        // controlsView is not declared in this class; it is the base controller's root view, built
        // here as a RelativeLayout with overlayLayer filling it.
        controlsView = new RelativeLayout(context);
        // Not clickable itself, so it does not claim clicks for the area it covers.
        controlsView.setClickable(false);
        overlayLayer = new RelativeLayout(context);
        LayoutParams overlayParam = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);        
        ((RelativeLayout)controlsView).addView(overlayLayer, overlayParam);
        
        LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        overlayLayer.setLayoutParams(params);
        
        // Host-supplied layout branch: when PlayerEnvironment provides an overlay view, it
        // replaces the whole built-in control layout.
        if (PlayerEnvironment.getOverlayView() != null) {
            ViewGroup overlayLayout = PlayerEnvironment.getOverlayView(); 
            overlayLayout.setClickable(false);
            
            // The views whose ids equal PlayerEnvironment.getOverlayCount() and getOverlayState()
            // become the exit and zoom controls. Either may be missing from the host layout, in
            // which case it is skipped.
            View dddView = overlayLayout.findViewById(PlayerEnvironment.getOverlayCount()); 
            
            if (dddView != null) {
                dddView.setOnClickListener(exitClickListener);                
            }    
            
            zoomButton = overlayLayout.findViewById(PlayerEnvironment.getOverlayState()); 
            
            if (zoomButton != null) {
                zoomButton.setOnClickListener(zoomClickListener);
            }   
            
            LayoutParams params0 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            
            // A view can have only one parent and addView throws IllegalStateException otherwise,
            // so the shared host view is first detached from whatever overlay held it before.
            if (PlayerEnvironment.getOverlayView().getParent() != null) {
                ((ViewGroup)PlayerEnvironment.getOverlayView().getParent()).removeView(PlayerEnvironment.getOverlayView());                
            } 
            
            // Layout params supplied by the host take precedence over the full-size default.
            if (PlayerEnvironment.getOverlayParams() != null) {
                overlayLayer.addView(PlayerEnvironment.getOverlayView(), PlayerEnvironment.getOverlayParams());
            } else {
                overlayLayer.addView(PlayerEnvironment.getOverlayView(), params0);                
            }
            
            // The definition picker is added to the host layout only when the environment's
            // overlay flag is set.
            if (PlayerEnvironment.getOverlayFlag()) {
                
                // A language of "en" selects the _en variants of each image; this reads
                // getConfig() without a null check, so a config must exist here.
                boolean enFlag = PlayerEnvironment.getConfig().language.equals("en"); 
                    
                 definitionPanel = new RelativeLayout(context);
                 
                    ImageView back = new ImageView(context);
                    // Ids 106 to 109 are what the BELOW rules further down refer to; they only
                    // need to be unique inside definitionPanel.
                    back.setId(106);
                    if(enFlag)
                    {
                    	back.setBackgroundDrawable(StringResources.getDrawable("galmevel_definition_en_bg.png"));
                    }else
                    {
                    	back.setBackgroundDrawable(StringResources.getDrawable("galmevel_definition_bg.png"));
                    }
                    
                    // The background is 50x167dp. The high button sits 15dp from the top, with mid
                    // and low stacked 50dp each beneath it, so the column ends at 15 + 3 × 50 =
                    // 165dp, inside the background.
                    RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 167));
                    params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    definitionPanel.addView(back, params3);
                    
                    highDefinitionButton = new ImageView(context);
                    highDefinitionButton.setId(107);
                    highDefinitionButton.setOnClickListener(highDefinitionClickListener);
                    if(enFlag)
                    {
                    	highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_en.png"));
                    }else
                    {
                    	highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high.png"));
                    }
                    
                    
                    RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
                    params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params5.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                    params5.setMargins(0, DensityUtils.dipToPx(context, 15), 0, 0);
                    definitionPanel.addView(highDefinitionButton, params5);   
                    
                    midDefinitionButton = new ImageView(context);
                    midDefinitionButton.setId(108);
                    midDefinitionButton.setOnClickListener(midDefinitionClickListener);
                    if(enFlag)
                    {
                    	midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_en.png"));
                    }else
                    {
                    	 midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid.png"));
                    }
                    
                    
                    RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
                    params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    // The mid button goes below view 107 (high), and low goes below 108 (mid).
                    params2.addRule(RelativeLayout.BELOW, 107);
                    definitionPanel.addView(midDefinitionButton, params2);                   
                    
                    lowDefinitionButton = new ImageView(context);
                    lowDefinitionButton.setId(109);
                    lowDefinitionButton.setOnClickListener(lowDefinitionClickListener);
                    // The low button starts with its pressed image; updateDefinitionButtons later
                    // replaces all three images according to streamList.
                    if(enFlag)
                    {
                    	lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_press_en.png"));
                    }else
                    {
                    	lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_press.png"));
                    }
                    
                    
                    RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
                    params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params4.addRule(RelativeLayout.BELOW, 108);
                    definitionPanel.addView(lowDefinitionButton, params4);
                    
                   
                    // Starts hidden. The panel is added to the host layout rather than to
                    // overlayLayer, which is why release removes it from getOverlayView().
                    definitionPanel.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), LayoutParams.WRAP_CONTENT);
                    params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    params6.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                    overlayLayout.addView(definitionPanel, params6);
                    
            }
            
            // Mounts the control tree on the caller's root layout at full size.
            rootLayout.addView(controlsView, params0);
            
        } else {
            // Built-in layout branch. Id 103 lets topItem be placed below the top bar, and the
            // touch listener keeps touches on the bar from reaching views beneath it.
            topBar = new RelativeLayout(context);
            topBar.setId(103);
            topBar.setOnTouchListener(new ConsumeTouchListener(this));
            
            // The screen size in pixels feeds several proportional sizes below: the width of the
            // action items, the volume row margins, the logo margin and the bottom bar height.
            DisplayMetrics dMetrics = new DisplayMetrics();  
            WindowManager mWm = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE));  
            Display mDisplay = mWm.getDefaultDisplay();  
            mDisplay.getMetrics(dMetrics);  
            int screenW = dMetrics.widthPixels;
            int screenH = dMetrics.heightPixels;            
            
            Button cancelButton = new Button(context);
            // Labels come from StringResources by index; the same source supplies the texts of the
            // other items.
            cancelButton.setText(StringResources.getString(0));
            cancelButton.setTextColor(Color.WHITE);
            cancelButton.setTextSize(12);
            cancelButton.setSingleLine(true);
            cancelButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_play_ctl_exit.png"));
            cancelButton.setId(100);
            cancelButton.setOnClickListener(exitClickListener);
            
            RelativeLayout.LayoutParams cancelParam = new RelativeLayout.LayoutParams(
                    DensityUtils.dipToPx(context, 53),
                    DensityUtils.dipToPx(context, 35)
            );
            
            // Screens with more than 640 × 600 = 384000 pixels get the wider exit button. For
            // example, 800x480 is exactly 384000 and keeps 53dp, while 854x480 = 409920 gets 68dp.
            if (screenW*screenH > 640*600) { 
                cancelParam = new RelativeLayout.LayoutParams(
                        DensityUtils.dipToPx(context, 68),
                        DensityUtils.dipToPx(context, 35)
                );
            }
            
            // The exit button sits at the left edge, centred vertically, with 10dp side margins.
            cancelParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            cancelParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            cancelParam.leftMargin = DensityUtils.dipToPx(context, 10);
            cancelParam.topMargin = DensityUtils.dipToPx(context, 3);
            cancelParam.rightMargin = DensityUtils.dipToPx(context, 10);
            cancelParam.bottomMargin = DensityUtils.dipToPx(context, 3);
            topBar.addView(cancelButton, cancelParam);
            
            zoomButton = new ImageView(context);            
            zoomButton.setId(101);
            RelativeLayout.LayoutParams zoomParam;
            
            // A StateListDrawable uses the first state that matches, so selected and pressed are
            // listed before WILD_CARD. WILD_CARD is the fallback and must stay last, or it would
            // hide the other states. Every button below follows this pattern.
            StateListDrawable bg = new StateListDrawable();
            Drawable bg0 = StringResources.getDrawable("galmevel_play_ctl_zoom_in.png");
            Drawable bg1 = StringResources.getDrawable("galmevel_play_ctl_zoom_out.png"); 
            bg.addState(new int[] {android.R.attr.state_selected}, bg0);   
            bg.addState(new int[] {android.R.attr.state_pressed}, bg0);  
            bg.addState(StateSet.WILD_CARD, bg1);
            zoomButton.setBackgroundDrawable(bg);   
            zoomParam = new RelativeLayout.LayoutParams(
                    DensityUtils.dipToPx(context, 50),
                    DensityUtils.dipToPx(context, 33)
                    );
            zoomParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            zoomParam.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            zoomParam.leftMargin = DensityUtils.dipToPx(context, 10);
            zoomParam.topMargin = DensityUtils.dipToPx(context, 3);
            zoomParam.rightMargin = DensityUtils.dipToPx(context, 10);
            zoomParam.bottomMargin = DensityUtils.dipToPx(context, 3);
            topBar.addView(zoomButton, zoomParam);
            zoomButton.setOnClickListener(zoomClickListener);
            
            // The title scrolls as a single-line marquee up to three times, and it is focusable so
            // the marquee can run.
            titleText = new TextView(context);
            titleText.setGravity(Gravity.CENTER);
            titleText.setTextColor(Color.WHITE);
            titleText.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            titleText.setFocusable(true); 
            titleText.setFocusableInTouchMode(true);
            titleText.setMarqueeRepeatLimit(3);
            titleText.setHorizontallyScrolling(true);
            titleText.setSingleLine(true);
            // Starts with the channel name; updateEpgInfo later replaces it with EPG text.
            titleText.setText(channel.name);
            // Hidden here; the channel-type branch near the end of the constructor decides whether
            // it shows.
            titleText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    DensityUtils.dipToPx(context, 43));
            // Fits between the exit button (100) and the zoom button (101). titleView and
            // titleText share this params object and therefore the same slot.
            titleParams.addRule(RelativeLayout.LEFT_OF, 101); 
            titleParams.addRule(RelativeLayout.RIGHT_OF, 100); 
            
            titleView = new TitleView(context);
            titleView.setChannel(channel);
            topBar.addView(titleView, titleParams); 
            topBar.addView(titleText, titleParams); 
            
            // Time row: current time, then the seek bar taking all remaining width through weight
            // 1, then the duration.
            LinearLayout linearLayout = new LinearLayout(context);
            linearLayout.setGravity(Gravity.CENTER); 
            
            // currentTimeView, seekBar and durationView are not declared in this class; they are
            // inherited fields that are assigned here.
            currentTimeView = new TextView(context);
            currentTimeView.setGravity(Gravity.CENTER);
            currentTimeView.setTextColor(Color.WHITE);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dipToPx(context, 5), 0, DensityUtils.dipToPx(context, 5), 0);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;            
            linearLayout.addView(currentTimeView, layoutParams);
            
            seekBar = new SeekBar(context);
            initSeekBar();
            seekBar.setThumbOffset(7);
         
            LinearLayout.LayoutParams layoutParamsProgress = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            layoutParamsProgress.gravity = Gravity.CENTER_VERTICAL;
            layoutParamsProgress.weight  = 1.0f;            
            linearLayout.addView(seekBar, layoutParamsProgress);
            
            durationView = new TextView(context);
            durationView.setTextColor(Color.WHITE);
            durationView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            layoutParams2.setMargins(DensityUtils.dipToPx(context, 5), 0, DensityUtils.dipToPx(context, 5), 0);
            layoutParams2.gravity = Gravity.CENTER_VERTICAL;            
            linearLayout.addView(durationView, layoutParams2);
            
            RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT);
            rLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            rLayoutParams.addRule(RelativeLayout.LEFT_OF, 101);
            rLayoutParams.addRule(RelativeLayout.RIGHT_OF, 100);
            topBar.addView(linearLayout, rLayoutParams);
            
            // The top bar is 46dp tall and pinned to the top of overlayLayer.
            RelativeLayout.LayoutParams topbarParam = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    DensityUtils.dipToPx(context, 46)
                    );
            topBar.setBackgroundDrawable(StringResources.getDrawable("galmevel_play_ctl_top_bg.png"));
            topbarParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);            
            overlayLayer.addView(topBar, topbarParam);

            // Column shown under the top bar: the program title in 24sp bold over the channel
            // number and name in 20sp bold, which updateChannelTitle fills in.
            LinearLayout topItem = new LinearLayout(context);
            topItem.setOrientation(LinearLayout.VERTICAL);
            
            channelNameText = new TextView(context);
            channelNameText.setTextColor(Color.WHITE);
            channelNameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
            channelNameText.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams channelNameParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT
                    );
            channelNameParam.leftMargin = DensityUtils.dipToPx(context, 10);
            channelNameParam.topMargin = DensityUtils.dipToPx(context, 5);
            topItem.addView(channelNameText, channelNameParam); 
                       
            channelNumberText = new TextView(context);
            channelNumberText.setTextColor(Color.WHITE);
            channelNumberText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            channelNumberText.getPaint().setFakeBoldText(true);
            RelativeLayout.LayoutParams numberParam = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT
                    );
            numberParam.leftMargin = DensityUtils.dipToPx(context, 10);
            numberParam.topMargin = DensityUtils.dipToPx(context, 2);
            topItem.addView(channelNumberText, numberParam);
            
            RelativeLayout.LayoutParams _param = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, 
                    LayoutParams.WRAP_CONTENT       
                    );
            _param.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            _param.addRule(RelativeLayout.BELOW, 103);              
            overlayLayer.addView(topItem, _param);
            
            // Bottom panel holding the action row (id 104), the volume row (id 105) and the logo
            // block (id 112), which refer to each other through these ids.
            RelativeLayout bottomItem = new RelativeLayout(context);
            bottomItem.setBackgroundDrawable(StringResources.getDrawable("galmevel_play_ctl_bg_s.png"));
            
            LinearLayout bottomTop = new LinearLayout(context);
            bottomTop.setOrientation(LinearLayout.HORIZONTAL);
            bottomTop.setId(104);
            
            // The width left after subtracting 100dp is split into five equal slots. For example,
            // on a 1280 px screen where 100dp comes to 200 px, each slot is (1280 − 200) / 5 = 216
            // px.
            int channelWidth = (screenW - DensityUtils.dipToPx(context, 100))/5;
            // This single params object is shared by every action item, so a change to it affects
            // all of them.
            LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(channelWidth, LayoutParams.WRAP_CONTENT);
            
            LinearLayout fav = new LinearLayout(context);
            fav.setId(110);
            fav.setOrientation(LinearLayout.VERTICAL);
            
            signButton = new ImageView(context);
            // Icon size and side margins shared by every action icon: 40x35dp with 45dp on each
            // side.
            LinearLayout.LayoutParams lParam = new LinearLayout.LayoutParams(
                    DensityUtils.dipToPx(context, 40),
                    DensityUtils.dipToPx(context, 35));
            lParam.gravity = Gravity.CENTER;
            lParam.setMargins(
                    DensityUtils.dipToPx(context, 45),
                    0,
                    DensityUtils.dipToPx(context, 45),
                    0);         
            fav.addView(signButton, lParam);
            
            TextView favText = new TextView(context);
            favText.setText(StringResources.getString(1));
            favText.setTextSize(13);
            favText.setTextColor(Color.WHITE);
            favText.setGravity(Gravity.BOTTOM | Gravity.CENTER);

            LinearLayout.LayoutParams lParam2 = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
                    );
            fav.addView(favText, lParam2);
            bottomTop.addView(fav, llParams);
            
            StateListDrawable favStateDrawable = new StateListDrawable();   
            Drawable state_press_d = StringResources.getDrawable("galmevel_play_ctl_sign_pressed.png");
            Drawable default_d = StringResources.getDrawable("galmevel_play_ctl_sign.png");
            favStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d);     
            favStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d);     
            favStateDrawable.addState(StateSet.WILD_CARD, default_d);   
            signButton.setBackgroundDrawable(favStateDrawable);
            // The sign icon, the share container and the share icon all use shareClickListener.
            signButton.setOnClickListener(shareClickListener);
            
            llParams.leftMargin = 0;
            LinearLayout share = new LinearLayout(context);
            share.setId(111);
            share.setOnClickListener(shareClickListener);
            share.setOrientation(LinearLayout.VERTICAL);
            
            shareButton = new ImageView(context);
            share.addView(shareButton, lParam);
            TextView shareText = new TextView(context);
            shareText.setText(StringResources.getString(2));
            shareText.setTextSize(13);
            shareText.setTextColor(Color.WHITE);
            shareText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            share.addView(shareText, lParam2);
            bottomTop.addView(share, llParams);
            
            StateListDrawable shareStateDrawable = new StateListDrawable();   
            Drawable state_press_d1 = StringResources.getDrawable("galmevel_play_ctl_share_pressed.png");
            Drawable default_d1 = StringResources.getDrawable("galmevel_play_ctl_share_normal.png");
            shareStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d1);     
            shareStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d1);     
            shareStateDrawable.addState(StateSet.WILD_CARD, default_d1);   
            shareButton.setBackgroundDrawable(shareStateDrawable);
            shareButton.setOnClickListener(shareClickListener);
            
            LinearLayout stop = new LinearLayout(context);
            stop.setOrientation(LinearLayout.VERTICAL);
            
            stopButton = new ImageView(context);
            stop.addView(stopButton, lParam);
            TextView stopText = new TextView(context);
            stopText.setText(StringResources.getString(3));
            stopText.setTextSize(13);
            stopText.setTextColor(Color.WHITE);
            stopText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            stop.addView(stopText, lParam2);
            bottomTop.addView(stop, llParams);
            
            StateListDrawable stopStateDrawable = new StateListDrawable();   
            Drawable state_press_d2 = StringResources.getDrawable("galmevel_play_ctl_stop_pressed.png");
            Drawable default_d2 = StringResources.getDrawable("galmevel_play_ctl_stop_normal.png");
            stopStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d2);     
            stopStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d2);     
            stopStateDrawable.addState(StateSet.WILD_CARD, default_d2);   
            stopButton.setBackgroundDrawable(stopStateDrawable);
            stopButton.setOnClickListener(stopClickListener);
            
            // The pause and play items both start hidden. The type-0 branch below shows pauseItem;
            // nothing in the constructor shows playItem.
            pauseItem = new LinearLayout(context);
            pauseItem.setOrientation(LinearLayout.VERTICAL); 
            
            pauseButton = new ImageView(context);            
            pauseItem.addView(pauseButton, lParam);
            
            StateListDrawable pauseStateDrawable = new StateListDrawable();
            Drawable state_press_d3 = StringResources.getDrawable("galmevel_player_vod_pause_select.png"); 
            Drawable default_d3 = StringResources.getDrawable("galmevel_player_vod_pause.png");
            pauseStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d3);     
            pauseStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d3);     
            pauseStateDrawable.addState(StateSet.WILD_CARD, default_d3);   
            pauseButton.setBackgroundDrawable(pauseStateDrawable);            
            
            TextView pauseText = new TextView(context);
            pauseText.setText(StringResources.getString(4));
            pauseText.setTextSize(13);
            pauseText.setTextColor(Color.WHITE);
            
            pauseText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            pauseItem.addView(pauseText, lParam2);
            bottomTop.addView(pauseItem, llParams);
            pauseItem.setVisibility(View.GONE);
            pauseButton.setOnClickListener(pauseClickListener);
            
            playItem = new LinearLayout(context);
            playItem.setOrientation(LinearLayout.VERTICAL); 
            
            playButton = new ImageView(context);            
            playItem.addView(playButton, lParam);
            
            StateListDrawable playStateDrawable = new StateListDrawable();
            Drawable state_press_d4 = StringResources.getDrawable("galmevel_player_vod_play_select.png"); 
            Drawable default_d4 = StringResources.getDrawable("galmevel_player_vod_play.png");
            playStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d4);     
            playStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d4);     
            playStateDrawable.addState(StateSet.WILD_CARD, default_d4);   
            playButton.setBackgroundDrawable(playStateDrawable);
            
            TextView playText = new TextView(context);
            playText.setText(StringResources.getString(5));
            playText.setTextSize(13);
            playText.setTextColor(Color.WHITE);
            
            playText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            playItem.addView(playText, lParam2);
            bottomTop.addView(playItem, llParams);
            playItem.setVisibility(View.GONE);
            playButton.setOnClickListener(playClickListener);
            
            LinearLayout favThis = new LinearLayout(context);
            favThis.setOrientation(LinearLayout.VERTICAL);
            
            favoriteButton = new ImageView(context);
            favThis.addView(favoriteButton, lParam);
            TextView favThisText = new TextView(context);
            favThisText.setText(StringResources.getString(6));
            favThisText.setTextSize(13);
            favThisText.setTextColor(Color.WHITE);
            favThisText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            favThis.addView(favThisText, lParam2);
            bottomTop.addView(favThis, llParams);
            
            StateListDrawable favThisStateDrawable = new StateListDrawable();   
            Drawable state_press_d5 = StringResources.getDrawable("galmevel_play_ctl_fav_pressed.png");
            Drawable default_d5 = StringResources.getDrawable("galmevel_play_ctl_fav_normal.png");
            favThisStateDrawable.addState(new int[] {android.R.attr.state_selected}, state_press_d5);     
            favThisStateDrawable.addState(new int[] {android.R.attr.state_pressed}, state_press_d5);     
            favThisStateDrawable.addState(StateSet.WILD_CARD, default_d5);   
            favoriteButton.setBackgroundDrawable(favThisStateDrawable);
            favoriteButton.setOnClickListener(favoriteClickListener);
            
           // For source type 4 the favorite button starts selected when CacheStore already holds
           // the channel.
           if (channel.getSourceType() == 4) {
                if(CacheStore.getInstance().isFavorite(channel)){
                	favoriteButton.setSelected(true);
                }else{
                	favoriteButton.setSelected(false);
                }
            }
            
            LinearLayout chan = new LinearLayout(context);
            chan.setOrientation(LinearLayout.VERTICAL);
            
            allChannelButton = new ImageView(context);
            chan.addView(allChannelButton, lParam);
            TextView allChannelText = new TextView(context);
            allChannelText.setText(StringResources.getString(7));
            allChannelText.setTextSize(13);
            allChannelText.setTextColor(Color.WHITE);
            allChannelText.setGravity(Gravity.BOTTOM | Gravity.CENTER);
            chan.addView(allChannelText, lParam2);
            bottomTop.addView(chan, llParams);
            
            StateListDrawable allChannelStateDrawable = new StateListDrawable();   
            Drawable allChannelState_press_d4 = StringResources.getDrawable("galmevel_play_ctl_allchannel_pressed.png");
            Drawable allChannelDefault_d4 = StringResources.getDrawable("galmevel_play_ctl_allchannel.png");
            allChannelStateDrawable.addState(new int[] {android.R.attr.state_selected}, allChannelState_press_d4);     
            allChannelStateDrawable.addState(new int[] {android.R.attr.state_pressed}, allChannelState_press_d4);     
            allChannelStateDrawable.addState(StateSet.WILD_CARD, allChannelDefault_d4);   
            allChannelButton.setBackgroundDrawable(allChannelStateDrawable);
            allChannelButton.setOnClickListener(allChannelClickListener);
            
            
            RelativeLayout.LayoutParams llParams2 = new RelativeLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            llParams2.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            llParams2.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
            bottomItem.addView(bottomTop, llParams2);            
            
            LinearLayout bUp = new LinearLayout(context);
            bUp.setGravity(Gravity.CENTER_VERTICAL);
            bUp.setOrientation(LinearLayout.HORIZONTAL);
            bUp.setId(105);
            
            // A horn image is added in front of the volume bar only for source type 4, the same
            // case in which the logo below is hidden.
            if(channel.getSourceType() == 4){
            	
            	Bitmap horn_bmp = null;
            	// A configured logoResId is decoded unless it is -1. If that yields no bitmap, the
            	// bundled horn asset is used, so horn_bmp is set before its size is read.
            	if (PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().logoResId != -1) {
            		horn_bmp = BitmapFactory.decodeResource(context.getResources(), PlayerEnvironment.getConfig().logoResId);
                }  
                if (horn_bmp == null) {
                	horn_bmp = StringResources.getBitmap("galmevel_image_horn.png");
                }  
            	
                RelativeLayout hornLayout = new RelativeLayout(context);
                
                // The holder is sized to the bitmap's own pixel width and height.
                RelativeLayout.LayoutParams hornLayoutParams = new RelativeLayout.LayoutParams(horn_bmp.getWidth(), horn_bmp.getHeight());
                bUp.addView(hornLayout, hornLayoutParams);
                
                ImageView horn = new ImageView(context);
                horn.setImageBitmap(horn_bmp);
                RelativeLayout.LayoutParams hornParams = new RelativeLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                hornParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
                hornParams.rightMargin = DensityUtils.dipToPx(context, 5);
                hornLayout.addView(horn, hornParams);            	
            	
            }
            
            // The bar's maximum is the music stream's maximum volume, so the progress value is a
            // volume index. For example, with a maximum of 15 the bar runs from 0 to 15.
            volumeBar = new SeekBar(context);
            volumeBar.setFocusable(true);  
            
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE); 
            volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
            // The overlay itself is the change listener, so drags on the bar reach
            // onProgressChanged.
            volumeBar.setOnSeekBarChangeListener(this); 
            LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            
            bUp.addView(volumeBar, volumeParams);
            
            RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT);
            layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            // The margins scale with the screen. On 1280x720 they are 1280/12 = 106 px on the
            // left, 1280/8 = 160 px on the right and 720/100 = 7 px at the bottom, plus 62dp
            // above.
            layout.setMargins(
                    screenW/12,
                    DensityUtils.dipToPx(context, 62),
                    screenW/8,
                    screenH/100);
            
            // The rule refers to rLayout (id 112), which is added afterwards; RelativeLayout
            // resolves sibling ids at layout time, so the order of addView calls does not matter.
            layout.addRule(RelativeLayout.RIGHT_OF, 112);
            bottomItem.addView(bUp, layout);
            
            RelativeLayout rLayout = new RelativeLayout(context);
            rLayout.setId(112);
            ImageView logo = new ImageView(context);
            logo.setBackgroundDrawable(StringResources.getDrawable("galmevel_logo_galmevel.png"));
            RelativeLayout.LayoutParams logoParam = new RelativeLayout.LayoutParams(
                    DensityUtils.dipToPx(context, 100), 
                    DensityUtils.dipToPx(context, 30)
            );
            logoParam.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rLayout.addView(logo, logoParam);
            
           
            RelativeLayout.LayoutParams logoParam2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            logoParam2.addRule(RelativeLayout.ALIGN_BOTTOM, 105);
            // The screen width in pixels divided by 20 is passed to dipToPx as a dp value.
            logoParam2.leftMargin = DensityUtils.dipToPx(context, screenW / 20.0F);
            logoParam2.topMargin = DensityUtils.dipToPx(context, 10);
            logoParam2.addRule(RelativeLayout.BELOW, 104);
            bottomItem.addView(rLayout, logoParam2); 
            
            // Source type 4 hides the logo; for that type the horn image shows in the volume row
            // instead.
            if (channel.getSourceType() == 4) {
                logo.setVisibility(View.GONE);
            }
            
            // Touches on the bottom panel are consumed so they do not reach views beneath it.
            bottomItem.setOnTouchListener(new ConsumeTouchListener2(this)); 
            
            // Floating ad column, 50x150dp, pinned to the left edge and centred vertically.
            RelativeLayout outLayout = new RelativeLayout(context);
            floatingAd = new FloatingView(context);
            floatingAd.setChannel(channel);
            LayoutParams adParams = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 150));
            outLayout.addView(floatingAd, adParams);
            
            RelativeLayout.LayoutParams _param2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            _param2.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            _param2.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            overlayLayer.addView(outLayout, _param2);
            
            // Same geometry as the host-layout picker, but without _en variants. Here the panel
            // belongs to overlayLayer, so it hides and shows together with the controls.
            definitionPanel = new RelativeLayout(context);
            
            ImageView back = new ImageView(context);
            back.setId(106);
            back.setBackgroundDrawable(StringResources.getDrawable("galmevel_definition_bg.png"));
            RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 167));
            params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params3.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            definitionPanel.addView(back, params3);
            
            highDefinitionButton = new ImageView(context);
            highDefinitionButton.setId(107);
            highDefinitionButton.setOnClickListener(highDefinitionClickListener);
            highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high.png"));
            RelativeLayout.LayoutParams params5 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
            params5.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params5.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
            params5.setMargins(0, DensityUtils.dipToPx(context, 15), 0, 0);
            definitionPanel.addView(highDefinitionButton, params5);   
            
            midDefinitionButton = new ImageView(context);
            midDefinitionButton.setId(108);
            midDefinitionButton.setOnClickListener(midDefinitionClickListener);
            midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid.png"));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
            params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params2.addRule(RelativeLayout.BELOW, 107);
            definitionPanel.addView(midDefinitionButton, params2);                   
            
            lowDefinitionButton = new ImageView(context);
            lowDefinitionButton.setId(109);
            lowDefinitionButton.setOnClickListener(lowDefinitionClickListener);
            lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_press.png"));
            RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), DensityUtils.dipToPx(context, 50));
            params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params4.addRule(RelativeLayout.BELOW, 108);
            definitionPanel.addView(lowDefinitionButton, params4);
            
            RelativeLayout.LayoutParams params6 = new RelativeLayout.LayoutParams(DensityUtils.dipToPx(context, 50), LayoutParams.WRAP_CONTENT);
            params6.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            params6.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            overlayLayer.addView(definitionPanel, params6);
            
            // The bottom panel's height is a fifth of the screen height, or a third on screens
            // smaller than 480 × 320 = 153600 pixels. For example, a 320x240 screen (76800 pixels)
            // passes 240 / 3 = 80 to dipToPx.
            int bottomH = DensityUtils.dipToPx(context, screenH / 5.0F);
            
            if(screenW*screenH < 480*320)
            {
            	bottomH = DensityUtils.dipToPx(context, screenH / 3.0F);
            }
            
            RelativeLayout.LayoutParams _param3 = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT, 
                    bottomH
                    );

            _param3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            overlayLayer.addView(bottomItem, _param3);  
            
            // Without a program title or a positive program time, the top bar shows and the
            // program name is hidden. With either one, the title is shown and the top bar and
            // picker are hidden. The type branch below can change these visibilities again.
            if (channel.programTitle == null && channel.programTime <= 0) {
                channelNameText.setVisibility(View.GONE);
                topBar.setVisibility(View.VISIBLE); 
            } else {
                channelNameText.setText(channel.programTitle);
                definitionPanel.setVisibility(View.GONE);
                channelNameText.setVisibility(View.VISIBLE);
                topBar.setVisibility(View.GONE);   
            }
            
            // The control tree goes onto rootLayout only after all its children exist.
            LayoutParams params0 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
            rootLayout.addView(controlsView, params0);
            
            // Type 0 shows pause instead of stop, hides the definition picker and shows the time
            // row. For source type 4 it also drops the channel, sign and share items.
            if (channel.type == 0) {
                if (channel.getSourceType() == 4) {
                    chan.setVisibility(View.GONE);
                    fav.setVisibility(View.GONE);
                    share.setVisibility(View.GONE);
                }  

                // With no config, or with showFavorite false, the favorite item is hidden.
                if (PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().showFavorite) {
                    favThis.setVisibility(View.VISIBLE);
                } else {
                    favThis.setVisibility(View.GONE);
                }
                
                pauseItem.setVisibility(View.VISIBLE);
                pauseItem.setOnClickListener(pauseClickListener); 
                stop.setVisibility(View.GONE);

                definitionPanel.setVisibility(View.GONE);
               
                refreshProgress(this);
                linearLayout.setVisibility(View.VISIBLE);

                titleText.setVisibility(View.GONE);
            } else {
                if (channel.getSourceType() == 4) {
                    stop.setVisibility(View.GONE);
                    
                    // For source type 4 the favorite item follows the config's showFavoriteAlt
                    // flag, and the channel list, program title and number are hidden.
                    if (PlayerEnvironment.getConfig() != null && PlayerEnvironment.getConfig().showFavoriteAlt) {
                        favThis.setVisibility(View.VISIBLE);
                    } else {
                        favThis.setVisibility(View.GONE);
                    }
                    
                    chan.setVisibility(View.GONE);
                    channelNameText.setVisibility(View.GONE);
                    channelNumberText.setVisibility(View.GONE);               
                } else {
                    stop.setVisibility(View.VISIBLE); 
                    favThis.setVisibility(View.VISIBLE); 
                    chan.setVisibility(View.VISIBLE);
                }
                
                definitionPanel.setVisibility(View.VISIBLE);
                
                // The sign and share items appear only when ClientManager reports at least one
                // configured client.
                if (ClientManager.getInstance().isAnyConfigured()) {
                    fav.setVisibility(View.VISIBLE);
                    share.setVisibility(View.VISIBLE); 
                } else {
                    fav.setVisibility(View.GONE);
                    share.setVisibility(View.GONE); 
                }

                linearLayout.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
            }
            
            // Content of the channel and favorite popup: a title row with a favorite toggle, then
            // a spinner above the list. Touches and the back key on it go to the listeners set
            // here.
            favoritePanel = new RelativeLayout(context);
            favoritePanel.setVisibility(View.GONE);
            favoritePanel.setOnTouchListener(panelTouchListener);
            favoritePanel.setFocusableInTouchMode(true);
            
            LinearLayout layoutPanel = new LinearLayout(context);
            // Id 1 is what the list block's BELOW rule at the bottom of the panel refers to.
            layoutPanel.setId(1);
            
            layoutPanel.setBackgroundDrawable(StringResources.getDrawable("galmevel_play_ctl_fav_list_bg.png"));
            layoutPanel.setOnTouchListener(new ConsumeTouchListener3(this));            
            
            favoriteTitle = new TextView(context);
            favoriteTitle.setGravity(Gravity.CENTER);
            favoriteTitle.setTextColor(Color.WHITE);
            
            // applyDimension converts 50dp to pixels with the display density; at density 2.0 this
            // gives a minimum title width of 100 px.
            int index2 = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,context.getResources().getDisplayMetrics());            
            favoriteTitle.setMinWidth(index2);
            
            LinearLayout.LayoutParams fTeParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            fTeParams.leftMargin = 5;
            fTeParams.rightMargin = 5;
            fTeParams.weight = 1.0f;
            fTeParams.gravity = Gravity.CENTER;
            
            layoutPanel.addView(favoriteTitle, fTeParams);
            
            // The toggle uses the same selected/pressed image layout as the action buttons, sized
            // 35dp square.
            favoriteToggle = new Button(context);
            favoriteToggle.setPadding(5, 0, 5, 0);
            StateListDrawable s = new StateListDrawable();   
            Drawable d0 = StringResources.getDrawable("galmevel_fav_channel_selected.png");   
            Drawable d1 = StringResources.getDrawable("galmevel_fav_channel.png");
            s.addState(new int[] {android.R.attr.state_selected}, d0);     
            s.addState(new int[] {android.R.attr.state_pressed}, d0);     
            s.addState(StateSet.WILD_CARD, d1);   
            
            favoriteToggle.setBackgroundDrawable(s);
            int favoriteToggleSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 35,context.getResources().getDisplayMetrics());
            LinearLayout.LayoutParams layoutParamsFavoriteToggle = new LinearLayout.LayoutParams(favoriteToggleSize, favoriteToggleSize);            
            layoutParamsFavoriteToggle.rightMargin = 5;
            layoutParamsFavoriteToggle.gravity = Gravity.CENTER;
            layoutPanel.addView(favoriteToggle, layoutParamsFavoriteToggle);
            
            int index = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50,context.getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams rParams1 = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, index);           
            favoritePanel.addView(layoutPanel, rParams1);  
            
            LinearLayout embedLayount = new LinearLayout(context);
            embedLayount.setOrientation(LinearLayout.VERTICAL);
            loadingBar = new ProgressBar(context);
            LinearLayout.LayoutParams pParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT
            );
            pParams.gravity = Gravity.CENTER;
            embedLayount.addView(loadingBar, pParams);
            
            favoriteList = new ListView(context);
            favoriteList.setCacheColorHint(0);
            LinearLayout.LayoutParams listViewParams = new LinearLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.FILL_PARENT
            );  
            embedLayount.addView(favoriteList, listViewParams); 
            
            RelativeLayout.LayoutParams embedParams = new RelativeLayout.LayoutParams(
                    LayoutParams.FILL_PARENT,
                    LayoutParams.WRAP_CONTENT
                    );
            embedParams.addRule(RelativeLayout.BELOW, 1);
            
            favoritePanel.addView(embedLayount, embedParams); 
            
            favoriteTitle.setGravity(Gravity.CENTER);
            favoriteTitle.setTextAppearance(context, android.R.attr.textAppearanceLarge);
            
            // The toggle's selected state mirrors whether CacheStore holds the current channel at
            // the moment the panel is built.
            if (CacheStore.getInstance().isFavorite(channel)) {
                favoriteToggle.setSelected(true);
            } else {
                favoriteToggle.setSelected(false);
            }
            
            favoriteToggle.setOnClickListener(new AddFavoriteClickListener(this));   
            
            // The popup is 250dp wide and focusable (the last argument), so it takes input focus
            // while open and key events can reach favoritePanel's back key listener.
            int screenSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 250,context.getResources().getDisplayMetrics());
            favoritePopup = new PopupWindow(favoritePanel, screenSize, LayoutParams.WRAP_CONTENT, true);
            favoritePopup.setOnDismissListener(new PopupDismissListener(this));
            favoritePanel.setOnKeyListener(new BackKeyListener(this));     
            
            favoriteList.setOnItemClickListener(favoriteItemClickListener);
            favoriteList.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            
            // The Weibo login view reports success, failure, cancel and finish to four separate
            // callbacks, and sits centred on rootLayout.
            weiboLoginView = new WeiboOauthView(context);
            weiboLoginView.setOnOauthLoginSuccessListener(oauthSuccessListener);
            weiboLoginView.setOnOauthLoginFailedListener(oauthFailedListener);
            weiboLoginView.setOnOauthLoginCancelListener(oauthCancelListener);
            weiboLoginView.setOnActivityFinishListener(activityFinishListener);
            
            RelativeLayout.LayoutParams layout2 = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
            layout2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            rootLayout.addView(weiboLoginView, layout2);
            
            // First fill of the title text; this does nothing until EPG data has arrived through
            // epgDataRef.
            updateEpgInfo();
        }

        // Both branches end here: the overlay starts hidden unless the hide override keeps it on
        // screen.
        released = false;
        hide();
        
        // The program load task runs in both branches, including the one using a host layout.
        new ProgramLoadTask(this, (byte) 0).execute();   
        
        // For sources other than type 4 the channel list is requested with programListener, which
        // takes later updates. If a non-empty list comes back at once, the title is set from it
        // now.
        if (channel.getSourceType() != 4) {
            channelItems = PlayerEnvironment.requestList(programListener);
       
            if (channelItems != null && channelItems.size() > 0) {
                updateChannelTitle(channelItems);
            }              
        }                
    }
    
    /**
     * For the back key, the first visible panel in this order takes the event: EPG picker, Weibo
     * login, login panel, share menu. Any other key, or a back key with no panel open, returns the
     * header's availability, which is false when there is no header info.
     */
    public final boolean handleKeyEvent(int key, KeyEvent e) {
        if (key == KeyEvent.KEYCODE_BACK) {
            if (epgPanel != null && epgPanel.isShown()) {
                return epgPanel.dispatchKey(e);
            } else if (weiboLoginView != null && weiboLoginView.isShown()) {
                return weiboLoginView.onKeyDown(key, e);
            } else if (loginPanel != null && isSharePanelShown()) {
                loginPanel.hide();                
                setOverlayVisible(true);
                return true;
            } else if (menuPanel != null && menuPanel.isShowing()) {
                menuPanel.hide();
                setOverlayVisible(true);
                return true;
            }
        }
        
        boolean flag = false;        
        Availability info = PlayerEnvironment.getHeaderInfo();
        if (info != null) flag = info.isAvailable();
        return flag;
    }
    
    /**
     * Unregisters from EPG updates and detaches the host overlay. With flag set, it also clears
     * the overlay, header, state, ad and track entries in PlayerEnvironment; with flag clear, the
     * host view stays registered for the next overlay.
     */
    public final void release(boolean flag) {
        released = true;
        
        if (PlayerEnvironment.getEpgManager() != null) {
            EpgUpdateManager epgManager = PlayerEnvironment.getEpgManager();
            WeakRefListener listener = epgUpdateListener;

            if (epgManager.epgList != null) { 
                // Only the first entry identical to this overlay's listener is removed; comparison
                // is by reference, not equals.
                for (int i = 0; i < epgManager.epgList.size(); i ++) {
                    if (epgManager.epgList.get(i) == listener) {
                        epgManager.epgList.remove(i);
                        break;
                    }
                }
            }                 
        }
        
        // In the host-layout case the picker was added to the host view, so it is taken out of
        // that view before the host view is detached from overlayLayer.
        if (PlayerEnvironment.getOverlayView() != null) {
            if (definitionPanel != null) {
                PlayerEnvironment.getOverlayView().removeView(definitionPanel);
            }
            overlayLayer.removeView(PlayerEnvironment.getOverlayView());
           
            if (flag) {
                PlayerEnvironment.clearOverlay();
            }
        }
        
        if (flag) {
            if (PlayerEnvironment.getHeaderInfo() != null) {
                PlayerEnvironment.clearHeader();
            }
            
            if (PlayerEnvironment.getStateInfo() != null) {
                PlayerEnvironment.clearStateInfo(); 
            }
            
            if (PlayerEnvironment.getAdInfo() != null) {
                PlayerEnvironment.clearAdInfo();
            }
            
            if (PlayerEnvironment.getTrackInfo() != null) {
                PlayerEnvironment.clearTrackInfo();
            }             
        } 
    }
    
    @Override
    public final void hide() {
        // stays visible while state info is present and the controls are active
        if (!(PlayerEnvironment.getStateInfo() != null && showing)) {
            super.hide();    
        }
    } 
    
    /**
     * Only returns the base controller's showing flag; it does no updating of its own.
     */
    public final boolean updateProgress() {
        return super.showing;
    }
    
    /**
     * Writes the flag that the hide override checks, so passing true together with present state
     * info keeps the controls visible.
     */
    public final void setActive(boolean flag) {
        showing = flag;
    }
    
    /**
     * Looks up the current channel by id and copies its number and name. For example, number 5
     * with name News shows "5 News"; if no entry matches, the text is " News".
     */
    final void updateChannelTitle(ArrayList list2) {
        boolean flag = false;
        
        if (list2 != null) {
            for (Iterator iterator = list2.iterator(); iterator.hasNext(); ) {
                ChannelInfo info = (ChannelInfo)iterator.next();
  
                if (info.id == channel.id) {
                    flag = true;
                    channel.number = info.number;
                    channel.name = info.name;
                    
                    if (channelNumberText != null) {
                        channelNumberText.setText((new StringBuilder(String.valueOf(channel.number))).append(" ").append(channel.name).toString());
                        break;
                    }                    
                }
            }
            
            // The fallback runs only when a non-null list had no matching id; a null list leaves
            // the text as it is.
            if (!flag && channelNumberText != null) {
                channelNumberText.setText((new StringBuilder(" ")).append(channel.name).toString());
            }
        }
    }
    
    /**
     * Touch listener for favoritePanel; like the other listener fields, it is initialized before
     * the constructor body attaches it.
     */
    private View.OnTouchListener panelTouchListener = new ChannelOverlayTouchListener(this);
    
    /**
     * Closes every panel and brings back the controls: share menu, login panel, Weibo view, EPG
     * picker (hidden and reset), then the favorite popup.
     */
    public final void hideAll() {
        if (menuPanel != null) {
            menuPanel.hide();
        }
        
        if (loginPanel != null) {
            loginPanel.root.setVisibility(View.GONE);
        }
        
        if (weiboLoginView != null) {
            weiboLoginView.setVisibility(View.GONE);
        }
        
        if (overlayLayer != null) {
            setOverlayVisible(true);        
        }
        
        if (epgPanel != null) {
            epgPanel.hide();
            epgPanel.reset();
        }
        
        closeFavoriteList();
    }
    
    /**
     * Dismisses the popup and drops channelAdapter, then shows overlayLayer and moves it to the
     * front within controlsView. It dereferences overlayLayer without a check, so the constructor
     * must have completed.
     */
    public final void closeFavoriteList() {
        if (favoritePopup != null) {
            favoritePopup.dismiss();
        }
        
        channelAdapter = null;
        setOverlayVisible(true);
        overlayLayer.invalidate();
        overlayLayer.bringToFront();
    }
    
    /**
     * Posting to rootLayout runs the bitmap display later on the UI thread, so this may be called
     * from any thread.
     */
    public final void showChannelLogo(Bitmap bitmap, AdInfo info) {
        rootLayout.post(new BitmapShowRunnable(this, bitmap, info));
    }
    
    /**
     * Shows the controls, records the time and syncs the volume bar before the base controller
     * shows, then restarts the ad and title views when they exist.
     */
    @Override
    public final void show() {
        if (overlayLayer != null) {
            overlayLayer.setVisibility(View.VISIBLE);
        }
        
        // Recorded here and when setOverlayVisible(true) runs, giving the time the controls last
        // came into view.
        lastTouchTime = System.currentTimeMillis();
        
        if (volumeBar != null) {
            AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);   

            // -1 means no volume has been read yet. The first show reads the system music volume;
            // later shows reuse the value onProgressChanged keeps.
            if (currentVolume == -1) {
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }
            
            volumeBar.setProgress(currentVolume);        
        }
        
        super.show();
        
        if (floatingAd != null) {
            floatingAd.init();
        }

        if (titleView != null) {
            titleView.init();            
        }
    }
    
    /**
     * Time in milliseconds when the controls were last shown; show and setOverlayVisible(true)
     * update it.
     */
    public long lastTouchTime = 0;
    
    private View.OnClickListener stopClickListener = new VideoFinishClickListener(this);
    private View.OnClickListener pauseClickListener = new ShowAltPanelListener(this);
    private View.OnClickListener playClickListener = new HideAltPanelListener(this);
    /**
     * Guards startLoading against starting a second download task; resetLoading clears it.
     */
    private boolean loading = false;
    
    /**
     * Moves the volume bar to the given value, clamped to the range 0 to the music stream's
     * maximum. With a maximum of 15, −3 becomes 0 and 20 becomes 15; the value is ignored when the
     * built-in layout was not built.
     */
    public final void formatTime(int percents) {
        int vol = percents;
        
        if (vol < 0) {
        	vol = 0;
        }
        
        AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        int maxVal = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        
        if (vol > maxVal) {
        	vol = maxVal;
        }
        
        if (volumeBar != null) {
            volumeBar.setProgress(vol);
        }
    }
    
    /**
     * Showing the layer also stamps lastTouchTime; hiding it uses GONE, so the layer takes no
     * space and gets no touches.
     */
    final void setOverlayVisible(boolean flag) {
        if (flag) {
            overlayLayer.setVisibility(View.VISIBLE);
            lastTouchTime = System.currentTimeMillis();
        } else {
            overlayLayer.setVisibility(View.GONE);
        }
    }
    
    public final void resetLoading() {
        loading = false;
    }
    
    public final boolean isLoading() {
        return loading;
    }   


    
    /**
     * Last known volume index; -1 until show or onProgressChanged sets it.
     */
    private int currentVolume = -1;
    
    private View.OnClickListener favoriteClickListener = new FavoriteClickListener(this);
    private View.OnClickListener allChannelClickListener = new ChannelListClickListener(this);
    /**
     * Receives channel list updates requested in the constructor through
     * PlayerEnvironment.requestList.
     */
    ListCallback programListener = new ChannelsUpdateCallback(this);
    Handler uiHandler = new ChannelMessageHandler(this);
    /**
     * The object registered with the EPG manager in the constructor and removed by identity in
     * release.
     */
    private WeakRefListener epgUpdateListener = new WeakRefCallback(this);    
    
    /**
     * A new MediaDownloadTask starts only when no load is marked in progress; repeated calls are
     * ignored until resetLoading runs.
     */
    public final void startLoading() {
        if (!loading) {
            loading = true;
            new MediaDownloadTask(this, (byte) 0).execute();
        } 
    }
    
    /**
     * Tests the login panel's root visibility; false when the login panel has not been created.
     */
    public final boolean isSharePanelShown() {
        return loginPanel != null && loginPanel.root.getVisibility() == View.VISIBLE;
    }
    
    public final boolean isWeiboShown() {
        if (weiboLoginView != null) {
            return weiboLoginView.isShown();            
        }

        return false;
    }
    
    /**
     * Rebuilds the scrolling title from EPG entries 1 and 2 of the held JSON, and refreshes the
     * favorite list, whenever EPG data is present. The title is rebuilt only while overlayLayer is
     * on screen.
     */
    final void updateEpgInfo() {
        if (epgDataRef != null && epgDataRef.get() != null) {
            if (favoriteAdapter != null) {
                favoriteAdapter.notifyDataSetChanged();
            }
            
            if (overlayLayer != null && overlayLayer.isShown()) {
                String str = "";  
                // Entry 1 adds label 54, a colon, its name and a trailing space; for example
                // "<label54>:Morning News ".
                VideoInfo videoInfo = UserUtils.getEpgInfo(channel.id, 1,(JSONObject)epgDataRef.get());
                
                if (videoInfo != null) {
                    str = (new StringBuilder(String.valueOf(str))).append(StringResources.getString(54)).toString();
                    str = (new StringBuilder(String.valueOf(str))).append(":").append(videoInfo.epgName).append(" ").toString();
                }
                
                // Entry 2 appends label 55 and its name. If its name is empty, the channel name is
                // appended instead, or the app name when the channel has no name.
                videoInfo = UserUtils.getEpgInfo(channel.id, 2,(JSONObject)epgDataRef.get());
                
                if (videoInfo != null) {
                    if (videoInfo.epgName == null || videoInfo.epgName.length() <= 0) {
                        if (channel.name != null) {
                            str = (new StringBuilder(String.valueOf(str))).append(channel.name).toString();
                            titleText.setText(str);
                        } else {
                            str = (new StringBuilder(String.valueOf(str))).append(PlayerEnvironment.getAppInfo().appName).toString();
                            titleText.setText(str);
                        }  
                    } else {
                        str = (new StringBuilder(String.valueOf(str))).append(StringResources.getString(55)).toString();
                        str = (new StringBuilder(String.valueOf(str))).append(":").append(videoInfo.epgName).toString();
                        titleText.setText(str); 
                    }
                }
                
                // When neither entry produced text, the title falls back to the plain channel
                // name.
                if (str.equals("")) {
                    titleText.setText(channel.name);
                }
            }
        }
    }
    
    /**
     * Every change, including setProgress calls made by show and formatTime, updates currentVolume
     * and is passed to the VideoActivity. Only drags by the user (fromUser) change the system
     * music volume, with flag value 8.
     */
    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    	currentVolume = progress;
		if(fromUser)
		{
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 8);
		}
		
		((VideoActivity)context).updateVolume(currentVolume);
 
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {

    }    
    
    /**
     * Calls share() on the share panel when one has been created; nothing happens otherwise.
     */
    public final void hideMenuPanel() {
        if (menuPanel != null) {
            menuPanel.share();
        }
    }
    
    /**
     * Selector callbacks, each built with this overlay as owner; they are used by code outside
     * this class.
     */
    Level1Selector loginListener = new SelectLevel1Callback(this);
    Level2Selector weiboListener = new SelectLevel2Callback(this);
    Level3Selector menuListener = new SelectLevel3Callback(this);
    FacebookShareCallback epgListener = new SelectLevel4Callback(this);
    Level5Selector panelListener = new SelectLevel5Callback(this);
    
    /**
     * Callbacks for the Weibo login view, attached in the built-in constructor branch.
     */
    private VisibilityToggle oauthSuccessListener = new ToggleVisibilityCallback(this);
    private ControlsHider oauthFailedListener = new HideControlsCallback(this);
    private ShareStateToggle oauthCancelListener = new ShareDismissCallback(this);
    private ResultHandled activityFinishListener = new IsFullscreenCheck(this); 
    
    /**
     * Finish and validation callbacks handed to the share panel when showMenu first creates it.
     */
    private ShareExitListener menuCallbackOne = new ShareExitCallback(this);
    private WeiboUpdateListener menuCallbackTwo = new WeiboUpdateCallback(this);
    
    /**
     * The share panel is created on the first call and kept afterwards. It is added full size to
     * rootLayout (-1 is MATCH_PARENT), and the page listener it receives is whatever was set at
     * that moment.
     */
    public final void showMenu(boolean flag) {
        if (menuPanel == null) {
            // Share is available only for a non-empty share image URL. This matches the check in
            // switchStream.
            boolean flag2 = channel.shareImageUrl != null && channel.shareImageUrl.length() != 0;
            menuPanel = new SharePanel(context, flag2, channel);
            menuPanel.setInfoProvider(PlayerEnvironment.getNetCache());
            menuPanel.setFinishListener(menuCallbackOne);
            menuPanel.setValidator(menuCallbackTwo);
            menuPanel.setResultCallback(pageListener);
            
            rootLayout.addView(menuPanel.getView(),-1,-1);
        }
        
        if (flag) {
            // The preview is cleared and message 11 fetches the share image only when it has a URL. The
            // panel is shown either way.
            if (channel.shareImageUrl != null && channel.shareImageUrl.length() != 0) {
                menuPanel.setPreviewImage(null, null);
                messageHandler.sendEmptyMessage(11);
            } 
            
            // Opening hides the controls and starts an ad fetch task every time the panel opens;
            // closing shows the controls again.
            setOverlayVisible(false);
            new PlayAdFetchTask(this, (byte) 0).execute();
            menuPanel.show();
        } else {
            menuPanel.hide();
            setOverlayVisible(true);
        }
    }
    
    public final boolean isEnabled() {
        return enabled;
    }
    
    
    
    private View.OnClickListener shareClickListener = new ShareClickListener2(this);    
    
    private View.OnClickListener exitClickListener = new ReturnClickListener(this);
    private View.OnClickListener zoomClickListener = new ZoomClickListener(this);
    
    
    
    private View.OnClickListener highDefinitionClickListener = new SuperDefinitionClickListener(this);
    private View.OnClickListener midDefinitionClickListener = new HighDefinitionClickListener(this);
    private View.OnClickListener lowDefinitionClickListener = new StandardDefinitionClickListener(this);
    
    private AdapterView.OnItemClickListener favoriteItemClickListener = new ChannelItemClickListener(this);
    
    
    
    
    /**
     * Redraws the definition buttons in three steps: every button is disabled with its unavailable
     * image, then each level found in streamList is enabled, then the current level is marked
     * pressed. Streams at levels {0, 2} with level 2 playing leave mid disabled, low enabled, and
     * high selected with its pressed image.
     */
    final void updateDefinitionButtons()
    {
    	if(definitionPanel !=null)
    	{
	    	
	    	// Reads the config without a null check, so a config must exist whenever the picker
	    	// exists.
	    	boolean enFlag = PlayerEnvironment.getConfig().language.equals("en");
    	
	    	lowDefinitionButton.setEnabled(false);
	    	if(enFlag)
	    	{
	    		lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_null_en.png"));
	    	}else
	    	{
	    		lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_null.png"));
	    	}
	        
	        midDefinitionButton.setEnabled(false);
	        if(enFlag)
	    	{
	        	midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_null_en.png"));
	    	}else
	    	{
	    		midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_null.png"));
	    	}
	        
	        
	        highDefinitionButton.setEnabled(false);
	        if(enFlag)
	    	{
	        	highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_null_en.png"));
	    	}else
	    	{
	    		highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_null.png"));
	    	}
	        
	        // With zero or one stream, all three buttons stay disabled and nothing is marked as
	        // current.
	        if(streamList != null && streamList.size()>1)
	        {
	        	for(Iterator it=streamList.iterator();it.hasNext();)
	        	{
	        		StreamItem item = (StreamItem) it.next();
	        		
	        		// Level 0 maps to the low button, 1 to mid and 2 to high; any other level
	        		// enables nothing.
	        		switch(item.level)
	        		{
		        		case 0:
		        			lowDefinitionButton.setEnabled(true);
		        			lowDefinitionButton.setSelected(false);
		        			if(enFlag)
		        	    	{
		        				lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_en.png"));
		        	    	}else
		        	    	{
		        	    		lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low.png"));
		        	    	}
		        			
		        			break;
		        			
		        		case 1:
		        			midDefinitionButton.setEnabled(true);
		        			midDefinitionButton.setSelected(false);
		        			if(enFlag)
		        	    	{
		        				midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_en.png"));
		        	    	}else
		        	    	{
		        	    		midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid.png"));
		        	    	}
		        			break;
		        			
		        		case 2:
		        			highDefinitionButton.setEnabled(true);
		        			highDefinitionButton.setSelected(false);
		        			if(enFlag)
		        	    	{
		        				highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_en.png"));
		        	    	}else
		        	    	{
		        	    		highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high.png"));
		        	    	}
		        			break;
	        		}
	        	}
	        	
	        	// The level now playing gets the pressed image and the selected state; a level
	        	// outside 0 to 2 marks nothing.
	        	switch(channel.stream.level)
	    		{
	    		case 0:
	    			lowDefinitionButton.setSelected(true);
	    			if(enFlag)
    		    	{
	    				lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_press_en.png"));
    		    	}else
    		    	{
    		    		lowDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_low_press.png"));
    		    	}
	    			
	    			break;
	    			
	    		case 1:
	    			midDefinitionButton.setSelected(true);
	    			if(enFlag)
    		    	{
	    				midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_press_en.png"));
    		    	}else
    		    	{
    		    		midDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_mid_press.png"));
    		    	}
	    			break;
	    			
	    		case 2:
	    			highDefinitionButton.setSelected(true);
	    			if(enFlag)
    		    	{
	    				highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_press_en.png"));
    		    	}else
    		    	{
    		    		highDefinitionButton.setBackgroundDrawable(StringResources.getDrawable("galmevel_d_high_press.png"));
    		    	}
	    			break;
	    		}
	        	
	        	
	        }
    	}
    }

    /**
     * Only the ad and title views that the built-in layout creates receive the listener; with a
     * host layout they are null and the call does nothing.
     */
    public final void setAdListener(AdViewListener listener) {
        if (floatingAd != null) {
            floatingAd.setOnAdListener(listener);
        }
        
        if (titleView != null) {
            titleView.setOnAdListener(listener);
        }
    }
    
    /**
     * showMenu gives this listener to the share panel only when it first creates the panel, so it
     * must be set before the first showMenu call to reach the panel.
     */
    public final void setPageListener(TaskCallback callback) {
        this.pageListener = callback;
    }
}
