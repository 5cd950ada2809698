/*
 * Builds and drives a share panel whose whole view tree is made in code. It holds an image strip,
 * where a progress bar gives way to a slider, a text field with a counter, a close button and a
 * share button. Callers set it up through the setters, call show(), load a preview with
 * setPreviewImage and call updateProgress to swap in the slider. On submit, share() picks the
 * slider's image window, builds per-client texts and starts background threads. Per-client results
 * return through internalCallback, which sets the static resetOnShow shared by all panels.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.InputFilter;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import galmevel.MediaPlay.Slider;

import org.json.JSONArray;

public final class SharePanel extends PanelController {
	/**
	 * Set only by setPreviewImage; share() reads count and images from it to pick the window of
	 * image URLs.
	 */
	private AdInfo imageInfo;
	/**
	 * Consulted by SubmitClickListener on every non-empty submit, so setValidator has to be called
	 * before that.
	 */
	WeiboUpdateListener validator;
	/**
	 * Built in share(): weiboText goes to clients 1, 3 and 4, qqText to client 2, and both go to
	 * ShareTask.
	 */
	private String weiboText;
	private String qqText;
	/**
	 * Copied from setShareData; share() appends them to the input when the share type is not 0.
	 */
	private String weiboExtra;
	private String qqExtra;
	private JSONArray imageUrls;
	private RelativeLayout rootLayout, contentLayout;
	private RelativeLayout midLayout;
	private Button submitButton;
	private LinearLayout editPanel;
	EditText inputEdit;
	/**
	 * Filled by SubmitClickListener from the field just before share() runs; share() builds both
	 * texts from it, not from the field.
	 */
	String inputText;
	private Slider slider;
	private ProgressBar progressBar;
	private ImageView rightArrow;
	/**
	 * Set by setShown; while false, updateProgress does nothing and share() never takes the image
	 * path.
	 */
	private boolean shown;
	TaskCallback externalCallback;
	/**
	 * Written by CounterTextWatcher.onTextChanged and shown in the counter view.
	 */
	int textLength = 0;
	TextView counterView;
	SignPicInfo shareData;
	/**
	 * Cleared by show() and set by setPreviewImage, so images are shared only when a preview
	 * arrived after the last show().
	 */
	private boolean imageReady = false;
	NetworkManager infoProvider;
	ShareExitListener finishListener;
	ChannelInfo shareInfo;
	String title;
	/**
	 * Every WeiboUpdateTask started here reports to this adapter, which updates resetOnShow and
	 * then forwards to externalCallback.
	 */
	TaskCallback internalCallback = new ResultCallbackAdapter(this);
	/**
	 * Size of one share window, fixed at 4, the same count passed to slider.setImage and used for
	 * the strip width.
	 */
	private int imageCount;
	Context context;
	/**
	 * Static, so one share result affects every panel; show() clears the input only while this is
	 * true.
	 */
	static boolean resetOnShow = true;

	public SharePanel(Context context, boolean first, ChannelInfo shareInfo) {
		this.context = context;
		this.shareInfo = shareInfo;
		imageCount = 4;
		this.rootLayout = new RelativeLayout(this.context);

		this.contentLayout = new RelativeLayout(this.context);
		// The edit panel's layout rule near the end of the constructor refers to this id 4, so the
		// two must stay equal.
		this.contentLayout.setId(4);
		TextView toppan = new TextView(this.context);
		toppan.setId(1);
		toppan.setBackgroundDrawable(StringResources.getDrawable("galmevel_share_ctl_coord_top.png"));
		toppan.setTextColor(-1);
		toppan.setPadding(0, (int)TypedValue.applyDimension(1, 5.0F, this.context.getResources().getDisplayMetrics()), 0, 0);
		toppan.setGravity(1);
		toppan.setText(StringResources.getString(71));
		RelativeLayout.LayoutParams toppanParams = new RelativeLayout.LayoutParams(-1, -2);
		this.contentLayout.addView(toppan, toppanParams);
		this.slider = new Slider(this.context);
		this.slider.setId(2);
		toppanParams = new RelativeLayout.LayoutParams(-1, (int)TypedValue.applyDimension(1, 46.0F, this.context.getResources().getDisplayMetrics()));
		toppanParams.addRule(3, toppan.getId());
		toppanParams.topMargin = (int)TypedValue.applyDimension(1, 7.0F, this.context.getResources().getDisplayMetrics());
		this.contentLayout.addView(this.slider, toppanParams);
		LinearLayout picpan = new LinearLayout(this.context);
		picpan.setId(3);
		ImageView leftpan = new ImageView(this.context);
		Drawable leftdraw = StringResources.getDrawable("galmevel_share_ctl_coord_left.9.png");
		leftpan.setBackgroundDrawable(leftdraw);
		this.rightArrow = new ImageView(this.context);
		this.rightArrow.setBackgroundDrawable(StringResources.getDrawable("galmevel_share_ctl_coord_right.9.png"));
		LinearLayout.LayoutParams leftpanparams = new LinearLayout.LayoutParams(-2, -1);
		leftpanparams.weight = 1.0F;
		this.midLayout = new RelativeLayout(this.context);
		this.midLayout.setBackgroundDrawable(StringResources.getDrawable("galmevel_share_ctl_coord_mid.png"));
		this.progressBar = new ProgressBar(this.context);
		RelativeLayout.LayoutParams proparams = new RelativeLayout.LayoutParams(-2, -2);
		proparams.addRule(13);
		this.midLayout.addView(this.progressBar, proparams);
		picpan.addView(leftpan, leftpanparams);
		picpan.addView(this.midLayout, new LinearLayout.LayoutParams(-2, -1));
		picpan.addView(this.rightArrow, leftpanparams);
		toppanParams = new RelativeLayout.LayoutParams(-1, (int)TypedValue.applyDimension(1, 60.0F, this.context.getResources().getDisplayMetrics()));
		toppanParams.addRule(3, toppan.getId());
		this.contentLayout.addView(picpan, toppanParams);
		TextView dirpan = new TextView(this.context);
		dirpan.setText(StringResources.getString(72));
		dirpan.setBackgroundDrawable(StringResources.getDrawable("galmevel_share_ctl_coord_bottom.png"));
		dirpan.setGravity(5);

		dirpan.setPadding(0, 0, (int)TypedValue.applyDimension(1, 15.0F, this.context.getResources().getDisplayMetrics()), 0);
		dirpan.setTextColor(-5263441);
		toppanParams = new RelativeLayout.LayoutParams(-1, -2);
		toppanParams.addRule(3, picpan.getId());
		this.contentLayout.addView(dirpan, toppanParams);
		this.slider.setVisibility(4);
		// midLayout already holds the LinearLayout params it got when added to picpan. Its width
		// starts at four slider thumbs (a 50-pixel thumb gives 200) until updateProgress resizes
		// it to four segments.
		ViewGroup.LayoutParams barParams = this.midLayout.getLayoutParams();
		barParams.width = (this.slider.getThumbWidth() * 4);
		this.midLayout.setLayoutParams(barParams);
		RelativeLayout.LayoutParams topParams = new RelativeLayout.LayoutParams(-1, -2);
		topParams.addRule(10, -1);
		topParams.topMargin = 20;
		this.rootLayout.addView(this.contentLayout, topParams);
		this.submitButton = new Button(this.context);
		this.submitButton.setId(2);
		Drawable subDraw = StringResources.getDrawable("galmevel_btn_fav_edit.png");
		this.submitButton.setBackgroundDrawable(subDraw);
		this.submitButton.setTextColor(-1);
		this.submitButton.setGravity(17);
		this.submitButton.setText(StringResources.getString(8));
		this.submitButton.setPadding(10, 10, 10, 10);

		// This bottom button only closes the panel; submitting is wired to the second button
		// further down.
		this.submitButton.setOnClickListener(new PanelCloseListener(this));
		RelativeLayout.LayoutParams shareparams = new RelativeLayout.LayoutParams(-2, -2);
		shareparams.addRule(12, -1);
		shareparams.addRule(9, -1);
		this.rootLayout.addView(this.submitButton, shareparams);
		this.editPanel = new LinearLayout(this.context);
		this.editPanel.setOrientation(1);

		Drawable bgDraw = StringResources.getDrawable("galmevel_share_background.png");
		this.editPanel.setBackgroundDrawable(bgDraw);

		this.inputEdit = new EditText(this.context);
		this.inputEdit.setTextColor(-16777216);
		Drawable d = StringResources.getDrawable("galmevel_share_edit_bg.9.png");
		this.inputEdit.setBackgroundDrawable(d);
		this.inputEdit.setTextSize(14.0F);
		// Posted rather than called directly, so the scroll reset runs later on the field's
		// message queue.
		inputEdit.post(new ScrollResetTask(this));
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(-1, (int)TypedValue.applyDimension(1, 36.0F, this.context.getResources().getDisplayMetrics()));

		param.topMargin = ((int)TypedValue.applyDimension(1, 15.0F, this.context.getResources().getDisplayMetrics()));
		param.leftMargin = ((int)TypedValue.applyDimension(1, 40.0F, this.context.getResources().getDisplayMetrics()));
		param.rightMargin = ((int)TypedValue.applyDimension(1, 10.0F, this.context.getResources().getDisplayMetrics()));
		this.editPanel.addView(this.inputEdit, param);
		RelativeLayout shareLayout = new RelativeLayout(this.context);

		this.counterView = new TextView(this.context);
		this.counterView.setGravity(17);

		this.counterView.setPadding((int)TypedValue.applyDimension(1, 40.0F, this.context.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(1, 20.0F, this.context.getResources().getDisplayMetrics()),
				(int)TypedValue.applyDimension(1, 10.0F, this.context.getResources().getDisplayMetrics()), 0);
		this.counterView.setTextColor(-1);
		RelativeLayout.LayoutParams shareLayoutParam = new RelativeLayout.LayoutParams(-2, -2);
		shareLayoutParam.addRule(9, -1);
		shareLayout.addView(this.counterView, shareLayoutParam);

		Button shareSina = new Button(this.context);

		shareSina.setText(StringResources.getString(73));
		shareSina.setTextColor(-1);
		shareSina.setGravity(17);
		StateListDrawable states = new StateListDrawable();
		Drawable pressedDraw = StringResources.getDrawable("galmevel_share_ctrl_to_sina_pressed.png");
		// The pressed image serves both listed states, and any other state falls back to the
		// wildcard image.
		states.addState(new int[] {16842919}, pressedDraw);

		states.addState(new int[] {16842913}, pressedDraw);
		states.addState(StateSet.WILD_CARD, StringResources.getDrawable("galmevel_share_ctrl_to_sina.png"));
		shareSina.setBackgroundDrawable(states);

		RelativeLayout.LayoutParams sinaParam = new RelativeLayout.LayoutParams(-2, -2);
		sinaParam.addRule(11, -1);
		shareLayout.addView(shareSina, sinaParam);

		param = new LinearLayout.LayoutParams(-1, -2);
		param.leftMargin = ((int)TypedValue.applyDimension(1, 4.0F, this.context.getResources().getDisplayMetrics()));
		param.rightMargin = ((int)TypedValue.applyDimension(1, 7.0F, this.context.getResources().getDisplayMetrics()));
		param.bottomMargin = ((int)TypedValue.applyDimension(1, 5.0F, this.context.getResources().getDisplayMetrics()));
		this.editPanel.addView(shareLayout, param);

		// The filter drops input past 80 characters, the limit the counter's "/80" refers to.
		this.inputEdit.setFilters(new InputFilter[] { new InputFilter.LengthFilter(80) });
		this.inputEdit.addTextChangedListener(new CounterTextWatcher(this));
		shareSina.setOnClickListener(new SubmitClickListener(this));

		RelativeLayout.LayoutParams inputParams = new RelativeLayout.LayoutParams((int)TypedValue.applyDimension(1, 450.0F, this.context.getResources().getDisplayMetrics()), (int)TypedValue.applyDimension(1, 100.0F,
				this.context.getResources().getDisplayMetrics()));
		inputParams.addRule(14, -1);
		inputParams.addRule(3, 4);
		this.rootLayout.addView(this.editPanel, inputParams);
		// Called last because setShown touches the slider, content layout and progress bar, which
		// all exist by now.
		setShown(first);
	}

	public final void setInfoProvider(NetworkManager infoProvider) {
		this.infoProvider = infoProvider;
	}

	/**
	 * Both branches hide the slider and release its image, so any call drops the current preview.
	 * The flag then sets whether the content strip and progress bar appear.
	 */
	public final void setShown(boolean shown) {
		this.shown = shown;
		if (this.shown) {
			this.slider.setVisibility(8);
			this.slider.releaseImage();
			this.contentLayout.setVisibility(0);
			this.progressBar.setVisibility(0);
		} else {
			this.slider.setVisibility(8);
			this.slider.releaseImage();
			this.contentLayout.setVisibility(4);
			this.progressBar.setVisibility(4);
		}
	}

	/**
	 * The argument must not be null, because its extras are read at once. The object is kept for
	 * the image paths share() saves.
	 */
	public final void setShareData(SignPicInfo shareData) {
		this.shareData = shareData;
		this.weiboExtra = shareData.weiboExtra;
		this.qqExtra = shareData.qqExtra;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	@Override
	public final View getView() {
		return this.rootLayout;
	}

	public final void setFinishListener(ShareExitListener listener) {
		this.finishListener = listener;
	}

	public final void setValidator(WeiboUpdateListener validator) {
		this.validator = validator;
	}

	/**
	 * Both null clears imageInfo and returns true. Info with an image list plus a bitmap marks the
	 * preview ready and loads the slider with info.count images in 4 slots. Any other mix returns
	 * false and changes nothing.
	 */
	public final boolean setPreviewImage(Bitmap bitmap, AdInfo info) {
		if ((info == null) && (bitmap == null)) {
			this.imageInfo = null;
			return true;
		}
		if ((info != null) && (info.images != null) && (bitmap != null)) {
			this.imageReady = true;
			this.imageInfo = info;
			if (this.rightArrow != null) {
				// The arrow's measured width stays 0 until it has been measured, and
				// updateProgress applies the offset again after resizing.
				this.slider.setAlignRightPosOffset(this.rightArrow.getMeasuredWidth());
			}
			this.slider.setImage(bitmap, this.imageInfo.count, 4);
			return true;
		}
		return false;
	}

	@Override
	public final boolean show() {
		// Clears imageReady so share() does not reuse a preview from an earlier showing;
		// setPreviewImage must follow to enable image sharing.
		this.imageReady = false;
		this.rootLayout.setVisibility(0);
		this.editPanel.setVisibility(0);
		if (resetOnShow) {
			this.inputEdit.setText("");
			this.inputEdit.setHint(StringResources.getString(44));
		}
		// Puts the cursor at the end of whatever text was kept.
		this.inputEdit.setSelection(this.inputEdit.getEditableText().length());
		return super.show();
	}

	public final void clearInput() {
		this.inputEdit.setText("");
		this.inputEdit.setHint(StringResources.getString(44));
	}

	public static void disableResetOnShow() {
		resetOnShow = false;
	}

	@Override
	public final void hide() {
		// Only a shown panel has slider state to drop. The progress bar is made visible again, so
		// the next showing starts with it.
		if (this.shown) {
			this.slider.setVisibility(8);
			this.slider.releaseImage();
			this.progressBar.setVisibility(0);
		}
		this.rootLayout.setVisibility(8);
	}

	public final void updateProgress() {
		// Does nothing unless the panel is shown and the root has the visibility value show()
		// gives it.
		if ((this.shown) && (this.rootLayout.getVisibility() == 0)) {
			this.slider.setVisibility(0);
			this.progressBar.setVisibility(4);
			// The middle strip spans four slider segments, e.g. a 60-pixel segment gives 240. A
			// width of 0 or an unchanged width skips the relayout.
			int barWidth = this.slider.getSegmentWidth() * 4;
			ViewGroup.LayoutParams barParams = this.midLayout.getLayoutParams();
			if ((barWidth > 0) && (barWidth != barParams.width)) {
				barParams.width = barWidth;
				this.midLayout.setLayoutParams(barParams);
				if (this.rightArrow != null) {
					this.slider.setAlignRightPosOffset(this.rightArrow.getMeasuredWidth());
				}
			}
		}
	}

	/**
	 * Always returns true; the sending happens on new threads, so failures show up only later.
	 */
	public final boolean share() {
		// picks the images currently shown in the slider window
		JSONArray imgs = null;
		if (this.imageInfo == null) {
			imgs = null;
		} else if (this.imageInfo.images == null) {
			imgs = null;
		} else if (this.slider.getCurrentIndex() > this.imageInfo.count - this.imageCount) {
			imgs = null;
		} else {
			int startIdx = this.imageInfo.count - this.slider.getCurrentIndex() - this.imageCount;
			// Covers info.count claiming more images than the array holds.
			if (startIdx + this.imageCount - 1 >= this.imageInfo.images.length) {
				imgs = null;
			} else {
				JSONArray arr = new JSONArray();
				for (int i = 0; i < this.imageCount; i++) {
					arr.put(this.imageInfo.images[(startIdx + i)]);
				}
				imgs = arr;
			}
		}
		this.imageUrls = imgs;
		this.weiboText = this.inputText;
		this.qqText = this.inputText;
		// Type 0 puts shareInfo.name in front of both texts: name "Live" and input "hi" give "Live
		// hi". Other types append each extra after a space when it is set.
		if (this.shareInfo.type == 0) {
			this.weiboText = (this.shareInfo.name + " " + this.inputText);
			this.qqText = (this.shareInfo.name + " " + this.inputText);
		} else {
			if (this.weiboExtra != null) {
				this.weiboText = (this.inputText + " " + this.weiboExtra);
			}
			if (this.qqExtra != null) {
				this.qqText = (this.inputText + " " + this.qqExtra);
			}
		}
		// The image path needs the panel shown, a window picked and a preview loaded since the
		// last show(). Otherwise each authorized client gets its own task.
		if ((this.shown) && (this.imageUrls != null) && (this.imageReady)) {
			new Thread(new ShareTask(this, this.weiboText, this.qqText, this.imageUrls)).start();
		} else {
			boolean withImg;
			// Clients 1 to 4 are checked one by one, so one submit can start several threads, or
			// none if no client is authorized.
			if (ClientManager.getInstance().getClient(1).isAuthorized()) {

				// Price 2 sends with a bitmap. For type 2 without one, the shareData image is
				// first saved as SignPic.png.
				if (this.shareInfo.price == 2) {
					withImg = true;
				} else {
					withImg = false;
				}
				if ((!withImg) && (this.shareInfo.type == 2) && (this.shareData != null) && (this.shareData.imagePath != null)) {
					MediaFileManager manager = PlayerEnvironment.getLoader();
					if (manager != null) {
						manager.saveFile(this.shareData.imagePath, "SignPic.png");
					}
				}
				WeiboUpdateTask task = new WeiboUpdateTask(this.context, 1).setMessage(this.weiboText).setExtra(this.title).setActionType(0).setHandler(this.shareInfo).setHasBitmap(withImg)
						.setListener(this.internalCallback);
				if (this.shareInfo.type == 0) {
					// Type 0 appends the stream URL, as MediaDownloadTask does for source type 0.
					task.setSuffixAndGroupId(this.shareInfo.stream.url, null);
				}
				new Thread(task).start();
			}
			if (ClientManager.getInstance().getClient(2).isAuthorized()) {
				if (this.shareInfo.price == 2) {
					withImg = true;
				} else {
					withImg = false;
				}
				// Same as client 1 but with qqText, and the qqSignPic image is saved under its own
				// name.
				if ((!withImg) && (this.shareInfo.type == 2) && (this.shareData != null) && (this.shareData.qqSignPic != null) && (PlayerEnvironment.getLoader() != null)) {
					PlayerEnvironment.getLoader().saveFile(this.shareData.qqSignPic, "SignPic_QQ.png");
				}
				WeiboUpdateTask task = new WeiboUpdateTask(this.context, 2).setMessage(this.qqText).setExtra(this.title).setHasBitmap(withImg).setActionType(0).setHandler(this.shareInfo)
						.setListener(this.internalCallback);
				if (this.shareInfo.type == 0) {
					task.setSuffixAndGroupId(this.shareInfo.stream.url, null);
				}
				new Thread(task).start();
			}
			if (ClientManager.getInstance().getClient(3).isAuthorized()) {

				// Clients 3 and 4 get no handler or title, and client 4 also never gets the stream
				// URL suffix.
				WeiboUpdateTask task = new WeiboUpdateTask(this.context, 3).setMessage(this.weiboText).setHasBitmap(this.shareInfo.price == 2).setActionType(0).setListener(this.internalCallback);
				if (this.shareInfo.type == 0) {
					task.setSuffixAndGroupId(this.shareInfo.stream.url, null);
				}
				new Thread(task).start();
			}
			if (ClientManager.getInstance().getClient(4).isAuthorized()) {
				WeiboUpdateTask task = new WeiboUpdateTask(this.context, 4).setMessage(this.weiboText).setHasBitmap(this.shareInfo.price == 2).setActionType(0).setListener(this.internalCallback);
				new Thread(task).start();
			}
		}
		return true;
	}

	public final void setResultCallback(TaskCallback callback) {
		this.externalCallback = callback;
	}

	/**
	 * Reads the root's visibility value only, whatever the shown flag says.
	 */
	public final boolean isShowing() {
		return this.rootLayout.getVisibility() == 0;
	}
}
