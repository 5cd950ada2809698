/*
 * Forwards start, stop and setMode to the push client PushMessageService returns for the service;
 * setMode passes its value to that client's seekTo.
 */
package unnamed;

import galmevel.push.PushMessageService;

public final class PushEngineBridge extends PushEngineStub {

	final PushMessageService service;

	public PushEngineBridge(PushMessageService parent) {
		service = parent;
	}

	@Override
	public final void start() {
		PushMessageService.getPushClient(service).start();
	}

	@Override
	public final void stop() {
		PushMessageService.getPushClient(service).stop();
	}

	@Override
	public final void setMode(int pos) {
		PushMessageService.getPushClient(service).seekTo(pos);
	}

}
