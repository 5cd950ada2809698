package unnamed;

final class ShareExitCallback implements ShareExitListener {
	final PlayerControlOverlay controller;
	
	ShareExitCallback(final PlayerControlOverlay this_) {
		controller = this_;
	}
	
	@Override
	public final void onShareExit() {
        Analytics.track(controller.context, "exitshare", null);
        AnalyticsFacade.analytics.endEvent("Share");
		controller.showMenu(false);
	}
}
