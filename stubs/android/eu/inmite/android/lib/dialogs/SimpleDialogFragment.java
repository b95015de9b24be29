// Stand-in for the inmite android-styled-dialogs SimpleDialogFragment (not served by any
// registry): a title/message dialog with positive and negative buttons whose clicks go to the
// ISimpleDialogListener (target fragment, else activity) with the request code.
package eu.inmite.android.lib.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

public class SimpleDialogFragment extends BaseDialogFragment {

    static final String ARG_TITLE = "title";
    static final String ARG_MESSAGE = "message";
    static final String ARG_POSITIVE_BUTTON = "positive_button";
    static final String ARG_NEGATIVE_BUTTON = "negative_button";
    static final String ARG_REQUEST_CODE = "request_code";
    static final String ARG_CANCELABLE_ON_TOUCH_OUTSIDE = "cancelable_oto";

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager);
    }

    /** Request code given to setRequestCode, 0 when none was given. */
    public int getRequestCode() {
        Bundle args = getArguments();
        return args == null ? 0 : args.getInt(ARG_REQUEST_CODE, 0);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments();
        if (args == null) {
            return builder;
        }
        String title = args.getString(ARG_TITLE);
        if (title != null) {
            builder.setTitle(title);
        }
        String message = args.getString(ARG_MESSAGE);
        if (message != null) {
            builder.setMessage(message);
        }
        String positive = args.getString(ARG_POSITIVE_BUTTON);
        if (positive != null) {
            builder.setPositiveButton(positive, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onPositiveButtonClicked(getRequestCode());
                    }
                    // In the library this dismiss() is what closes the dialog; the AlertDialog of
                    // this stub would close after the click even without it.
                    dismiss();
                }
            });
        }
        String negative = args.getString(ARG_NEGATIVE_BUTTON);
        if (negative != null) {
            builder.setNegativeButton(negative, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ISimpleDialogListener listener = getDialogListener();
                    if (listener != null) {
                        listener.onNegativeButtonClicked(getRequestCode());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Bundle args = getArguments();
        if (args != null && args.containsKey(ARG_CANCELABLE_ON_TOUCH_OUTSIDE)) {
            dialog.setCanceledOnTouchOutside(args.getBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE));
        }
        return dialog;
    }

    /** Collects the texts and codes of a SimpleDialogFragment and shows it. */
    public static class SimpleDialogBuilder {
        private final Context context;
        private final FragmentManager fragmentManager;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private int requestCode;
        private String tag = "simple_dialog";
        private boolean cancelable = true;
        private Boolean cancelableOnTouchOutside;

        SimpleDialogBuilder(Context context, FragmentManager fragmentManager) {
            this.context = context;
            this.fragmentManager = fragmentManager;
        }

        public SimpleDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SimpleDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(String text) {
            this.negativeButtonText = text;
            return this;
        }

        public SimpleDialogBuilder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        public SimpleDialogBuilder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public SimpleDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public SimpleDialogBuilder setCancelableOnTouchOutside(boolean cancelable) {
            this.cancelableOnTouchOutside = cancelable;
            return this;
        }

        public DialogFragment show() {
            Bundle args = new Bundle();
            args.putString(ARG_TITLE, title);
            args.putString(ARG_MESSAGE, message);
            args.putString(ARG_POSITIVE_BUTTON, positiveButtonText);
            args.putString(ARG_NEGATIVE_BUTTON, negativeButtonText);
            args.putInt(ARG_REQUEST_CODE, requestCode);
            if (cancelableOnTouchOutside != null) {
                args.putBoolean(ARG_CANCELABLE_ON_TOUCH_OUTSIDE, cancelableOnTouchOutside);
            }
            SimpleDialogFragment fragment = new SimpleDialogFragment();
            fragment.setArguments(args);
            fragment.setCancelable(cancelable);
            fragment.show(fragmentManager, tag);
            return fragment;
        }
    }
}
