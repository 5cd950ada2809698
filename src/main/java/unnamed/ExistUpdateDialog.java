/*
 * A dialog built from the dialog_exist_update layout, whose setters return the dialog for
 * chaining. The constructor requires a view with id message and keeps it as either text or image;
 * setMessage only affects the text case. The button setters look up the ok and cancel buttons on
 * demand and wire them to listeners that report the platform's positive or negative button code.
 * show can post a delayed message to DismissHandler so the dialog closes itself.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import galmevel.btv.R;

public final class ExistUpdateDialog extends Dialog {
    private TextView messageText;
    private ImageView messageImage;
    private Button okButton;
    private Button cancelButton;
    private View messageView;
    private DismissHandler handler;
    private boolean autoDismiss;
    private long delayMillis;

    public ExistUpdateDialog(Context context) {
        super(context, R.style.customDialog);
        this.setContentView(R.layout.dialog_exist_update);
        this.handler = new DismissHandler(this);
        this.messageView = this.findViewById(R.id.message);
        // A layout without the message view fails here, at construction, rather than later.
        if (this.messageView == null) {
            throw new IllegalArgumentException("Parameter \'contentID\' is illegal !");
        } else {
            if (this.messageView instanceof TextView) {
                this.messageText = (TextView)this.messageView;
            } else if (this.messageView instanceof ImageView) {
                this.messageImage = (ImageView)this.messageView;
            }

        }
    }

    /**
     * After this call the back key no longer cancels the dialog, so it stays open until it is
     * dismissed in code.
     */
    public final ExistUpdateDialog setUncancelable() {
        super.setCancelable(false);
        return this;
    }

    public final ExistUpdateDialog setMessage(CharSequence message) {
        if (this.messageText != null) {
            this.messageText.setText(message);
        }

        return this;
    }

    /**
     * The listener must not be null, because a click calls it directly. The click does not dismiss
     * the dialog itself.
     */
    public final ExistUpdateDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.okButton = (Button)this.findViewById(R.id.ok);
        if (this.okButton == null) {
            throw new IllegalArgumentException("Parameter \'positiveButtonID\' is illegal !");
        } else {
            this.okButton.setText(text);
            this.okButton.setOnClickListener(new PositiveClickListener(this, listener));
            return this;
        }
    }

    public final ExistUpdateDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.cancelButton = (Button)this.findViewById(R.id.cancel);
        if (this.cancelButton == null) {
            throw new IllegalArgumentException("Parameter \'negativeButtonID\' is illegal !");
        } else {
            this.cancelButton.setText(text);
            this.cancelButton.setOnClickListener(new NegativeClickListener(this, listener));
            return this;
        }
    }

    @Override
    public final void show() {
        // The auto-dismiss delay is counted from this call, after the dialog is already showing.
        super.show();
        if (this.autoDismiss) {
            this.handler.sendEmptyMessageDelayed(1, this.delayMillis);
        }

    }
}
