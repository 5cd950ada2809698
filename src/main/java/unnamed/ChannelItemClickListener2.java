/*
 * Handles a tap on a channel row by storing that channel's number as the controller's typed
 * selection and reporting it to selectListener unless its type is 1001. It does not call refresh,
 * so the header keeps its old text until the next refresh.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

final class ChannelItemClickListener2 implements OnItemClickListener {
	final SelectChannelController controller;

	ChannelItemClickListener2(SelectChannelController controller) {
		this.controller = controller;
	}

	@Override
	public final void onItemClick(AdapterView parent, View view, int position, long id) {
		ChannelInfo channel = (ChannelInfo) parent.getItemAtPosition(position);
		this.controller.selection = channel.number;
		if (this.controller.selectListener != null && channel.type != 1001) {
			this.controller.selectListener.onChannelSelected(channel);
		}
	}
}
