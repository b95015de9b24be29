// Stand-in for the inmite android-styled-dialogs BaseDialogFragment (not served by any registry):
// a support DialogFragment whose subclass fills a Builder in build(...); the dialog itself is an
// android.app.AlertDialog made from what the builder holds.
package eu.inmite.android.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BaseDialogFragment extends DialogFragment {

    /** What the dialog shows: title, message, a custom view and up to two buttons. */
    public static class Builder {
        private final Context context;
        CharSequence title;
        CharSequence message;
        View view;
        CharSequence positiveButtonText;
        View.OnClickListener positiveButtonListener;
        CharSequence negativeButtonText;
        View.OnClickListener negativeButtonListener;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setPositiveButton(String text, View.OnClickListener listener) {
            this.positiveButtonText = text;
            this.positiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, View.OnClickListener listener) {
            this.negativeButtonText = text;
            this.negativeButtonListener = listener;
            return this;
        }

        AlertDialog create() {
            AlertDialog.Builder alert = new AlertDialog.Builder(context);
            if (title != null) {
                alert.setTitle(title);
            }
            if (view != null) {
                if (message != null) {
                    LinearLayout content = new LinearLayout(context);
                    content.setOrientation(LinearLayout.VERTICAL);
                    TextView messageView = new TextView(context);
                    messageView.setText(message);
                    content.addView(messageView);
                    content.addView(view);
                    alert.setView(content);
                } else {
                    alert.setView(view);
                }
            } else if (message != null) {
                alert.setMessage(message);
            }
            if (positiveButtonText != null) {
                // Unlike the library, whose own dialog layout leaves closing to the button's
                // listener, the platform AlertDialog built here dismisses itself after either
                // button is clicked, whatever the forwarded listener does.
                alert.setPositiveButton(positiveButtonText, forward(positiveButtonListener));
            }
            if (negativeButtonText != null) {
                alert.setNegativeButton(negativeButtonText, forward(negativeButtonListener));
            }
            return alert.create();
        }

        private static DialogInterface.OnClickListener forward(final View.OnClickListener listener) {
            return new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        View button = dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(which) : null;
                        listener.onClick(button);
                    }
                }
            };
        }
    }

    /** Fills the builder with what this dialog shows. */
    protected abstract Builder build(Builder initialBuilder);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Builder builder = build(new Builder(getActivity()));
        return builder.create();
    }

    /**
     * The listener for the buttons: the target fragment when one is set and it implements
     * ISimpleDialogListener, otherwise the activity when it does; null when neither does.
     */
    public ISimpleDialogListener getDialogListener() {
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (targetFragment instanceof ISimpleDialogListener) {
                return (ISimpleDialogListener) targetFragment;
            }
        } else if (getActivity() instanceof ISimpleDialogListener) {
            return (ISimpleDialogListener) getActivity();
        }
        return null;
    }
}
