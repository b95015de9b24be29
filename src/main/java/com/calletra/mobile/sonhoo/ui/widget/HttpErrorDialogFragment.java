package com.calletra.mobile.sonhoo.ui.widget;

import android.view.LayoutInflater;
import android.view.View;

import com.calletra.mobile.sonhoo.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

/**
 * Both buttons call through the object returned by getDialogListener(), when it is non-null: Retry sends 500, Back
 * sends 501. Both then dismiss.
 */
public class HttpErrorDialogFragment extends SimpleDialogFragment {
    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
	builder.setTitle("抱歉，出错了");
	View v = LayoutInflater.from(getActivity()).inflate(R.layout.item_httperror, null);
	builder.setView(v);
	builder.setPositiveButton("重新加载", new RetryClickListener(this));
	builder.setNegativeButton("返回", new BackClickListener(this));
	return builder;
    }
}
